/*
 * A screen that creates a new sermon album or edits an existing one, chosen by whether the
 * launching intent carries an album id above 0. In edit mode it shows the stored thumbnail through
 * Glide and calls getSermons to learn which sermons already belong to the album; the manage dialog
 * then edits that selection. Saving checks connectivity and a non-empty title, copies any picked
 * image into the cache dir and sends a multipart request to the update or create endpoint. On
 * success it sets RESULT_OK and finishes; otherwise it re-enables the save button and shows a
 * toast.
 */
package com.jallaro.fr.ui.sermons;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.SermonListResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateSermonAlbumActivity extends AppCompatActivity {

    /**
     * Intent extras read in onCreate; a missing id leaves albumId at 0, which means create mode.
     */
    public static final String EXTRA_ALBUM_ID = "extra_album_id";
    public static final String EXTRA_ALBUM_TITLE = "extra_album_title";
    public static final String EXTRA_ALBUM_DESCRIPTION = "extra_album_description";
    public static final String EXTRA_ALBUM_THUMBNAIL = "extra_album_thumbnail";

    private EditText titleInput;
    private EditText descriptionInput;
    private ImageView thumbnailPreview;
    private Button removeThumbnailButton;
    private Button manageSermonsButton;
    private Button saveButton;

    private ApiService api;
    /**
     * Image picked in this session; when non-null it is copied and uploaded as the thumbnail part
     * on save.
     */
    private Uri selectedThumbnailUri;

    /**
     * 0 means creating; any value above 0 means editing the album with that id.
     */
    private int albumId = 0;
    /**
     * Thumbnail path or URL from the intent; a value not starting with "http" is prefixed with the
     * server URL before loading.
     */
    private String existingThumbnailUrl;
    /**
     * Set by the remove button and sent as "1" on update; picking a new image later does not reset
     * it, so the flag and the new file are then sent together.
     */
    private boolean removeExistingThumbnail = false;

    /**
     * Sermons from the last successful load, in response order; the dialog's item index maps
     * straight into this list.
     */
    private final List<Sermon> allSermons = new ArrayList<>();
    /**
     * Holds only ids above 0. It is seeded from the loaded list and then changed by the dialog. It
     * is sent as the album's sermon list on update, once that list has loaded.
     */
    private final Set<Integer> selectedSermonIds = new HashSet<>();
    /**
     * False until the sermon list loads. Without the list, an update leaves the album's sermons as
     * they are.
     */
    private boolean sermonsLoaded = false;

    /**
     * Registered as a field initializer because result launchers have to be registered before the
     * activity is started. A picked URI is stored and previewed; a cancel or a null URI keeps the
     * previous choice.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Uri uri = result.getData().getData();
                            if (uri != null) {
                                selectedThumbnailUri = uri;
                                thumbnailPreview.setImageURI(uri);
                            }
                        }
                    });

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied to the incoming context before super receives it, so
        // resources read later in this screen see that change.
        String lang = SettingsFragment.getSavedLanguage(newBase);
        SettingsFragment.applyLocale(newBase, lang);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sermon_album);

        titleInput = findViewById(R.id.titleInput);
        descriptionInput = findViewById(R.id.descriptionInput);
        thumbnailPreview = findViewById(R.id.thumbnailPreview);
        Button pickThumbnailButton = findViewById(R.id.pickThumbnailButton);
        removeThumbnailButton = findViewById(R.id.removeThumbnailButton);
        manageSermonsButton = findViewById(R.id.manageSermonsButton);
        saveButton = findViewById(R.id.saveButton);

        api = ApiClient.getClient().create(ApiService.class);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing id defaults to 0 (create mode); missing strings give null, which setText
            // shows as empty text.
            albumId = intent.getIntExtra(EXTRA_ALBUM_ID, 0);
            titleInput.setText(intent.getStringExtra(EXTRA_ALBUM_TITLE));
            descriptionInput.setText(intent.getStringExtra(EXTRA_ALBUM_DESCRIPTION));
            existingThumbnailUrl = intent.getStringExtra(EXTRA_ALBUM_THUMBNAIL);
        }

        if (albumId > 0) {
            setTitle(R.string.sermon_album_edit);
            if (existingThumbnailUrl != null && !existingThumbnailUrl.trim().isEmpty()) {
                // Relative paths are joined onto the server URL, so "a.jpg" becomes the server URL
                // followed by "a.jpg"; full URLs load as they are.
                String fullThumbnailUrl = existingThumbnailUrl.startsWith("http")
                        ? existingThumbnailUrl
                        : ApiClient.getServerUrl() + existingThumbnailUrl;
                Glide.with(this)
                        .load(fullThumbnailUrl)
                        .placeholder(R.drawable.ic_default_sermon)
                        .error(R.drawable.ic_default_sermon)
                        .into(thumbnailPreview);
            }
            // The sermon list is only fetched in edit mode; until it arrives, sermonsLoaded stays
            // false and save omits the sermon ids.
            loadSermonsForSelection();
        } else {
            // Create mode hides both buttons, matching create requests, which carry neither a
            // remove flag nor sermon ids.
            removeThumbnailButton.setVisibility(View.GONE);
            manageSermonsButton.setVisibility(View.GONE);
        }

        pickThumbnailButton.setOnClickListener(v -> openImagePicker());
        // Clears any picked image and marks the stored one for removal; the flag only reaches the
        // server through the update request.
        removeThumbnailButton.setOnClickListener(v -> {
            selectedThumbnailUri = null;
            removeExistingThumbnail = true;
            thumbnailPreview.setImageResource(R.drawable.ic_default_sermon);
        });
        manageSermonsButton.setOnClickListener(v -> showManageSermonsDialog());
        saveButton.setOnClickListener(v -> submit());
    }

    private void loadSermonsForSelection() {
        api.getSermons("", null).enqueue(new Callback<SermonListResponse>() {
            @Override
            public void onResponse(Call<SermonListResponse> call, Response<SermonListResponse> response) {
                // Both collections are reset before the response is checked, so an unsuccessful
                // response leaves them empty and sermonsLoaded unchanged.
                allSermons.clear();
                selectedSermonIds.clear();
                SermonListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.sermons != null) {
                    sermonsLoaded = true;
                    allSermons.addAll(body.sermons);
                    for (Sermon sermon : body.sermons) {
                        // Seeds the selection with sermons whose album_id equals this album's id;
                        // null entries and ids at or below 0 are skipped.
                        if (sermon != null && sermon.album_id == albumId && sermon.id > 0) {
                            selectedSermonIds.add(sermon.id);
                        }
                    }
                }
                // Runs on every response, so the button shows the count even after an error, e.g.
                // 0.
                updateManageButtonLabel();
            }

            @Override
            public void onFailure(Call<SermonListResponse> call, Throwable t) {
                // A failed request also empties both collections, which makes the manage dialog
                // show the no-sermons toast.
                allSermons.clear();
                selectedSermonIds.clear();
                updateManageButtonLabel();
            }
        });
    }

    private void showManageSermonsDialog() {
        // Empty both after a failed load and before the load returns, so the toast also shows
        // while the request is still pending.
        if (allSermons.isEmpty()) {
            Toast.makeText(this, R.string.no_sermons_found, Toast.LENGTH_SHORT).show();
            return;
        }

        CharSequence[] sermonTitles = new CharSequence[allSermons.size()];
        boolean[] selected = new boolean[allSermons.size()];
        // The dialog changes a copy, which only OK takes over, so Cancel leaves the selection as
        // it was.
        Set<Integer> chosen = new HashSet<>(selectedSermonIds);
        for (int i = 0; i < allSermons.size(); i++) {
            Sermon sermon = allSermons.get(i);
            sermonTitles[i] = sermon != null && sermon.title != null ? sermon.title : "";
            // Null sermons appear as blank unchecked rows; the listener below ignores toggles on
            // them.
            selected[i] = sermon != null && selectedSermonIds.contains(sermon.id);
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.sermon_album_manage_sermons)
                .setMultiChoiceItems(sermonTitles, selected, (dialog, which, isChecked) -> {
                    Sermon sermon = allSermons.get(which);
                    // Rows without a valid id can still be checked on screen, but their id never
                    // enters the set.
                    if (sermon == null || sermon.id <= 0) {
                        return;
                    }
                    if (isChecked) {
                        chosen.add(sermon.id);
                    } else {
                        chosen.remove(sermon.id);
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Replacing rather than merging makes unchecked sermons drop out of the
                    // selection.
                    selectedSermonIds.clear();
                    selectedSermonIds.addAll(chosen);
                    updateManageButtonLabel();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void updateManageButtonLabel() {
        // The count is the set size, so ids whose sermons later disappear from the list would
        // still be counted until the next load.
        manageSermonsButton.setText(getString(R.string.sermon_album_manage_sermons_count, selectedSermonIds.size()));
    }

    private void openImagePicker() {
        // ACTION_PICK with an image type lets the user choose an image from a gallery-style app;
        // the result arrives in imagePickerLauncher.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    /**
     * Validates input, builds the multipart parts and sends either the update or the create
     * request. The save button stays disabled from here until a callback or an early error path
     * re-enables it, which blocks a second submission while one is in flight.
     */
    private void submit() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }

        // Trimming makes a title of only spaces count as empty, so it is rejected.
        String title = titleInput.getText() != null ? titleInput.getText().toString().trim() : "";
        String description = descriptionInput.getText() != null ? descriptionInput.getText().toString().trim() : "";

        if (title.isEmpty()) {
            Toast.makeText(this, R.string.sermon_album_required, Toast.LENGTH_SHORT).show();
            return;
        }

        saveButton.setEnabled(false);

        RequestBody titlePart = RequestBody.create(title, MediaType.parse("text/plain"));
        RequestBody descriptionPart = RequestBody.create(description, MediaType.parse("text/plain"));

        MultipartBody.Part thumbnailPart = null;
        if (selectedThumbnailUri != null) {
            try {
                // The image is copied to a cache file because the request body is built from a
                // File; an IOException from the copy aborts the save and re-enables the button.
                File file = copyUriToTempFile(selectedThumbnailUri);
                RequestBody fileBody = RequestBody.create(file, MediaType.parse("image/*"));
                // Sent under the form field "thumbnail", with the cache file's name as the
                // filename.
                thumbnailPart = MultipartBody.Part.createFormData("thumbnail", file.getName(), fileBody);
            } catch (IOException e) {
                saveButton.setEnabled(true);
                Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Edit requests also carry the album id, the comma-separated sermon ids (only once the
        // sermon list has loaded) and the remove flag. Create requests send only title,
        // description and thumbnail.
        if (albumId > 0) {
            RequestBody albumIdPart = RequestBody.create(String.valueOf(albumId), MediaType.parse("text/plain"));
            // If the list loaded but nothing is selected, an empty string is still sent, which
            // differs from the null part used when the list never loaded.
            RequestBody sermonIdsPart = sermonsLoaded
                    ? RequestBody.create(buildSermonIdsPayload(), MediaType.parse("text/plain")) : null;
            RequestBody removeThumbnailPart = RequestBody.create(removeExistingThumbnail ? "1" : "0", MediaType.parse("text/plain"));
            api.updateSermonAlbum(albumIdPart, titlePart, descriptionPart, sermonIdsPart, removeThumbnailPart, thumbnailPart)
                    .enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            // Re-enabled before the outcome is known so that a failed save can be
                            // retried; on success the activity finishes anyway.
                            saveButton.setEnabled(true);
                            GenericResponse body = response.body();
                            if (response.isSuccessful() && body != null && body.success) {
                                Toast.makeText(CreateSermonAlbumActivity.this, R.string.sermon_album_updated, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                            // Prefers the server's message; for a non-2xx response Retrofit's
                            // body() is null, so the local failure string is shown.
                            String message = body != null && body.message != null ? body.message : getString(R.string.sermon_album_update_failed);
                            Toast.makeText(CreateSermonAlbumActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            saveButton.setEnabled(true);
                            Toast.makeText(CreateSermonAlbumActivity.this, R.string.sermon_album_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
            return;
        }

        // Reached only when albumId is 0, because the edit branch returns after enqueuing its
        // call.
        api.createSermonAlbum(titlePart, descriptionPart, thumbnailPart).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                saveButton.setEnabled(true);
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    Toast.makeText(CreateSermonAlbumActivity.this, R.string.sermon_album_created, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                String message = body != null && body.message != null ? body.message : getString(R.string.sermon_album_create_failed);
                Toast.makeText(CreateSermonAlbumActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                saveButton.setEnabled(true);
                Toast.makeText(CreateSermonAlbumActivity.this, R.string.sermon_album_create_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins ids with commas and no spaces, e.g. a set of 3 and 7 gives "3,7" or "7,3" since
     * HashSet order is not defined; an empty set gives "".
     */
    private String buildSermonIdsPayload() {
        if (selectedSermonIds.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int sermonId : selectedSermonIds) {
            // Ids at or below 0 are dropped, and a comma is only written once an earlier id is in
            // the builder, so a skip never leaves a leading comma.
            if (sermonId <= 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(sermonId);
        }
        return builder.toString();
    }

    /**
     * Copies the picked content into the app's cache dir and returns that file. The name is the
     * provider's display name when one is given, otherwise album_thumb_ plus the current millis
     * and ".jpg".
     */
    private File copyUriToTempFile(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        // openInputStream can return null, which is turned into an IOException so submit treats it
        // like a failed copy.
        if (inputStream == null) {
            throw new IOException("Unable to open file");
        }

        String filename = "album_thumb_" + System.currentTimeMillis() + ".jpg";
        // Queried only for the display name; a null cursor or missing column keeps the generated
        // name.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                String resolved = cursor.getString(nameIndex);
                if (resolved != null && !resolved.trim().isEmpty()) {
                    // Keep only the last path segment so the file stays inside the cache dir
                    filename = new File(resolved).getName();
                }
            }
            cursor.close();
        }

        // A later pick with the same display name overwrites the earlier cached copy.
        File outFile = new File(getCacheDir(), filename);
        FileOutputStream outputStream = new FileOutputStream(outFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            return outFile;
        } finally {
            // Close errors are ignored so that a fully written file is still returned.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
