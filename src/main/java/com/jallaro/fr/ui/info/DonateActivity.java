/*
 * Loads the donation text from the information endpoint once in onCreate and shows it as HTML with
 * tappable links, or a placeholder string when the text is missing, blank or the request fails.
 * Views are found with findViewById rather than a binding class. With no network it shows the
 * no-internet dialog and makes no request.
 */
package com.jallaro.fr.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.jallaro.fr.R;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;
import com.google.android.material.appbar.MaterialToolbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the donation text the admin keeps in information/get.php, as HTML.
 */
public class DonateActivity extends AppCompatActivity {

    private TextView donateContent;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before super so the saved language applies to every string this screen loads,
        // including R.string.empty_donate.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        donateContent = findViewById(R.id.donateContent);
        // Links in the HTML (payment pages) open on tap.
        donateContent.setMovementMethod(LinkMovementMethod.getInstance());
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Returns before the request, so offline the content keeps whatever the layout defines and
        // is not loaded again when the network comes back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        ApiClient.getClient().create(ApiService.class).getInformation().enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                InformationResponse body = response.body();
                // Reads the donate field of the same information object that the about screen uses
                // for its text.
                String html = response.isSuccessful() && body != null && body.information != null
                        ? body.information.donate : null;
                // A blank text such as "   " counts as missing, so the placeholder shows instead
                // of an empty screen.
                if (html == null || html.trim().isEmpty()) {
                    donateContent.setText(R.string.empty_donate);
                } else {
                    donateContent.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
                }
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                // A network error shows the same placeholder as a missing text.
                donateContent.setText(R.string.empty_donate);
            }
        });
    }
}
