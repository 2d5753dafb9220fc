package com.jallaro.fr.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.databinding.RowConversationBinding;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.TimeAgoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation list. The title and photo follow the same rules as ChatFragment uses
 * when it opens a conversation, so a row and the screen it opens show the same name.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConvViewHolder> {

    private final List<ChatConversation> items = new ArrayList<>();
    private OnConversationClickListener listener;

    public interface OnConversationClickListener {
        void onConversationClick(ChatConversation conversation);
    }

    public void setOnConversationClickListener(OnConversationClickListener l) {
        this.listener = l;
    }

    /**
     * Replaces the whole list. A null list empties it.
     */
    public void setItems(List<ChatConversation> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConvViewHolder(RowConversationBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConvViewHolder h, int pos) {
        h.bind(items.get(pos));
    }

    @Override
    public int getItemCount() { return items.size(); }

    class ConvViewHolder extends RecyclerView.ViewHolder {

        private final RowConversationBinding b;

        ConvViewHolder(@NonNull RowConversationBinding b) {
            super(b.getRoot());
            this.b = b;
        }

        void bind(ChatConversation c) {
            Context ctx = itemView.getContext();
            String title = resolveTitle(ctx, c);
            b.nameText.setText(title);
            b.lastMessageText.setText(c.last_message != null ? c.last_message : "");
            b.timeText.setText(TimeAgoUtil.format(ctx, c.last_message_at));

            // The badge caps at 99+ so it keeps its round shape.
            b.unreadBadge.setVisibility(c.unread_count > 0 ? View.VISIBLE : View.GONE);
            b.unreadBadge.setText(c.unread_count > 99 ? "99+" : String.valueOf(c.unread_count));

            // Presence only means something for a private chat's other user.
            boolean isGroup = "group".equalsIgnoreCase(c.type);
            boolean isMonitor = "admin_monitor".equalsIgnoreCase(c.type);
            b.onlineBadge.setVisibility(!isGroup && !isMonitor && c.other_is_online == 1
                    ? View.VISIBLE : View.GONE);

            // A recycled row may still have a load running for its previous conversation; it is
            // cancelled so it cannot land on this one.
            Glide.with(ctx).clear(b.avatarImage);
            if (isGroup) {
                // A group without an icon shows the generic group icon.
                if (c.icon_url == null || c.icon_url.trim().isEmpty()) {
                    b.avatarImage.setImageResource(R.drawable.ic_group);
                } else {
                    String url = c.icon_url.startsWith("http") ? c.icon_url
                            : ApiClient.getServerUrl() + c.icon_url;
                    Glide.with(ctx).load(url).circleCrop()
                            .placeholder(R.drawable.ic_group)
                            .error(R.drawable.ic_group)
                            .into(b.avatarImage);
                }
            } else {
                // Monitor chats show the first watched user's photo, as ChatFragment passes on.
                AvatarUtil.loadAvatar(b.avatarImage,
                        isMonitor ? c.monitor_user_a_profile_photo : c.other_profile_photo,
                        title, 48);
            }

            b.getRoot().setOnClickListener(v -> {
                if (listener != null) listener.onConversationClick(c);
            });
        }

        /**
         * Same rule as ChatFragment: a monitor conversation is titled with both watched users'
         * last names, any other with getOtherDisplayName().
         */
        private String resolveTitle(Context ctx, ChatConversation c) {
            if ("admin_monitor".equalsIgnoreCase(c.type)) {
                return ctx.getString(R.string.chat_monitor_title_pair,
                        pickMonitorName(c.monitor_user_a_lastname, "Utilisateur A"),
                        pickMonitorName(c.monitor_user_b_lastname, "Utilisateur B"));
            }
            return c.getOtherDisplayName();
        }

        private String pickMonitorName(String lastName, String fallback) {
            String value = lastName != null ? lastName.trim() : "";
            return value.isEmpty() ? fallback : value;
        }
    }
}
