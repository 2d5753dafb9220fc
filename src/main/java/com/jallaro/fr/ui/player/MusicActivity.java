/*
 * Shows a now-playing screen for a sermon queue or a live radio stream, while the actual playback
 * runs in AudioService, which this activity both starts and binds. onCreate reads a single track
 * and an optional queue of six parallel lists from the intent, falls back to a one-item queue,
 * fills the views, then starts and binds the service. Once connected, the connection either starts
 * radio or pushes the queue to the service and plays at queueIndex, then registers a callback that
 * updates the status, seek bar, time and track info on the main thread. The seek bar listener and
 * the position callback share the isUserSeeking and isDragging flags. onDestroy unbinds and stops
 * the service unless it is still playing.
 */
package com.jallaro.fr.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.ui.settings.SettingsFragment;

import java.util.ArrayList;

public class MusicActivity extends AppCompatActivity {

    /**
     * Built for each instance from the server base URL; it becomes audioUrl when the intent
     * carries no non-blank URL.
     */
    private final String DEFAULT_AUDIO_URL = com.jallaro.fr.network.ApiClient.getServerUrl() + "uploads/audio/audio.mp3";

    /**
     * Intent extra keys: a single track, a mode (exactly "radio" selects radio) and, optionally, a
     * queue given as six parallel lists plus a start index.
     */
    public static final String EXTRA_AUDIO_URL = "extra_audio_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ARTIST = "extra_artist";
    public static final String EXTRA_COVER_URL = "extra_cover_url";
    public static final String EXTRA_DESCRIPTION = "extra_description";
    public static final String EXTRA_SERMON_ID = "extra_sermon_id";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_QUEUE_SERMON_IDS = "extra_queue_sermon_ids";
    public static final String EXTRA_QUEUE_AUDIO_URLS = "extra_queue_audio_urls";
    public static final String EXTRA_QUEUE_TITLES = "extra_queue_titles";
    public static final String EXTRA_QUEUE_ARTISTS = "extra_queue_artists";
    public static final String EXTRA_QUEUE_COVERS = "extra_queue_covers";
    public static final String EXTRA_QUEUE_DESCRIPTIONS = "extra_queue_descriptions";
    public static final String EXTRA_QUEUE_START_INDEX = "extra_queue_start_index";

    /**
     * Null until onServiceConnected; the click handlers check serviceBound before using it.
     */
    private AudioService audioService;
    private boolean serviceBound = false;

    private boolean isRadioMode = false;
    /**
     * isUserSeeking stays true from the start of a touch until the first position report after
     * release; isDragging covers only the touch itself. Together they stop position updates from
     * moving the thumb under the user's finger.
     */
    private boolean isUserSeeking = false;
    private boolean isDragging = false;

    /**
     * These defaults are shown and played when the intent leaves a field null or blank.
     */
    private String audioUrl = DEFAULT_AUDIO_URL;
    private String trackTitle = "Audio Streaming";
    private String trackArtist = "Sample Player";
    private String coverUrl = "";
    private String trackDescription = "";
    /**
     * 0 means no sermon id, and syncIndexFromSermonId ignores any id of 0 or less.
     */
    private int sermonId = 0;

    /**
     * Element i of each of the six lists describes the same queue entry. A queueIndex of -1 means
     * no queue yet; ensureSingleTrackQueue or the intent queue sets it to a valid index.
     */
    private ArrayList<Integer> queueSermonIds = new ArrayList<>();
    private ArrayList<String> queueAudioUrls = new ArrayList<>();
    private ArrayList<String> queueTitles = new ArrayList<>();
    private ArrayList<String> queueArtists = new ArrayList<>();
    private ArrayList<String> queueCovers = new ArrayList<>();
    private ArrayList<String> queueDescriptions = new ArrayList<>();
    private int queueIndex = -1;

    private TextView titleText;
    private TextView artistText;
    private TextView descriptionText;
    private ImageView coverImage;
    private TextView statusText;
    private TextView bufferText;
    private TextView timeText;

    private ImageButton backButton;
    private ImageButton playPauseButton;
    private ImageButton stopButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton playlistButton;
    private ImageButton shuffleButton;
    private ImageButton loopButton;

