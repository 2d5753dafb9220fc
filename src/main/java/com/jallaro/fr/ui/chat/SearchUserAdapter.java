/*
 * Binds user search results to rows of a RecyclerView and reports a tapped row's ChatUser to one
 * optional listener. setItems replaces the whole list and redraws every row. Each UserViewHolder
 * binding sets the name, the phone line, the avatar and the click handler again, because
 * RecyclerView recycles rows between users.
 */
package com.jallaro.fr.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.databinding.RowSearchUserBinding;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.utils.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the new-chat user search: avatar, name and phone per row.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.UserViewHolder> {

    /**
     * Owned by the adapter: setItems copies the given users into it, so changes to the caller's
     * list later do not reach the rows.
     */
    private final List<ChatUser> items = new ArrayList<>();
    /**
     * Read at click time, not at bind time, so a listener set after rows are shown still receives
     * taps; while it is null, taps do nothing.
     */
    private OnUserClickListener listener;

    public interface OnUserClickListener {
        void onUserClick(ChatUser user);
    }

    public void setOnUserClickListener(OnUserClickListener l) {
        this.listener = l;
    }

    /**
     * Replaces the results. null clears them, which the search dialog does for short queries.
     */
    public void setItems(List<ChatUser> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // Redraws every row, since the new results can have any length and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(RowSearchUserBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder h, int pos) {
        h.bind(items.get(pos));
    }

    @Override
    public int getItemCount() { return items.size(); }

    class UserViewHolder extends RecyclerView.ViewHolder {

        private final RowSearchUserBinding b;

        UserViewHolder(@NonNull RowSearchUserBinding b) {
            super(b.getRoot());
            this.b = b;
        }

        void bind(ChatUser u) {
            String name = u.getDisplayName();
            b.nameText.setText(name);
            // A missing phone leaves the line out instead of showing an empty gap.
            boolean hasPhone = u.phone != null && !u.phone.trim().isEmpty();
            // Both text and visibility are set on each bind, so a recycled row never keeps the
            // previous user's phone or hidden state.
            b.phoneText.setText(hasPhone ? u.phone : "");
            b.phoneText.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
            AvatarUtil.loadAvatar(b.avatarImage, u.profile_photo, name, 40);
            // The lambda captures this bind's user, so a recycled row reports the user it shows
            // now.
            b.getRoot().setOnClickListener(v -> {
                if (listener != null) listener.onUserClick(u);
            });
        }
    }
}
