/*
 * Lists sermons from the server in a SermonAdapter, optionally filtered by an album id argument
 * and by the search text, and shows add, edit and delete actions only to admins. loadSermons is
 * the single fetch path: it runs when the view is created, on each search edit, on swipe, on
 * resume, on network restore and after a successful delete. Replies to an outdated search are
 * dropped by comparing the captured query. Tapping a sermon builds a playback queue from the
 * listed sermons that have audio and opens MusicActivity with it. The now-playing and radio
 * buttons read AudioService's playback snapshot, which also drives the adapter's now-playing
 * badge.
 */
package com.jallaro.fr.ui.sermons;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.SermonListResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.player.MusicActivity;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sermons list fragment.
 */
public class SermonsFragment extends Fragment implements Refreshable {

    /**
     * Argument key written by newInstance. A positive value filters the list to that album, while
     * 0 or an absent key lists every album.
     */
    public static final String ARG_ALBUM_ID = "album_id";

    private SermonAdapter adapter;
    private ApiService api;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    private MaterialButton nowPlayingButton;
    private MaterialButton radioButton;
    private MaterialButton sortButton;
    private boolean isAdmin;
    private String searchQuery = "";
    /**
     * 0 means no album filter, and loadSermons then sends null.
     */
    private int selectedAlbumId = 0;

