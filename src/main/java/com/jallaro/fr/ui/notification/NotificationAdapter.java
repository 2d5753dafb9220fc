/*
 * RecyclerView adapter that holds its own copy of notifications, replaced or extended through
 * setItems. Each row shows title, body, relative time, an icon chosen by type, and its read state
 * as a dot plus dimmed text. A click marks that item read locally, redraws the row and passes the
 * notification to the registered listener. With no listener set, clicks do nothing. markAllRead
 * flips every held item to read without contacting the server.
 */
package com.jallaro.fr.ui.notification;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.AppNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotifViewHolder> {

    /**
     * The adapter owns this list, and setItems copies elements in, so later edits to the caller's
     * list object do not show.
     */
    private final List<AppNotification> items = new ArrayList<>();
    private OnNotificationClickListener listener;

    public interface OnNotificationClickListener {
        void onClick(AppNotification notification);
    }

    public void setOnNotificationClickListener(OnNotificationClickListener l) {
        this.listener = l;
    }

    /**
     * append=false replaces the rows and true adds a page at the end. Duplicates are not filtered,
     * and the whole list is redrawn.
     */
    public void setItems(List<AppNotification> newItems, boolean append) {
        if (!append) items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void markAllRead() {
        // Only the local items change; telling the server is left to the caller.
        for (AppNotification n : items) n.is_read = 1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new NotifViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotifViewHolder h, int pos) {
        h.bind(items.get(pos));
    }

    @Override
    public int getItemCount() { return items.size(); }

    class NotifViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final ImageView icon;
        private final TextView title;
        private final TextView body;
        private final TextView time;
        private final View unreadDot;

        NotifViewHolder(@NonNull View v) {
            super(v);
            root = v.findViewById(R.id.notifRoot);
            icon = v.findViewById(R.id.notifIcon);
            title = v.findViewById(R.id.notifTitle);
            body = v.findViewById(R.id.notifBody);
            time = v.findViewById(R.id.notifTime);
            unreadDot = v.findViewById(R.id.notifUnreadDot);
        }

        void bind(AppNotification n) {
            title.setText(n.title);
            body.setText(n.body);
            time.setText(formatTime(n.created_at));
            icon.setImageResource(getIconForType(n.type));

            // Unread dot + dimmed text for read items
            unreadDot.setVisibility(n.isRead() ? View.GONE : View.VISIBLE);
            // Read rows are drawn at 60% opacity and unread rows fully opaque.
            float alpha = n.isRead() ? 0.6f : 1.0f;
            title.setAlpha(alpha);
            body.setAlpha(alpha);

            // The listener is read at click time, so one set after binding still applies.
            root.setOnClickListener(v -> {
                // Without a listener, a click does not mark the item read either.
                if (listener != null) {
                    n.is_read = 1;
                    notifyItemChanged(getAdapterPosition());
                    listener.onClick(n);
                }
            });
        }

        /**
         * Null or unknown types fall back to the bell icon. The same type strings drive navigation
         * in NotificationFragment.
         */
        private int getIconForType(String type) {
            if (type == null) return R.drawable.ic_bell;
            switch (type) {
                case "post_like":
                    return R.drawable.ic_heart_fill_24;
                case "post_comment":
                    return R.drawable.ic_message_round_24;
                case "new_sermon":
                    return R.drawable.ic_heaphone_24;
                case "sermon_play":
                    return R.drawable.ic_music_alternate_24;
                case "new_feed_post":
                    return R.drawable.ic_feed_24;
                case "new_badge":
                    return R.drawable.ic_gamepad_24;
                case "chat_group_added":
                    return R.drawable.ic_chat_dots_24;
                default:
                    return R.drawable.ic_bell;
            }
        }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. The result is an
         * abbreviated relative span with minute resolution, such as minutes ago for a recent time.
         * Unparseable input is shown raw, and null or empty gives "".
         */
        private String formatTime(String dateStr) {
            if (dateStr == null || dateStr.isEmpty()) return "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = sdf.parse(dateStr);
                if (date == null) return dateStr;
                return DateUtils.getRelativeTimeSpanString(
                        date.getTime(), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            } catch (Exception e) {
                return dateStr;
            }
        }
    }
}
