/*
 * Runs a live-radio screen on top of a shared audio service. onCreate sets the fixed labels and
 * button handlers, then starts the service (as a foreground service on Android 8 and later) and
 * binds to it. When the binding connects, the activity registers its callback, starts the radio
 * stream unless radio is already playing, and syncs the play/pause icon. Service events are posted
 * to the UI thread to update the status text and icon. The buttons act only while bound. On
 * destroy the service is stopped only if nothing is playing, so a running stream outlives the
 * screen.
 */
package com.jallaro.fr.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.jallaro.fr.AudioService;
import com.jallaro.fr.R;
import com.jallaro.fr.ui.settings.SettingsFragment;

/**
 * Activité de lecture du streaming radio en direct
 */
public class RadioPlayerActivity extends AppCompatActivity {

    /**
     * Set from the binder on connection and never cleared, so the click handlers check
     * serviceBound as well as null.
     */
    private AudioService audioService;
    private boolean serviceBound = false;

    private TextView titleText;
    private TextView artistText;
    private TextView descriptionText;
    private TextView statusText;
    private ImageButton backButton;
    private ImageButton playPauseButton;
    private ImageButton stopButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the saved language is applied before any layout or string
        // resource is loaded.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Gives direct access to the service object returned by this local bind.
            AudioService.AudioBinder binder = (AudioService.AudioBinder) service;
            audioService = binder.getService();
            serviceBound = true;
            
            // From here on, playback events reach radioCallback; onDestroy removes it again before
            // unbinding.
            audioService.setCallback(radioCallback);
            
            // Démarrer le streaming si pas déjà en cours
            AudioService.PlaybackSnapshot snapshot = AudioService.getPlaybackSnapshot();
            // The stream is (re)started unless the mode is "radio" and it is playing; a paused
            // radio, or any other mode that is playing, still leads to playRadio.
            boolean isRadioPlaying = "radio".equals(snapshot.mode) && snapshot.isPlaying;
            
            if (!isRadioPlaying) {
                String radioStreamUrl = "https://stream.example/play/radio";
                audioService.playRadio(radioStreamUrl);
            }
            
            // The icon follows the service's actual state after any playRadio call.
            runOnUiThread(() -> updatePlayPauseButton(audioService.isPlaying()));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its reference, but the handlers refuse
            // to act once serviceBound is false.
            serviceBound = false;
        }
    };

    private final AudioService.AudioServiceCallback radioCallback = new AudioService.AudioServiceCallback() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Views are changed only through runOnUiThread, whatever thread calls the callback.
            runOnUiThread(() -> {
                // 1 = inactif, 2 = mise en mémoire tampon, 3 = prêt, 4 = terminé
                switch (state) {
                    case Player.STATE_BUFFERING:
                        statusText.setText(R.string.status_buffering);
                        break;
                    case Player.STATE_READY:
                        // READY alone does not mean sound is playing: the label comes from the
                        // service's current isPlaying, and shows paused when no service is set.
                        statusText.setText(audioService != null && audioService.isPlaying()
                                ? R.string.status_playing
                                : R.string.status_paused);
                        break;
                    case Player.STATE_ENDED:
                        statusText.setText(R.string.status_ended);
                        break;
                    case Player.STATE_IDLE:
                        statusText.setText(R.string.status_idle);
                        break;
                }
            });
        }

        // These events have no widget on this screen, so they are ignored.
        @Override
        public void onPositionUpdate(long currentPosition, long duration) { }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            runOnUiThread(() -> {
                updatePlayPauseButton(isPlaying);
                // Overwrites any status the state callback wrote, so the most recent event decides
                // the text.
                statusText.setText(isPlaying
                        ? R.string.status_playing
                        : R.string.status_paused);
            });
        }

        @Override
        public void onTrackChanged(AudioService.PlaybackSnapshot snapshot, boolean hasPrevious, boolean hasNext) { }

        @Override
        public void onError(String errorMessage) {
            runOnUiThread(() -> {
                // The service's message is inserted as the format argument of the error string.
                statusText.setText(getString(R.string.status_error, errorMessage));
            });
        }

        @Override
        public void onBufferingChanged(boolean isBuffering) { }

        @Override
        public void onBufferUpdate(int bufferPercent) { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_player);

        titleText = findViewById(R.id.titleText);
        artistText = findViewById(R.id.artistText);
        descriptionText = findViewById(R.id.descriptionText);
        statusText = findViewById(R.id.statusText);
        backButton = findViewById(R.id.backButton);
        playPauseButton = findViewById(R.id.playPauseButton);
        stopButton = findViewById(R.id.stopButton);

        titleText.setText(R.string.radio_title);
        artistText.setText(R.string.radio_live_artist);
        descriptionText.setText(R.string.radio_streaming_label);

        backButton.setOnClickListener(v -> finish());

        // Pauses if playing. Otherwise it restarts the stream when the service is not in radio
        // mode, and simply resumes when it is.
        playPauseButton.setOnClickListener(v -> {
            if (serviceBound && audioService != null) {
                if (audioService.isPlaying()) {
                    audioService.pause();
                } else {
                    if (!audioService.isRadioMode()) {
                        String radioStreamUrl = "https://stream.example/play/radio";
                        audioService.playRadio(radioStreamUrl);
                    } else {
                        audioService.play();
                    }
                }
                // The icon is read back from the service rather than assumed from the branch
                // taken.
                updatePlayPauseButton(audioService.isPlaying());
            }
        });

        stopButton.setOnClickListener(v -> {
            if (serviceBound && audioService != null) {
                // Status and icon are set directly here rather than waiting for a callback.
                audioService.stop();
                statusText.setText(R.string.status_stopped);
                updatePlayPauseButton(false);
            }
        });

        // Starting the service as well as binding to it lets it keep running after unbind; on
        // Android 8+ the started service is expected to call startForeground promptly.
        Intent intent = new Intent(this, AudioService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected arrives later, not
        // during this call.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void updatePlayPauseButton(boolean isPlaying) {
        playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause_fill_36 : R.drawable.ic_play_fill_36);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            // Read before the callback is cleared and the binding released, to decide whether to
            // stop the service.
            boolean wasPlaying = audioService != null && audioService.isPlaying();
            
            // Keeps the service from updating views of this destroyed activity.
            audioService.setCallback(null);
            unbindService(serviceConnection);
            serviceBound = false;
            
            // Arrêter le service seulement si rien ne joue
            if (!wasPlaying) {
                // A playing stream is left running; only an idle service is stopped.
                stopService(new Intent(this, AudioService.class));
            }
        } else {
            // Closed before onServiceConnected: the binding is released all the same, and the
            // service is stopped unless it already plays something.
            unbindService(serviceConnection);
            // With no service object bound, the static snapshot is the only way to tell whether
            // anything is playing.
            if (!AudioService.getPlaybackSnapshot().isPlaying) {
                stopService(new Intent(this, AudioService.class));
            }
        }
    }
}
