/*
 * Shows the scrolling feed of posts, a composer for new posts, and the per-post actions, all
 * backed by network calls and a post repository. The repository feeds pages into the adapter
 * through loadPosts, which is driven by the first view creation, the scroll listener,
 * swipe-to-refresh, network recovery and a result from the detail screen. The fields isLoading,
 * hasMore and currentPage together form the paging state that every load path reads and updates.
 * The adapter reports taps back through the listener methods, which call the API and then patch
 * the matching row by post id. The composer keeps one picked image URI until a post is sent or the
 * image is removed.
 */
package com.jallaro.fr.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallaro.fr.R;
import com.jallaro.fr.data.repository.PostRepository;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.CommentListResponse;
import com.jallaro.fr.network.dto.CommentResponse;
import com.jallaro.fr.network.dto.CreatePostResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.LikeResponse;
import com.jallaro.fr.network.dto.PinResponse;
import com.jallaro.fr.ui.Refreshable;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.profile.PhotoViewActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.ImageDownloadUtil;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row events as the adapter's PostActionListener and reloads on demand as a Refreshable.
 */
public class FeedFragment extends Fragment implements PostAdapter.PostActionListener, Refreshable {

    /**
     * Largest allowed width or height, in pixels, of an image after compressImage scales it.
     */
    private static final int MAX_IMAGE_DIMENSION = 1024;
    /**
     * JPEG quality, from 0 to 100, used when compressing an image for upload.
     */
    private static final int COMPRESSION_QUALITY = 75;
    /**
     * Number of posts requested for each feed page.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefresh;
    private ApiService api;
    private SessionManager session;
    private ProgressBar progressBar;

    private PostAdapter adapter;
    private PostRepository postRepository;

    // Pagination state
    private int currentPage = 1;
    /**
     * True while a feed request is in flight, so a second one is never started.
     */
    private boolean isLoading = false;
    /**
     * Set from the last non-empty page; false stops the scroll listener from asking for more.
     */
    private boolean hasMore = true;

    private EditText composerInput;
    private ImageView composerAvatar;
    private ImageView composerAddImageBtn;
    private ImageView composerSendBtn;
    private View composerImageContainer;
    private ImageView composerImagePreview;
    private ImageView composerRemoveImageBtn;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ActivityResultLauncher<Intent> postDetailLauncher;
    /**
     * Image picked for the composer; null when no image is attached, which createPost treats as a
     * text-only post.
     */
    private Uri selectedImageUri;

    /**
     * Reloads from the first page. If a load is already running, the isLoading guard in loadPosts
     * drops this call.
     */
    @Override
    public void onNetworkRestored() {
        loadPosts(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both launchers are registered in onCreate because the Activity Result API requires
        // registration before the fragment starts. The picker callback stores the URI even when
        // the preview views are not yet bound, so the image is still sent with the next post.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK
                            && result.getData() != null) {
                        selectedImageUri = result.getData().getData();
                        if (composerImagePreview != null
                                && composerImageContainer != null
                                && selectedImageUri != null) {
                            composerImagePreview.setImageURI(selectedImageUri);
                            composerImageContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        // The detail screen returns RESULT_OK to ask for a full refresh, which picks up any change
        // made there.
        postDetailLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        loadPosts(true);
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        recycler = view.findViewById(R.id.recycler);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        progressBar = view.findViewById(R.id.progressBar);

        composerInput = view.findViewById(R.id.composerInput);
        composerAvatar = view.findViewById(R.id.composerAvatar);
        composerAddImageBtn = view.findViewById(R.id.composerAddImageBtn);
        composerSendBtn = view.findViewById(R.id.composerSendBtn);
        composerImageContainer = view.findViewById(R.id.composerImageContainer);
        composerImagePreview = view.findViewById(R.id.composerImagePreview);
        composerRemoveImageBtn = view.findViewById(R.id.composerRemoveImageBtn);

        // The API client, session and repository are built each time the view is created, using
        // the current context.
        api = ApiClient.getClient().create(ApiService.class);
        session = new SessionManager(requireContext());
        postRepository = new PostRepository(requireContext());

        adapter = new PostAdapter();
        // Gives the adapter the user's id and role so it can decide per row what the current user
        // may do.
        adapter.setCurrentUser(session.getUserId(), session.getUserRole());
        adapter.setPostActionListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        // Add scroll listener for pagination
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls are checked, and only when no load is running and more
                // pages are expected.
                if (dy > 0 && !isLoading && hasMore) {
                    int totalCount = layoutManager.getItemCount();
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int visibleCount = layoutManager.getChildCount();

                    // Load more when 5 items from the end
                    if (visibleCount + firstVisible >= totalCount - 5) {
                        loadPosts(false);
                    }
                }
            }
        });

