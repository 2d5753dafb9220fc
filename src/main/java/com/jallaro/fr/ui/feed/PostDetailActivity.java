/*
 * Shows one post with its comments, loaded by the id taken from the launching intent. From here
 * the viewer can like the post, add and delete comments, and use a popup menu to delete the post,
 * pin it or save its image. onCreate finishes at once when the id is missing or not positive.
 * Otherwise it binds the views, wires the listeners and then starts the detail request.
 * currentPost is set only by a successful load and is shared by all the post actions; each of them
 * returns early while it is null, so taps made before loading finishes do nothing. After each
 * change the server accepts, the screen is redrawn from currentPost and the result is set to
 * RESULT_OK, so the launching screen can tell that something changed.
 */
package com.jallaro.fr.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.Comment;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.CommentResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.LikeResponse;
import com.jallaro.fr.network.dto.PinResponse;
import com.jallaro.fr.network.dto.PostDetailResponse;
import com.jallaro.fr.ui.profile.PhotoViewActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.utils.AvatarUtil;
import com.jallaro.fr.utils.ImageDownloadUtil;
import com.jallaro.fr.utils.SessionManager;
import com.jallaro.fr.utils.TimeAgoUtil;
import com.google.android.material.appbar.MaterialToolbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostDetailActivity extends AppCompatActivity {
    /**
     * Intent key for the post id. It is read as an int with default 0, and 0 is treated as
     * missing.
     */
    public static final String EXTRA_POST_ID = "extra_post_id";

    private ApiService api;
    private SessionManager session;
    private int postId;
    /**
     * Null until loadPostDetail succeeds. Like, comment, comment-delete and pin responses then
     * change its fields in place and call bindPost again.
     */
    private Post currentPost;

    private MaterialToolbar toolbar;
    private ProgressBar progressBar;

    private ImageView postAvatar;
    private TextView postAuthorName;
    private TextView postDate;
    private ImageView postMenuBtn;
    private TextView pinBadge;
    private TextView postContent;
    private ImageView postImage;
    private View likeBtn;
    private ImageView likeIcon;
    private TextView likeCount;
    private TextView commentCount;
    private View commentBtn;

    private RecyclerView commentsRecycler;
    private EditText commentInput;
    private ImageView sendCommentBtn;

    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        // The default 0 and any negative id are rejected. The return skips the rest of onCreate,
        // so no views, adapter or requests are set up.
        postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
        if (postId <= 0) {
            finish();
            return;
        }

        api = ApiClient.getClient().create(ApiService.class);
        session = new SessionManager(this);

        // The order matters: setupUi uses the views that bindViews finds, and the callback started
        // by loadPostDetail uses the adapter that setupUi creates.
        bindViews();
        setupUi();
        loadPostDetail();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.detailProgress);

        postAvatar = findViewById(R.id.postAvatar);
        postAuthorName = findViewById(R.id.postAuthorName);
        postDate = findViewById(R.id.postDate);
        postMenuBtn = findViewById(R.id.postMenuBtn);
        pinBadge = findViewById(R.id.pinBadge);
        postContent = findViewById(R.id.postContent);
        postImage = findViewById(R.id.postImage);
        likeBtn = findViewById(R.id.likeBtn);
        likeIcon = findViewById(R.id.likeIcon);
        likeCount = findViewById(R.id.likeCount);
        commentCount = findViewById(R.id.commentCount);
        commentBtn = findViewById(R.id.commentBtn);

        commentsRecycler = findViewById(R.id.commentsRecycler);
        commentInput = findViewById(R.id.commentInput);
        sendCommentBtn = findViewById(R.id.sendCommentBtn);
    }

    private void setupUi() {
        toolbar.setNavigationOnClickListener(v -> finish());

        commentAdapter = new CommentAdapter();
        commentAdapter.setOnAuthorClickListener(this::navigateToProfile);
        // The viewer's id and role are read from the session once, before any comments are handed
        // to the adapter.
        commentAdapter.setCurrentUser(session.getUserId(), session.getUserRole());
        commentAdapter.setOnCommentMenuClickListener(this::deleteComment);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentsRecycler.setAdapter(commentAdapter);

        sendCommentBtn.setOnClickListener(v -> sendComment());

        likeBtn.setOnClickListener(v -> toggleLike());

        commentBtn.setOnClickListener(v -> {
            // Scrolls to the last comment. Math.max keeps the target at 0 when the list is empty,
            // where count - 1 would be -1.
            commentsRecycler.smoothScrollToPosition(Math.max(commentAdapter.getItemCount() - 1, 0));
            commentInput.requestFocus();
        });

        postMenuBtn.setOnClickListener(this::showPostMenu);
    }

    private void loadPostDetail() {
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly inside them.
        api.getPostDetail(postId).enqueue(new Callback<PostDetailResponse>() {
            @Override
            public void onResponse(Call<PostDetailResponse> call, Response<PostDetailResponse> response) {
                progressBar.setVisibility(View.GONE);
                PostDetailResponse body = response.body();
                // All four checks must pass: HTTP success, a parsed body, the success flag and a
                // non-null post. Any other outcome shows the load-failed toast and leaves
                // currentPost null, which keeps every post action inert.
                if (response.isSuccessful() && body != null && body.success && body.post != null) {
                    currentPost = body.post;
                    bindPost(currentPost);
                    // The post owner's id is passed before the comments are handed over.
                    commentAdapter.setPostOwnerId(currentPost.user_id);
                    commentAdapter.setComments(body.comments);
                    if (body.comments != null && !body.comments.isEmpty()) {
                        // Jumps to the newest, last comment without animation. It is skipped for a
                        // null or empty list, where size - 1 would be -1.
                        commentsRecycler.scrollToPosition(body.comments.size() - 1);
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, R.string.failed_to_load_feed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PostDetailResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PostDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called again after every change, so it rewrites every view from the Post fields, including
     * the hidden or empty states, instead of patching single views.
     */
    private void bindPost(Post p) {
        String authorName = p.getAuthorName();
        postAuthorName.setText(authorName);
        postDate.setText(TimeAgoUtil.format(this, p.created_at));

        AvatarUtil.loadAvatar(postAvatar, p.profile_photo, authorName, 40);

        pinBadge.setVisibility(p.pinned ? View.VISIBLE : View.GONE);

        // A count of 0 or less shows the label text rather than "0", and the same rule applies to
        // comments on the next line.
        likeCount.setText(p.like_count > 0 ? String.valueOf(p.like_count) : getString(R.string.like));
        commentCount.setText(p.comment_count > 0 ? String.valueOf(p.comment_count) : getString(R.string.comment));
        if (p.user_liked) {
            likeIcon.setImageResource(R.drawable.ic_heart_fill_24);
            likeIcon.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            likeIcon.setImageResource(R.drawable.ic_heart_24);
            likeIcon.setColorFilter(getResources().getColor(android.R.color.darker_gray));
        }

        if (p.content != null && !p.content.isEmpty()) {
            postContent.setVisibility(View.VISIBLE);
            postContent.setText(p.content);
            Linkify.addLinks(postContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            postContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            postContent.setVisibility(View.GONE);
        }

        if (p.media_url != null && !p.media_url.isEmpty()) {
            // Uses the same URL rule as getPostImageUrl: values starting with "http" are kept as
            // they are, and others get the server base prefixed.
            String imageUrl = p.media_url.startsWith("http") ? p.media_url : ApiClient.getServerUrl() + p.media_url;
            postImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl)
                    .placeholder(android.R.color.darker_gray)
                    .error(android.R.color.darker_gray)
                    .into(postImage);
            // The image opens in the full-size viewer with the resolved URL. When there is no
            // image, the listener is cleared instead.
            postImage.setOnClickListener(v -> {
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("extra_image_url", imageUrl);
                startActivity(intent);
            });
        } else {
            postImage.setVisibility(View.GONE);
            postImage.setOnClickListener(null);
        }

        // One listener is shared by the avatar and the name. navigateToProfile ignores ids of 0 or
        // less.
        View.OnClickListener profileClick = v -> navigateToProfile(p.user_id);
        postAvatar.setOnClickListener(profileClick);
        postAuthorName.setOnClickListener(profileClick);
    }

    private void toggleLike() {
        if (currentPost == null) return;

        api.toggleLike(currentPost.id).enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                LikeResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    // The liked flag and count from the server replace the local values instead of
                    // being flipped locally, so repeated taps settle on the server's state. A
                    // failed call leaves the screen unchanged.
                    currentPost.user_liked = body.liked;
                    currentPost.like_count = body.like_count;
                    bindPost(currentPost);
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
            }
        });
    }

    private void sendComment() {
        if (currentPost == null) return;
        // Null text is treated as empty. Trimming means whitespace-only input is never sent.
        String content = commentInput.getText() != null ? commentInput.getText().toString().trim() : "";
        if (content.isEmpty()) return;

        // The input is cleared before the request, and the text is put back if the request
        // fails.
        commentInput.setText("");

        api.addComment(currentPost.id, content).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                CommentResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.comment != null) {
                    // The server's comment is appended and shown, and the server's comment_count
                    // replaces the local count before the header is redrawn.
                    commentAdapter.addComment(body.comment);
                    commentsRecycler.scrollToPosition(commentAdapter.getItemCount() - 1);
                    currentPost.comment_count = body.comment_count;
                    bindPost(currentPost);
                    setResult(RESULT_OK);
                } else {
                    // Puts the typed text back so a rejected comment is not lost.
                    commentInput.setText(content);
                    Toast.makeText(PostDetailActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                commentInput.setText(content);
                Toast.makeText(PostDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPostMenu(View anchor) {
        if (currentPost == null) return;

        PopupMenu popup = new PopupMenu(this, anchor);
        // Menu item ids 1, 2 and 3 are matched in the click listener below. The third argument
        // sets the order, so the items always appear as delete, pin, save.
        boolean isOwner = currentPost.user_id == session.getUserId();
        boolean isAdmin = "admin".equals(session.getUserRole());
        // Resolved once when the menu opens. It is null when the post has no image, and then the
        // save item is not added.
        String postImageUrl = getPostImageUrl(currentPost);

        if (isOwner || isAdmin) {
            popup.getMenu().add(0, 1, 0, getString(R.string.delete_action));
        }
        if (isAdmin) {
            String pinTitle = currentPost.pinned ? getString(R.string.unpin_post) : getString(R.string.pin_post);
            popup.getMenu().add(0, 2, 1, pinTitle);
        }
        if (postImageUrl != null) {
            popup.getMenu().add(0, 3, 2, getString(R.string.save_image));
        }

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                deletePost();
                return true;
            } else if (item.getItemId() == 2) {
                pinPost();
                return true;
            } else if (item.getItemId() == 3) {
                // The boolean returned by enqueueImageDownload only selects which toast is shown.
                Toast.makeText(this, ImageDownloadUtil.enqueueImageDownload(this, postImageUrl)
                        ? R.string.image_saved_to_downloads : R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Any other item id returns false, so the click is reported as not handled.
            return false;
        });
        popup.show();
    }

    /**
     * Removal goes by comment id rather than the passed position, so the right comment is removed
     * even if the list shifted after the tap.
     */
    private void deleteComment(Comment comment, int position) {
        if (comment == null) return;

        api.deleteComment(comment.id).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    commentAdapter.removeCommentById(comment.id);
                    // The count is decremented only while it is positive, so it never goes below
                    // zero. setResult still runs when the count was already 0.
                    if (currentPost != null && currentPost.comment_count > 0) {
                        currentPost.comment_count--;
                        bindPost(currentPost);
                    }
                    setResult(RESULT_OK);
                } else {
                    // Shows the server's message when a body was parsed, and the generic
                    // delete-failed text otherwise.
                    Toast.makeText(PostDetailActivity.this,
                            body != null ? body.message : getString(R.string.failed_to_delete),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(PostDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deletePost() {
        if (currentPost == null) return;

        // Nothing is sent until the positive button is pressed. The negative button has a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_post)
                .setMessage(R.string.delete_post_confirm)
                .setPositiveButton(R.string.delete_action, (d, w) -> {
                    api.deletePost(currentPost.id).enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            if (response.isSuccessful() && response.body() != null && response.body().success) {
                                // The result is set before finish so the launching screen receives
                                // RESULT_OK and can drop the deleted post.
                                setResult(RESULT_OK);
                                Toast.makeText(PostDetailActivity.this, R.string.post_deleted, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(PostDetailActivity.this, R.string.failed_to_delete, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            Toast.makeText(PostDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void pinPost() {
        if (currentPost == null) return;

        api.pinPost(currentPost.id).enqueue(new Callback<PinResponse>() {
            @Override
            public void onResponse(Call<PinResponse> call, Response<PinResponse> response) {
                PinResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success) {
                    // The pinned state comes from the server's reply, and the toast shows the
                    // server's own message.
                    currentPost.pinned = body.pinned;
                    bindPost(currentPost);
                    setResult(RESULT_OK);
                    Toast.makeText(PostDetailActivity.this, body.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PostDetailActivity.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PinResponse> call, Throwable t) {
                Toast.makeText(PostDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void navigateToProfile(int userId) {
        // Ids of 0 or less do nothing, so a post or comment without a valid author id cannot open
        // a profile.
        if (userId <= 0) return;
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("profile_user_id", userId);
        startActivity(intent);
    }

    /**
     * Returns null for a null post or an empty or null media_url. Otherwise it returns the
     * absolute URL, where an "http" prefix (which also covers "https") keeps the value as it is.
     */
    private String getPostImageUrl(Post post) {
        if (post == null || post.media_url == null || post.media_url.isEmpty()) return null;
        return post.media_url.startsWith("http") ? post.media_url : ApiClient.getServerUrl() + post.media_url;
    }
}
