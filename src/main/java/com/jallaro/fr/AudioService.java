/*
 * Plays audio in an Android service that clients can both bind to and start: one ExoPlayer streams
 * a sermon queue or a radio URL over HTTP through a disk cache, and a media session, a foreground
 * notification and one callback follow its state. Bound clients call the public methods directly,
 * while notification buttons and media buttons arrive through onStartCommand or the session
 * callback and reach the same methods. Instance fields drive the player and notification, and
 * static current* fields back getPlaybackSnapshot so other code in the process can read the track
 * without binding. A main-thread loop reports progress every 500 ms and logs a sermon play once it
 * has run a minute.
 */
package com.jallaro.fr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioService extends Service {

    /**
     * The mode values are stored in playbackMode and currentMode and returned in snapshots; any
     * string other than MODE_RADIO is treated as sermon mode by setPlaybackMode.
     */
    public static final String MODE_SERMON = "sermon";
    public static final String MODE_RADIO = "radio";

    /**
     * These action strings are set on the notification's PendingIntents and matched in
     * onStartCommand, so a button tap becomes a call such as play or stopAndDestroy.
     */
    public static final String ACTION_PLAY = "com.jallaro.fr.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.jallaro.fr.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.jallaro.fr.ACTION_STOP";
    public static final String ACTION_NEXT = "com.jallaro.fr.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "com.jallaro.fr.ACTION_PREVIOUS";
    public static final String ACTION_START_RADIO = "com.jallaro.fr.ACTION_START_RADIO";

    /**
     * Read by onStartCommand for ACTION_START_RADIO; a missing or blank value makes playRadio fall
     * back to DEFAULT_RADIO_URL.
     */
    public static final String EXTRA_STREAM_URL = "extra_stream_url";
    public static final String EXTRA_MODE = "extra_mode";

    public static final String DEFAULT_RADIO_URL = "https://radio.example/play/station";

    /**
     * startForeground and updateNotification both use this id, so each refresh replaces the same
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "AudioServiceChannel";

    /**
     * Only one listener is held at a time; the methods are called on the main thread from the
     * player listener, the progress loop and the queue methods.
     */
    public interface AudioServiceCallback {
        void onPlaybackStateChanged(int state);
        void onIsPlayingChanged(boolean isPlaying);
        void onBufferUpdate(int bufferedPercentage);
        void onPositionUpdate(long position, long duration);
        void onError(String error);
        void onTrackChanged(PlaybackSnapshot snapshot, boolean hasPrevious, boolean hasNext);
        void onBufferingChanged(boolean isBuffering);
    }

    /**
     * Every text field is turned from null into an empty string, so readers of the queue never
     * need null checks on these values.
     */
    public static final class SermonQueueItem {
        public final int sermonId;
        public final String audioUrl;
        public final String title;
        public final String artist;
        public final String coverUrl;
        public final String description;

        public SermonQueueItem(int sermonId, String audioUrl, String title,
                               String artist, String coverUrl, String description) {
            this.sermonId = sermonId;
            this.audioUrl = audioUrl != null ? audioUrl : "";
            this.title = title != null ? title : "";
            this.artist = artist != null ? artist : "";
            this.coverUrl = coverUrl != null ? coverUrl : "";
            this.description = description != null ? description : "";
        }
    }

    /**
     * Immutable copy of the static current* fields taken when getPlaybackSnapshot runs; later
     * changes to the service do not alter an existing snapshot.
     */
    public static final class PlaybackSnapshot {
        public final String mode;
        public final int sermonId;
        public final String audioUrl;
        public final String title;
        public final String artist;
        public final String coverUrl;
        public final String description;
        public final boolean isPlaying;

        private PlaybackSnapshot(String mode, int sermonId, String audioUrl, String title,
                                 String artist, String coverUrl, String description, boolean isPlaying) {
            this.mode = mode;
            this.sermonId = sermonId;
            this.audioUrl = audioUrl;
            this.title = title;
            this.artist = artist;
            this.coverUrl = coverUrl;
            this.description = description;
            this.isPlaying = isPlaying;
        }
    }

    /**
     * Hands the service object itself to a client bound in the same process, which then calls its
     * methods directly.
     */
    public class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    private final IBinder binder = new AudioBinder();

    /**
     * Built in onCreate and set to null in onDestroy; most public methods use it without a null
     * check, so they assume the service is still alive.
     */
    private ExoPlayer player;
    private SimpleCache simpleCache;
    private AudioServiceCallback callback;
    private MediaSessionCompat mediaSession;

    /**
     * Last URL given to setAudioUrl; play uses it to prepare again after isMediaPrepared has been
     * cleared.
     */
    private String audioUrl;
    private String trackTitle = "Audio Streaming";
    private String trackArtist = "Unknown Artist";

    /**
     * True once media has been set and prepared; setAudioUrl uses it with audioUrl to skip
     * preparing the same URL a second time.
     */
    private boolean isMediaPrepared = false;
    private String playbackMode = MODE_SERMON;
    /** Set by stop and stopAndDestroy, which remove the notification; play posts it again. */
    private boolean notificationRemoved = false;

    /**
     * Static copies outlive any single service instance and feed getPlaybackSnapshot; the setters
     * keep them in step with playbackMode, audioUrl and the track fields.
     */
    private static String currentMode = MODE_SERMON;
    private static int currentSermonId = 0;
    private static String currentAudioUrl = "";
    private static String currentTitle = "";
    private static String currentArtist = "";
    private static String currentCoverUrl = "";
    private static String currentDescription = "";
    private static boolean currentIsPlaying = false;

    /**
     * Posts to the main looper, the thread onCreate built the player on, so the runnable can query
     * the player from the thread it belongs to.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final List<SermonQueueItem> sermonQueue = new ArrayList<>();
    /**
     * -1 means no queue; otherwise it is a valid index into sermonQueue, set by setSermonQueue,
     * playAtQueueIndex or the lookup in setCurrentContent.
     */
    private int currentQueueIndex = -1;
    private boolean shuffleEnabled = false;
    private boolean loopEnabled = false;

    /**
     * Start time of the current unlogged sermon's play, in wall-clock milliseconds; zero means no
     * timing has begun.
     */
    private long sermonPlayStartMs = 0L;
    /**
     * Id of the last sermon reported to the server, so each id is logged at most once while it
     * stays the latest logged one.
     */
    private int sermonPlayLoggedId = 0;

    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCallback(this);
    private final Player.Listener playerListener = new AudioPlayerListener(this);

    /**
     * Reschedules itself every 500 ms only while the player is playing or buffering, so the loop
     * ends on its own when playback stops or ends.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            emitProgress();
            checkSermonPlayThreshold();
            if (player != null && (player.isPlaying() || player.getPlaybackState() == Player.STATE_BUFFERING)) {
                progressHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before the first startForeground on Android 8 and later, and
        // createNotification needs the session token and the player, so all three are built here
        // first.
        createNotificationChannel();
        initializeMediaSession();
        initializePlayer();
    }

    private void initializeMediaSession() {
        mediaSession = new MediaSessionCompat(this, "AudioService");
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        );

        // Starting state that lists the supported transport actions; updatePlaybackState replaces
        // it with one that also carries a position.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                );

        mediaSession.setPlaybackState(stateBuilder.build());
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setActive(true);
    }

    private void initializePlayer() {
        player = new ExoPlayer.Builder(this).build();
        // The cache sits in the app cache directory and evicts least recently used data once it
        // holds more than 100 * 1024 * 1024 = 104,857,600 bytes.
        File cacheDir = new File(getCacheDir(), "media");
        simpleCache = new SimpleCache(
                cacheDir,
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024),
                new StandaloneDatabaseProvider(this)
        );
        player.addListener(playerListener);
    }

    /**
     * A null or blank URL is ignored, leaving whatever media the player already has.
     */
    public void setAudioUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }

        // The same URL is not prepared twice, so play after pause resumes in place.
        // isMediaPrepared is cleared by stopAndDestroy and by a playback error.
        if (isMediaPrepared && url.equals(audioUrl)) {
            return;
        }

        audioUrl = url;
        currentAudioUrl = url;

        // Connect and read timeouts of 8000 ms each; cross-protocol redirects let a link move
        // between http and https.
        DefaultHttpDataSource.Factory upstreamFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000);

        // Reads go through the disk cache; FLAG_IGNORE_CACHE_ON_ERROR makes reads skip the cache
        // and use the network after a cache error.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url));

        player.setMediaSource(mediaSource);
        player.prepare();
        isMediaPrepared = true;
        // Pushes the new buffer and position at once, so the client does not keep showing the
        // previous track's progress.
        emitProgress();
    }

    public void play() {
        // After stopAndDestroy or a playback error the last URL is prepared again, so the player
        // has media before play().
        if (!isMediaPrepared && audioUrl != null && !audioUrl.trim().isEmpty()) {
            setAudioUrl(audioUrl);
        }

        // An ended player plays nothing until it is rewound, e.g. when loop starts a one-sermon
        // queue again on the same URL.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.play();
        currentIsPlaying = true;

        // Starts the one-minute timer only for a real sermon id that has not been logged yet;
        // playing again after a pause restarts the timer from now.
        if (MODE_SERMON.equals(playbackMode) && currentSermonId > 0 && sermonPlayLoggedId != currentSermonId) {
            sermonPlayStartMs = System.currentTimeMillis();
        }

        startProgressLoop();
        notificationRemoved = false;
        // Each play posts the current notification and makes the service foreground, so the
        // notification shows again after stop removed it.
        startForeground(NOTIFICATION_ID, createNotification());
    }

    /**
     * Leaves the service in the foreground and refreshes the notification so its button switches
     * from Pause to Play.
     */
    public void pause() {
        player.pause();
        currentIsPlaying = false;
        stopProgressLoop();
        emitProgress();
        updateNotification();
    }

    /**
     * Keeps the service alive and the media prepared, so a later play starts again from position 0
     * without a new prepare.
     */
    public void stop() {
        player.pause();
        player.seekTo(0);
        currentIsPlaying = false;
        stopProgressLoop();
        emitProgress();
        stopForeground(true);
        notificationRemoved = true;
        // With the notification gone, createNotification no longer refreshes the session, so the
        // paused state is pushed to it here.
        updatePlaybackState();
    }

    /**
     * Unlike stop, this clears isMediaPrepared and asks the system to end the service; the
     * notification's swipe and cancel button both lead here through ACTION_STOP.
     */
    public void stopAndDestroy() {
        player.pause();
        player.seekTo(0);
        currentIsPlaying = false;
        stopProgressLoop();
        stopForeground(true);
        notificationRemoved = true;
        isMediaPrepared = false;
        stopSelf();
    }

    /**
     * Clearing the queue sets the index to -1, so next and previous fall back to seeking and the
     * notification hides those buttons.
     */
    public void playRadio(String streamUrl) {
        playbackMode = MODE_RADIO;
        currentMode = MODE_RADIO;
        currentSermonId = 0;
        sermonQueue.clear();
        currentQueueIndex = -1;
        setTrackInfo("CHAY Radio", "Live Stream");
        // A sermon id of 0 marks radio content, which keeps checkSermonPlayThreshold from timing
        // or logging it.
        setCurrentContent(0, null, null);
        setAudioUrl(streamUrl == null || streamUrl.trim().isEmpty() ? DEFAULT_RADIO_URL : streamUrl.trim());
        play();
        notifyTrackChanged();
    }

    /**
     * Stores the queue and index without starting playback. Example: three items with startIndex 5
     * fall back to index 0; a null or empty list gives -1.
     */
    public void setSermonQueue(List<SermonQueueItem> queue, int startIndex) {
        sermonQueue.clear();
        if (queue != null && !queue.isEmpty()) {
            sermonQueue.addAll(queue);
            if (startIndex >= 0 && startIndex < sermonQueue.size()) {
                currentQueueIndex = startIndex;
            } else {
                currentQueueIndex = 0;
            }
        } else {
            currentQueueIndex = -1;
        }
        updateNotification();
    }

    /**
     * With three items, index 0 gives false here and true for next, index 2 the reverse, and -1
     * gives false for both.
     */
    public boolean hasPreviousInQueue() {
        return currentQueueIndex > 0 && currentQueueIndex < sermonQueue.size();
    }

    public boolean hasNextInQueue() {
        return currentQueueIndex >= 0 && currentQueueIndex < sermonQueue.size() - 1;
    }

    public int getCurrentQueueIndex() {
        return currentQueueIndex;
    }

    /**
     * Out-of-range indexes return false without touching playback; callers use that to fall back
     * to seeking.
     */
    public boolean playAtQueueIndex(int index) {
        if (index < 0 || index >= sermonQueue.size()) {
            return false;
        }

        SermonQueueItem item = sermonQueue.get(index);
        currentQueueIndex = index;
        setPlaybackMode(MODE_SERMON);
        setTrackInfo(item.title, item.artist);
        // Must run before play so play sees the new sermon id and starts its play timer for it.
        // The lookup here picks the first match by id, so with ids [7, 9, 7] choosing index 2
        // leaves currentQueueIndex at 0.
        setCurrentContent(item.sermonId, item.coverUrl, item.description);
        setAudioUrl(item.audioUrl);
        play();
        notifyTrackChanged();
        return true;
    }

    /**
     * In shuffle mode any item other than the current one is drawn. Example: three items at index
     * 1, a draw of 1 is retried and a draw of 2 plays index 2.
     */
    public boolean playNextInQueue() {
        if (shuffleEnabled && sermonQueue.size() > 1) {
            Random rand = new Random();
            int nextIdx;
            do {
                nextIdx = rand.nextInt(sermonQueue.size());
            } while (nextIdx == currentQueueIndex && sermonQueue.size() > 1);
            return playAtQueueIndex(nextIdx);
        }
        // Without shuffle it moves one step forward; at the last item it wraps to 0 only when loop
        // is on, and otherwise returns false.
        if (currentQueueIndex >= 0 && currentQueueIndex < sermonQueue.size() - 1) {
            return playAtQueueIndex(currentQueueIndex + 1);
        }
        if (loopEnabled && !sermonQueue.isEmpty()) {
            return playAtQueueIndex(0);
        }
        return false;
    }

    /**
     * Shuffle draws a random item here too, since no history of earlier picks is kept; without
     * shuffle index 0 wraps to the last item only when loop is on.
     */
    public boolean playPreviousInQueue() {
        if (shuffleEnabled && sermonQueue.size() > 1) {
            Random rand = new Random();
            int prevIdx;
            do {
                prevIdx = rand.nextInt(sermonQueue.size());
            } while (prevIdx == currentQueueIndex && sermonQueue.size() > 1);
            return playAtQueueIndex(prevIdx);
        }
        if (currentQueueIndex > 0) {
            return playAtQueueIndex(currentQueueIndex - 1);
        }
        if (loopEnabled && !sermonQueue.isEmpty()) {
            return playAtQueueIndex(sermonQueue.size() - 1);
        }
        return false;
    }

    /**
     * Called when a track ends; radio mode or an empty queue returns false so the listener rewinds
     * and pauses instead.
     */
    private boolean autoPlayNext() {
        if (MODE_SERMON.equals(playbackMode) && !sermonQueue.isEmpty()) {
            return playNextInQueue();
        }
        return false;
    }

    public void setShuffleEnabled(boolean enabled) {
        this.shuffleEnabled = enabled;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    public void setLoopEnabled(boolean enabled) {
        this.loopEnabled = enabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    /**
     * Jumps 10 s ahead only if that stays before the end: at 50000 ms of 55000, 60000 is not
     * smaller, so nothing happens. An unknown duration is reported as a negative value, which also
     * blocks the seek.
     */
    public void seekForward() {
        long newPos = player.getCurrentPosition() + 10000;
        if (newPos < player.getDuration()) {
            player.seekTo(newPos);
        }
    }

    /**
     * Jumps 10 s back, clamped at the start: 25000 ms goes to 15000, while 7000 ms would give
     * -3000 and goes to 0.
     */
    public void seekBackward() {
        long newPos = player.getCurrentPosition() - 10000;
        if (newPos > 0) {
            player.seekTo(newPos);
        } else {
            player.seekTo(0);
        }
    }

    /**
     * Ignored in radio mode, where the live stream has no fixed position to move to.
     */
    public void seekTo(long positionMs) {
        if (isRadioMode()) return;
        player.seekTo(positionMs);
        emitProgress();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public String getPlaybackMode() {
        return playbackMode;
    }

    public boolean isRadioMode() {
        return MODE_RADIO.equals(playbackMode);
    }

    /**
     * Sends the current track at once, so a newly bound client can show state without waiting for
     * the next change.
     */
    public void setCallback(AudioServiceCallback callback) {
        this.callback = callback;
        notifyTrackChanged();
    }

    /**
     * The instance fields keep the values as given for the notification, while the static copies
     * turn null into an empty string for snapshots.
     */
    public void setTrackInfo(String title, String artist) {
        trackTitle = title;
        trackArtist = artist;
        currentTitle = title != null ? title : "";
        currentArtist = artist != null ? artist : "";
        updateNotification();
    }

    public void setPlaybackMode(String mode) {
        if (MODE_RADIO.equals(mode)) {
            playbackMode = MODE_RADIO;
            currentMode = MODE_RADIO;
        } else {
            playbackMode = MODE_SERMON;
            currentMode = MODE_SERMON;
        }
        updateNotification();
        notifyTrackChanged();
    }

    /**
     * Ids of zero or below are stored as 0, meaning no sermon. The queue lookup keeps
     * currentQueueIndex pointing at the sermon now shown when content is set from outside the
     * queue methods.
     */
    public void setCurrentContent(int sermonId, String coverUrl, String description) {
        currentSermonId = sermonId > 0 ? sermonId : 0;
        currentCoverUrl = coverUrl != null ? coverUrl : "";
        currentDescription = description != null ? description : "";
        if (!sermonQueue.isEmpty() && currentSermonId > 0) {
            for (int i = 0; i < sermonQueue.size(); i++) {
                if (sermonQueue.get(i).sermonId == currentSermonId) {
                    currentQueueIndex = i;
                    break;
                }
            }
        }
        notifyTrackChanged();
    }

    /**
     * Static so code in the same process can read the current track without binding; it builds
     * from the static fields only.
     */
    public static PlaybackSnapshot getPlaybackSnapshot() {
        return new PlaybackSnapshot(
                currentMode,
                currentSermonId,
                currentAudioUrl,
                currentTitle,
                currentArtist,
                currentCoverUrl,
                currentDescription,
                currentIsPlaying
        );
    }

    /**
     * Removing first means at most one runnable is ever pending, however often play is called.
     */
    private void startProgressLoop() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    private void stopProgressLoop() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Returns early after onDestroy has set player to null and when no client is attached.
     */
    private void emitProgress() {
        if (callback == null || player == null) return;
        callback.onBufferUpdate(getBufferedPercentage());
        callback.onPositionUpdate(getCurrentPosition(), getDuration());
    }

    private void notifyTrackChanged() {
        if (callback == null) return;
        callback.onTrackChanged(getPlaybackSnapshot(), hasPreviousInQueue(), hasNextInQueue());
    }

    // Reports a sermon play once, after it has been playing for at least a minute.
    private void checkSermonPlayThreshold() {
        if (!MODE_SERMON.equals(playbackMode) || currentSermonId <= 0) return;
        if (sermonPlayLoggedId == currentSermonId) return;
        // A zero start time means play has not started timing this sermon, so no elapsed time can
        // be computed.
        if (sermonPlayStartMs <= 0) return;

        long elapsed = System.currentTimeMillis() - sermonPlayStartMs;
        if (elapsed >= 60000) {
            // The id is stored before the request, so a failed or thrown request is not retried on
            // the next 500 ms run.
            sermonPlayLoggedId = currentSermonId;
            int seconds = (int) (elapsed / 1000);
            try {
                ApiService api = ApiClient.getClient().create(ApiService.class);
                api.logSermonPlay(currentSermonId, seconds).enqueue(new retrofit2.Callback<GenericResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<GenericResponse> call, retrofit2.Response<GenericResponse> response) {}
                    @Override
                    public void onFailure(retrofit2.Call<GenericResponse> call, Throwable t) {}
                });
            } catch (Exception ignored) {}
        }
    }

    /**
     * Only PLAYING or PAUSED are reported, each with the player's position at this moment and
     * normal speed 1.0; createNotification calls this, so each notification refresh also refreshes
     * the session.
     */
    private void updatePlaybackState() {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_STOP
                );

        if (player.isPlaying()) {
            stateBuilder.setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    player.getCurrentPosition(),
                    1.0f
            );
        } else {
            stateBuilder.setState(
                    PlaybackStateCompat.STATE_PAUSED,
                    player.getCurrentPosition(),
                    1.0f
            );
        }
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    /**
     * Static nested listener holding the service, through which it reads and writes the service's
     * private fields and methods.
     */
    private static class AudioPlayerListener implements Player.Listener {
        private final AudioService service;

        private AudioPlayerListener(AudioService service) {
            this.service = service;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // When no next item plays, rewinding and pausing leaves the track ready at 0, so
                // play starts it over.
                if (!service.autoPlayNext()) {
                    service.player.seekTo(0);
                    service.player.pause();
                }
            }
            service.emitProgress();
            service.updateNotification();
            if (service.callback != null) service.callback.onPlaybackStateChanged(playbackState);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Keeps the snapshot's playing flag right when the player stops or starts by itself,
            // such as at the end of a track.
            currentIsPlaying = isPlaying;
            service.updateNotification();
            if (service.callback != null) service.callback.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            // Forwards the player's loading flag, true while it fetches data, as the buffering
            // signal to the client.
            if (service.callback != null) service.callback.onBufferingChanged(isLoading);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The player is idle now: the next play or selection prepares the URL again.
            service.isMediaPrepared = false;
            if (service.callback != null) service.callback.onError(error.getMessage());
        }
    }

    /**
     * Maps media-button and system transport commands onto the same service methods the binder and
     * notification use.
     */
    private static class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final AudioService service;

        private MediaSessionCallback(AudioService service) {
            this.service = service;
        }

        @Override
        public void onPlay() {
            service.play();
        }

        @Override
        public void onPause() {
            service.pause();
        }

        @Override
        public void onStop() {
            service.stop();
        }

        @Override
        public void onSkipToNext() {
            // Skip falls back to a 10 s seek when the queue has no next item, as in radio mode.
            if (!service.playNextInQueue()) {
                service.seekForward();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (!service.playPreviousInQueue()) {
                service.seekBackward();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes media-button intents to the session, which calls MediaSessionCallback; other
        // intents are handled by the switch below.
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_STOP:
                    stopAndDestroy();
                    break;
                case ACTION_NEXT:
                    if (!playNextInQueue()) {
                        seekForward();
                    }
                    break;
                case ACTION_PREVIOUS:
                    if (!playPreviousInQueue()) {
                        seekBackward();
                    }
                    break;
                case ACTION_START_RADIO:
                    playRadio(intent.getStringExtra(EXTRA_STREAM_URL));
                    break;
            }
        } else {
            startForeground(NOTIFICATION_ID, createNotification());
        }

        return START_STICKY;
    }

    /**
     * Channels exist only from Android 8; low importance means the notification shows without
     * sound.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Audio Playback",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Controls for audio playback");
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private Notification createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE fixes each PendingIntent's content, a mutability flag Android 12 and
        // later require.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        Intent previousIntent = new Intent(this, AudioService.class);
        previousIntent.setAction(ACTION_PREVIOUS);
        PendingIntent previousPendingIntent = PendingIntent.getService(
                this, 1, previousIntent, PendingIntent.FLAG_IMMUTABLE
        );

        Intent playIntent = new Intent(this, AudioService.class);
        playIntent.setAction(ACTION_PLAY);
        PendingIntent playPendingIntent = PendingIntent.getService(
                this, 2, playIntent, PendingIntent.FLAG_IMMUTABLE
        );

        Intent pauseIntent = new Intent(this, AudioService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(
                this, 3, pauseIntent, PendingIntent.FLAG_IMMUTABLE
        );

        Intent nextIntent = new Intent(this, AudioService.class);
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getService(
                this, 4, nextIntent, PendingIntent.FLAG_IMMUTABLE
        );

        Intent stopIntent = new Intent(this, AudioService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 5, stopIntent, PendingIntent.FLAG_IMMUTABLE
        );

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_media_play);

        String subText = isRadioMode() ? "Radio Streaming" : "Streaming Audio";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(trackTitle)
                .setContentText(trackArtist)
                .setSubText(subText)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .setDeleteIntent(stopPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setShowWhen(false);

        // In sermon mode actions are Previous, Play or Pause, Next at indexes 0, 1, 2; in radio
        // mode only Play or Pause remains, at index 0, which matches the compact view indexes
        // below.
        if (!isRadioMode()) {
            builder.addAction(android.R.drawable.ic_media_previous, "Previous", previousPendingIntent);
        }

        // The button follows the player's real state, so pausing swaps Pause for Play on the next
        // refresh.
        if (player.isPlaying()) {
            builder.addAction(android.R.drawable.ic_media_pause, "Pause", pausePendingIntent);
        } else {
            builder.addAction(android.R.drawable.ic_media_play, "Play", playPendingIntent);
        }

        if (!isRadioMode()) {
            builder.addAction(android.R.drawable.ic_media_next, "Next", nextPendingIntent);
        }

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
                new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopPendingIntent);

        if (isRadioMode()) {
            mediaStyle.setShowActionsInCompactView(0);
        } else {
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
        }

        builder.setStyle(mediaStyle);

        updatePlaybackState();
        return builder.build();
    }

    /**
     * Posts the rebuilt notification under the same id; it is called after most state changes,
     * including track info, mode and player events.
     */
    private void updateNotification() {
        // The seek in stop reports state changes later; they must not bring the notification back.
        if (notificationRemoved) return;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, createNotification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProgressLoop();

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }

        // Setting player to null makes emitProgress and the progress runnable skip their work if
        // they still run after release.
        if (player != null) {
            player.release();
            player = null;
        }

        // A SimpleCache locks its directory, so releasing it here lets a later instance of the
        // service build a new cache on the same folder.
        if (simpleCache != null) {
            try {
                simpleCache.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