        // A pull is ignored while another load runs. Otherwise the paging state is reset and the
        // first page is loaded again.
        swipeRefresh.setOnRefreshListener(() -> {
            if (isLoading) return;
            currentPage = 1;
            hasMore = true;
            loadPosts(true);
        });

        composerAddImageBtn.setOnClickListener(v -> openImagePicker());
        composerSendBtn.setOnClickListener(v -> {
            // A null editor text is treated as empty, and surrounding whitespace is trimmed before
            // createPost checks for content.
            String message = composerInput.getText() == null ? "" : composerInput.getText().toString().trim();
            createPost(message, selectedImageUri);
        });
        composerRemoveImageBtn.setOnClickListener(v -> clearComposerImage());

        loadComposerProfile();
        loadPosts(true);
        return view;
    }

    /**
     * Loads one feed page. When refresh is true it starts over from page 1 and the result replaces
     * the list; otherwise the result is appended.
     */
    private void loadPosts(boolean refresh) {
        if (isLoading) return;

        isLoading = true;
        if (refresh) {
            currentPage = 1;
            hasMore = true;
            // Shows the centre progress bar only when the swipe spinner is not already visible, so
            // two indicators never appear at once.
            if (!swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        postRepository.getFeedPosts(currentPage, PAGE_SIZE, refresh, (posts, more, fromCache, error) -> {
            // The flag is cleared before the isAdded check, so a reply that arrives after the
            // fragment is detached still allows the next load.
            isLoading = false;
            if (!isAdded()) return;

            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);

            if (error != null) {
                showError(error);
            } else {
                hideError();
            }

            // hasMore is only updated from a non-empty page, so an empty page on a plain load
            // leaves both hasMore and currentPage as they were.
            if (posts != null && !posts.isEmpty()) {
                hasMore = more;
                adapter.submit(posts, !refresh); // Append only if not refreshing

                // A page marked as coming from the cache does not advance currentPage, so the next
                // load requests the same page number again.
                if (!fromCache) {
                    currentPage++;
                }
            } else if (posts != null && posts.isEmpty() && refresh) {
                adapter.submit(posts, false);
            }
        });
    }

    /**
     * Errors are shown through the host activity only when it is a HomeActivity; any other host
     * shows nothing.
     */
    private void showError(String message) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showError(message);
        }
    }

    private void hideError() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideError();
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    /**
     * Detaches the picked image and hides its preview. It is called both by the remove button and
     * after a successful post.
     */
    private void clearComposerImage() {
        selectedImageUri = null;
        if (composerImagePreview != null) {
            composerImagePreview.setImageDrawable(null);
        }
        if (composerImageContainer != null) {
            composerImageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a placeholder avatar labelled "You" at once, then replaces it with the profile photo
     * and name when the profile request succeeds.
     */
    private void loadComposerProfile() {
        AvatarUtil.loadAvatar(composerAvatar, null, "You", 40);

        api.getProfile(null).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    User user = response.body();
                    // Example: firstname "Ana" with a null lastname gives "Ana " and trims to
                    // "Ana". If both are null, the result " " trims to empty and falls back to
                    // "You".
                    String fullName = (user.firstname != null ? user.firstname : "")
                            + " "
                            + (user.lastname != null ? user.lastname : "");
                    fullName = fullName.trim();
                    if (fullName.isEmpty()) {
                        fullName = "You";
                    }
                    AvatarUtil.loadAvatar(composerAvatar, user.profile_photo, fullName, 40);
                }
            }

            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                // Keep default avatar.
            }
        });
    }

    /**
     * Sends a post as a multipart request with a text part and an optional "image" part.
     * Text-only, image-only and combined posts are all accepted.
     */
    private void createPost(String message, Uri imageUri) {
        // Refuses to send when both the trimmed text and the image are missing. An image with
        // empty text still sends an empty text part.
        if (message.isEmpty() && imageUri == null) {
            Toast.makeText(requireContext(), R.string.post_must_have_content, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBody messagePart = RequestBody.create(
                message,
                MediaType.parse("text/plain")
        );

        MultipartBody.Part imagePart = null;
        if (imageUri != null) {
            try {
                File imageFile = compressImage(imageUri);
                RequestBody requestFile = RequestBody.create(
                        imageFile,
                        MediaType.parse("image/jpeg")
                );
                imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            } catch (IOException e) {
                Toast.makeText(requireContext(), R.string.failed_to_process_image, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        api.createPost(messagePart, imagePart).enqueue(new Callback<CreatePostResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreatePostResponse> call,
                                   @NonNull Response<CreatePostResponse> response) {
                if (!isAdded()) return;

                CreatePostResponse body = response.body();
                // On success the new post goes to the top of the list and the composer is reset.
                // Otherwise the server's message is shown when a body exists, or a generic failure
                // text when it does not.
                if (response.isSuccessful() && body != null && body.success && body.post != null) {
                    adapter.addPostToTop(body.post);
                    recycler.scrollToPosition(0);

                    if (composerInput != null) {
                        composerInput.setText("");
                    }
                    clearComposerImage();
                    Toast.makeText(requireContext(), R.string.post_created, Toast.LENGTH_SHORT).show();
                } else {
                    String errorMessage = body != null ? body.message : getString(R.string.failed_to_create_post);
                    Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreatePostResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes the picked image, scales it down to fit MAX_IMAGE_DIMENSION, and writes it as JPEG
     * to a new file in the app cache. The returned file becomes the upload body.
     */
    private File compressImage(Uri uri) throws IOException {
        InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
        Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }
        // A null decode result means the stream was not a readable image. It is turned into an
        // IOException so createPost shows its image-failure toast.
        if (originalBitmap == null) {
            throw new IOException("Unable to decode image");
        }

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        // The smaller ratio keeps the aspect ratio. Example: 4000x3000 gives min(0.256, 0.341) =
        // 0.256, so the image becomes 1024x768.
        float scale = Math.min(
                (float) MAX_IMAGE_DIMENSION / width,
                (float) MAX_IMAGE_DIMENSION / height
        );

        Bitmap scaledBitmap = originalBitmap;
        // A scale of 1 or more means the image already fits. For example, 800x600 gives 1.28, so
        // no upscaling is done and the original bitmap is compressed.
        if (scale < 1.0f) {
            int newWidth = Math.round(width * scale);
            int newHeight = Math.round(height * scale);
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, outputStream);

        // The current time in milliseconds makes each cache file name distinct between posts.
        File outputFile = new File(requireContext().getCacheDir(), "post_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        fileOutputStream.write(outputStream.toByteArray());
        fileOutputStream.close();

        return outputFile;
    }

    /**
     * Sends a like toggle and applies the like state and count that the server returns, not a
     * local guess. A failure leaves the row unchanged.
     */
    @Override
    public void onLikeClick(Post post, int position) {
        api.toggleLike(post.id).enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(@NonNull Call<LikeResponse> call, @NonNull Response<LikeResponse> response) {
                if (!isAdded()) return;

                LikeResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    post.user_liked = body.liked;
                    post.like_count = body.like_count;
                    // Updates the post's row where it is now, not where the like was clicked.
                    adapter.updatePost(adapter.indexOf(post.id), post);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LikeResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Comments are handled on the detail screen, so this opens it the same way a tap on the post
     * does.
     */
    @Override
    public void onCommentClick(Post post, int position) {
        // Open post detail activity when clicking comment button
        onPostClick(post, position);
    }

    @Override
    public void onAuthorClick(int authorId) {
        navigateToProfile(authorId);
    }

    /**
     * Opens the detail screen for this post id through postDetailLauncher, so its result can
     * trigger a feed reload.
     */
    @Override
    public void onPostClick(Post post, int position) {
        Intent intent = new Intent(requireContext(), PostDetailActivity.class);
        intent.putExtra("extra_post_id", post.id);
        postDetailLauncher.launch(intent);
    }

    @Override
    public void onImageClick(String imageUrl) {
        Intent intent = new Intent(requireContext(), PhotoViewActivity.class);
        intent.putExtra("extra_image_url", imageUrl);
        startActivity(intent);
    }

    /**
     * Builds the post menu from what the current user may do. Item ids 1, 2 and 3 mean delete, pin
     * and save image, and the click listener below relies on these ids.
     */
    @Override
    public void onMenuClick(Post post, int position, View anchorView) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), anchorView);
        // Ownership is decided by comparing the post's author id with the session user id. Admin
        // rights come from the role string "admin".
        boolean isOwner = post.user_id == session.getUserId();
        boolean isAdmin = "admin".equals(session.getUserRole());
        String imageUrl = getPostImageUrl(post);

        // Add delete option for post owner and admins
        if (isOwner || isAdmin) {
            popupMenu.getMenu().add(0, 1, 0, getString(R.string.delete_action));
        }

        // Add pin/unpin option for admins only
        if (isAdmin) {
            // The label depends on the post's current pinned flag, so the same item pins or
            // unpins.
            int titleRes = post.pinned ? R.string.unpin_post : R.string.pin_post;
            popupMenu.getMenu().add(0, 2, 1, getString(titleRes));
        }

        // Add save image option for posts with an image
        if (imageUrl != null) {
            popupMenu.getMenu().add(0, 3, 2, getString(R.string.save_image));
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                deletePost(post, position);
                return true;
            } else if (item.getItemId() == 2) {
                pinPost(post, position);
                return true;
            } else if (item.getItemId() == 3) {
                // The toast reports whether the download could be queued, as returned by
                // ImageDownloadUtil.
                boolean saved = ImageDownloadUtil.enqueueImageDownload(requireContext(), imageUrl);
                Toast.makeText(
                        requireContext(),
                        saved ? R.string.image_saved_to_downloads : R.string.image_save_failed,
                        Toast.LENGTH_SHORT
                ).show();
                return true;
            }
            return false;
        });

        popupMenu.show();
    }

    /**
     * Returns null for a missing post or an empty media path, which hides the save option. Paths
     * that start with "http" are used as they are, and any other path is appended to the server
     * URL.
     */
    @Nullable
    private String getPostImageUrl(@Nullable Post post) {
        if (post == null || post.media_url == null || post.media_url.isEmpty()) {
            return null;
        }
        return post.media_url.startsWith("http") ? post.media_url : ApiClient.getServerUrl() + post.media_url;
    }

    /**
     * Asks for confirmation first; the delete request is sent only from the positive button.
     */
    private void deletePost(Post post, int position) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_post)
                .setMessage(R.string.delete_post_confirm)
                .setPositiveButton(R.string.delete_action, (dialog, which) -> {
                    api.deletePost(post.id).enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GenericResponse> call,
                                             @NonNull Response<GenericResponse> response) {
                            if (!isAdded()) return;

                            if (response.isSuccessful() && response.body() != null && response.body().success) {
                                // Removes the post's row where it is now, as the list may have
                                // changed since the menu was opened.
                                adapter.removePost(adapter.indexOf(post.id));
                                Toast.makeText(requireContext(), R.string.post_deleted, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(requireContext(), R.string.failed_to_delete, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GenericResponse> call,
                                            @NonNull Throwable t) {
                            if (!isAdded()) return;
                            Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends a pin request and sets the post's pinned flag from the server's reply, then refreshes
     * the row found by id and shows the server's message.
     */
    private void pinPost(Post post, int position) {
        api.pinPost(post.id).enqueue(new Callback<PinResponse>() {
            @Override
            public void onResponse(@NonNull Call<PinResponse> call,
                                 @NonNull Response<PinResponse> response) {
                if (!isAdded()) return;

                PinResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    post.pinned = body.pinned;
                    adapter.updatePost(adapter.indexOf(post.id), post);
                    Toast.makeText(requireContext(), body.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PinResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ignores ids of zero or less and calls made while the fragment is detached, since
     * requireContext would throw then.
     */
    private void navigateToProfile(int userId) {
        if (userId <= 0 || !isAdded()) return;
        Intent intent = new Intent(requireContext(), ProfileActivity.class);
        intent.putExtra("profile_user_id", userId);
        startActivity(intent);
    }

    private void showCommentsBottomSheet(Post post, int postPosition) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        View sheetView = LayoutInflater.from(requireContext())
                .inflate(R.layout.bottom_sheet_comments, null);
        dialog.setContentView(sheetView);

        RecyclerView commentsRecycler = sheetView.findViewById(R.id.commentsRecycler);
        ProgressBar commentsProgress = sheetView.findViewById(R.id.commentsProgress);
        EditText commentInput = sheetView.findViewById(R.id.commentInput);
        ImageView sendCommentBtn = sheetView.findViewById(R.id.sendCommentBtn);

        CommentAdapter commentAdapter = new CommentAdapter();
        commentAdapter.setOnAuthorClickListener(userId -> navigateToProfile(userId));
        commentsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        commentsRecycler.setAdapter(commentAdapter);

        commentsProgress.setVisibility(View.VISIBLE);
        api.getComments(post.id).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommentListResponse> call,
                                 @NonNull Response<CommentListResponse> response) {
                commentsProgress.setVisibility(View.GONE);
                CommentListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.comments != null) {
                    commentAdapter.setComments(body.comments);
                    if (!body.comments.isEmpty()) {
                        commentsRecycler.scrollToPosition(body.comments.size() - 1);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommentListResponse> call,
                                @NonNull Throwable t) {
                commentsProgress.setVisibility(View.GONE);
            }
        });

        sendCommentBtn.setOnClickListener(v -> {
            String text = commentInput.getText() == null ? "" : commentInput.getText().toString().trim();
            if (text.isEmpty()) return;

            // The input is cleared before the request is sent. If the send fails, the text is
            // restored.
            commentInput.setText("");
            api.addComment(post.id, text).enqueue(new Callback<CommentResponse>() {
                @Override
                public void onResponse(@NonNull Call<CommentResponse> call,
                                     @NonNull Response<CommentResponse> response) {
                    if (!isAdded()) return;

                    CommentResponse body = response.body();
                    if (response.isSuccessful() && body != null && body.success && body.comment != null) {
                        commentAdapter.addComment(body.comment);
                        commentsRecycler.scrollToPosition(commentAdapter.getItemCount() - 1);
                        post.comment_count = body.comment_count;
                        adapter.updatePost(adapter.indexOf(post.id), post);
                    } else {
                        commentInput.setText(text);
                        Toast.makeText(requireContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CommentResponse> call,
                                    @NonNull Throwable t) {
                    if (!isAdded()) return;
                    commentInput.setText(text);
                    Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });

        dialog.show();
    }
}
