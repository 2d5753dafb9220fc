/*
 * Shows a post's comments with author, linkified text, relative time and avatar, and reports taps
 * on the avatar or name as the author's user id. A long press opens a one-item delete menu only
 * when the viewer may delete that comment, which depends on the current user and post owner set
 * through setCurrentUser and setPostOwnerId. Deleting is left to the listener; the list itself
 * changes only through setComments, addComment and removeCommentById.
 */
package com.jallaro.fr.ui.feed;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.Comment;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.TimeAgoUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.VH> {

    public interface OnAuthorClickListener {
        void onAuthorClick(int userId);
    }

    public interface OnCommentMenuClickListener {
        void onDeleteComment(Comment comment, int position);
    }

    private final List<Comment> items = new ArrayList<>();
    private OnAuthorClickListener onAuthorClickListener;
    private OnCommentMenuClickListener onCommentMenuClickListener;
    /**
     * Both ids start at 0, so the delete check compares against 0 until setCurrentUser and
     * setPostOwnerId are called.
     */
    private int currentUserId;
    private String currentUserRole = "user";
    private int postOwnerId;

    public void setOnAuthorClickListener(OnAuthorClickListener l) {
        this.onAuthorClickListener = l;
    }

    public void setOnCommentMenuClickListener(OnCommentMenuClickListener l) {
        this.onCommentMenuClickListener = l;
    }

    public void setCurrentUser(int userId, String role) {
        this.currentUserId = userId;
        // A null role falls back to user, so only an explicit admin role grants deleting any
        // comment.
        this.currentUserRole = role == null ? "user" : role;
    }

    public void setPostOwnerId(int postOwnerId) {
        this.postOwnerId = postOwnerId;
    }

    public void setComments(List<Comment> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public void addComment(Comment c) {
        items.add(c);
        // New comments go to the end, and only that one row is announced as inserted.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes just the first comment with a matching id and notifies its old index; an unknown id
     * does nothing.
     */
    public void removeCommentById(int commentId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == commentId) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Comment c = items.get(position);
        holder.author.setText(c.getAuthorName());
        holder.text.setText(c.comment);
        holder.date.setText(TimeAgoUtil.format(holder.itemView.getContext(), c.created_at));
        // Links are added after setText because Linkify scans the text already in the view; the
        // movement method makes those links respond to taps.
        Linkify.addLinks(holder.text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        AvatarUtil.loadAvatar(holder.avatar, c.profile_photo, c.getAuthorName(), 32);

        View.OnClickListener authorClick = v -> {
            if (onAuthorClickListener != null) {
                onAuthorClickListener.onAuthorClick(c.user_id);
            }
        };
        holder.avatar.setOnClickListener(authorClick);
        holder.author.setOnClickListener(authorClick);

        // Deleting is allowed for the comment's author, the post's owner or an admin; the result
        // is fixed when the row is bound.
        boolean canDelete = c.user_id == currentUserId
                || postOwnerId == currentUserId
                || "admin".equals(currentUserRole);

        holder.itemView.setOnLongClickListener(v -> {
            if (!canDelete || onCommentMenuClickListener == null) {
                return false;
            }
            PopupMenu menu = new PopupMenu(holder.itemView.getContext(), holder.itemView);
            // Item id 1 is the only entry and is matched below to route the click to
            // onDeleteComment.
            menu.getMenu().add(0, 1, 0, R.string.delete_action);
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 1) {
                    // The position is read when the item is chosen, not captured at bind time, so
                    // earlier insertions or removals do not point the callback at the wrong row.
                    onCommentMenuClickListener.onDeleteComment(c, holder.getAdapterPosition());
                    return true;
                }
                return false;
            });
            menu.show();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView author;
        final TextView text;
        final TextView date;

        VH(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.commentAvatar);
            author = itemView.findViewById(R.id.commentAuthor);
            text = itemView.findViewById(R.id.commentText);
            date = itemView.findViewById(R.id.commentDate);
        }
    }
}