    private SeekBar seekBar;
    private ProgressBar seekLoadingProgress;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before super attaches the context, so resources loaded by this
        // activity use the saved language.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            String incomingAudioUrl = extraIntent.getStringExtra(EXTRA_AUDIO_URL);
            String incomingTitle = extraIntent.getStringExtra(EXTRA_TITLE);
            String incomingArtist = extraIntent.getStringExtra(EXTRA_ARTIST);
            String incomingCover = extraIntent.getStringExtra(EXTRA_COVER_URL);
            String incomingDescription = extraIntent.getStringExtra(EXTRA_DESCRIPTION);
            String incomingMode = extraIntent.getStringExtra(EXTRA_MODE);
            sermonId = extraIntent.getIntExtra(EXTRA_SERMON_ID, 0);
            // Any other mode value, including a missing one, means sermon playback.
            isRadioMode = "radio".equals(incomingMode);

            // Each field keeps its default unless its extra is non-blank, and the value is stored
            // trimmed.
            if (incomingAudioUrl != null && !incomingAudioUrl.trim().isEmpty()) {
                audioUrl = incomingAudioUrl.trim();
            }
            if (incomingTitle != null && !incomingTitle.trim().isEmpty()) {
                trackTitle = incomingTitle.trim();
            }
            if (incomingArtist != null && !incomingArtist.trim().isEmpty()) {
                trackArtist = incomingArtist.trim();
            }
            if (incomingCover != null && !incomingCover.trim().isEmpty()) {
                coverUrl = incomingCover.trim();
            }
            if (incomingDescription != null && !incomingDescription.trim().isEmpty()) {
                trackDescription = incomingDescription.trim();
            }

            ArrayList<Integer> incomingQueueSermonIds = extraIntent.getIntegerArrayListExtra(EXTRA_QUEUE_SERMON_IDS);
            ArrayList<String> incomingQueueAudioUrls = extraIntent.getStringArrayListExtra(EXTRA_QUEUE_AUDIO_URLS);
            ArrayList<String> incomingQueueTitles = extraIntent.getStringArrayListExtra(EXTRA_QUEUE_TITLES);
            ArrayList<String> incomingQueueArtists = extraIntent.getStringArrayListExtra(EXTRA_QUEUE_ARTISTS);
            ArrayList<String> incomingQueueCovers = extraIntent.getStringArrayListExtra(EXTRA_QUEUE_COVERS);
            ArrayList<String> incomingQueueDescriptions = extraIntent.getStringArrayListExtra(EXTRA_QUEUE_DESCRIPTIONS);
            int incomingQueueIndex = extraIntent.getIntExtra(EXTRA_QUEUE_START_INDEX, -1);

