/*
 * Shows a YouTube page in a WebView. A non-blank video_id extra loads its watch page at once;
 * otherwise the app's information endpoint is asked for a link, which is loaded when the reply
 * arrives. Back moves through the WebView history before closing the screen, and the WebView is
 * destroyed together with the activity.
 */
package com.jallaro.fr;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jallaro.fr.databinding.ActivityChannelWebviewBinding;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.InformationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen YouTube page: the video of the "video_id" extra, else the channel link the admin
 * keeps in information.youtube_link.
 */
public class ChannelWebViewActivity extends AppCompatActivity {

    /**
     * A bare video id is appended after this prefix, both for the extra and for an admin value
     * that does not start with http.
     */
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private ActivityChannelWebviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChannelWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WebSettings settings = binding.channelWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links stay inside this WebView instead of opening a browser.
        binding.channelWebView.setWebViewClient(new WebViewClient());

        String videoId = getIntent().getStringExtra("video_id");
        // Surrounding spaces are trimmed, and a blank extra falls through to the network lookup
        // instead of loading an empty id.
        if (videoId != null && !videoId.trim().isEmpty()) {
            binding.channelWebView.loadUrl(WATCH_URL + videoId.trim());
            return;
        }
        // The reply arrives on the main thread after onCreate has returned, so the activity may
        // already be gone by then.
        ApiClient.getClient().create(ApiService.class).getInformation().enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                InformationResponse body = response.body();
                String link = response.isSuccessful() && body != null && body.information != null
                        ? body.information.youtube_link : null;
                // Returns when the request failed, the body or its information is missing, the
                // link is blank, or the activity was destroyed, because the WebView may no longer
                // be usable.
                if (link == null || link.trim().isEmpty() || isDestroyed()) return;
                link = link.trim();
                // The admin may store a full link or a bare video id.
                binding.channelWebView.loadUrl(link.startsWith("http") ? link : WATCH_URL + link);
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then leaves.
        if (binding.channelWebView.canGoBack()) {
            binding.channelWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView releases its page before the activity itself is torn down.
        binding.channelWebView.destroy();
        super.onDestroy();
    }
}
