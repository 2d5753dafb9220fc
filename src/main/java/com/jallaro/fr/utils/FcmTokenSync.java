/*
 * Sends this device's Firebase Cloud Messaging token to the backend for the logged-in user. Both
 * entry points first call prepareAuth, which stops when there is no context or stored session
 * token and otherwise sets that token on the API client, so registerFcmToken goes out
 * authenticated. sync fetches the current token from Firebase and passes it to syncToken. Outcomes
 * are only logged and not retried.
 */
package com.jallaro.fr.utils;

import android.content.Context;
import android.util.Log;

import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FcmTokenSync {

    private static final String TAG = "FcmTokenSync";

    private FcmTokenSync() {
    }

    public static void sync(Context context) {
        if (!prepareAuth(context)) {
            return;
        }

        // The token arrives asynchronously, and syncToken checks the session again because it may
        // have ended in between.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> syncToken(context, token))
                .addOnFailureListener(e -> Log.w(TAG, "Failed to get FCM token", e));
    }

    public static void syncToken(Context context, String token) {
        if (!prepareAuth(context)) {
            return;
        }

        if (token == null || token.trim().isEmpty()) {
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.registerFcmToken(token).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "FCM token sync failed, HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Log.w(TAG, "FCM token sync error", t);
            }
        });
    }

    /**
     * Returns true only after it has set the global auth token on ApiClient, which is a side
     * effect callers rely on.
     */
    private static boolean prepareAuth(Context context) {
        if (context == null) {
            return false;
        }

        SessionManager sessionManager = new SessionManager(context);
        if (!sessionManager.isLoggedIn()) {
            return false;
        }

        String token = sessionManager.getToken();
        if (token == null || token.trim().isEmpty()) {
            return false;
        }

        ApiClient.setAuthToken(token);
        return true;
    }
}
