/*
 * Fetches one user's profile from the API when a connection is reported, delivers it at once, then
 * saves it to Room on a shared single-thread executor. Offline, on a rejected response or on a
 * network failure, it reads the cached row for that id instead and posts the result to the main
 * looper. Each call ends in one onResult, and user is null only when the cache has no row for the
 * id.
 */
package com.jallaro.fr.data.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.jallaro.fr.R;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.data.local.CacheMapper;
import com.jallaro.fr.data.local.dao.ProfileDao;
import com.jallaro.fr.data.local.entity.CachedProfile;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.utils.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network-with-cache-fallback access to user profiles.
 */
public class ProfileRepository {

    /** One worker for every instance's cache reads and writes, so idle threads don't pile up. */
    private static final ExecutorService CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ProfileDao profileDao;
    private final ApiService api;

    public ProfileRepository(Context context) {
        this.context = context.getApplicationContext();
        this.profileDao = AppDatabase.getInstance(this.context).profileDao();
        this.api = ApiClient.getClient().create(ApiService.class);
    }

    public interface ProfileCallback {
        /** Called once per request. */
        void onResult(@Nullable User user, boolean fromCache, @Nullable String errorMessage);
    }

    public void getProfile(int userId, ProfileCallback callback) {
        // Offline, a missing cached row yields null with the no-internet text; a found row is
        // returned with no message.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CACHE_EXECUTOR.execute(() -> {
                CachedProfile cached = profileDao.getByUserId(userId);
                User user = cached != null ? CacheMapper.fromCached(cached) : null;
                runOnMain(() -> callback.onResult(user, true,
                        user == null ? context.getString(R.string.no_internet_title) : null));
            });
            return;
        }

        api.getProfile(userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // Success needs only a 2xx status and a body; this endpoint has no success flag to
                // check.
                if (response.isSuccessful() && user != null) {
                    callback.onResult(user, false, null);
                    // The insert is queued after the callback, so a cache read issued right away
                    // may still return the older row.
                    CACHE_EXECUTOR.execute(() ->
                            profileDao.insert(CacheMapper.toCached(user)));
                } else {
                    loadFromCache(userId, callback);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                loadFromCache(userId, callback);
            }
        });
    }

    /**
     * Serves both rejected responses and failures. A missing row reports failed_to_load_profile,
     * not the offline no-internet text.
     */
    private void loadFromCache(int userId, ProfileCallback callback) {
        CACHE_EXECUTOR.execute(() -> {
            CachedProfile cached = profileDao.getByUserId(userId);
            User user = cached != null ? CacheMapper.fromCached(cached) : null;
            runOnMain(() -> callback.onResult(user, true,
                    user == null ? context.getString(R.string.failed_to_load_profile) : null));
        });
    }

    private void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
