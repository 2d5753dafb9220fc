/*
 * A RecyclerView adapter for sermon rows that keeps its own sorted copy of the submitted list.
 * submit and setSortMode both re-sort that copy by title or created_at before a full refresh,
 * while setAdmin and setNowPlayingSermon change flags read at bind time; each of these four
 * setters redraws every row. Binding fills in the title, the capitalized type, the thumbnail, a
 * relative age and the listen count, and routes play, edit and delete taps to the OnSermonClick
 * given to the constructor.
 */
package com.jallaro.fr.ui.sermons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SermonAdapter extends RecyclerView.Adapter<SermonAdapter.VH> {

    public enum SortMode { DATE_DESC, DATE_ASC, NAME_ASC, NAME_DESC }

    public interface OnSermonClick {
        void onPlay(Sermon s);
        void onEdit(Sermon s);
        void onDelete(Sermon s);
    }

    /**
     * The adapter's own copy, so later changes to the list passed to submit do not affect the rows
     * shown.
     */
    private final List<Sermon> items = new ArrayList<>();
    private final OnSermonClick onClick;
    private boolean isAdmin = false;
    /**
     * Compared with each row's id when binding; the badge shows only while showPlayingBadge is
     * also true.
     */
    private int nowPlayingSermonId = 0;
    private boolean showPlayingBadge = false;
    private SortMode sortMode = SortMode.DATE_DESC;

    public SermonAdapter(OnSermonClick onClick) {
        this.onClick = onClick;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
        notifyDataSetChanged();
    }

    public void setSortMode(SortMode mode) {
        sortMode = mode;
        applySorting();
        notifyDataSetChanged();
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    /**
     * A null list empties the adapter; the new items are sorted with the current mode before the
     * refresh.
     */
    public void submit(List<Sermon> data) {
        items.clear();
        if (data != null) items.addAll(data);
        applySorting();
        notifyDataSetChanged();
    }

    /**
     * Dates are compared as plain strings, which follows time order only for fixed-width forms
     * such as yyyy-MM-dd HH:mm:ss. A null title or date counts as "", so it sorts first ascending
     * and last descending.
     */
    private void applySorting() {
        switch (sortMode) {
            case NAME_ASC:
                // Ignoring case puts "abc" before "Bcd", where a case-sensitive compare would put
                // "Bcd" first.
                Collections.sort(items, (a, b) -> {
                    String l = a.title != null ? a.title : "";
                    String r = b.title != null ? b.title : "";
                    return l.compareToIgnoreCase(r);
                });
                break;
            case NAME_DESC:
                Collections.sort(items, (a, b) -> {
                    String l = a.title != null ? a.title : "";
                    String r = b.title != null ? b.title : "";
                    return r.compareToIgnoreCase(l);
                });
                break;
            case DATE_ASC:
                Collections.sort(items, (a, b) -> {
                    String l = a.created_at != null ? a.created_at : "";
                    String r = b.created_at != null ? b.created_at : "";
                    return l.compareTo(r);
                });
                break;
            case DATE_DESC:
            default:
                Collections.sort(items, (a, b) -> {
                    String l = a.created_at != null ? a.created_at : "";
                    String r = b.created_at != null ? b.created_at : "";
                    return r.compareTo(l);
                });
                break;
        }
    }

    public void setNowPlayingSermon(int sermonId, boolean playing) {
        nowPlayingSermonId = sermonId;
        // The badge shows only when playing and the id is above 0, e.g. (5, false) keeps the id
        // stored but hides the badge.
        showPlayingBadge = playing && sermonId > 0;
        notifyDataSetChanged();
    }

    public List<Sermon> getItemsSnapshot() {
        // Copied before wrapping, so a later submit or sort does not change the returned list; the
        // Sermon objects themselves are the same ones the adapter holds.
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sermon, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Sermon s = items.get(position);
        holder.title.setText(s.title);

        // Show type label instead of description for sermons
        String typeLabel = "";
        if (s.type != null && !s.type.isEmpty()) {
            // Only the first letter is upper-cased, e.g. "audio" becomes "Audio"; toUpperCase here
            // uses the default locale.
            typeLabel = s.type.substring(0, 1).toUpperCase() + s.type.substring(1);
        }
        holder.description.setText(typeLabel);

        // Load thumbnail
        String thumbnailUrl = null;
        if (s.thumbnail != null && !s.thumbnail.trim().isEmpty()) {
            // Relative paths are prefixed with the server URL, as in the album screen; full "http"
            // URLs load as they are.
            thumbnailUrl = s.thumbnail.startsWith("http") ? s.thumbnail : ApiClient.getServerUrl() + s.thumbnail;
        }
        if (thumbnailUrl != null) {
            Glide.with(holder.itemView.getContext())
                    .load(thumbnailUrl)
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_sermon)
                    .error(R.drawable.ic_default_sermon)
                    .into(holder.thumbnail);
        } else {
            // A load still pending for the holder's earlier sermon is cancelled first.
            Glide.with(holder.itemView.getContext()).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.drawable.ic_default_sermon);
        }

        // Relative date
        if (s.created_at != null && !s.created_at.isEmpty()) {
            String relativeDate = getRelativeDate(holder.itemView.getContext(), s.created_at);
            if (relativeDate != null) {
                holder.relativeDate.setText(relativeDate);
                holder.relativeDate.setVisibility(View.VISIBLE);
            } else {
                holder.relativeDate.setVisibility(View.GONE);
            }
        } else {
            holder.relativeDate.setVisibility(View.GONE);
        }

        // Both the play button and the row itself start playback.
        holder.playButton.setOnClickListener(v -> onClick.onPlay(s));
        holder.itemView.setOnClickListener(v -> onClick.onPlay(s));

        boolean isCurrent = showPlayingBadge && s.id == nowPlayingSermonId;
        holder.playingBadge.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
        holder.editButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // Clearing the listener as well as hiding the button stops a recycled holder from keeping
        // an admin listener from an earlier bind.
        holder.editButton.setOnClickListener(isAdmin ? v -> onClick.onEdit(s) : null);
        holder.deleteButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(isAdmin ? v -> onClick.onDelete(s) : null);

        // Listen count shown only when there is at least one listener
        if (s.listen_count > 0) {
            holder.listenCount.setVisibility(View.VISIBLE);
            // The count is passed as a format argument to the sermon_listeners string.
            holder.listenCount.setText(holder.itemView.getContext().getString(R.string.sermon_listeners, s.listen_count));
        } else {
            holder.listenCount.setVisibility(View.GONE);
        }
    }

    /** Returns a localized relative time string for the timestamp, or null if it can't be parsed. */
    private String getRelativeDate(Context ctx, String createdAt) {
        try {
            // Parsing uses the device's default time zone; the US locale keeps the pattern's
            // digits independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // parse throws ParseException when the text does not match the pattern, which returns
            // null and hides the date view.
            Date created = sdf.parse(createdAt);
            if (created == null) return null;
            // A timestamp in the future gives a negative difference, e.g. -5 minutes, which falls
            // under minutes < 1 and shows "just now".
            long diffMs = System.currentTimeMillis() - created.getTime();
            // Integer division truncates, so 119 seconds count as 1 minute.
            long minutes = diffMs / 60000;
            if (minutes < 1) return ctx.getString(R.string.time_just_now);
            if (minutes < 60) return ctx.getString(R.string.time_minutes_ago, (int) minutes);
            long hours = minutes / 60;
            if (hours < 24) return ctx.getString(R.string.time_hours_ago, (int) hours);
            long days = hours / 24;
            if (days < 7) return ctx.getString(R.string.time_days_ago, (int) days);
            long weeks = days / 7;
            // Weeks cover 7 to 34 days, e.g. 30 days gives 4 weeks.
            if (weeks < 5) return ctx.getString(R.string.time_weeks_ago, (int) weeks);
            // Months start at 35 days, e.g. 35 days gives 1 month and 200 days gives 6.
            long months = days / 30;
            // From 360 to 364 days months reach 12 while years would still be 0.
            if (days < 365) return ctx.getString(R.string.time_months_ago, (int) months);
            // Whole years from 365 days on, e.g. 730 days gives 2 years.
            long years = days / 365;
            return ctx.getString(R.string.time_years_ago, (int) years);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per holder, so binding can reuse them when rows are recycled.
     */
    static class VH extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView playingBadge;
        final TextView description;
        final TextView relativeDate;
        final TextView listenCount;
        final ImageButton playButton;
        final ImageButton editButton;
        final ImageButton deleteButton;

        VH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            playingBadge = itemView.findViewById(R.id.playingBadge);
            description = itemView.findViewById(R.id.description);
            relativeDate = itemView.findViewById(R.id.relativeDate);
            listenCount = itemView.findViewById(R.id.listenCount);
            playButton = itemView.findViewById(R.id.playButton);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
