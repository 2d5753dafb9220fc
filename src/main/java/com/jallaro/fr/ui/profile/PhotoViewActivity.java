/*
 * Shows one image, passed by URL in the launching intent, full screen in a zoomable PhotoView,
 * with buttons to download it or close the screen. onCreate checks the URL first and finishes when
 * it is missing or blank, so the zoom setup, the Glide load and the button listeners run only for
 * a usable URL.
 */
package com.jallaro.fr.ui.profile;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.utils.ImageDownloadUtil;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewActivity extends AppCompatActivity {
    /**
     * Key under which the caller puts the image URL string in the intent.
     */
    public static final String EXTRA_IMAGE_URL = "extra_image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        PhotoView photoView = findViewById(R.id.fullPhotoView);
        ImageButton closeButton = findViewById(R.id.btnClose);
        ImageButton downloadButton = findViewById(R.id.btnDownload);
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);

        // A whitespace-only URL counts as missing. The return is needed because finish() does not
        // stop the rest of onCreate from running.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            Toast.makeText(this, R.string.no_image_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Zoom range for the photo: 1x at its lowest, 2.5x as the middle step and 6x at most.
        photoView.setMinimumScale(1.0f);
        photoView.setMediumScale(2.5f);
        photoView.setMaximumScale(6.0f);

        // If the load fails, the default cover drawable is shown instead. Glide ties the request
        // to this activity's lifecycle.
        Glide.with(this)
            .load(imageUrl)
            .error(R.drawable.img_cover_default)
            .into(photoView);

        downloadButton.setOnClickListener(v -> {
            // The toast shows only the boolean this call returns. It does not wait for any later
            // outcome of the download.
            boolean saved = ImageDownloadUtil.enqueueImageDownload(this, imageUrl);
            Toast.makeText(
                    this,
                    saved ? R.string.image_saved_to_downloads : R.string.image_save_failed,
                    Toast.LENGTH_SHORT
            ).show();
        });

        closeButton.setOnClickListener(v -> finish());
    }
}
