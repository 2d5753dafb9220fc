/*
 * Shows sermon albums as cards in a RecyclerView, highlighting the album whose id matches
 * selectedAlbumId and reporting taps and long presses to the host through OnAlbumClick. submit
 * replaces the whole list and setSelectedAlbumId moves the highlight, and both redraw every row.
 * An item flagged isCreateItem is drawn as an add tile that only answers taps. Every other row
 * gets a selected or normal style, a thumbnail loaded with Glide, and both a tap and a long-press
 * listener.
 */
package com.jallaro.fr.ui.sermons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.SermonAlbum;
import com.jallaro.fr.network.ApiClient;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SermonAlbumAdapter extends RecyclerView.Adapter<SermonAlbumAdapter.VH> {

    /**
     * Implemented by the host. onSelect fires on a tap on any row, including the create tile.
     * onEdit fires only on a long press of a real album.
     */
    public interface OnAlbumClick {
        void onSelect(SermonAlbum album);

        void onEdit(SermonAlbum album);
    }

    /**
     * The adapter's own list: submit clears and refills it, so later changes to the caller's list
     * object do not change what is shown.
     */
    private final List<SermonAlbum> items = new ArrayList<>();
    private final OnAlbumClick onAlbumClick;
    /**
     * Compared with album.id on each bind; it starts at 0 until the host sets it.
     */
    private int selectedAlbumId = 0;

    public SermonAlbumAdapter(OnAlbumClick onAlbumClick) {
        this.onAlbumClick = onAlbumClick;
    }

    /**
     * A null list clears the rows. notifyDataSetChanged rebinds everything because no per-item
     * diff is computed.
     */
    public void submit(List<SermonAlbum> albums) {
        items.clear();
        if (albums != null) {
            items.addAll(albums);
        }
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used because both the old and the new selected rows need restyling and
     * their positions are not tracked.
     */
    public void setSelectedAlbumId(int albumId) {
        selectedAlbumId = albumId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sermon_album, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SermonAlbum album = items.get(position);
        holder.albumTitle.setText(album.title != null ? album.title : "");
        Context ctx = holder.itemView.getContext();
        int strokeDefault = ContextCompat.getColor(ctx, R.color.sermon_card_stroke);
        int strokeSelected = ContextCompat.getColor(ctx, R.color.sermon_accent);
        int bgNormal = ContextCompat.getColor(ctx, R.color.sermon_card_bg);
        int bgSelected = ContextCompat.getColor(ctx, R.color.sermon_action_secondary);

        // Recycled holders may carry a previous album's state, so the create tile resets colours,
        // stroke and dot, cancels a pending image load and clears the long-click listener. Without
        // that, a reused row would still open edit on long press.
        if (album.isCreateItem) {
            holder.card.setCardBackgroundColor(bgNormal);
            holder.card.setStrokeColor(strokeDefault);
            holder.card.setStrokeWidth(dpToPx(ctx, 1));
            holder.selectedDot.setVisibility(View.GONE);
            holder.albumThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.albumThumb.setPadding(18, 18, 18, 18);
            Glide.with(ctx).clear(holder.albumThumb);
            holder.albumThumb.setImageResource(android.R.drawable.ic_input_add);
            holder.itemView.setOnClickListener(v -> onAlbumClick.onSelect(album));
            holder.itemView.setOnLongClickListener(null);
            return;
        }

        // Undoes the create tile's CENTER_INSIDE scaling and 18px padding, since this holder may
        // have shown that tile before.
        holder.albumThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.albumThumb.setPadding(0, 0, 0, 0);
        boolean isSelected = album.id == selectedAlbumId;
        holder.card.setCardBackgroundColor(isSelected ? bgSelected : bgNormal);
        holder.card.setStrokeColor(isSelected ? strokeSelected : strokeDefault);
        // The stroke is given in dp. At density 2.0 a selected card gets 4px and a normal card
        // gets 2px.
        holder.card.setStrokeWidth(dpToPx(ctx, isSelected ? 2 : 1));
        holder.selectedDot.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        String thumbUrl = null;
        // A blank or whitespace-only thumbnail leaves thumbUrl null. A value starting with "http"
        // is used as is. Anything else is appended to the server URL, so "img/a.jpg" becomes the
        // server URL followed by "img/a.jpg".
        if (album.thumbnail != null && !album.thumbnail.trim().isEmpty()) {
            thumbUrl = album.thumbnail.startsWith("http")
                    ? album.thumbnail
                    : ApiClient.getServerUrl() + album.thumbnail;
        }
        if (thumbUrl != null) {
            Glide.with(holder.itemView.getContext())
                    .load(thumbUrl)
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_album)
                    .error(R.drawable.ic_default_album)
                    .into(holder.albumThumb);
        } else {
            // Clearing cancels any pending load into this recycled view, so a late image cannot
            // replace the default drawable.
            Glide.with(ctx).clear(holder.albumThumb);
            holder.albumThumb.setImageResource(R.drawable.ic_default_album);
        }

        holder.itemView.setOnClickListener(v -> onAlbumClick.onSelect(album));
        // Returning true consumes the long press, so the tap listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            onAlbumClick.onEdit(album);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final MaterialCardView card;
        final ImageView albumThumb;
        final View selectedDot;
        final TextView albumTitle;

        VH(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardFeed);
            albumThumb = itemView.findViewById(R.id.albumThumb);
            selectedDot = itemView.findViewById(R.id.selectedDot);
            albumTitle = itemView.findViewById(R.id.albumTitle);
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 1dp at density 1.5 gives 1.5, which rounds to 2.
     */
    private static int dpToPx(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }
}
