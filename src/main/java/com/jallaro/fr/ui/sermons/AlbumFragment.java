/*
 * Shows sermon albums from the server in a three-column grid. The grid reloads when the view is
 * created, on pull-to-refresh, when the network returns, after a create or edit activity returns
 * RESULT_OK, and after a successful delete. loadAlbums is the one path that fetches albums,
 * replaces the adapter's list and toggles the empty-state text, and the other flows end by calling
 * it. The role read in onCreateView sets isAdmin, which gates the add button and the options
 * dialog and is passed to the adapter. Tapping an album swaps in its SermonsFragment on the back
 * stack.
 */
package com.jallaro.fr.ui.sermons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallaro.fr.R;
import com.jallaro.fr.model.SermonAlbum;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.SermonAlbumListResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of sermon albums. Selecting an album opens its sermons; admins can
 * create, edit and delete albums.
 */
public class AlbumFragment extends Fragment implements Refreshable {
    /**
     * Built as a field initializer because registerForActivityResult must be called before the
     * fragment is started. The add button and the edit option share this launcher. RESULT_OK
     * reloads the grid, and other results are ignored.
     */
    private final ActivityResultLauncher<Intent> createAlbumLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                    // Reload albums from server after successful create/edit
                    loadAlbums();
                }
            });

    private AlbumGridAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /**
     * Set in onCreateView; loadAlbums and deleteAlbum call through it.
     */
    private ApiService api;
    /**
     * True only when the stored role equals "admin", ignoring case. A null role gives false
     * because equalsIgnoreCase is called on the literal.
     */
    private boolean isAdmin;

    /**
     * Refreshable hook that reloads the grid when connectivity comes back.
     */
    @Override
    public void onNetworkRestored() {
        loadAlbums();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_album, container, false);

        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        emptyText = root.findViewById(R.id.emptyText);
        RecyclerView grid = root.findViewById(R.id.albumsGrid);
        FloatingActionButton addAlbumButton = root.findViewById(R.id.addAlbumButton);
        isAdmin = "admin".equalsIgnoreCase(new SessionManager(requireContext()).getUserRole());
        addAlbumButton.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        api = ApiClient.getClient().create(ApiService.class);
        adapter = new AlbumGridAdapter(new AlbumGridAdapter.OnAlbumClick() {
            @Override
            public void onSelect(SermonAlbum album) {
                openSermonsForAlbum(album);
            }

            @Override
            public void onEdit(SermonAlbum album) {
                // A second guard beside the adapter, which wires long-press only when told the
                // user is admin.
                if (!isAdmin || album == null) {
                    return;
                }
                showAlbumOptionsDialog(album);
            }
        });
        // Must match isAdmin so the adapter attaches long-press handlers only for admins.
        adapter.setAdmin(isAdmin);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        grid.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this::loadAlbums);

        addAlbumButton.setOnClickListener(v -> {
            // launch create album activity
            createAlbumLauncher.launch(new Intent(requireContext(), CreateSermonAlbumActivity.class));
        });

        loadAlbums();

        return root;
    }

    private void loadAlbums() {
        // When offline, the spinner stops and an error is reported without calling the server. The
        // current list and the empty text are left as they were.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            showError(getString(R.string.no_internet_title));
            return;
        }
        api.getSermonAlbums().enqueue(new Callback<SermonAlbumListResponse>() {
            @Override
            public void onResponse(Call<SermonAlbumListResponse> call, Response<SermonAlbumListResponse> response) {
                // The reply can arrive after the fragment is detached, when getString and the
                // views can no longer be relied on, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                SermonAlbumListResponse body = response.body();
                List<SermonAlbum> albums = new ArrayList<>();

                // An HTTP error, a missing body, success=false or a null album list each clear the
                // grid and show the empty text. Unlike onFailure, no error message is shown.
                if (!response.isSuccessful() || body == null || !body.success || body.albums == null) {
                    // show empty state on failure
                    adapter.submit(albums);
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }

                albums = body.albums;
                adapter.submit(albums);
                // A valid but empty list also shows the empty text.
                emptyText.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<SermonAlbumListResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                emptyText.setVisibility(View.VISIBLE);
                // Uses the throwable's message and falls back to the generic load-failed string
                // when the message is null.
                showError(t.getMessage() != null ? t.getMessage() : getString(R.string.failed_to_load_sermons));
            }
        });
    }

    private void openSermonsForAlbum(SermonAlbum album) {
        if (album == null) {
            return;
        }

        // replace() swaps the grid for the album's sermons, and addToBackStack lets Back return to
        // the albums.
        SermonsFragment fragment = SermonsFragment.newInstance(album.id);
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack("sermons_from_album")
                .commit();
    }

    private void showAlbumOptionsDialog(SermonAlbum album) {
        // Index 0 is edit and index 1 is delete, matching the values of which tested in the click
        // handler.
        String[] options = {getString(R.string.edit_action), getString(R.string.delete_action)};
        new AlertDialog.Builder(requireContext())
                .setTitle(album.title)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(requireContext(), CreateSermonAlbumActivity.class);
                        // Launches the same activity used for creating, with the album's current
                        // fields as extras. Its RESULT_OK reloads the grid through the shared
                        // launcher.
                        intent.putExtra("extra_album_id", album.id);
                        intent.putExtra("extra_album_title", album.title);
                        intent.putExtra("extra_album_description", album.description);
                        intent.putExtra("extra_album_thumbnail", album.thumbnail);
                        createAlbumLauncher.launch(intent);
                    } else if (which == 1) {
                        showDeleteAlbumDialog(album);
                    }
                })
                .show();
    }

    private void showDeleteAlbumDialog(SermonAlbum album) {
        // Deletion runs only from the positive button. Cancel dismisses the dialog without a
        // request.
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.delete_album_title))
                .setMessage(getString(R.string.delete_album_confirm, album.title))
                .setPositiveButton(getString(R.string.delete_action), (dialog, which) -> deleteAlbum(album))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void deleteAlbum(SermonAlbum album) {
        // No request is sent for a null album or an id of zero or less.
        if (album == null || album.id <= 0) {
            return;
        }

        api.deleteSermonAlbum(album.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!isAdded()) {
                    return;
                }
                GenericResponse body = response.body();
                // On failure the list is left as it is and only an error is shown. On success the
                // grid is fetched again rather than edited locally.
                if (!response.isSuccessful() || body == null || !body.success) {
                    showError(getString(R.string.delete_album_failed));
                    return;
                }
                // reload albums
                loadAlbums();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                showError(getString(R.string.delete_album_failed));
            }
        });
    }

    private void showError(String msg) {
        // Messages are shown only when the host is HomeActivity. Under any other activity they are
        // dropped.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showError(msg);
        }
    }
}