    public static SermonsFragment newInstance(int albumId) {
        SermonsFragment f = new SermonsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ALBUM_ID, albumId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onNetworkRestored() {
        loadSermons();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(ARG_ALBUM_ID)) {
            selectedAlbumId = getArguments().getInt(ARG_ALBUM_ID, 0);
        }
        View root = inflater.inflate(R.layout.fragment_sermons, container, false);

        RecyclerView recycler = root.findViewById(R.id.recycler);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        emptyText = root.findViewById(R.id.emptyText);
        EditText searchInput = root.findViewById(R.id.searchInput);
        FloatingActionButton addSermonButton = root.findViewById(R.id.addSermonButton);
        nowPlayingButton = root.findViewById(R.id.nowPlayingButton);
        radioButton = root.findViewById(R.id.radioButton);
        sortButton = root.findViewById(R.id.sortButton);

        SessionManager session = new SessionManager(requireContext());
        // The role check ignores case, so "Admin" also counts. The flag controls the add button
        // and the adapter's admin mode, and it guards the edit and delete handlers.
        isAdmin = "admin".equalsIgnoreCase(session.getUserRole());
        addSermonButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SermonAdapter(new SermonAdapter.OnSermonClick() {
            @Override
            public void onPlay(Sermon item) {
                openSermonPlayer(item);
            }

            @Override
            public void onDelete(Sermon item) {
                showDeleteSermonDialog(item);
            }

            @Override
            public void onEdit(Sermon item) {
                // Editing is refused for non-admins even if the adapter exposes the action.
                if (!isAdmin || item == null) {
                    return;
                }
                // Passes the sermon's current fields so that CreateSermonActivity starts from
                // them. The add button opens the same activity without these extras.
                android.content.Intent intent = new android.content.Intent(requireContext(), CreateSermonActivity.class);
                intent.putExtra("extra_sermon_id", item.id);
                intent.putExtra("extra_sermon_title", item.title);
                intent.putExtra("extra_sermon_description", item.description);
                intent.putExtra("extra_sermon_audio", item.audio_url);
                intent.putExtra("extra_sermon_thumbnail", item.thumbnail);
                intent.putExtra("extra_sermon_album_id", item.album_id);
                intent.putExtra("extra_sermon_type", item.type);
                startActivity(intent);
            }
        });
        adapter.setAdmin(isAdmin);

        recycler.setAdapter(adapter);
        api = ApiClient.getClient().create(ApiService.class);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts a request. Trimming makes "abc " send the same query as
                // "abc".
                searchQuery = s != null ? s.toString().trim() : "";
                loadSermons();
            }
        });

        addSermonButton.setOnClickListener(
                v -> startActivity(new android.content.Intent(requireContext(), CreateSermonActivity.class)));
        swipeRefresh.setOnRefreshListener(this::loadSermons);
        nowPlayingButton.setOnClickListener(v -> openNowPlaying());
        radioButton.setOnClickListener(v -> openOrStartRadio());
        // Sorting happens inside the adapter, so changing the mode only relabels the button and
        // does not reload. The label starts from the adapter's initial mode.
        sortButton.setText(getSortLabel(adapter.getSortMode()));
        sortButton.setOnClickListener(v -> {
            SermonAdapter.SortMode next = nextSortMode(adapter.getSortMode());
            adapter.setSortMode(next);
            sortButton.setText(getSortLabel(next));
        });

        // onResume also calls loadSermons, so the first display can issue two requests. The query
        // check in the callbacks keeps both consistent.
        loadSermons();
        return root;
    }

    /**
     * Errors appear in HomeActivity's banner. Under any other host activity nothing is shown.
     */
    private void showError(String msg) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showError(msg);
        }
    }

    private void hideError() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideError();
        }
    }

    private void loadSermons() {
        // Offline is checked before any request. The spinner is stopped here because a swipe may
        // have started it.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            showError(getString(R.string.no_internet_title));
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            return;
        }
        hideError();

        // Captured so that the callbacks can tell whether searchQuery has changed since this
        // request was sent.
        String query = searchQuery;
        // Sends null instead of a non-positive album id, so no album filter is applied.
        api.getSermons(searchQuery, selectedAlbumId > 0 ? selectedAlbumId : null)
                .enqueue(new Callback<SermonListResponse>() {
                    @Override
                    public void onResponse(Call<SermonListResponse> call,
                            Response<SermonListResponse> response) {
                        // The reply can arrive after the fragment is detached. getString and the
                        // views must not be touched then, and getString throws when the fragment
                        // is not attached. A reply to an older search text is dropped.
                        if (!isAdded() || !query.equals(searchQuery)) return;
                        SermonListResponse body = response.body();
                        // Counts as success only with an HTTP success code, a body, its success
                        // flag and a non-null list. Anything else goes to the error branch.
                        if (response.isSuccessful() && body != null && body.success
                                && body.sermons != null) {
                            hideError();
                            adapter.submit(body.sermons);
                            // Keep sermon badge in sync with the refreshed list.
                            syncNowPlayingBadge();
                            // The empty message shows only for a real empty result. On errors it
                            // is hidden so that only the error banner shows.
                            emptyText.setVisibility(body.sermons.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            showError(getString(R.string.failed_to_load_sermons));
                        }
                        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<SermonListResponse> call, Throwable t) {
                        if (!isAdded() || !query.equals(searchQuery)) return;
                        emptyText.setVisibility(View.GONE);
                        // Prefers the throwable's own message over the generic string.
                        showError(t.getMessage() != null ? t.getMessage()
                                : getString(R.string.failed_to_load_sermons));
                        if (swipeRefresh != null)
                            swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Builds six parallel lists in which index i of each list describes the same sermon, and the
     * player receives them as a queue.
     */
    private void openSermonPlayer(@Nullable Sermon selected) {
        if (selected == null) return;
        // The queue follows the order of the adapter's snapshot rather than the server's order.
        List<Sermon> source = adapter.getItemsSnapshot();
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> audios = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> artists = new ArrayList<>();
        ArrayList<String> covers = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        int startIndex = -1;

        for (int i = 0; i < source.size(); i++) {
            Sermon item = source.get(i);
            if (item == null) continue;
            // Sermons with no audio are skipped, so queue indices can differ from list positions.
            String audio = item.audio_url != null ? item.audio_url.trim() : "";
            if (audio.isEmpty()) continue;
            // A relative audio name gets the server URL plus an uploads/audio/ path, so "a.mp3"
            // becomes the server URL followed by "uploads/audio/a.mp3". Thumbnails are appended to
            // the server URL directly.
            if (!audio.startsWith("http")) {
                audio = ApiClient.getServerUrl() + "uploads/audio/" + audio;
            }
            // A blank thumbnail becomes "", so the covers list stays the same length as the
            // others.
            String cover = item.thumbnail != null && !item.thumbnail.trim().isEmpty()
                    ? (item.thumbnail.startsWith("http") ? item.thumbnail : ApiClient.getServerUrl() + item.thumbnail)
                    : "";
            ids.add(item.id);
            audios.add(audio);
            titles.add(item.title != null ? item.title : "");
            // Upper-cases the first letter of the type for the artist line, so "sermon" becomes
            // "Sermon". A missing type gives an empty line, as in the list.
            artists.add(item.type != null && !item.type.isEmpty()
                    ? item.type.substring(0, 1).toUpperCase() + item.type.substring(1) : "");
            covers.add(cover);
            descriptions.add(item.description != null ? item.description : "");
            // Records the position within the queue, not in the list. With [A without audio, B,
            // C], tapping C gives startIndex 1.
            if (item.id == selected.id) {
                startIndex = ids.size() - 1;
            }
        }

        if (ids.isEmpty()) return;
        // If the tapped sermon has no audio, it is not in the queue and playback starts at the
        // first entry.
        if (startIndex < 0) startIndex = 0;

        android.content.Intent intent = new android.content.Intent(requireContext(), MusicActivity.class);
        // The starting track is sent both as single extras and as extra_queue_start_index into the
        // queue lists.
        intent.putExtra("extra_audio_url", audios.get(startIndex));
        intent.putExtra("extra_title", titles.get(startIndex));
        intent.putExtra("extra_artist", artists.get(startIndex));
        intent.putExtra("extra_cover_url", covers.get(startIndex));
        intent.putExtra("extra_description", descriptions.get(startIndex));
        intent.putExtra("extra_sermon_id", ids.get(startIndex));
        intent.putExtra("extra_mode", "sermon");
        intent.putIntegerArrayListExtra("extra_queue_sermon_ids", ids);
        intent.putStringArrayListExtra("extra_queue_audio_urls", audios);
        intent.putStringArrayListExtra("extra_queue_titles", titles);
        intent.putStringArrayListExtra("extra_queue_artists", artists);
        intent.putStringArrayListExtra("extra_queue_covers", covers);
        intent.putStringArrayListExtra("extra_queue_descriptions", descriptions);
        intent.putExtra("extra_queue_start_index", startIndex);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSermons();
        syncNowPlayingBadge();
    }

    /**
     * Cycles DATE_DESC, DATE_ASC, NAME_ASC, NAME_DESC and back to DATE_DESC. Any other value
     * restarts at DATE_DESC.
     */
    private SermonAdapter.SortMode nextSortMode(SermonAdapter.SortMode current) {
        switch (current) {
            case DATE_DESC:
                return SermonAdapter.SortMode.DATE_ASC;
            case DATE_ASC:
                return SermonAdapter.SortMode.NAME_ASC;
            case NAME_ASC:
                return SermonAdapter.SortMode.NAME_DESC;
            case NAME_DESC:
                return SermonAdapter.SortMode.DATE_DESC;
            default:
                return SermonAdapter.SortMode.DATE_DESC;
        }
    }

    /**
     * Any mode not listed gets the date-descending label, matching the fallback in nextSortMode.
     */
    private String getSortLabel(SermonAdapter.SortMode mode) {
        switch (mode) {
            case DATE_DESC:
                return getString(R.string.sort_by_date_desc);
            case DATE_ASC:
                return getString(R.string.sort_by_date_asc);
            case NAME_ASC:
                return getString(R.string.sort_by_name_asc);
            case NAME_DESC:
                return getString(R.string.sort_by_name_desc);
            default:
                return getString(R.string.sort_by_date_desc);
        }
    }

    /**
     * The badge gets a sermon id only when the snapshot is in sermon mode, is playing and has a
     * positive id. Otherwise 0 and false clear it, so a paused sermon shows no badge.
     */
    private void syncNowPlayingBadge() {
        AudioService.PlaybackSnapshot snap = AudioService.getPlaybackSnapshot();
        boolean isSermonPlaying = snap != null
                && "sermon".equals(snap.mode)
                && snap.isPlaying
                && snap.sermonId > 0;
        adapter.setNowPlayingSermon(isSermonPlaying ? snap.sermonId : 0, isSermonPlaying);
    }

    /**
     * Needs a non-blank audio URL in the snapshot. The snapshot's mode is forwarded, so this can
     * open either radio or sermon playback.
     */
    private void openNowPlaying() {
        AudioService.PlaybackSnapshot snap = AudioService.getPlaybackSnapshot();
        if (snap == null || snap.audioUrl == null || snap.audioUrl.trim().isEmpty()) {
            showError(getString(R.string.no_now_playing));
            return;
        }
        android.content.Intent intent = new android.content.Intent(requireContext(), MusicActivity.class);
        intent.putExtra("extra_mode", snap.mode);
        intent.putExtra("extra_audio_url", snap.audioUrl);
        intent.putExtra("extra_title", snap.title);
        intent.putExtra("extra_artist", snap.artist);
        intent.putExtra("extra_cover_url", snap.coverUrl);
        intent.putExtra("extra_description", snap.description);
        intent.putExtra("extra_sermon_id", snap.sermonId);
        startActivity(intent);
    }

    /**
     * If the snapshot is already in radio mode, only the player is opened. Otherwise AudioService
     * is first asked to start the stream, and then the same player screen is opened.
     */
    private void openOrStartRadio() {
        AudioService.PlaybackSnapshot snap = AudioService.getPlaybackSnapshot();
        if (snap != null && "radio".equals(snap.mode)) {
            android.content.Intent openIntent = new android.content.Intent(requireContext(), MusicActivity.class);
            openIntent.putExtra("extra_mode", "radio");
            openIntent.putExtra("extra_audio_url", "https://stream.example/play/radio");
            openIntent.putExtra("extra_title", getString(R.string.radio_title));
            openIntent.putExtra("extra_artist", getString(R.string.radio_live_artist));
            openIntent.putExtra("extra_description", getString(R.string.radio_streaming_label));
            startActivity(openIntent);
            return;
        }

        // The service is started before the player opens, so the player finds the radio already
        // requested.
        android.content.Intent intent = new android.content.Intent(requireContext(), AudioService.class);
        intent.setAction("com.jallaro.fr.ACTION_START_RADIO");
        intent.putExtra("extra_stream_url", "https://stream.example/play/radio");
        requireContext().startService(intent);

        android.content.Intent openIntent = new android.content.Intent(requireContext(), MusicActivity.class);
        openIntent.putExtra("extra_mode", "radio");
        openIntent.putExtra("extra_audio_url", "https://stream.example/play/radio");
        openIntent.putExtra("extra_title", getString(R.string.radio_title));
        openIntent.putExtra("extra_artist", getString(R.string.radio_live_artist));
        openIntent.putExtra("extra_description", getString(R.string.radio_streaming_label));
        startActivity(openIntent);
    }

    private void showDeleteSermonDialog(@Nullable Sermon sermon) {
        // Deleting is refused for non-admins or a null sermon, even if the adapter shows the
        // action.
        if (!isAdmin || sermon == null) return;
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_sermon_title)
                .setMessage(R.string.delete_sermon_confirm)
                .setPositiveButton(R.string.delete_action, (d, w) -> deleteSermon(sermon.id))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * On success the list is reloaded from the server rather than edited locally. On any failure
     * the list is left as it was and only an error shows.
     */
    private void deleteSermon(int sermonId) {
        api.deleteSermon(sermonId).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // The reply may arrive after the fragment has detached, when getString would
                // throw.
                if (!isAdded()) return;
                GenericResponse body = response.body();
                if (!response.isSuccessful() || body == null || !body.success) {
                    showError(getString(R.string.delete_sermon_failed));
                    return;
                }
                loadSermons();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) return;
                showError(getString(R.string.delete_sermon_failed));
            }
        });
    }
}
