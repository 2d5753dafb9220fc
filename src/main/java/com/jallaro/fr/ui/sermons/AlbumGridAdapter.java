/*
 * Binds a list of albums to grid cards that show a title and a thumbnail, and forwards taps, and
 * long-presses when admin, to the OnAlbumClick callback. The owner pushes the admin flag through
 * setAdmin and each new list through submit, which copies it into the adapter's own list and
 * redraws every row. Thumbnails load with Glide and fall back to a default album icon.
 */
package com.jallaro.fr.ui.sermons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.SermonAlbum;
import com.jallaro.fr.network.ApiClient;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.VH> {
    /**
     * The adapter's own list. submit replaces its contents, so later changes to the caller's list
     * do not show up here.
     */
    private final List<SermonAlbum> items = new ArrayList<>();
    private final OnAlbumClick onClick;
    /**
     * Read only at bind time, so a change reaches rows already on screen only when they are bound
     * again.
     */
    private boolean isAdmin;

    public AlbumGridAdapter(OnAlbumClick onClick) {
        this.onClick = onClick;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * A null list is treated as empty. notifyDataSetChanged rebinds every row, since no diff is
     * computed.
     */
    public void submit(List<SermonAlbum> albums) {
        items.clear();
        if (albums != null) {
            items.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_grid, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SermonAlbum album = items.get(position);

        holder.albumTitle.setText(album.title != null ? album.title : "");

        // Relative thumbnail paths are resolved against the server URL
        String resolvedUrl = null;
        if (album.thumbnail != null && !album.thumbnail.trim().isEmpty()) {
            // A value starting with "http", which includes "https", is kept as it is. Otherwise
            // the value is appended to the server URL with no separator added, so "/uploads/a.jpg"
            // becomes the server URL followed by that path.
            resolvedUrl = album.thumbnail.startsWith("http")
                    ? album.thumbnail
                    : ApiClient.getServerUrl() + album.thumbnail;
        }

        if (resolvedUrl != null) {
            Glide.with(holder.itemView.getContext())
                    .load(resolvedUrl)
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_album)
                    .error(R.drawable.ic_default_album)
                    .into(holder.albumThumb);
        } else {
            // The default is set explicitly so a recycled holder does not keep the previous
            // album's image, and a load still pending for that album is cancelled.
            Glide.with(holder.itemView.getContext()).clear(holder.albumThumb);
            holder.albumThumb.setImageResource(R.drawable.ic_default_album);
        }

        // The lambda captures the album at this position, and each rebind replaces it with a
        // listener for the new album.
        holder.albumCard.setOnClickListener(v -> onClick.onSelect(album));

        if (isAdmin) {
            holder.albumCard.setOnLongClickListener(view -> {
                onClick.onEdit(album);
                return true;
            });
        } else {
            // Cleared so that a recycled card keeps no long-press handler from an earlier admin
            // bind.
            holder.albumCard.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final MaterialCardView albumCard;
        final ImageView albumThumb;
        final TextView albumTitle;
        final TextView albumDescription;

        VH(@NonNull View itemView) {
            super(itemView);
            albumCard = itemView.findViewById(R.id.albumCard);
            albumThumb = itemView.findViewById(R.id.albumThumb);
            albumTitle = itemView.findViewById(R.id.albumTitle);
            albumDescription = itemView.findViewById(R.id.albumDescription);
        }
    }

    public interface OnAlbumClick {
        void onSelect(SermonAlbum album);

        void onEdit(SermonAlbum album);
    }
}
