/*
 * Binds a list of posts into rows that show either the post's image or, when it has no media, a
 * text preview, with the author's name and avatar on every row. Callers feed data through submit,
 * which replaces or extends the list, and register one OnPostClickListener that receives the post
 * when a row or its see-more label is tapped. The listener is read at click time, so setting it
 * after rows are bound still takes effect.
 */
package com.jallaro.fr.ui.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.utils.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

public class AdminImagePostAdapter extends RecyclerView.Adapter<AdminImagePostAdapter.VH> {

    public interface OnPostClickListener {
        void onPostClick(Post post);
    }

    private final List<Post> items = new ArrayList<>();
    private OnPostClickListener listener;

    public void setOnPostClickListener(OnPostClickListener listener) {
        this.listener = listener;
    }

    /**
     * With append false the old rows are dropped first, and a null list then leaves the adapter
     * empty; with append true a null list changes nothing. Every call refreshes all rows.
     */
    public void submit(List<Post> newItems, boolean append) {
        if (!append) items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_image_post, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VH extends RecyclerView.ViewHolder {
        private final ImageView postImage;
        private final ImageView authorAvatar;
        private final TextView authorName;
        private final LinearLayout textOverlay;
        private final TextView textPreview;
        private final TextView seeMore;

        VH(@NonNull View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.adminPostImage);
            authorAvatar = itemView.findViewById(R.id.adminPostAvatar);
            authorName = itemView.findViewById(R.id.adminPostAuthor);
            textOverlay = itemView.findViewById(R.id.adminPostTextOverlay);
            textPreview = itemView.findViewById(R.id.adminPostTextPreview);
            seeMore = itemView.findViewById(R.id.adminPostSeeMore);
        }

        void bind(Post post) {
            authorName.setText(post.getAuthorName());
            AvatarUtil.loadAvatar(authorAvatar, post.profile_photo, post.getAuthorName(), 28);

            String text = post.content != null ? post.content.trim() : "";
            String mediaUrl = post.media_url;
            // A blank or whitespace-only media_url counts as no media. A value not starting with
            // http, such as /uploads/a.jpg, is treated as relative and prefixed with the server
            // URL; http and https links pass through unchanged.
            if (mediaUrl != null && !mediaUrl.trim().isEmpty()) {
                if (!mediaUrl.startsWith("http")) {
                    mediaUrl = ApiClient.getServerUrl() + mediaUrl;
                }
            } else {
                mediaUrl = null;
            }

            // Both branches set the visibility of the image and the overlay because view holders
            // are recycled and may still show the other layout from a previous post.
            if (mediaUrl != null) {
                textOverlay.setVisibility(View.GONE);
                postImage.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(mediaUrl)
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_album)
                        .error(R.drawable.ic_default_album)
                        .into(postImage);
            } else {
                postImage.setVisibility(View.GONE);
                textOverlay.setVisibility(View.VISIBLE);
                textPreview.setText(text.isEmpty() ? itemView.getContext().getString(R.string.post_text_preview_empty) : text);
                // The see-more label appears only for trimmed text longer than 120 characters: 121
                // characters shows it, exactly 120 hides it.
                boolean showMore = text.length() > 120;
                seeMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
                seeMore.setOnClickListener(v -> {
                    if (listener != null) listener.onPostClick(post);
                });
            }

            // The whole row opens the post too, for image rows and text rows alike.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onPostClick(post);
            });
        }
    }
}
