/*
 * Loads the feed and one user's posts from the API when the device reports a connection, and falls
 * back to Room-cached posts otherwise. Each request ends in one onResult call. Network results
 * come on Retrofit's callback thread, while cache reads run on a single shared executor and are
 * posted to the main looper. In this class only a successful first feed page writes the cache,
 * replacing all cached posts, so the offline feed and the user-post fallback show what those rows
 * last held.
 */
package com.jallaro.fr.data.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.jallaro.fr.R;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.data.local.CacheMapper;
import com.jallaro.fr.data.local.dao.PostDao;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.PostListResponse;
import com.jallaro.fr.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network-with-cache-fallback access to the feed and to a user's posts.
 */
public class PostRepository {

    /** One thread for every instance's cache work, so no executor is left behind per call. */
    private static final ExecutorService CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final PostDao postDao;
    private final ApiService api;

    public PostRepository(Context context) {
        // Keeps the application context, so a long-lived repository holds no Activity.
        this.context = context.getApplicationContext();
        this.postDao = AppDatabase.getInstance(this.context).postDao();
        this.api = ApiClient.getClient().create(ApiService.class);
    }

    public interface PostListCallback {
        /** Called once per request. */
        void onResult(List<Post> posts, boolean hasMore, boolean fromCache, @Nullable String emptyMessage);
    }

    public void getFeedPosts(int page, int pageSize, boolean reset, PostListCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Only offer the cached feed on first load; further pages
            // have nothing to show offline.
            if (page == 1) {
                // First feed page offline: every cached post is read on the cache thread. hasMore
                // is false because nothing past the cached rows can be fetched offline, and an
                // empty cache adds the no-internet text.
                CACHE_EXECUTOR.execute(() -> {
                    List<Post> cached = CacheMapper.fromCachedPosts(postDao.getAll());
                    runOnMain(() -> callback.onResult(cached, false, true,
                            cached.isEmpty() ? context.getString(R.string.no_internet_title) : null));
                });
            } else {
                // Later pages offline get null posts with the no-internet text. The callback runs
                // at once on the calling thread rather than being posted, so callers must accept
                // null posts.
                callback.onResult(null, false, true, context.getString(R.string.no_internet_title));
            }
            return;
        }

        api.getPosts(page, pageSize).enqueue(new Callback<PostListResponse>() {
            @Override
            public void onResponse(Call<PostListResponse> call, Response<PostListResponse> response) {
                PostListResponse body = response.body();
                // Success needs a 2xx status, a parsed body, its success flag and a non-null posts
                // list. An empty list still counts as success and is passed through unchanged.
                if (response.isSuccessful() && body != null && body.success && body.posts != null) {
                    callback.onResult(body.posts, body.has_more, false, null);
                    // Only page 1 refreshes the cache. deleteAll and insertAll run back to back on
                    // the single cache thread, so a read queued on that executor sees the old set
                    // or the new one, never a mix. The write is queued after the callback, so a
                    // read started right away can still get the old rows.
                    if (page == 1) {
                        CACHE_EXECUTOR.execute(() -> {
                            postDao.deleteAll();
                            postDao.insertAll(CacheMapper.toCachedPosts(body.posts));
                        });
                    }
                } else if (page == 1) {
                    // On page 1, a failed response returns the cached first page with hasMore
                    // false; later pages report the error.
                    loadFromCache(callback);
                } else {
                    // A rejected later page reports null posts and failed_to_load_feed. It has no
                    // cache fallback, so already loaded pages stay as the caller has them.
                    callback.onResult(null, false, false, context.getString(R.string.failed_to_load_feed));
                }
            }

            @Override
            public void onFailure(Call<PostListResponse> call, Throwable t) {
                if (page == 1) {
                    loadFromCache(callback);
                } else {
                    // Throwable.getMessage() can be null, so the error text passed here may be
                    // null.
                    callback.onResult(null, false, false, t.getMessage());
                }
            }
        });
    }

    /**
     * On the cache path page and pageSize are ignored. Every cached post by that author comes back
     * with hasMore false and no message.
     */
    public void getUserPosts(int userId, int page, int pageSize, PostListCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CACHE_EXECUTOR.execute(() -> {
                List<Post> cached = CacheMapper.fromCachedPosts(postDao.getByUserId(userId));
                runOnMain(() -> callback.onResult(cached, false, true, null));
            });
            return;
        }

        api.getUserPosts(userId, page, pageSize).enqueue(new Callback<PostListResponse>() {
            @Override
            public void onResponse(Call<PostListResponse> call, Response<PostListResponse> response) {
                PostListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.posts != null) {
                    callback.onResult(body.posts, body.has_more, false, null);
                } else {
                    // Unsuccessful response: report no posts, without a cache fallback.
                    callback.onResult(null, false, false, null);
                }
            }

            @Override
            public void onFailure(Call<PostListResponse> call, Throwable t) {
                // A network failure, unlike a rejected response, falls back to the author's cached
                // posts. An empty cache gives an empty list with no message.
                CACHE_EXECUTOR.execute(() -> {
                    List<Post> cached = CacheMapper.fromCachedPosts(postDao.getByUserId(userId));
                    runOnMain(() -> callback.onResult(cached, false, true, null));
                });
            }
        });
    }

    /** Removes a post from the local cache. */
    public void deleteLocalPost(int postId) {
        // Queued on the same single thread, so the delete runs after any earlier queued page-1
        // refresh and cannot be undone by it.
        CACHE_EXECUTOR.execute(() -> postDao.deleteById(postId));
    }

    /**
     * Shared page-1 fallback for a failed feed request. Unlike the offline path, an empty cache
     * reports failed_to_load_feed instead of the no-internet text.
     */
    private void loadFromCache(PostListCallback callback) {
        CACHE_EXECUTOR.execute(() -> {
            List<Post> cached = CacheMapper.fromCachedPosts(postDao.getAll());
            runOnMain(() -> callback.onResult(cached, false, true,
                    cached.isEmpty() ? context.getString(R.string.failed_to_load_feed) : null));
        });
    }

    /**
     * Posts to the main looper so callbacks produced by cache work never run on the cache thread.
     */
    private void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
