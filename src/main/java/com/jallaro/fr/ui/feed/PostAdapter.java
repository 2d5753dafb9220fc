/*
 * Shows a list of posts, one row each, with the author, relative time, avatar, pin badge,
 * linkified text, an optional image, like and comment counts, and a menu button. The menu button
 * is visible only to the post's author or an admin. Callers replace or append the whole list
 * through submit, and change single rows with addPostToTop, removePost and updatePost, each of
 * which sends its own change notification. Rows do not act on taps themselves: each tap goes to
 * the PostActionListener with the post and its current adapter position, and is dropped when no
 * listener is set. Until setCurrentUser is called, the viewer counts as user id 0 with role
 * "user".
 */
package com.jallaro.fr.ui.feed;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.TimeAgoUtil;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.VH> {

    /**
     * Tap callbacks for a row. Positions come from getAdapterPosition at tap time, so they reflect
     * inserts and removals made after the row was bound. onImageClick receives the already
     * resolved full URL.
     */
    public interface PostActionListener {
        void onImageClick(String imageUrl);
        void onLikeClick(Post post, int position);
        void onCommentClick(Post post, int position);
        void onMenuClick(Post post, int position, View anchorView);
        void onPostClick(Post post, int position);
        void onAuthorClick(int userId);
    }

    /**
     * The adapter owns this list. submit copies the given elements into it, so later changes to
     * the caller's list are not seen here.
     */
    private final List<Post> items = new ArrayList<>();
    private PostActionListener listener;
    private int currentUserId;
    /**
     * Defaults to "user" so the admin check in bind is false until setCurrentUser says otherwise.
     * A null role passed there also falls back to this value.
     */
    private String currentUserRole = "user";

    public void setPostActionListener(PostActionListener l) { this.listener = l; }

    public void setCurrentUser(int userId, String role) {
        this.currentUserId = userId;
        this.currentUserRole = role != null ? role : "user";
    }

    /**
     * With append false the list is replaced; with true the posts go after the existing ones. A
     * null list only clears the list, or leaves it as it is when appending. Either way a full
     * refresh is sent, so every visible row rebinds.
     */
    public void submit(List<Post> posts, boolean append) {
        if (!append) items.clear();
        if (posts != null) items.addAll(posts);
        notifyDataSetChanged();
    }

    public void submit(List<Post> posts) {
        submit(posts, false);
    }

    /**
     * Inserting at index 0 shifts every existing position up by one, so positions held from
     * earlier taps are stale after this call.
     */
    public void addPostToTop(Post post) {
        items.add(0, post);
        notifyItemInserted(0);
    }

    /**
     * Out-of-range positions, including the -1 that indexOf returns for a missing id, are ignored
     * without any notification.
     */
    public void removePost(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Replaces the Post object at that slot rather than changing it in place, then rebinds only
     * that row.
     */
    public void updatePost(int position, Post post) {
        if (position >= 0 && position < items.size()) {
            items.set(position, post);
            notifyItemChanged(position);
        }
    }

    /** The current position of the post with this id, or -1 when it is not listed. */
    public int indexOf(int postId) {
        // Linear scan by id. If the same id appears twice, the first match is returned.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == postId) return i;
        }
        return -1;
    }

    public Post getItem(int position) {
        // There is no bounds check here, so an invalid position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class so the click lambdas read the adapter's listener field at tap
     * time. A listener set after binding therefore still receives taps.
     */
    class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView authorName;
        final TextView date;
        final ImageView menuBtn;
        final TextView pinBadge;
        final TextView content;
        final ImageView postImage;
        final View likeBtn;
        final ImageView likeIcon;
        final TextView likeCount;
        final View commentBtn;
        final TextView commentCount;

        VH(@NonNull View v) {
            super(v);
            avatar = v.findViewById(R.id.postAvatar);
            authorName = v.findViewById(R.id.postAuthorName);
            date = v.findViewById(R.id.postDate);
            menuBtn = v.findViewById(R.id.postMenuBtn);
            pinBadge = v.findViewById(R.id.pinBadge);
            content = v.findViewById(R.id.postContent);
            postImage = v.findViewById(R.id.postImage);
            likeBtn = v.findViewById(R.id.likeBtn);
            likeIcon = v.findViewById(R.id.likeIcon);
            likeCount = v.findViewById(R.id.likeCount);
            commentBtn = v.findViewById(R.id.commentBtn);
            commentCount = v.findViewById(R.id.commentCount);
        }

        /**
         * Every branch sets both visibility and click listeners, because a recycled holder may
         * still carry the state of a different post.
         */
        void bind(Post p, int position) {
            authorName.setText(p.getAuthorName());
            date.setText(TimeAgoUtil.format(itemView.getContext(), p.created_at));

            AvatarUtil.loadAvatar(avatar, p.profile_photo, p.getAuthorName(), 40);

            pinBadge.setVisibility(p.pinned ? View.VISIBLE : View.GONE);

            if (p.content != null && !p.content.isEmpty()) {
                content.setText(p.content);
                // Links are added after setText because Linkify spans the text already present.
                // The LinkMovementMethod makes those spans respond to taps.
                Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }

            if (p.media_url != null && !p.media_url.isEmpty()) {
                // Relative paths are joined to the server base URL. For example, "/uploads/a.jpg"
                // becomes getServerUrl() + "/uploads/a.jpg", while a value starting with "http" or
                // "https" is used unchanged.
                String imageUrl = p.media_url.startsWith("http") ? p.media_url : ApiClient.getServerUrl() + p.media_url;
                postImage.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(imageUrl)
                        .placeholder(android.R.color.darker_gray)
                        .error(android.R.color.darker_gray)
                        .into(postImage);
                postImage.setOnClickListener(v -> {
                    if (listener != null) listener.onImageClick(imageUrl);
                });
            } else {
                postImage.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from opening the previous post's
                // image.
                postImage.setOnClickListener(null);
            }

            // A count of 3 shows "3", while 0 or less shows the like label instead of a number.
            likeCount.setText(p.like_count > 0 ? String.valueOf(p.like_count) : itemView.getContext().getString(R.string.like));
            if (p.user_liked) {
                likeIcon.setImageResource(R.drawable.ic_heart_fill_24);
                likeIcon.setColorFilter(itemView.getContext().getResources().getColor(android.R.color.holo_red_dark));
            } else {
                likeIcon.setImageResource(R.drawable.ic_heart_24);
                likeIcon.setColorFilter(android.graphics.Color.GRAY);
            }

            commentCount.setText(p.comment_count > 0 ? String.valueOf(p.comment_count) : itemView.getContext().getString(R.string.comment));

            // The comparison with "admin" is exact and case-sensitive, so any other role sees the
            // menu only on their own posts.
            boolean canManage = p.user_id == currentUserId || "admin".equals(currentUserRole);
            menuBtn.setVisibility(canManage ? View.VISIBLE : View.GONE);

            likeBtn.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while the row is being removed, and
                // that value is passed through unchanged.
                if (listener != null) listener.onLikeClick(p, getAdapterPosition());
            });

            commentBtn.setOnClickListener(v -> {
                if (listener != null) listener.onCommentClick(p, getAdapterPosition());
            });

            avatar.setOnClickListener(v -> {
                if (listener != null) listener.onAuthorClick(p.user_id);
            });
            authorName.setOnClickListener(v -> {
                if (listener != null) listener.onAuthorClick(p.user_id);
            });

            menuBtn.setOnClickListener(v -> {
                if (listener != null) listener.onMenuClick(p, getAdapterPosition(), v);
            });

            content.setOnClickListener(v -> {
                if (listener != null) listener.onPostClick(p, getAdapterPosition());
            });
            date.setOnClickListener(v -> {
                if (listener != null) listener.onPostClick(p, getAdapterPosition());
            });

            // Taps on the content, the date or the rest of the row all open the post. The avatar,
            // name, like, comment and menu views keep their own handlers.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onPostClick(p, getAdapterPosition());
            });
        }
    }
}
