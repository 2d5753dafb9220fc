package com.jallaro.fr.data.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.jallaro.fr.R;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.data.local.CacheMapper;
import com.jallaro.fr.data.local.dao.ChatDao;
import com.jallaro.fr.data.local.dao.MessageDao;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.ChatPresence;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.ChatListResponse;
import com.jallaro.fr.network.dto.MessageListResponse;
import com.jallaro.fr.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network-with-cache-fallback access to chats and their messages.
 *
 * Messages are paginated with the {@code since_id} parameter:
 *  - Offline fallback to the cache only applies to the first load (sinceId == 0).
 *  - A first load replaces the chat's cached messages; later responses are
 *    added to the cache.
 */
public class ChatRepository {

    /** One thread for every cache read and write, kept for the app's life, so repeated calls add none. */
    private static final Executor CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ChatDao chatDao;
    private final MessageDao messageDao;
    private final ApiService api;

    /**
     * Keeps only the application context, so a repository held past an Activity does not hold that
     * Activity.
     */
    public ChatRepository(Context context) {
        this.context = context.getApplicationContext();
        AppDatabase db = AppDatabase.getInstance(this.context);
        this.chatDao = db.chatDao();
        this.messageDao = db.messageDao();
        this.api = ApiClient.getClient().create(ApiService.class);
    }

    public interface ChatListCallback {
        /** Called once per request. */
        void onResult(List<ChatConversation> chats, boolean fromCache, @Nullable String emptyMessage);
    }

    public interface MessageListCallback {
        /** Called once per request.
         *  {@code messages} is null on a failed incremental poll (sinceId > 0). */
        void onResult(@Nullable List<Message> messages, @Nullable ChatPresence presence,
                      boolean fromCache, @Nullable String emptyMessage);
    }

    /**
     * Online path: a successful reply is delivered first and then replaces the whole chat cache.
     */
    public void getConversations(ChatListCallback callback) {
        // With no network, no request is made; the cache answers straight away.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            loadFromCache(callback);
            return;
        }

        api.getChatList().enqueue(new Callback<ChatListResponse>() {
            @Override
            public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                ChatListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.chats != null) {
                    List<ChatConversation> chats = body.chats;
                    callback.onResult(chats, false, null);
                    // The cache write runs after the callback on the cache thread, so an immediate
                    // cache read may still return the previous list.
                    CACHE_EXECUTOR.execute(() -> {
                        // Clearing first drops chats no longer returned by the server.
                        chatDao.deleteAll();
                        chatDao.insertAll(CacheMapper.toCachedChats(chats));
                    });
                } else {
                    // HTTP errors, success == false and a missing chat list are all handled like a
                    // network failure.
                    loadFromCache(callback);
                }
            }

            @Override
            public void onFailure(Call<ChatListResponse> call, Throwable t) {
                loadFromCache(callback);
            }
        });
    }

    private void loadFromCache(ChatListCallback callback) {
        CACHE_EXECUTOR.execute(() -> {
            List<ChatConversation> cached = CacheMapper.fromCachedChats(chatDao.getAll());
            // Shows the no-internet title for an empty cache even when the cache was reached after
            // a server error.
            runOnMain(() -> callback.onResult(cached, true,
                    cached.isEmpty() ? context.getString(R.string.no_internet_title) : null));
        });
    }

    /**
     * sinceId == 0 is a first load; any larger value is an incremental poll for newer messages.
     */
    public void getMessages(int chatId, int sinceId, MessageListCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // A null list tells the caller "nothing new" so it keeps the messages it already
            // shows.
            if (sinceId > 0) {
                // Offline incremental poll: nothing new to report.
                callback.onResult(null, null, true, null);
                return;
            }
            CACHE_EXECUTOR.execute(() -> {
                // Unlike loadMessagesFromCache, this path reports an empty cache with the
                // no-internet title.
                List<Message> cached = CacheMapper.fromCachedMessages(messageDao.getByChatId(chatId));
                runOnMain(() -> callback.onResult(cached, null, true,
                        cached.isEmpty() ? context.getString(R.string.no_internet_title) : null));
            });
            return;
        }

        api.getMessages(chatId, sinceId).enqueue(new Callback<MessageListResponse>() {
            @Override
            public void onResponse(Call<MessageListResponse> call, Response<MessageListResponse> response) {
                MessageListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.success && body.messages != null) {
                    List<Message> messages = body.messages;
                    // Presence only comes from the server; every cache path passes null.
                    callback.onResult(messages, body.presence, false, null);
                    CACHE_EXECUTOR.execute(() -> {
                        // A first load replaces this chat's rows so messages gone from the server
                        // drop out; polls only add rows.
                        if (sinceId == 0) {
                            messageDao.deleteByChatId(chatId);
                        }
                        messageDao.insertAll(CacheMapper.toCachedMessages(messages));
                    });
                } else if (sinceId == 0) {
                    loadMessagesFromCache(chatId, callback);
                } else {
                    // A failed poll response reports fromCache false, while a poll whose call
                    // fails reports true.
                    callback.onResult(null, null, false, null);
                }
            }

            @Override
            public void onFailure(Call<MessageListResponse> call, Throwable t) {
                if (sinceId == 0) {
                    loadMessagesFromCache(chatId, callback);
                } else {
                    // Incremental poll failed: report quietly without an error message.
                    callback.onResult(null, null, true, null);
                }
            }
        });
    }

    /**
     * emptyMessage is always null here, even for an empty cache.
     */
    private void loadMessagesFromCache(int chatId, MessageListCallback callback) {
        CACHE_EXECUTOR.execute(() -> {
            List<Message> cached = CacheMapper.fromCachedMessages(messageDao.getByChatId(chatId));
            runOnMain(() -> callback.onResult(cached, null, true, null));
        });
    }

    /** Stores a single message in the local cache. */
    public void cacheMessage(Message message) {
        // Fire-and-forget on a background thread; the caller gets no signal when the row is
        // written.
        CACHE_EXECUTOR.execute(() ->
                messageDao.insert(CacheMapper.toCached(message)));
    }

    /** Removes a message from the local cache. */
    public void deleteLocalMessage(int messageId) {
        CACHE_EXECUTOR.execute(() -> messageDao.deleteById(messageId));
    }

    /** Updates the text of a cached message. */
    public void updateLocalMessage(int messageId, String newText) {
        CACHE_EXECUTOR.execute(() ->
                messageDao.updateMessageText(messageId, newText));
    }

    /**
     * Cache results are read off the main thread and handed back to it here.
     */
    private void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
