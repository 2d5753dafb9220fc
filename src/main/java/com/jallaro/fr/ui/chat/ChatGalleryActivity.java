/*
 * Shows a conversation's images as swipeable, zoomable pages. onCreate reads the URL list from the
 * intent and closes the screen when the list is missing or empty. Otherwise it attaches a
 * ViewPager2 whose adapter loads each URL with Glide into a zoomable photo view. The adapter, the
 * page counter and the download button all index the same imageUrls list by pager position. A
 * page-change callback and one first call keep the counter in step. The download button passes the
 * current page's URL to ImageDownloadUtil and reports its boolean result in a toast.
 */
package com.jallaro.fr.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ActivityChatGalleryBinding;
import com.jallaro.fr.databinding.ItemGalleryPageBinding;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.ImageDownloadUtil;

import java.util.List;

/**
 * Swipeable, zoomable pages of a conversation's images. The URLs arrive already absolute, in
 * message order, from ChatConversationActivity.
 */
public class ChatGalleryActivity extends AppCompatActivity {

    /**
     * The starting screen must put the list as a string ArrayList extra under this key.
     */
    private static final String EXTRA_IMAGE_URLS = "extra_image_urls";

    private ActivityChatGalleryBinding binding;
    /**
     * Set once in onCreate before the adapter is attached and never changed after, so getItemCount
     * and every index stay consistent.
     */
    private List<String> imageUrls;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same as the other screens: the saved language applies before resources are read.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // getStringArrayListExtra gives null when the extra is absent, hence the null check next.
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // The starter never sends an empty list, but a missing extra would leave nothing to show.
        if (imageUrls == null || imageUrls.isEmpty()) {
            Toast.makeText(this, R.string.no_images_in_conversation, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        binding.galleryTitle.setText(R.string.gallery);
        // The adapter reads imageUrls, which is non-empty by this point, so the pager always has
        // at least one page.
        binding.galleryPager.setAdapter(new PageAdapter());
        binding.galleryPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateCounter(position);
            }
        });
        // ViewPager2 restores its page after a rotation; the counter follows through the callback.
        updateCounter(binding.galleryPager.getCurrentItem());

        binding.btnDownload.setOnClickListener(v -> {
            // getCurrentItem is always below the list size, because the adapter's count is that
            // same size.
            String url = imageUrls.get(binding.galleryPager.getCurrentItem());
            // The toast only reflects whether the util returned true for this URL.
            boolean saved = ImageDownloadUtil.enqueueImageDownload(this, url);
            Toast.makeText(this,
                    saved ? R.string.image_saved_to_downloads : R.string.image_save_failed,
                    Toast.LENGTH_SHORT).show();
        });
        binding.btnClose.setOnClickListener(v -> finish());
    }

    /** Shows "n / total" with n counted from 1. */
    private void updateCounter(int position) {
        // Position 2 in a list of 7 passes 3 and 7 to the format string.
        binding.imageCounter.setText(getString(R.string.image_count, position + 1, imageUrls.size()));
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToParent is false because RecyclerView adds the page view itself.
            ItemGalleryPageBinding page = ItemGalleryPageBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            // Same zoom steps as the single-photo screen; double-tap moves between them.
            page.galleryPhotoView.setMinimumScale(1.0f);
            page.galleryPhotoView.setMediumScale(2.5f);
            page.galleryPhotoView.setMaximumScale(6.0f);
            return new PageHolder(page);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder h, int position) {
            // Glide tied to the activity stops loads when it is destroyed; into() on a recycled
            // page cancels that view's earlier load, and a failed load shows the default cover.
            Glide.with(ChatGalleryActivity.this)
                    .load(imageUrls.get(position))
                    .error(R.drawable.img_cover_default)
                    .into(h.page.galleryPhotoView);
        }

        @Override
        public int getItemCount() { return imageUrls.size(); }
    }

    /**
     * Keeps the page binding so bind finds the photo view without a lookup; static, as it needs
     * nothing from the activity.
     */
    private static class PageHolder extends RecyclerView.ViewHolder {
        final ItemGalleryPageBinding page;

        PageHolder(ItemGalleryPageBinding page) {
            super(page.getRoot());
            this.page = page;
        }
    }
}