            // The queue is accepted all or nothing. For example, three ids with only two titles
            // rejects it, and the single-track fields are used instead.
            if (incomingQueueSermonIds != null && incomingQueueAudioUrls != null &&
                    incomingQueueTitles != null && incomingQueueArtists != null &&
                    incomingQueueCovers != null && incomingQueueDescriptions != null &&
                    incomingQueueSermonIds.size() == incomingQueueAudioUrls.size() &&
                    incomingQueueSermonIds.size() == incomingQueueTitles.size() &&
                    incomingQueueSermonIds.size() == incomingQueueArtists.size() &&
                    incomingQueueSermonIds.size() == incomingQueueCovers.size() &&
                    incomingQueueSermonIds.size() == incomingQueueDescriptions.size() &&
                    !incomingQueueSermonIds.isEmpty()) {

                // The intent's lists are adopted as they are, not copied.
                queueSermonIds = incomingQueueSermonIds;
                queueAudioUrls = incomingQueueAudioUrls;
                queueTitles = incomingQueueTitles;
                queueArtists = incomingQueueArtists;
                queueCovers = incomingQueueCovers;
                queueDescriptions = incomingQueueDescriptions;

                // A missing start index (default -1) or one out of range falls back to the first
                // item; for example, index 5 with three items plays item 0.
                if (incomingQueueIndex >= 0 && incomingQueueIndex < incomingQueueSermonIds.size()) {
                    queueIndex = incomingQueueIndex;
                } else {
                    queueIndex = 0;
                }
            }
        }

        // Guarantees at least one queue entry. When the intent queue was rejected, the single
        // track becomes a one-item queue at index 0.
        ensureSingleTrackQueue();

        titleText = findViewById(R.id.titleText);
        artistText = findViewById(R.id.artistText);
        descriptionText = findViewById(R.id.descriptionText);
        coverImage = findViewById(R.id.coverImage);
        statusText = findViewById(R.id.statusText);
        bufferText = findViewById(R.id.bufferText);
        timeText = findViewById(R.id.timeText);

        backButton = findViewById(R.id.backButton);
        playPauseButton = findViewById(R.id.playPauseButton);
        stopButton = findViewById(R.id.stopButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        playlistButton = findViewById(R.id.playlistButton);
        shuffleButton = findViewById(R.id.shuffleButton);
        loopButton = findViewById(R.id.loopButton);
        seekBar = findViewById(R.id.seekBar);
        seekLoadingProgress = findViewById(R.id.seekLoadingProgress);

        // These are the intent's texts; configureUiForMode below replaces them with the radio
        // labels in radio mode.
        titleText.setText(trackTitle);
        artistText.setText(trackArtist);
        descriptionText.setText(TextUtils.isEmpty(trackDescription) ? getString(R.string.music_no_description) : trackDescription);

        // Glide shows the default image while loading and on failure; a blank URL skips loading
        // entirely.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this)
                    .load(coverUrl)
                    .placeholder(R.drawable.ic_default_sermon)
                    .error(R.drawable.ic_default_sermon)
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.ic_default_sermon);
        }

        configureUiForMode();

        // The service is started as well as bound, so it can keep running after onDestroy unbinds
        // during playback. On API 26 and later, startForegroundService obliges the service to
        // enter the foreground soon after.
        Intent serviceIntent = new Intent(this, AudioService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        // Binding is asynchronous, so audioService stays null until onServiceConnected runs.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        setupControls();
    }

    /**
     * Playback starts here rather than in onCreate because the service reference exists only from
     * this point.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AudioService.AudioBinder binder = (AudioService.AudioBinder) iBinder;
            audioService = binder.getService();
            serviceBound = true;

            if (isRadioMode) {
                // Radio mode ignores the intent's audio URL and queue and plays a fixed stream
                // address.
                audioService.playRadio("https://www.radioking.com/play/sample-radio");
            } else {
                // The queue is pushed first so playAtQueueIndex can start from it. If that call
                // returns false, the single-track fields are handed to the service directly in
                // sermon mode.
                syncQueueToService();
                boolean startedFromQueue = audioService.playAtQueueIndex(queueIndex);
                if (!startedFromQueue) {
                    audioService.setPlaybackMode("sermon");
                    audioService.setAudioUrl(audioUrl);
                    audioService.setTrackInfo(trackTitle, trackArtist);
                    audioService.setCurrentContent(sermonId, coverUrl, trackDescription);
                    audioService.play();
                }
            }

            // Every handler goes through runOnUiThread, which runs at once on the main thread and
            // posts otherwise, so views are touched only on the main thread.
            audioService.setCallback(new AudioService.AudioServiceCallback() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    runOnUiThread(() -> {
                        // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
                        switch (state) {
                            case Player.STATE_IDLE:
                                statusText.setText(R.string.status_idle);
                                break;
                            case Player.STATE_BUFFERING:
                                statusText.setText(R.string.status_buffering);
                                break;
                            case Player.STATE_READY:
                                // READY covers both playing and paused, so the service is asked
                                // which one applies.
                                statusText.setText(audioService != null && audioService.isPlaying() ? R.string.status_playing : R.string.status_paused);
                                break;
                            case Player.STATE_ENDED:
                                statusText.setText(R.string.status_ended);
                                break;
                        }
                    });
                }

                @Override
                public void onBufferUpdate(int percentage) {
                    runOnUiThread(() -> bufferText.setText(getString(R.string.buffer_format, percentage)));
                }

                @Override
                public void onPositionUpdate(long position, long duration) {
                    runOnUiThread(() -> {
                        if (!isRadioMode) {
                            // An unknown duration (0 or less) leaves the bar and time untouched.
                            // Progress is in milliseconds cast to int; for example, position 65000
                            // and duration 185000 show "01:05 / 03:05".
                            if (duration > 0) {
                                seekBar.setMax((int) duration);
                                // While a seek is in progress, progress is not overwritten, so the
                                // thumb stays where the user put it.
                                if (!isUserSeeking) {
                                    seekBar.setProgress((int) position);
                                }
                                timeText.setText(formatTime(position) + " / " + formatTime(duration));
                            }
                        }

                        // The first position report after a drag ends is taken as the end of the
                        // seek, and it hides the seek spinner. This also happens in radio mode.
                        if (isUserSeeking && !isDragging) {
                            isUserSeeking = false;
                            updateSeekLoading(false);
                        }
                    });
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    runOnUiThread(() -> {
                        updatePlayPauseButton(isPlaying);
                        // This overwrites whatever status an earlier state event set.
                        statusText.setText(isPlaying ? R.string.status_playing : R.string.status_paused);
                    });
                }

                @Override
                public void onBufferingChanged(boolean isBuffering) {
                    runOnUiThread(() -> {
                        // During a user seek, the spinner is driven by the seek logic, not by
                        // buffering events; in radio it stays hidden.
                        if (!isUserSeeking) {
                            updateSeekLoading(isBuffering && !isRadioMode);
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> statusText.setText(getString(R.string.status_error, message)));
                }

                @Override
                public void onTrackChanged(AudioService.PlaybackSnapshot snapshot, boolean hasPrevious, boolean hasNext) {
                    runOnUiThread(() -> {
                        // A null snapshot leaves the screen as it was.
                        if (snapshot == null) {
                            return;
                        }

                        // The mode follows the service, so a switch between radio and sermon
                        // reconfigures the screen.
                        isRadioMode = "radio".equals(snapshot.mode);
                        if (!isRadioMode) {
                            // Keeps the local queueIndex on the playing sermon, so the right index
                            // is sent if the queue is pushed again on a later connection.
                            syncIndexFromSermonId(snapshot.sermonId);
                        }

                        bindSnapshotToUi(snapshot);
                        updateQueueButtons(hasPrevious, hasNext);
                        // This runs after the snapshot is bound, so in radio mode the radio labels
                        // replace the snapshot's title, artist and description.
                        configureUiForMode();
                    });
                }
            });

            // Brings the controls in line with the service. configureUiForMode now sees
            // serviceBound as true and reads the shuffle and loop state.
            runOnUiThread(() -> {
                configureUiForMode();
                updatePlayPauseButton(audioService.isPlaying());
                updateQueueButtons(audioService.hasPreviousInQueue(), audioService.hasNextInQueue());
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; the handlers check it and stop calling the service.
            serviceBound = false;
        }
    };

    /**
     * Every handler that touches the service checks serviceBound first, so taps made before the
     * connection do nothing.
     */
    private void setupControls() {
        // Both back and playlist only close the screen; onDestroy decides whether the service
        // keeps playing.
        backButton.setOnClickListener(v -> finish());

        playPauseButton.setOnClickListener(v -> {
            if (serviceBound) {
                // The status text is set right away, and the button icon reads isPlaying again
                // after the call.
                if (audioService.isPlaying()) {
                    audioService.pause();
                    statusText.setText(R.string.status_paused);
                } else {
                    audioService.play();
                    statusText.setText(R.string.status_playing);
                }
                updatePlayPauseButton(audioService.isPlaying());
            }
        });

        stopButton.setOnClickListener(v -> {
            if (serviceBound) {
                audioService.stop();
                statusText.setText(R.string.status_stopped);
                // Only the local bar is reset; later position reports can move it again.
                seekBar.setProgress(0);
                updatePlayPauseButton(false);
            }
        });

        previousButton.setOnClickListener(v -> {
            if (serviceBound && !isRadioMode) {
                audioService.playPreviousInQueue();
                // The buttons are refreshed at once, and onTrackChanged refreshes them again when
                // the track actually changes.
                updateQueueButtons(audioService.hasPreviousInQueue(), audioService.hasNextInQueue());
            }
        });

        nextButton.setOnClickListener(v -> {
            if (serviceBound && !isRadioMode) {
                audioService.playNextInQueue();
                updateQueueButtons(audioService.hasPreviousInQueue(), audioService.hasNextInQueue());
            }
        });

        playlistButton.setOnClickListener(v -> finish());

        shuffleButton.setOnClickListener(v -> {
            if (serviceBound) {
                // The new value is derived from the service's flag rather than a local copy, so
                // the screen follows the service.
                boolean next = !audioService.isShuffleEnabled();
                audioService.setShuffleEnabled(next);
                updateShuffleButton(next);
                Toast.makeText(this, next ? R.string.shuffle_on : R.string.shuffle_off, Toast.LENGTH_SHORT).show();
            }
        });

        loopButton.setOnClickListener(v -> {
            if (serviceBound) {
                boolean next = !audioService.isLoopEnabled();
                audioService.setLoopEnabled(next);
                updateLoopButton(next);
                Toast.makeText(this, next ? R.string.loop_on : R.string.loop_off, Toast.LENGTH_SHORT).show();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A radio stream has no seekable position, and the bar is hidden in that mode.
                if (isRadioMode) {
                    return;
                }
                isUserSeeking = true;
                isDragging = true;
                updateSeekLoading(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // isDragging is cleared first, so the next position report can end the seek and
                // hide the spinner, while isUserSeeking stays true until then.
                isDragging = false;
                if (isRadioMode) {
                    updateSeekLoading(false);
                    return;
                }
                if (serviceBound) {
                    // Progress is in milliseconds because setMax was given the duration.
                    audioService.seekTo(seekBar.getProgress());
                } else {
                    // With no service, no position report will follow, so the seek state is reset
                    // here.
                    isUserSeeking = false;
                    updateSeekLoading(false);
                }
            }
        });
    }

    /**
     * Called from onCreate, on connection and on every track change. Visibility is derived from
     * isRadioMode alone, so repeated calls give the same result.
     */
    private void configureUiForMode() {
        if (isRadioMode) {
            seekBar.setVisibility(View.GONE);
            seekLoadingProgress.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            bufferText.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.GONE);
            loopButton.setVisibility(View.GONE);
            stopButton.setImageResource(R.drawable.ic_stop_fill_24);
            descriptionText.setText(getString(R.string.radio_streaming_label));
            titleText.setText(getString(R.string.radio_title));
            artistText.setText(getString(R.string.radio_live_artist));
        } else {
            seekBar.setVisibility(View.VISIBLE);
            // The spinner is hidden on each reconfigure; a seek or a buffering event turns it back
            // on.
            seekLoadingProgress.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            bufferText.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.VISIBLE);
            loopButton.setVisibility(View.VISIBLE);
            stopButton.setImageResource(R.drawable.ic_stop_fill_24);
            // Shuffle and loop state is known only from the service; before binding, the buttons
            // keep their layout appearance.
            if (serviceBound) {
                updateShuffleButton(audioService.isShuffleEnabled());
                updateLoopButton(audioService.isLoopEnabled());
            }
        }
    }

    /**
     * Returns early when the intent queue was accepted. Otherwise it adds one entry to every list,
     * so all six stay the same size.
     */
    private void ensureSingleTrackQueue() {
        if (!queueSermonIds.isEmpty()) {
            return;
        }
        queueSermonIds.add(sermonId);
        queueAudioUrls.add(audioUrl);
        queueTitles.add(trackTitle);
        queueArtists.add(trackArtist);
        queueCovers.add(coverUrl);
        queueDescriptions.add(trackDescription);
        queueIndex = 0;
    }

    /**
     * Builds items index by index from the parallel lists, relying on their equal sizes. It does
     * nothing in radio mode or without a service.
     */
    private void syncQueueToService() {
        if (!serviceBound || audioService == null || isRadioMode) {
            return;
        }
        ArrayList<AudioService.SermonQueueItem> items = new ArrayList<>();
        for (int i = 0; i < queueSermonIds.size(); i++) {
            items.add(new AudioService.SermonQueueItem(
                    queueSermonIds.get(i),
                    queueAudioUrls.get(i),
                    queueTitles.get(i),
                    queueArtists.get(i),
                    queueCovers.get(i),
                    queueDescriptions.get(i)
            ));
        }
        audioService.setSermonQueue(items, queueIndex);
    }

    /**
     * Finds the first entry with the active id; no match, or an id of 0 or less, leaves queueIndex
     * unchanged. For example, ids [12, 7, 30] with active id 7 give queueIndex 1, and with
     * duplicate ids the first one wins.
     */
    private void syncIndexFromSermonId(int activeSermonId) {
        if (activeSermonId <= 0) {
            return;
        }
        for (int i = 0; i < queueSermonIds.size(); i++) {
            Integer queuedId = queueSermonIds.get(i);
            // The null check guards the unboxing, after which the ids are compared by value.
            if (queuedId != null && queuedId == activeSermonId) {
                queueIndex = i;
                return;
            }
        }
    }

    private void bindSnapshotToUi(AudioService.PlaybackSnapshot snapshot) {
        // Null fields become empty strings, which select the no-description text and the default
        // cover below.
        trackTitle = snapshot.title != null ? snapshot.title : "";
        trackArtist = snapshot.artist != null ? snapshot.artist : "";
        trackDescription = snapshot.description != null ? snapshot.description : "";
        coverUrl = snapshot.coverUrl != null ? snapshot.coverUrl : "";
        sermonId = snapshot.sermonId;

        titleText.setText(trackTitle);
        artistText.setText(trackArtist);
        descriptionText.setText(TextUtils.isEmpty(trackDescription) ? getString(R.string.music_no_description) : trackDescription);

        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this)
                    .load(coverUrl)
                    .placeholder(R.drawable.ic_default_sermon)
                    .error(R.drawable.ic_default_sermon)
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.ic_default_sermon);
        }
    }

    private void updateQueueButtons(boolean hasPrevious, boolean hasNext) {
        if (previousButton == null || nextButton == null) {
            return;
        }
        // With shuffle or loop on, both buttons stay enabled even at the ends of the queue; for
        // example, on the last item with loop on, next stays enabled. Without a service, only
        // hasPrevious and hasNext count.
        boolean shuffleOrLoop = serviceBound && (audioService.isShuffleEnabled() || audioService.isLoopEnabled());
        // Radio mode disables both buttons whatever the queue says.
        previousButton.setEnabled((hasPrevious || shuffleOrLoop) && !isRadioMode);
        nextButton.setEnabled((hasNext || shuffleOrLoop) && !isRadioMode);
        previousButton.setAlpha(previousButton.isEnabled() ? 1f : 0.4f);
        nextButton.setAlpha(nextButton.isEnabled() ? 1f : 0.4f);
    }

    private void updatePlayPauseButton(boolean isPlaying) {
        playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause_fill_36 : R.drawable.ic_play_fill_36);
    }

    private void updateShuffleButton(boolean isEnabled) {
        if (shuffleButton == null) {
            return;
        }
        // The alpha only shows the state; the button stays clickable either way.
        shuffleButton.setAlpha(isEnabled ? 1f : 0.4f);
    }

    private void updateLoopButton(boolean isEnabled) {
        if (loopButton == null) {
            return;
        }
        loopButton.setAlpha(isEnabled ? 1f : 0.4f);
    }

    private void updateSeekLoading(boolean show) {
        // In radio mode the spinner is hidden whatever show asks for.
        if (isRadioMode) {
            seekLoadingProgress.setVisibility(View.GONE);
            return;
        }
        seekLoadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * For example, 125999 ms becomes 125 s and then "02:05". Minutes are not wrapped into hours,
     * so 3725000 ms gives "62:05".
     */
    private String formatTime(long milliseconds) {
        int totalSeconds = (int) (milliseconds / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            // The playing state is read before detaching, because it decides whether to stop the
            // service. If it is still playing, the service keeps running after unbinding, since
            // onCreate also started it.
            boolean wasPlaying = audioService != null && audioService.isPlaying();
            // The callback is cleared before unbinding, so the service stops reporting to this
            // activity's views.
            audioService.setCallback(null);
            unbindService(serviceConnection);
            serviceBound = false;
            if (!wasPlaying) {
                stopService(new Intent(this, AudioService.class));
            }
        } else {
            // Closed before onServiceConnected: the binding is released all the same, and the
            // service is stopped unless it already plays something.
            unbindService(serviceConnection);
            if (!AudioService.getPlaybackSnapshot().isPlaying) {
                stopService(new Intent(this, AudioService.class));
            }
        }
    }
}
