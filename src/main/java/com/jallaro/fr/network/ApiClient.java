package com.jallaro.fr.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the whole app. The server URL is a setting: the system property
 * jallaro.server.url when set, else this machine.
 */
public final class ApiClient {

    private static final String SERVER_URL_PROPERTY = "jallaro.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * Read by the interceptor at each request, so services created before a login or logout
     * still send the current token.
     */
    private static volatile String authToken;

    // Long read and write timeouts leave room for photo and audio uploads.
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Request request = chain.request();
                String token = authToken;
                if (token != null && !token.isEmpty()) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            })
            .build();

    private static Retrofit retrofit;
    private static String retrofitUrl;

    private ApiClient() {
    }

    /**
     * Rebuilt only when the server URL changed since the last build. The default Gson keeps the
     * DTO field names as the JSON keys.
     */
    public static synchronized Retrofit getClient() {
        String url = getServerUrl();
        if (retrofit == null || !url.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(HTTP_CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, where the screens touch their views.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }

    /**
     * Always ends in "/", since relative media paths are appended to it and Retrofit needs it.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) url = DEFAULT_SERVER_URL;
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A null or empty token sends no Authorization header.
     */
    public static void setAuthToken(String token) {
        authToken = token;
    }
}
