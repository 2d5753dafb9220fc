/*
 * Runs the screen that creates a new sermon or edits an existing one, and a positive sermon id in
 * the launching intent selects edit mode. onCreate fills the inputs from intent extras, sets up
 * the type spinner, shows any existing thumbnail, wires the buttons and then loads albums
 * asynchronously into the album spinner. Picking or removing a thumbnail changes
 * selectedThumbnailUri and removeExistingThumbnail, and submit reads both. submit validates the
 * inputs, builds text multipart parts plus an optional thumbnail file copied into the cache dir,
 * and sends either an update or a create request, finishing the screen only on success.
 */
package com.jallaro.fr.ui.sermons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.model.SermonAlbum;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.SermonAlbumListResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateSermonActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate to prefill the form; a positive EXTRA_SERMON_ID switches
     * the screen to edit mode.
     */
    public static final String EXTRA_SERMON_ID = "extra_sermon_id";
    public static final String EXTRA_SERMON_TITLE = "extra_sermon_title";
    public static final String EXTRA_SERMON_DESCRIPTION = "extra_sermon_description";
    public static final String EXTRA_SERMON_AUDIO = "extra_sermon_audio";
    public static final String EXTRA_SERMON_THUMBNAIL = "extra_sermon_thumbnail";
    public static final String EXTRA_SERMON_ALBUM_ID = "extra_sermon_album_id";
    public static final String EXTRA_SERMON_TYPE = "extra_sermon_type";

    private EditText titleInput;
    private EditText descriptionInput;
    private EditText audioInput;
    private Spinner albumSpinner;
    private Spinner typeSpinner;
    private ImageView thumbnailPreview;
    private Button saveButton;
    private ApiService api;

    /**
     * 0 means create mode; any positive value means edit mode and is sent as the id part of the
     * update request.
     */
    private int sermonId = 0;
    /**
     * Album id from the intent, used only to preselect a spinner entry after albums load; submit
     * takes the album from the spinner position instead.
     */
    private int sermonAlbumId = 0;
    /**
     * Only "music" maps to spinner position 1; every other value, including this default, maps to
     * position 0.
     */
    private String sermonType = "predication";
    /**
     * May be an absolute URL or a server-relative path; onCreate resolves which before loading it.
     */
    private String existingThumbnailUrl;
    private Uri selectedThumbnailUri;
    /**
     * Set by the remove button and cleared when a new image is picked; it is sent as "1" or "0"
     * only in edit mode.
     */
    private boolean removeExistingThumbnail;

    /**
     * Kept index-aligned with the album spinner's entries, so a spinner position can index
     * straight into this list in submit.
     */
    private final List<SermonAlbum> albums = new ArrayList<>();

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled pick or a result without data leaves the previous selection and
                // preview untouched.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    selectedThumbnailUri = result.getData().getData();
                    if (selectedThumbnailUri != null) {
                        // A fresh pick overrides an earlier remove request, so the server gets the
                        // new file rather than a removal.
                        removeExistingThumbnail = false;
                        thumbnailPreview.setImageURI(selectedThumbnailUri);
                    }
                }
            });

    private final ActivityResultLauncher<Intent> createAlbumLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Reloading rebuilds the spinner and reapplies the sermonAlbumId preselection, so
                // the new album appears in the list.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    loadAlbums();
                }
            });

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied to the base context before super so every resource this
        // screen loads resolves in that locale.
        String savedLanguage = SettingsFragment.getSavedLanguage(newBase);
        SettingsFragment.applyLocale(newBase, savedLanguage);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sermon);

        titleInput = findViewById(R.id.titleInput);
        audioInput = findViewById(R.id.audioInput);
        descriptionInput = findViewById(R.id.descriptionInput);
        albumSpinner = findViewById(R.id.albumSpinner);
        typeSpinner = findViewById(R.id.typeSpinner);
        thumbnailPreview = findViewById(R.id.thumbnailPreview);
        Button createAlbumButton = findViewById(R.id.createAlbumButton);
        Button pickThumbnailButton = findViewById(R.id.pickThumbnailButton);
        Button removeThumbnailButton = findViewById(R.id.removeThumbnailButton);
        saveButton = findViewById(R.id.saveButton);

        api = ApiClient.getClient().create(ApiService.class);

        Intent intent = getIntent();
        if (intent != null) {
            // Absent extras fall back to 0 for ids, so an intent without extras opens the screen
            // in create mode.
            sermonId = intent.getIntExtra(EXTRA_SERMON_ID, 0);
            titleInput.setText(intent.getStringExtra(EXTRA_SERMON_TITLE));
            descriptionInput.setText(intent.getStringExtra(EXTRA_SERMON_DESCRIPTION));
            audioInput.setText(intent.getStringExtra(EXTRA_SERMON_AUDIO));
            existingThumbnailUrl = intent.getStringExtra(EXTRA_SERMON_THUMBNAIL);
            sermonAlbumId = intent.getIntExtra(EXTRA_SERMON_ALBUM_ID, 0);
            String incomingType = intent.getStringExtra(EXTRA_SERMON_TYPE);
            // A null or empty type keeps the "predication" default.
            if (incomingType != null && !incomingType.isEmpty()) {
                sermonType = incomingType;
            }
        }
        // Runs after the intent is read because the initial selection depends on sermonType.
        setupTypeSpinner();

        if (sermonId > 0) {
            setTitle(R.string.sermon_edit_title);
            if (saveButton != null) {
                saveButton.setText(R.string.save_changes);
            }

            // Only edit mode shows the stored thumbnail, and blank URLs are skipped.
            if (existingThumbnailUrl != null && !existingThumbnailUrl.trim().isEmpty()) {
                // A relative path is prefixed with the server URL; "/uploads/a.jpg", for example,
                // becomes getServerUrl() + "/uploads/a.jpg".
                String thumbnailUrl = existingThumbnailUrl.startsWith("http")
                        ? existingThumbnailUrl
                        : ApiClient.getServerUrl() + existingThumbnailUrl;
                Glide.with(this)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.ic_chat_dots_24)
                        .error(R.drawable.ic_chat_dots_24)
                        .into(thumbnailPreview);
            }
        }

        pickThumbnailButton.setOnClickListener(v -> openImagePicker());
        createAlbumButton.setOnClickListener(v -> {
            createAlbumLauncher.launch(new Intent(this, CreateSermonAlbumActivity.class));
        });
        // Clears any newly picked image and marks the stored one for removal; in create mode the
        // flag is never sent.
        removeThumbnailButton.setOnClickListener(v -> {
            selectedThumbnailUri = null;
            removeExistingThumbnail = true;
            thumbnailPreview.setImageResource(R.drawable.ic_chat_dots_24);
        });
        saveButton.setOnClickListener(v -> submit());

        // Started last, once listeners are wired; the spinner stays empty until the response
        // arrives.
        loadAlbums();
    }

    private void setupTypeSpinner() {
        String[] typeNames = {
                getString(R.string.sermon_type_predication),
                getString(R.string.sermon_type_music)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Maps the stored type to a position; e.g. "music" selects index 1 and "predication" or
        // any unknown value selects index 0.
        typeSpinner.setSelection("music".equals(sermonType) ? 1 : 0);
    }

    private String getSelectedType() {
        // Inverse of the mapping in setupTypeSpinner: position 1 gives "music" and any other
        // position gives "predication".
        return typeSpinner.getSelectedItemPosition() == 1 ? "music" : "predication";
    }

    private void loadAlbums() {
        api.getSermonAlbums().enqueue(new Callback<SermonAlbumListResponse>() {
            @Override
            public void onResponse(Call<SermonAlbumListResponse> call, Response<SermonAlbumListResponse> response) {
                SermonAlbumListResponse body = response.body();
                // Cleared before checking the result, so an HTTP error, a null body or success
                // false leaves an empty list and submit then rejects the save as having no album.
                albums.clear();
                if (response.isSuccessful() && body != null && body.success && body.albums != null) {
                    albums.addAll(body.albums);
                }

                List<String> albumNames = new ArrayList<>();
                for (SermonAlbum album : albums) {
                    // Null titles become empty strings rather than being skipped, so positions
                    // stay aligned with the albums list.
                    albumNames.add(album.title != null ? album.title : "");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        CreateSermonActivity.this,
                        android.R.layout.simple_spinner_item,
                        albumNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                albumSpinner.setAdapter(adapter);

                // With no matching id, such as 0 in create mode, the first album is selected.
                int selectedIndex = 0;
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).id == sermonAlbumId) {
                        selectedIndex = i;
                        break;
                    }
                }
                albumSpinner.setSelection(selectedIndex);
            }

            @Override
            public void onFailure(Call<SermonAlbumListResponse> call, Throwable t) {
                // The spinner adapter is not replaced here, so it may still show old names while
                // the list is empty; submit's bounds check then yields album id 0.
                albums.clear();
            }
        });
    }

    private void openImagePicker() {
        // ACTION_PICK filtered to image MIME types; the result arrives in imagePickerLauncher.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    private void submit() {
        // Network availability is checked before any validation, so an offline user sees only the
        // no-internet dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }

        String title = titleInput.getText() != null ? titleInput.getText().toString().trim() : "";
        String audioPath = audioInput.getText() != null ? audioInput.getText().toString().trim() : "";
        String description = descriptionInput.getText() != null ? descriptionInput.getText().toString().trim() : "";

        // A position of -1 (nothing selected, e.g. an empty spinner) or one beyond the list gives
        // albumId 0, which the check below rejects.
        int selectedAlbumPosition = albumSpinner != null ? albumSpinner.getSelectedItemPosition() : 0;
        int albumId = selectedAlbumPosition >= 0 && selectedAlbumPosition < albums.size()
                ? albums.get(selectedAlbumPosition).id
                : 0;

        if (title.isEmpty() || audioPath.isEmpty()) {
            Toast.makeText(this, R.string.sermon_required_fields, Toast.LENGTH_SHORT).show();
            return;
        }

        if (albumId <= 0) {
            Toast.makeText(this, R.string.sermon_album_required_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the last path segment is sent; e.g. "/sdcard/sermons/talk.mp3" becomes "talk.mp3".
        String audioFileName = new File(audioPath).getName();
        // Disabled until the request finishes; every later exit path, including the image error,
        // re-enables it.
        saveButton.setEnabled(false);

        RequestBody titleBody = RequestBody.create(title, MediaType.parse("text/plain"));
        RequestBody descriptionBody = RequestBody.create(description, MediaType.parse("text/plain"));
        RequestBody audioBody = RequestBody.create(audioFileName, MediaType.parse("text/plain"));
        RequestBody albumIdBody = RequestBody.create(String.valueOf(albumId), MediaType.parse("text/plain"));
        RequestBody typeBody = RequestBody.create(getSelectedType(), MediaType.parse("text/plain"));

        MultipartBody.Part thumbnailPart = null;
        // A thumbnail part is built only for a newly picked image; otherwise thumbnailPart stays
        // null.
        if (selectedThumbnailUri != null) {
            try {
                File tempFile = copyUriToTempFile(selectedThumbnailUri);
                RequestBody imageBody = RequestBody.create(tempFile, MediaType.parse("image/*"));
                thumbnailPart = MultipartBody.Part.createFormData("thumbnail", tempFile.getName(), imageBody);
            } catch (IOException e) {
                saveButton.setEnabled(true);
                Toast.makeText(this, R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (sermonId > 0) {
            // Sends the stop action to AudioService before the update request is made.
            stopPlaybackBeforeUpdate();

            RequestBody idBody = RequestBody.create(String.valueOf(sermonId), MediaType.parse("text/plain"));
            // Encodes the removal flag as "1" or "0" for the update request.
            RequestBody removeThumbnailBody = RequestBody.create(removeExistingThumbnail ? "1" : "0", MediaType.parse("text/plain"));
            api.updateSermon(idBody, titleBody, descriptionBody, audioBody, albumIdBody, typeBody, removeThumbnailBody, thumbnailPart)
                    .enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            saveButton.setEnabled(true);
                            GenericResponse body = response.body();
                            // Treats an HTTP error, a missing body and success false all as
                            // failure, preferring the server's message when one is present.
                            if (!response.isSuccessful() || body == null || !body.success) {
                                String message = body != null && body.message != null
                                        ? body.message
                                        : getString(R.string.sermon_update_failed);
                                Toast.makeText(CreateSermonActivity.this, message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(CreateSermonActivity.this, R.string.sermon_updated, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            saveButton.setEnabled(true);
                            Toast.makeText(CreateSermonActivity.this, R.string.sermon_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
            // Returning here keeps the create request below from also being sent in edit mode.
            return;
        }

        // Create mode sends neither an id nor the removal flag.
        api.createSermon(titleBody, descriptionBody, audioBody, albumIdBody, typeBody, thumbnailPart).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                saveButton.setEnabled(true);
                GenericResponse body = response.body();
                if (!response.isSuccessful() || body == null || !body.success) {
                    String message = body != null && body.message != null
                            ? body.message
                            : getString(R.string.sermon_create_failed);
                    Toast.makeText(CreateSermonActivity.this, message, Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(CreateSermonActivity.this, R.string.sermon_created, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                saveButton.setEnabled(true);
                Toast.makeText(CreateSermonActivity.this, R.string.sermon_create_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The stop request goes through startService with an action string, so AudioService receives
     * it as a start command.
     */
    private void stopPlaybackBeforeUpdate() {
        Intent playbackIntent = new Intent(this, AudioService.class);
        playbackIntent.setAction("com.jallaro.fr.ACTION_STOP");
        startService(playbackIntent);
    }

    /**
     * Copies the picked content into the app cache dir under the provider's display name, so the
     * upload gets a real file and name.
     */
    private File copyUriToTempFile(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        // openInputStream can return null, which is turned into an IOException so submit shows the
        // image error.
        if (inputStream == null) {
            throw new IOException("Unable to open file");
        }

        // Fallback name used when the provider reports no usable display name, e.g.
        // "thumb_<current millis>.jpg".
        String defaultName = "thumb_" + System.currentTimeMillis() + ".jpg";
        String resolvedName = defaultName;

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            // A missing DISPLAY_NAME column or an empty cursor keeps the fallback name.
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                String maybeName = cursor.getString(nameIndex);
                if (maybeName != null && !maybeName.trim().isEmpty()) {
                    // Keep only the last path segment so the file stays inside the cache dir
                    resolvedName = new File(maybeName).getName();
                }
            }
            cursor.close();
        }

        // A cache file with the same name is overwritten, because FileOutputStream truncates an
        // existing file.
        File tempFile = new File(getCacheDir(), resolvedName);
        FileOutputStream outputStream = new FileOutputStream(tempFile);

        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read stops returning positive counts.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            return tempFile;
        } finally {
            // Close errors are ignored so they cannot replace the returned file or an exception
            // thrown by the copy loop.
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
