/*
 * Renders a chat's messages in a RecyclerView, choosing a sent or received row layout by comparing
 * each message's sender_id with the current user id. Consecutive messages from one sender form a
 * group, and only the last of a group shows the avatar, the bubble tail and, for received messages
 * in group chats, the sender name. Because of this, the insert and remove methods also rebind the
 * neighbouring row whose group position changed. A date header is shown above a message whose
 * calendar day differs from the previous message's day. A long press opens a copy/edit/delete
 * popup, and edit, delete and profile taps are forwarded to OnMessageActionListener.
 */
package com.jallaro.fr.ui.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.ui.profile.PhotoViewActivity;
import com.jallaro.fr.utils.AvatarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder maps TYPE_SENT to the sent
     * layout and any other value to the received layout.
     */
    private static final int TYPE_SENT = 0;
    private static final int TYPE_RECEIVED = 1;

    /**
     * Compared against each message's sender_id to decide sent versus received, both for the view
     * type and for which menu entries are offered.
     */
    private final int currentUserId;
    /**
     * The adapter's own list; setItems and addMessages copy elements in, so later changes to the
     * caller's list do not reach it.
     */
    private final List<Message> items = new ArrayList<>();
    private OnMessageActionListener actionListener;
    /**
     * Read only when a context menu is built, so changing it affects the next long press without
     * any rebind.
     */
    private boolean allowDeleteAnyMessage = false;
    private boolean isGroupChat = false;

    public MessageAdapter(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.actionListener = listener;
    }

    public void setAllowDeleteAnyMessage(boolean allowDeleteAnyMessage) {
        this.allowDeleteAnyMessage = allowDeleteAnyMessage;
    }

    public void setGroupChat(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;
        // A full rebind is needed because whether sender names show depends on this flag for every
        // received row.
        notifyDataSetChanged();
    }

    /**
     * Replaces all content; a null list leaves the adapter empty.
     */
    public void setItems(List<Message> messages) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addMessages this does not skip ids that are already present. Example: items hold 3
     * messages with the last from sender 5; adding another from sender 5 rebinds index 2 so it
     * loses its avatar and tail, then reports an insert at index 3.
     */
    public void addMessage(Message message) {
        int oldLastIndex = items.size() - 1;
        items.add(message);

        if (oldLastIndex >= 0) {
            Message oldLast = items.get(oldLastIndex);
            if (oldLast.sender_id == message.sender_id) {
                // The previous message is no longer last in its group; rebind it so its avatar and tail are hidden
                notifyItemChanged(oldLastIndex);
            }
        }

        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appends only messages whose id is not already in items; duplicates inside the incoming list
     * itself are not filtered. Example: items ids {1,2}, incoming {2,3,4} inserts 3 and 4 at
     * positions 2 and 3.
     */
    public void addMessages(List<Message> messages) {
        if (messages != null && !messages.isEmpty()) {
            Set<Integer> existingMessageIds = new HashSet<>();
            for (Message existingMessage : items) {
                existingMessageIds.add(existingMessage.id);
            }

            List<Message> messagesToInsert = new ArrayList<>();
            for (Message message : messages) {
                if (!existingMessageIds.contains(message.id)) {
                    messagesToInsert.add(message);
                }
            }

            if (messagesToInsert.isEmpty()) {
                return;
            }

            // Captured before addAll so it still points at the previous last message.
            int oldLastIndex = items.size() - 1;
            int start = items.size();
            items.addAll(messagesToInsert);

            if (oldLastIndex >= 0) {
                Message oldLast = items.get(oldLastIndex);
                // Only the first inserted message can change the old last row's group position, so
                // it alone is compared.
                if (oldLast.sender_id == messagesToInsert.get(0).sender_id) {
                    notifyItemChanged(oldLastIndex);
                }
            }
            notifyItemRangeInserted(start, messagesToInsert.size());
        }
    }

    /**
     * The position must be the message's current adapter position; out-of-range positions are
     * ignored. Setting is_edited to 1 makes the edited label appear on rebind.
     */
    public void updateMessage(int position, String newText) {
        if (position >= 0 && position < items.size()) {
            items.get(position).message = newText;
            items.get(position).is_edited = 1;
            notifyItemChanged(position);
        }
    }

    /**
     * The message before the removed one is rebound because it may now be last in its group and
     * need its avatar and tail back; removing position 0 has no predecessor to refresh.
     */
    public void removeMessage(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            if (position > 0) {
                notifyItemChanged(position - 1);
            }
        }
    }

    /**
     * Returns 0 for an empty list, otherwise the id of the last item in list order.
     */
    public int getLastMessageId() {
        if (items.isEmpty()) {
            return 0;
        }
        return items.get(items.size() - 1).id;
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public Message getMessageAt(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).sender_id == currentUserId ? TYPE_SENT : TYPE_RECEIVED;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutRes = viewType == TYPE_SENT
                ? R.layout.row_message_sent
                : R.layout.row_message_received;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = items.get(position);
        boolean isSent = message.sender_id == currentUserId;
        String dateHeaderText = null;
        // The first row always asks for a header; if either date cannot be parsed the dates count
        // as different, and resolveDateHeaderText then returns null, which hides the header.
        if (position == 0 || !isSameMessageDate(items.get(position - 1), message)) {
            dateHeaderText = resolveDateHeaderText(holder.itemView.getContext(), message);
        }
        
        // A message ends its group when it is the last row or the next row has another sender;
        // date boundaries do not split groups.
        boolean isLastInGroup = (position == items.size() - 1) || (items.get(position + 1).sender_id != message.sender_id);
        
        // Sender names are requested only for received messages in group chats.
        holder.bind(message, isGroupChat && !isSent, isLastInGroup, dateHeaderText, actionListener);

        // The position is read when the long press happens rather than captured at bind time, so
        // rows shifted by later inserts or removals still target the right message; NO_POSITION,
        // for a row being removed, declines the press.
        holder.setContextMenuLongClickListener((anchorView) -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return false;
            }
            Message msg = items.get(pos);
            boolean sent = msg.sender_id == currentUserId;
            showContextMenu(holder.getContextMenuAnchor(anchorView), msg, pos, sent);
            return true;
        });
        // Clears any row-level long press so only the bubble, text and image views open the menu.
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Allows editing for up to 10 minutes (600000 ms) after created_at, parsed in the device's
     * default time zone. Example: created 12:00:00 and now 12:09:59 gives 599000 ms, so editing is
     * allowed. A created_at in the future gives a negative difference and also passes. Strings
     * shorter than 19 characters or unparseable ones return false.
     */
    private boolean isWithinEditWindow(Message msg) {
        if (msg.created_at == null || msg.created_at.length() < 19) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date created = sdf.parse(msg.created_at);
            if (created == null) return false;
            long diff = System.currentTimeMillis() - created.getTime();
            return diff <= 10 * 60 * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Item ids 1, 2 and 3 mean copy, edit and delete and are matched in the click handler below.
     * Edit appears only for the user's own messages inside the edit window; delete appears for own
     * messages, or for any message when allowDeleteAnyMessage is set.
     */
    private void showContextMenu(View anchorView, Message msg, int position, boolean isSent) {
        Context context = anchorView.getContext();
        PopupMenu popupMenu = new PopupMenu(context, anchorView);

        popupMenu.getMenu().add(0, 1, 0, R.string.copy_message);
        if (isSent) {
            if (isWithinEditWindow(msg)) {
                popupMenu.getMenu().add(0, 2, 1, R.string.edit_message);
            }
            popupMenu.getMenu().add(0, 3, 2, R.string.delete_message);
        } else if (allowDeleteAnyMessage) {
            popupMenu.getMenu().add(0, 3, 2, R.string.delete_message);
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == 1) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // When the message has no text, as with image-only messages, nothing is copied and
                // no toast is shown.
                if (clipboard != null && msg.message != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.message));
                    Toast.makeText(context, R.string.message_copied, Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (id == 2) {
                if (actionListener != null) {
                    actionListener.onEditMessage(msg, position);
                }
                return true;
            } else if (id == 3) {
                if (actionListener != null) {
                    actionListener.onDeleteMessage(msg, position);
                }
                return true;
            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * Null messages or unparseable timestamps count as different days.
     */
    private boolean isSameMessageDate(Message first, Message second) {
        Date firstDate = parseMessageDate(first != null ? first.created_at : null);
        Date secondDate = parseMessageDate(second != null ? second.created_at : null);
        if (firstDate == null || secondDate == null) {
            return false;
        }
        return isSameDay(firstDate, secondDate);
    }

    /**
     * Today and yesterday are judged against the device clock in the default time zone; older
     * dates use the "dd MMM yyyy" pattern in the default locale. Returns null when the timestamp
     * cannot be parsed.
     */
    private String resolveDateHeaderText(Context context, Message message) {
        Date messageDate = parseMessageDate(message != null ? message.created_at : null);
        if (messageDate == null) {
            return null;
        }

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(messageDate);

        Calendar today = Calendar.getInstance();
        if (isSameDay(messageCalendar.getTime(), today.getTime())) {
            return context.getString(R.string.chat_date_today);
        }

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls the year when subtracting from the first day of a year, so yesterday
        // is still correct there.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(messageCalendar.getTime(), yesterday.getTime())) {
            return context.getString(R.string.chat_date_yesterday);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return dateFormat.format(messageDate);
    }

    /**
     * First tries the full "yyyy-MM-dd HH:mm:ss" pattern. DateFormat.parse(String) reads from the
     * start and ignores trailing text, so longer timestamps also match. If that fails, it parses
     * the first 10 characters as a date only.
     */
    private Date parseMessageDate(String createdAt) {
        if (createdAt == null || createdAt.trim().isEmpty()) {
            return null;
        }

        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createdAt);
        } catch (ParseException ignored) {
            // Fallback for date-only values.
        }

        if (createdAt.length() >= 10) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(createdAt.substring(0, 10));
            } catch (ParseException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Compares year and day-of-year in the default time zone, so two instants on the same local
     * day match whatever their time.
     */
    private boolean isSameDay(Date left, Date right) {
        Calendar leftCal = Calendar.getInstance();
        leftCal.setTime(left);
        Calendar rightCal = Calendar.getInstance();
        rightCal.setTime(right);
        return leftCal.get(Calendar.YEAR) == rightCal.get(Calendar.YEAR)
                && leftCal.get(Calendar.DAY_OF_YEAR) == rightCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Callbacks for actions the adapter cannot do itself. The position passed is the one read when
     * the menu opened.
     */
    public interface OnMessageActionListener {
        void onEditMessage(Message message, int position);

        void onDeleteMessage(Message message, int position);

        void onOpenSenderProfile(int senderId);
    }

    /**
     * Holds one inflated row. Views that a layout may lack are null-checked, while messageText and
     * timeText are used unchecked.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateHeaderText;
        private final TextView messageText;
        private final TextView timeText;
        private final TextView senderName;
        private final ImageView bubbleTail;
        private final TextView editedLabel;
        private final ImageView senderAvatar;
        private final ImageView messageImage;
        private final View bubbleContainer;
        /**
         * The bubble background and padding are captured once so that a row reused after an
         * image-only message, which cleared them, can restore them.
         */
        private final Drawable bubbleBackground;
        private final int bubblePaddingStart;
        private final int bubblePaddingTop;
        private final int bubblePaddingEnd;
        private final int bubblePaddingBottom;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateHeaderText = itemView.findViewById(R.id.dateHeaderText);
            messageText = itemView.findViewById(R.id.messageText);
            timeText = itemView.findViewById(R.id.timeText);
            senderName = itemView.findViewById(R.id.senderName);
            bubbleTail = itemView.findViewById(R.id.bubble_style_received);
            editedLabel = itemView.findViewById(R.id.editedLabel);
            senderAvatar = itemView.findViewById(R.id.senderAvatar);
            messageImage = itemView.findViewById(R.id.messageImage);
            bubbleContainer = itemView.findViewById(R.id.messageBubbleContainer);
            // Without a bubble container the saved style falls back to null and zero padding, and
            // the bubble steps in bind are skipped.
            if (bubbleContainer != null) {
                bubbleBackground = bubbleContainer.getBackground();
                bubblePaddingStart = bubbleContainer.getPaddingStart();
                bubblePaddingTop = bubbleContainer.getPaddingTop();
                bubblePaddingEnd = bubbleContainer.getPaddingEnd();
                bubblePaddingBottom = bubbleContainer.getPaddingBottom();
            } else {
                bubbleBackground = null;
                bubblePaddingStart = 0;
                bubblePaddingTop = 0;
                bubblePaddingEnd = 0;
                bubblePaddingBottom = 0;
            }
        }

        void bind(Message message, boolean showSenderName, boolean isLastInGroup, String dateHeader, OnMessageActionListener actionListener) {
            if (dateHeaderText != null) {
                if (dateHeader != null && !dateHeader.isEmpty()) {
                    dateHeaderText.setText(dateHeader);
                    dateHeaderText.setVisibility(View.VISIBLE);
                } else {
                    dateHeaderText.setVisibility(View.GONE);
                }
            }

            // A message counts as an image only when message_type equals "image" ignoring case and
            // file_url is non-blank; otherwise any image view is hidden.
            boolean hasImage = message.message_type != null
                    && "image".equalsIgnoreCase(message.message_type)
                    && message.file_url != null
                    && !message.file_url.trim().isEmpty();
            if (hasImage) {
                // Values starting with "http" (which also covers https) are used as they are;
                // anything else is treated as a path on the server from ApiClient.getServerUrl().
                String fullImageUrl = message.file_url.startsWith("http")
                        ? message.file_url
                        : ApiClient.getServerUrl() + message.file_url;
                if (messageImage != null) {
                    messageImage.setVisibility(View.VISIBLE);
                    RequestOptions imageOptions = new RequestOptions()
                            .transform(new RoundedCorners(dpToPx(itemView.getContext(), 16)));
                    
                    Glide.with(itemView.getContext())
                            .load(fullImageUrl)
                            .apply(imageOptions)
                            .placeholder(android.R.color.darker_gray)
                            .error(android.R.color.darker_gray)
                            .into(messageImage);
                            
                    messageImage.setOnClickListener(v -> {
                        android.content.Intent intent = new android.content.Intent(itemView.getContext(), PhotoViewActivity.class);
                        intent.putExtra("extra_image_url", fullImageUrl);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(itemView.getContext() instanceof Activity)) {
                            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        itemView.getContext().startActivity(intent);
                    });
                }
            } else if (messageImage != null) {
                // Holders are recycled, so a previous image, its click handler and its visibility
                // must be cleared for text rows.
                messageImage.setVisibility(View.GONE);
                messageImage.setImageDrawable(null);
                messageImage.setOnClickListener(null);
            }

            String safeMessage = message.message != null ? message.message : "";
            // A message is image-only when it has an image and its text is blank after trimming;
            // such rows drop the bubble background, padding and tail.
            boolean imageOnlyMessage = hasImage && safeMessage.trim().isEmpty();
            
            if (bubbleContainer != null) {
                if (imageOnlyMessage) {
                    bubbleContainer.setBackground(null);
                    bubbleContainer.setPaddingRelative(0, 0, 0, 0);
                } else {
                    // Khôi phục lại background gốc nếu là tin nhắn có chữ
                    if (bubbleBackground != null) {
                        // A new drawable is built from the constant state and mutated so this
                        // row's background has its own state; if there is no constant state, the
                        // original drawable is reused.
                        Drawable background = bubbleBackground.getConstantState() != null
                                ? bubbleBackground.getConstantState().newDrawable().mutate()
                                : bubbleBackground;
                        bubbleContainer.setBackground(background);
                    }
                    bubbleContainer.setPaddingRelative(bubblePaddingStart, bubblePaddingTop, bubblePaddingEnd, bubblePaddingBottom);
                }
            }

            // The text is set before Linkify because addLinks scans whatever text the view
            // currently holds.
            messageText.setText(safeMessage);
            if (!safeMessage.isEmpty()) {
                messageText.setVisibility(View.VISIBLE);
                Linkify.addLinks(messageText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                applySafeLinks(messageText);
            } else {
                messageText.setVisibility(View.GONE);
            }

            String timeValue = "";
            // For a "yyyy-MM-dd HH:mm:ss" value, characters 11 to 16 give "HH:mm"; for example
            // "…12:34:56" shows "12:34". The raw string is shown with no time-zone conversion.
            if (message.created_at != null && message.created_at.length() >= 16) {
                timeValue = message.created_at.substring(11, 16);
            }
            timeText.setText(timeValue);

            if (editedLabel != null) {
                editedLabel.setVisibility(message.is_edited == 1 ? View.VISIBLE : View.GONE);
            }

            if (senderName != null) {
                // Names appear only on the last message of a received group in a group chat.
                if (showSenderName && isLastInGroup && message.sender_name != null && !message.sender_name.isEmpty()) {
                    String simpleName = extractLastName(message.sender_name);
                    // Names over 8 characters become their first 7 plus "."; for example
                    // "Abcdefghij" (10) becomes "Abcdefg." (8).
                    if (simpleName.length() > 8) {
                        simpleName = simpleName.substring(0, 7) + ".";
                    }
                    senderName.setText(simpleName);
                    senderName.setVisibility(View.VISIBLE);
                    senderName.setOnClickListener(v -> {
                        if (actionListener != null && message.sender_id > 0) {
                            actionListener.onOpenSenderProfile(message.sender_id);
                        }
                    });
                } else {
                    senderName.setVisibility(View.GONE);
                    senderName.setOnClickListener(null);
                }
            }

            if (bubbleTail != null) {
                if (imageOnlyMessage) {
                    bubbleTail.setVisibility(View.GONE); // Ẩn đuôi nhọn nếu chỉ là ảnh
                } else {
                    // INVISIBLE rather than GONE keeps the tail's space, so bubbles inside a group
                    // stay aligned with the last one.
                    bubbleTail.setVisibility(isLastInGroup ? View.VISIBLE : View.INVISIBLE);
                }
            }
            
            if (senderAvatar != null) {
                if (isLastInGroup) {
                    senderAvatar.setVisibility(View.VISIBLE);
                    // The 28 is passed through to AvatarUtil.loadAvatar unchanged, and "?" stands
                    // in when sender_name is null.
                    AvatarUtil.loadAvatar(senderAvatar, message.sender_profile_photo, message.sender_name != null ? message.sender_name : "?", 28);
                    senderAvatar.setOnClickListener(v -> {
                        if (actionListener != null && message.sender_id > 0) {
                            actionListener.onOpenSenderProfile(message.sender_id);
                        }
                    });
                } else {
                    // Hidden avatars keep their space so grouped bubbles stay aligned.
                    senderAvatar.setVisibility(View.INVISIBLE);
                    senderAvatar.setOnClickListener(null);
                }
            }
        }

        /**
         * Replaces each URLSpan that Linkify added with a ClickableSpan over the same range and
         * flags, which opens the same URL through an ACTION_VIEW intent. Text that is not Spanned
         * only gets the movement method.
         */
        private void applySafeLinks(TextView textView) {
            CharSequence text = textView.getText();
            if (!(text instanceof Spanned)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                return;
            }

            SpannableString spannable = new SpannableString(text);
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                int flags = spannable.getSpanFlags(span);
                String url = span.getURL();
                spannable.removeSpan(span);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        android.content.Intent intent = new android.content.Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse(url)
                        );
                        if (!(widget.getContext() instanceof Activity)) {
                            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        widget.getContext().startActivity(intent);
                    }
                }, start, end, flags);
            }
            textView.setText(spannable);
            // LinkMovementMethod is needed for taps on the clickable spans to reach onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Returns the last whitespace-separated token, or the whole trimmed name when there is one
         * token; for example "A B C" gives "C". Null or blank input gives "".
         */
        private String extractLastName(String fullName) {
            if (fullName == null) return "";
            String cleaned = fullName.trim();
            if (cleaned.isEmpty()) return "";
            String[] parts = cleaned.split("\\s+");
            return parts.length > 1 ? parts[parts.length - 1] : parts[0];
        }

        /**
         * Multiplies by the screen density and rounds; 16 dp at density 2.0 gives 32 px.
         */
        private int dpToPx(Context context, int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return Math.round(dp * density);
        }

        /**
         * The same listener is installed on the bubble, the text and the image, so a long press on
         * any of them opens the menu.
         */
        void setContextMenuLongClickListener(View.OnLongClickListener listener) {
            if (bubbleContainer != null) {
                bubbleContainer.setOnLongClickListener(listener);
            }
            messageText.setOnLongClickListener(listener);
            if (messageImage != null) {
                messageImage.setOnLongClickListener(listener);
            }
        }

        /**
         * Anchors the popup on the bubble when the layout has one, otherwise on the view that was
         * long-pressed.
         */
        View getContextMenuAnchor(View fallbackItemView) {
            return bubbleContainer != null ? bubbleContainer : fallbackItemView;
        }

    }
}
