/*
 * Loads the about text from the information endpoint once in onCreate and shows it as HTML with
 * tappable links, or a placeholder string when the text is missing, blank or the request fails;
 * with no network it shows the no-internet dialog and makes no request.
 */
package com.jallaro.fr.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ActivityAboutBinding;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the "about" text the admin keeps in information/get.php, as HTML.
 */
public class AboutActivity extends AppCompatActivity {

    private ActivityAboutBinding binding;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language to the base context before super, as the other screens do, so
        // R.string.empty_about resolves in that language.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // Links in the HTML open on tap.
        binding.aboutContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Returns before the request, so while offline the content view keeps its layout text and
        // nothing reloads later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        ApiClient.getClient().create(ApiService.class).getInformation().enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                InformationResponse body = response.body();
                // Any failed status, missing body or missing information object gives null here,
                // which leads to the placeholder below.
                String html = response.isSuccessful() && body != null && body.information != null
                        ? body.information.about : null;
                // A missing or blank text shows the placeholder instead of an empty screen.
                if (html == null || html.trim().isEmpty()) {
                    binding.aboutContent.setText(R.string.empty_about);
                } else {
                    // FROM_HTML_MODE_COMPACT separates block elements with single line breaks
                    // instead of blank lines.
                    binding.aboutContent.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
                }
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                // Network errors show the same placeholder as an empty answer, so the two cases
                // look alike on screen.
                binding.aboutContent.setText(R.string.empty_about);
            }
        });
    }
}
