/*
 * Robolectric tests of the sermons section: the albums grid, the sermon list with search and sort,
 * playback through AudioService and MusicActivity, notification and media session controls, the
 * one-minute listen log, radio mode, and the admin create, edit and delete screens. Server data is
 * seeded over HTTP as the admin with asAdmin, and screens are built from the intents the app
 * starts. A playback test calls audioService() before the player activity is built, so that
 * bindService reaches the real service, then deliverStarts() to hand it the start intents.
 * freshProcess resets the service's statics before each test, and stopService destroys it after.
 */
package com.jallaro.fr.ui.sermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jallaro.fr.AudioService;
import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.player.MusicActivity;
import com.jallaro.fr.ui.player.RadioPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sermons (J37-J43) against the stand-in server. Audio can't be heard here: the tests follow the
 * run to the player's state and to the audio request the server logged. AudioService is
 * instrumented so that its System.currentTimeMillis() follows the looper clock, as a device's wall
 * clock follows its handler clock: the one-minute listen rule then runs on ShadowLooper.idleFor.
 */
@Config(instrumentedPackages = "com.jallaro.fr.AudioService", qualifiers = "w411dp-h891dp")
public class SermonsTest extends StandInTest {

    /**
     * The controller of the service built by audioService(); it stays null in tests that never
     * call it, which stopService checks.
     */
    private ServiceController<AudioService> service;

    /**
     * G.711 mu-law silence in a WAV. Robolectric's AudioTrack counts every byte written as played,
     * so PCM would play to its end at once; mu-law has no decoder there, so ExoPlayer plays it on
     * its own clock (the looper's), in step with the time the test lets pass.
     */
    static byte[] wav(int seconds) {
        // 8000 one-byte samples a second on one channel make 8000 data bytes per second, so 120
        // seconds is 960000 bytes after the 44-byte header.
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // A standard WAV header: the RIFF size is 36 plus the data length; then a 16-byte fmt
        // chunk with format 7, one channel, 8000 Hz, a byte rate of 8000, a block align of 1 and 8
        // bits per sample; then the data chunk size.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0xFF);
        // The backing array is returned whole: the header plus n filled bytes fit it exactly.
        return b.array();
    }

    /** Sets up server input as the admin would from another device; returns the reply. */
    static JsonObject asAdmin(String path, String... kv) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        // kv holds key and value in turn, so its length must be even.
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        return asAdmin(path, f.build());
    }

    static JsonObject asAdmin(String path, RequestBody body) throws Exception {
        // A fresh admin() token and a new OkHttpClient are used on each call; the status code is
        // not checked, so a refusal shows only in the returned JSON.
        Request r = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + admin().token)
                .post(body).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    static int album(String title) throws Exception {
        // Returns the new album's id from the album_id field of the reply.
        return asAdmin("sermons/albums_create.php", "title", title).get("album_id").getAsInt();
    }

    static int sermon(String title, String audio, int albumId) throws Exception {
        return asAdmin("sermons/create.php", "title", title, "audio_url", audio, "album_id", "" + albumId)
                .get("sermon_id").getAsInt();
    }

    /** The sermons as the server lists them (q, album_id). */
    static List<Sermon> listed() throws Exception {
        // The server wraps the list in a sermons field; the TypeToken gives Gson the generic
        // List<Sermon> type.
        return new Gson().fromJson(asAdmin("sermons/list.php").get("sermons"),
                new TypeToken<List<Sermon>>() { }.getType());
    }

    /**
     * Counts the logged request lines exactly equal to line, such as "POST sermons/log_play.php".
     */
    static long requests(String line) {
        return server.log.stream().filter(line::equals).count();
    }

    static ActivityController<HomeActivity> home() {
        // The open_section extra makes HomeActivity show the sermons section straight away, and
        // setup() takes it through to resumed.
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "sermons")).setup();
    }

    static View row(RecyclerView rv, int pos) {
        // Rows are bound asynchronously, so the view holder is waited for before its itemView is
        // returned.
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the sermons section and taps the album at pos: the sermon list once loaded with n rows. */
    static RecyclerView openAlbum(HomeActivity home, int pos, int n) {
        // The album's sermon list replaces the grid inside the same activity, so its recycler is
        // looked up until it exists, and then until it holds n rows.
        RecyclerView grid = home.findViewById(R.id.albumsGrid);
        row(grid, pos).findViewById(R.id.albumCard).performClick();
        waitFor("sermon list", () -> home.findViewById(R.id.recycler) != null);
        RecyclerView rv = home.findViewById(R.id.recycler);
        waitFor(n + " sermons", () -> rv.getAdapter().getItemCount() == n);
        return rv;
    }

    /** A new process starts with AudioService's "now playing" statics unset; the sandbox keeps them. */
    @Before
    public void freshProcess() throws Exception {
        // Only static fields whose names start with current are reset: ints to 0, booleans to
        // false, currentMode to MODE_SERMON, and the rest to an empty string.
        for (Field f : AudioService.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getName().startsWith("current")) continue;
            f.setAccessible(true);
            f.set(null, f.getType() == int.class ? 0 : f.getType() == boolean.class ? (Object) false
                    : f.getName().equals("currentMode") ? AudioService.MODE_SERMON : "");
        }
    }

    /** The platform creates the service once and hands its binder to every bindService. */
    AudioService audioService() {
        // Only create() runs here; onStartCommand runs later, from deliverStarts.
        service = Robolectric.buildService(AudioService.class).create();
        // The service's own binder is registered for its component, so every activity's
        // bindService talks to the same instance the test inspects.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AudioService.class),
                service.get().onBind(null));
        return service.get();
    }

    /** Hands the service the start intents the app sent, as the platform does. */
    void deliverStarts() {
        // Each queued startService intent is taken in turn and passed to onStartCommand with flags
        // 0 and start id 1; the looper is idled afterwards so the work they post runs.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) service.withIntent(i).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    static ExoPlayer player(AudioService s) throws Exception {
        // The service's private player field is read by reflection.
        Field f = AudioService.class.getDeclaredField("player");
        f.setAccessible(true);
        return (ExoPlayer) f.get(s);
    }

    static String uri(ExoPlayer p) {
        // The URI of the media item the player is on now.
        return p.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Lets the looper clock (and so the player) run for ms, in the service's 500 ms ticks. */
    static void elapse(long ms) throws InterruptedException {
        // 1000 ms gives two steps, at t = 0 and t = 500; a remainder rounds up, so 1200 ms gives
        // three steps, 1500 ms of looper time.
        for (long t = 0; t < ms; t += 500) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The short real sleep gives background threads, such as the player's loading and the
            // network, time to move between looper steps.
            Thread.sleep(5);
        }
    }

    /** Two sermons in one album, their audio on the server; a member opens the list and plays row 0. */
    MusicActivity playFirstRow(ActivityController<HomeActivity> home) throws Exception {
        // The list must hold the two sermons before row 0 is tapped; the tap starts MusicActivity.
        RecyclerView rv = openAlbum(home.get(), 0, 2);
        row(rv, 0).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), open.getComponent().getClassName());
        // The service is created and its binder registered before the activity is built, so the
        // activity's bind reaches it; the start intents are delivered afterwards.
        audioService();
        MusicActivity m = Robolectric.buildActivity(MusicActivity.class, open).setup().get();
        deliverStarts();
        // isPlaying only turns true once the audio has been fetched and prepared off the looper,
        // so this is polled.
        waitFor("playing", () -> {
            try {
                return player(service.get()).isPlaying();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return m;
    }

    void twoSermons() throws Exception {
        // Two-minute files are long enough that no test here plays one to its end; the longest,
        // the listen test, lets 101 seconds pass.
        server.putFile("audio/a.wav", wav(120));
        server.putFile("audio/b.wav", wav(120));
        int a = album("Dimanche");
        // The audio is given as a bare file name; the app fetches it under uploads/audio/, as the
        // URLs built in the first test show.
        sermon("Alpha", "a.wav", a);
        sermon("Beta", "b.wav", a);
        loginAs(newUser("Marie", "0711111111"));
    }

    // J39: a row plays its sermon from the server with the list as queue; next / previous / shuffle /
    // loop / seek / pause; back on the list the row is badged and "now playing" reopens the player.
    @Test
    public void playingASermonQueuesTheListAndPlaysFromTheServer() throws Exception {
        twoSermons();
        ActivityController<HomeActivity> home = home();
        MusicActivity m = playFirstRow(home);
        AudioService s = service.get();
        ExoPlayer p = player(s);
        // The adapter's snapshot gives the order the list shows, which is the order of the queue.
        List<Sermon> shown = ((SermonAdapter) ((RecyclerView) home.get().findViewById(R.id.recycler))
                .getAdapter()).getItemsSnapshot();
        String first = server.url() + "uploads/audio/" + shown.get(0).audio_url;
        String second = server.url() + "uploads/audio/" + shown.get(1).audio_url;
        assertEquals(first, uri(p));
        // Exactly one request was logged for the first file, so it came from the server once.
        waitFor("audio fetched", () -> requests("GET uploads/audio/" + shown.get(0).audio_url) == 1);
        assertEquals(0, s.getCurrentQueueIndex());

        m.findViewById(R.id.nextButton).performClick();
        assertEquals(1, s.getCurrentQueueIndex());
        assertEquals(second, uri(p));
        assertEquals(shown.get(1).title, text(m.getWindow().getDecorView(), R.id.titleText));
        // Next at the last item with loop off leaves the index at 1.
        m.findViewById(R.id.nextButton).performClick();
        assertEquals("end of queue without loop", 1, s.getCurrentQueueIndex());
        m.findViewById(R.id.loopButton).performClick();
        assertTrue(s.isLoopEnabled());
        // With loop on, next past the end wraps to 0 and previous from 0 wraps back to 1.
        m.findViewById(R.id.nextButton).performClick();
        assertEquals("loop wraps", 0, s.getCurrentQueueIndex());
        m.findViewById(R.id.previousButton).performClick();
        assertEquals("loop wraps back", 1, s.getCurrentQueueIndex());
        // Loop goes off again before shuffle, so the next check depends on shuffle alone.
        m.findViewById(R.id.loopButton).performClick();
        m.findViewById(R.id.shuffleButton).performClick();
        assertTrue(s.isShuffleEnabled());
        // With two items, shuffle can only move to the other one, so previous from 1 lands on 0.
        m.findViewById(R.id.previousButton).performClick();
        assertEquals("shuffle picks the other one", 0, s.getCurrentQueueIndex());
        assertEquals(first, uri(p));

        elapse(3000);
        SeekBar bar = m.findViewById(R.id.seekBar);
        // After 3 s of play the seek bar's max is the 120 s duration in milliseconds.
        assertEquals(120000, bar.getMax());
        bar.setProgress(45000);
        // setProgress alone makes no seek; the seek is acted on at onStopTrackingTouch, the end of
        // a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        elapse(1000);
        // A seek to 45000 followed by 1000 ms of play should put the position near 46000, within
        // 600 ms either way.
        assertTrue("" + p.getCurrentPosition(), Math.abs(p.getCurrentPosition() - 46000) < 600);

        // The pause and resume cycle makes the list bind again, picking up which sermon is now
        // playing.
        home.pause().resume();
        RecyclerView rv = home.get().findViewById(R.id.recycler);
        waitFor("badge", () -> row(rv, 0).findViewById(R.id.playingBadge).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.playingBadge).getVisibility());
        // Now playing reopens the player with the current sermon's URL and id.
        home.get().findViewById(R.id.nowPlayingButton).performClick();
        Intent again = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(first, again.getStringExtra("extra_audio_url"));
        assertEquals(shown.get(0).id, again.getIntExtra("extra_sermon_id", 0));

        // Play/pause toggles playWhenReady off and then on again.
        m.findViewById(R.id.playPauseButton).performClick();
        assertFalse(p.getPlayWhenReady());
        m.findViewById(R.id.playPauseButton).performClick();
        assertTrue(p.getPlayWhenReady());
    }

    // J39: a sermon without a type opens the player; a load that failed plays once the audio is there
    // and play is pressed again; with loop on, a one-sermon queue starts again at its end.
    @Test
    public void aFailedLoadPlaysOnRetryAndALoopedSermonStartsAgain() throws Exception {
        // The single sermon is read as listed, its type is cleared, and the list route is replaced
        // to serve that copy, so the app gets a sermon whose type is null.
        sermon("Alpha", "a.wav", album("Dimanche"));
        // No audio file has been put on the server yet, so the player's first load has nothing to
        // fetch and fails.
        Sermon untyped = listed().get(0);
        untyped.type = null;
        server.route("sermons/list.php", req -> StubServer.ok("OK", "sermons", List.of(untyped)));
        loginAs(newUser("Marie", "0711111111"));
        ActivityController<HomeActivity> home = home();
        row(openAlbum(home.get(), 0, 1), 0).performClick();
        audioService();
        MusicActivity m = Robolectric.buildActivity(MusicActivity.class, shadowOf(home.get()).getNextStartedActivity())
                .setup().get();
        deliverStarts();
        ExoPlayer p = player(service.get());
        // Each check advances the looper 500 ms so the player's retries, timed on that clock, can
        // run out and leave a player error.
        waitFor("load failed after its retries", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return p.getPlayerError() != null;
        });
        // Once a 2-second file exists, pressing play after the error loads the sermon again and
        // plays it.
        server.putFile("audio/a.wav", wav(2));
        m.findViewById(R.id.playPauseButton).performClick();
        waitFor("playing on retry", p::isPlaying);
        m.findViewById(R.id.loopButton).performClick();
        // With loop on, 3 s of play goes past the 2 s end; still playing, at a position under 1.5
        // s, means it started again.
        elapse(3000);
        assertTrue("looped", p.isPlaying() && p.getCurrentPosition() < 1500);
    }

    /** The playback notification as last posted. */
    static Notification notification() {
        // The test reads the notification posted with id 1, the playback one.
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
    }

    /**
     * A controller's command (lock screen, headset) as the platform's session service hands it to
     * the app: through the framework session's callback stub. Robolectric's MediaController does
     * not forward transport controls.
     */
    static void session(AudioService s, String command) throws Exception {
        // The framework MediaSession behind the compat session is reached through the service's
        // private mediaSession field.
        Field f = AudioService.class.getDeclaredField("mediaSession");
        f.setAccessible(true);
        Object fw = ((MediaSessionCompat) f.get(s)).getMediaSession();
        // Its private mCbStub is the object a controller's commands arrive at; the named method is
        // called with a caller package and two ints, in the (String, int, int) form each command
        // takes here.
        Field stub = android.media.session.MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object cb = stub.get(fw);
        cb.getClass().getMethod(command, String.class, int.class, int.class).invoke(cb, "com.android.systemui", 0, 1000);
        // The command's work is posted to the looper, so it is idled before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    // J41: the notification's previous / pause / play / next / stop and the media session's
    // transport controls drive the service.
    @Test
    public void notificationAndMediaSessionDriveTheService() throws Exception {
        twoSermons();
        playFirstRow(home());
        AudioService s = service.get();
        ExoPlayer p = player(s);
        Notification n = notification();
        // Action 1 is the play/pause toggle, labelled Pause while playing; action 0 is previous
        // and action 2 is next.
        assertEquals("Pause", n.actions[1].title.toString());
        // Each action is a pending intent aimed at the service; deliverStarts then runs it through
        // onStartCommand.
        n.actions[1].actionIntent.send();
        deliverStarts();
        assertFalse("pause", p.getPlayWhenReady());
        // The notification is posted again after the pause, so it is read again to see the label
        // change.
        n = notification();
        assertEquals("Play", n.actions[1].title.toString());
        n.actions[1].actionIntent.send();
        deliverStarts();
        assertTrue("play", p.getPlayWhenReady());
        // The earlier notification's next and previous intents are still used; only the toggle's
        // label had changed.
        n.actions[2].actionIntent.send();
        deliverStarts();
        assertEquals("next", 1, s.getCurrentQueueIndex());
        n.actions[0].actionIntent.send();
        deliverStarts();
        assertEquals("previous", 0, s.getCurrentQueueIndex());

        session(s, "onPause");
        assertFalse("session pause", p.getPlayWhenReady());
        session(s, "onPlay");
        assertTrue("session play", p.getPlayWhenReady());
        session(s, "onNext");
        assertEquals("session next", 1, s.getCurrentQueueIndex());
        session(s, "onPrevious");
        assertEquals("session previous", 0, s.getCurrentQueueIndex());
        // A stop through the session clears playWhenReady and rewinds to position 0.
        session(s, "onStop");
        assertFalse("session stop", p.getPlayWhenReady());
        assertEquals(0, p.getCurrentPosition());
        session(s, "onPlay");

        // The deleteIntent is what a dismissed notification sends; it stops playback and the
        // service stops itself.
        n.deleteIntent.send();
        deliverStarts();
        assertFalse("stop", p.getPlayWhenReady());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    // J39 rule: one listen is logged after 60 s of uninterrupted play, once; a pause restarts the minute.
    @Test
    public void aListenIsLoggedOnceAfterSixtySecondsOfPlay() throws Exception {
        twoSermons();
        ActivityController<HomeActivity> home = home();
        MusicActivity m = playFirstRow(home);
        // After 20 s of play, a pause and a play restart the minute; 50 s more is only 50 s since
        // then, so nothing is logged yet.
        elapse(20000);
        m.findViewById(R.id.playPauseButton).performClick();
        m.findViewById(R.id.playPauseButton).performClick();
        elapse(50000);
        assertEquals("a pause restarts the minute", 0, requests("POST sermons/log_play.php"));
        // 11 s more makes 61 s of unbroken play, so one listen is posted; 20 s after that, still
        // none more.
        elapse(11000);
        waitFor("listen logged", () -> requests("POST sermons/log_play.php") == 1);
        elapse(20000);
        assertEquals(1, requests("POST sermons/log_play.php"));
        // The playback snapshot gives the id of the sermon that played, which the server's
        // listen_count must reflect.
        int played = AudioService.getPlaybackSnapshot().sermonId;
        waitFor("count", () -> {
            try {
                return listed().stream().anyMatch(x -> x.id == played && x.listen_count == 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After the list binds again, the played row shows the listeners line formatted with 1,
        // and the other row hides it.
        home.pause().resume();
        RecyclerView rv = home.get().findViewById(R.id.recycler);
        waitFor("listeners line", () -> row(rv, 0).findViewById(R.id.listenCount).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.sermon_listeners, 1), text(row(rv, 0), R.id.listenCount));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.listenCount).getVisibility());
    }

    /** A picked image, as the gallery's result gives it: a content Uri to a small PNG. */
    static Intent picked() throws Exception {
        // An 8x6 PNG is served from a content Uri through the shadow ContentResolver; the supplier
        // makes a fresh stream on each open.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    static void pickImage(Activity a) throws Exception {
        // Tapping the thumbnail button must start an ACTION_PICK, which is then answered with the
        // picked image.
        a.findViewById(R.id.pickThumbnailButton).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked());
    }

    static Dialog dialog() {
        // The latest dialog shown, of either kind; null when none has been shown, which one test
        // checks.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks item i of the latest appcompat list dialog. */
    static void choose(int i) {
        ((AlertDialog) dialog()).getListView().performItemClick(null, i, i);
        // The main looper is idled so the item's handler has run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        // The dialog may be either the platform's or appcompat's AlertDialog; in both, button -1
        // is DialogInterface.BUTTON_POSITIVE.
        Dialog d = dialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(-1)
                : ((AlertDialog) d).getButton(-1)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Sermon find(String title) throws Exception {
        // The first listed sermon whose title is exactly title, or null if there is none.
        return listed().stream().filter(x -> x.title.equals(title)).findFirst().orElse(null);
    }

    // J37: three-column grid of the server's albums with their thumbnails; a tap opens the album's
    // sermons (Back returns); the admin's long press edits or deletes an album.
    @Test
    public void albumsGridOpensAnAlbumAndAdminDeletesOne() throws Exception {
        // The album is created with a multipart thumbnail of three arbitrary bytes; the server
        // stores it under uploads/sermons/ with a numeric prefix, as the log check below matches.
        int avent = asAdmin("sermons/albums_create.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "Avent").addFormDataPart("thumbnail", "a.png",
                        RequestBody.create(new byte[] {1, 2, 3}, MediaType.parse("image/png"))).build())
                .get("album_id").getAsInt();
        int careme = album("Carême");
        album("Pâques");
        loginAs(admin());
        ActivityController<HomeActivity> home = home();
        RecyclerView grid = home.get().findViewById(R.id.albumsGrid);
        // Three albums in a grid of three columns; the one created last, Pâques, is at position 0.
        waitFor("3 albums", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Pâques", text(row(grid, 0), R.id.albumTitle));
        waitFor("thumbnail fetched", () -> server.log.stream().anyMatch(l -> l.matches("GET uploads/sermons/\\d+_a\\.png")));
        // For the admin, the add album button is visible.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.addAlbumButton).getVisibility());

        // The long press on row 1, Carême, opens a dialog whose first item starts
        // CreateSermonAlbumActivity for a result, carrying that album's id.
        row(grid, 1).findViewById(R.id.albumCard).performLongClick();
        choose(0);
        Intent edit = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(CreateSermonAlbumActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(careme, edit.getIntExtra("extra_album_id", 0));
        // The second item deletes the album after confirmation, which moves Avent up to row 1.
        row(grid, 1).findViewById(R.id.albumCard).performLongClick();
        choose(1);
        confirm();
        waitFor("2 albums", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Avent", text(row(grid, 1), R.id.albumTitle));

        // Tapping an album puts SermonsFragment, with the album id as its argument, into the same
        // container; Back brings back AlbumFragment.
        row(grid, 1).findViewById(R.id.albumCard).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof SermonsFragment);
        assertEquals(avent, shown.requireArguments().getInt(SermonsFragment.ARG_ALBUM_ID));
        home.get().getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AlbumFragment);
    }

    // J37: a tile scrolled away while its picture still loads shows the default of the album it is
    // then bound to.
    @Test
    public void aRecycledAlbumTileShowsNoPictureOfItsFormerAlbum() throws Exception {
        // Avent, created first, has a real PNG thumbnail; the thirty albums created after it have
        // none, so Avent is the last tile, far below the first screen.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        asAdmin("sermons/albums_create.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "Avent").addFormDataPart("thumbnail", "a.png",
                        RequestBody.create(png.toByteArray(), MediaType.parse("image/png"))).build());
        for (int i = 0; i < 30; i++) album("Album " + i);
        loginAs(newUser("Marie", "0711111111"));
        RecyclerView grid = home().get().findViewById(R.id.albumsGrid);
        // Row 0 is waited for so the grid has laid out before the scrolls.
        row(grid, 0);
        // Down to "Avent", the last tile, whose picture starts loading; back up at once.
        grid.scrollBy(0, 100000);
        grid.scrollBy(0, -100000);
        // Fifty looper idles with 20 ms sleeps give Avent's picture load about a second to finish
        // and deliver its result.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Every tile now on screen is an album with no thumbnail, so each must show the default
        // drawable, told apart by its ConstantState.
        Drawable.ConstantState none = app().getDrawable(R.drawable.ic_default_album).getConstantState();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            assertTrue(text(tile, R.id.albumTitle), ((ImageView) tile.findViewById(R.id.albumThumb)).getDrawable()
                    .getConstantState() == none);
        }
    }

    // J38: search on each keystroke, sort cycling (labels and order); the album filter.
    @Test
    public void sermonListSearchesOnEachKeystrokeSortsAndFiltersByAlbum() throws Exception {
        // Carême holds three sermons and Pâques one; Pâques, created later, comes first in the
        // grid, so Carême is position 1.
        int a = album("Carême");
        sermon("Grâce", "g.mp3", a);
        sermon("amour", "a.mp3", a);
        sermon("Foi", "f.mp3", a);
        sermon("Ailleurs", "x.mp3", album("Pâques"));
        loginAs(newUser("Marie", "0711111111"));
        HomeActivity home = home().get();
        RecyclerView rv = openAlbum(home, 1, 3);
        EditText search = home.findViewById(R.id.searchInput);
        // Each appended letter is its own text change, so two letters must make two more list
        // requests.
        long before = requests("GET sermons/list.php");
        search.append("g");
        search.append("r");
        waitFor("2 searches", () -> requests("GET sermons/list.php") == before + 2);
        // Only Grâce matches "gr", so one row remains.
        waitFor("one match", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Grâce", text(row(rv, 0), R.id.title));
        // The list asks on each keystroke and drops a reply to an older text: let both land first.
        waitFor("both searches answered", StandInTest::networkIdle);
        // Clearing the search lists all three sermons again.
        search.setText("");
        waitFor("all", () -> rv.getAdapter().getItemCount() == 3);

        TextView sort = home.findViewById(R.id.sortButton);
        String[] labels = {app().getString(R.string.sort_by_date_desc), app().getString(R.string.sort_by_date_asc),
                app().getString(R.string.sort_by_name_asc), app().getString(R.string.sort_by_name_desc)};
        // Four labels cycle: date descending, date ascending, name ascending, name descending; the
        // fifth pass checks the wrap back to the first. Each label is checked before its press, so
        // at i == 2 the name ascending order is in effect.
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i % 4], sort.getText().toString());
            if (i == 2) assertEquals("amour Foi Grâce", titles(rv));
            if (i == 3) assertEquals("Grâce Foi amour", titles(rv));
            sort.performClick();
            ShadowLooper.idleMainLooper();
        }

        // Back at the grid, position 0 is Pâques with its one sermon.
        home.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        RecyclerView other = openAlbum(home, 0, 1);
        assertEquals("Ailleurs", text(row(other, 0), R.id.title));
    }

    static String titles(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Joins the row titles with single spaces, in adapter order, waiting for each row to be
        // bound.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(i > 0 ? " " : "").append(text(row(rv, i), R.id.title));
        return b.toString();
    }

    // J38 rule: dates compare as "yyyy-MM-dd HH:mm:ss" text, names ignoring case; a missing value
    // counts as "" (first ascending, last descending).
    @Test
    public void sortOrderRules() {
        // Built with null, the adapter is used only for sorting; its starting mode is date
        // descending.
        SermonAdapter adapter = new SermonAdapter(null);
        // Each pair is a title and a created_at; the second pair has both null.
        String[][] data = {{"beta", "2024-01-02 10:00:00"}, {null, null}, {"Alpha", "2023-12-31 23:59:59"}, {"Gamma", "2024-01-10 08:00:00"}};
        ArrayList<Sermon> list = new ArrayList<>();
        for (String[] d : data) {
            Sermon x = new Sermon();
            x.title = d[0];
            x.created_at = d[1];
            list.add(x);
        }
        adapter.submit(list);
        // By date descending, the 2024-01-10 entry comes first, and the null one comes last
        // because it counts as an empty string.
        assertEquals("[Gamma, beta, Alpha, null]", order(adapter));
        adapter.setSortMode(SermonAdapter.SortMode.DATE_ASC);
        assertEquals("[null, Alpha, beta, Gamma]", order(adapter));
        adapter.setSortMode(SermonAdapter.SortMode.NAME_ASC);
        // Name ascending ignores case, so Alpha comes before beta, and the null title is first
        // again.
        assertEquals("[null, Alpha, beta, Gamma]", order(adapter));
        adapter.setSortMode(SermonAdapter.SortMode.NAME_DESC);
        assertEquals("[Gamma, beta, Alpha, null]", order(adapter));
        adapter.submit(list);
        assertEquals("a new list keeps the mode", "[Gamma, beta, Alpha, null]", order(adapter));
    }

    static String order(SermonAdapter a) {
        return a.getItemsSnapshot().stream().map(x -> x.title).collect(Collectors.toList()).toString();
    }

    // J40: the dashboard's radio card and the sermon list's radio button put the service in radio
    // mode with the code's stream URL (a reserved .example name: it never resolves).
    @Test
    public void radioFromDashboardCardAndSermonsButton() throws Exception {
        loginAs(newUser("Marie", "0711111111"));
        album("Carême");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard's radio card starts RadioPlayerActivity.
        main.findViewById(R.id.cardRadio).performClick();
        Intent radio = shadowOf(main).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), radio.getComponent().getClassName());
        AudioService s = audioService();
        // With the service bound, building the radio screen and delivering its start puts the
        // service in radio mode with the fixed stream URI, and play is requested.
        Robolectric.buildActivity(RadioPlayerActivity.class, radio).setup();
        deliverStarts();
        assertTrue(s.isRadioMode());
        assertEquals("https://stream.example/play/radio", uri(player(s)));
        assertTrue(player(s).getPlayWhenReady());
        // The app starts again (the statics say "radio" until then).
        service.destroy();
        freshProcess();

        s = audioService();
        HomeActivity home = home().get();
        // Carême has no sermons, so its list opens with 0 rows.
        openAlbum(home, 0, 0);
        // The list's radio button sends a start to the service and also opens MusicActivity with
        // extra_mode radio.
        home.findViewById(R.id.radioButton).performClick();
        deliverStarts();
        assertTrue(s.isRadioMode());
        assertEquals("https://stream.example/play/radio", uri(player(s)));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("radio", open.getStringExtra("extra_mode"));
        // Not started here: in radio mode MusicActivity plays its own fixed outside stream.
        home.findViewById(R.id.radioButton).performClick();
        // A second press while the radio is on sends no start to the service; only the player is
        // opened.
        assertNull("radio already on: only the player opens", shadowOf(app()).getNextStartedService());
        assertEquals("radio", shadowOf(home).getNextStartedActivity().getStringExtra("extra_mode"));
    }

    // J42: the admin creates a sermon (picked thumbnail), edits it (removes the thumbnail) and deletes it.
    @Test
    public void adminCreatesEditsAndDeletesASermon() throws Exception {
        int a = album("Carême");
        loginAs(admin());
        ActivityController<HomeActivity> home = home();
        RecyclerView rv = openAlbum(home.get(), 0, 0);
        // The add sermon button starts CreateSermonActivity, which is built from the started
        // intent.
        home.get().findViewById(R.id.addSermonButton).performClick();
        CreateSermonActivity create = Robolectric.buildActivity(CreateSermonActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        Spinner albums = create.findViewById(R.id.albumSpinner);
        // The album spinner fills from the server, so the test waits for its one album.
        waitFor("albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        ((TextView) create.findViewById(R.id.titleInput)).setText("Grâce");
        ((TextView) create.findViewById(R.id.descriptionInput)).setText("Sur la grâce");
        ((TextView) create.findViewById(R.id.audioInput)).setText("/sdcard/Music/grace.mp3");
        ((Spinner) create.findViewById(R.id.typeSpinner)).setSelection(1);
        // Picking an image also makes the save upload a thumbnail, stored under uploads/sermons/.
        pickImage(create);
        create.findViewById(R.id.saveButton).performClick();
        waitFor("created", create::isFinishing);
        assertEquals(app().getString(R.string.sermon_created), ShadowToast.getTextOfLatestToast());
        Sermon x = find("Grâce");
        // One string checks description, stored audio name, type and album id together; only the
        // file name of the typed path is stored, and type spinner item 1 gives music.
        assertEquals("Sur la grâce grace.mp3 music " + a, x.description + " " + x.audio_url + " " + x.type + " " + x.album_id);
        assertTrue(x.thumbnail, x.thumbnail.startsWith("uploads/sermons/"));

        // The pause and resume cycle reloads the list, which now has the new sermon.
        home.pause().resume();
        waitFor("listed", () -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.editButton).performClick();
        CreateSermonActivity edit = Robolectric.buildActivity(CreateSermonActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.titleInput)).setText("Grâce abondante");
        // The thumbnail is removed, and the test waits for the album spinner to fill before
        // saving.
        edit.findViewById(R.id.removeThumbnailButton).performClick();
        waitFor("albums", () -> ((Spinner) edit.findViewById(R.id.albumSpinner)).getCount() == 1);
        edit.findViewById(R.id.saveButton).performClick();
        waitFor("updated", edit::isFinishing);
        x = find("Grâce abondante");
        // The thumbnail is now null, and the type set at creation is still music.
        assertNull(x.thumbnail);
        assertEquals("music", x.type);

        home.pause().resume();
        waitFor("renamed", () -> "Grâce abondante".equals(text(row(rv, 0), R.id.title)));
        // Confirming the delete empties both the list and the server, and the empty text shows.
        row(rv, 0).findViewById(R.id.deleteButton).performClick();
        confirm();
        waitFor("deleted", () -> rv.getAdapter().getItemCount() == 0);
        assertTrue(listed().isEmpty());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.emptyText).getVisibility());
    }

    // J43: the admin creates an album, then edits another and chooses its sermons (sermon_ids).
    @Test
    @SuppressWarnings("unchecked")
    public void adminCreatesAnAlbumAndChoosesAnAlbumsSermons() throws Exception {
        // Ancien holds Un and Deux, and Autre holds Trois.
        int ancien = album("Ancien");
        sermon("Un", "1.mp3", ancien);
        sermon("Deux", "2.mp3", ancien);
        sermon("Trois", "3.mp3", album("Autre"));
        loginAs(admin());
        HomeActivity home = home().get();
        RecyclerView grid = home.findViewById(R.id.albumsGrid);
        waitFor("2 albums", () -> grid.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.addAlbumButton).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateSermonAlbumActivity create = Robolectric.buildActivity(CreateSermonAlbumActivity.class, open).setup().get();
        // A new album has no sermons to manage, so the manage button is hidden.
        assertEquals(View.GONE, create.findViewById(R.id.manageSermonsButton).getVisibility());
        ((TextView) create.findViewById(R.id.titleInput)).setText("Nouveau");
        pickImage(create);
        create.findViewById(R.id.saveButton).performClick();
        waitFor("created", create::isFinishing);
        // Home receives the create screen's result code, as the platform would deliver it, and
        // reloads the grid to three albums.
        shadowOf(home).receiveResult(open, shadowOf(create).getResultCode(), null);
        waitFor("3 albums", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Nouveau", text(row(grid, 0), R.id.albumTitle));
        // The first album the server lists has a thumbnail stored under uploads/sermons/.
        assertTrue(asAdmin("sermons/albums_list.php").getAsJsonArray("albums").get(0).getAsJsonObject()
                .get("thumbnail").getAsString().startsWith("uploads/sermons/"));

        // Row 2 is Ancien, the oldest album; its first dialog item opens the editor.
        row(grid, 2).findViewById(R.id.albumCard).performLongClick();
        choose(0);
        open = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateSermonAlbumActivity edit = Robolectric.buildActivity(CreateSermonAlbumActivity.class, open).setup().get();
        TextView manage = edit.findViewById(R.id.manageSermonsButton);
        // The manage label counts the album's current sermons, which is 2 here.
        waitFor("chosen", () -> manage.getText().toString().equals(app().getString(R.string.sermon_album_manage_sermons_count, 2)));
        manage.performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) dialog()).getButton(-2).performClick(); // Cancel drops the change
        manage.performClick();
        // The list opens again with the saved choice, not the cancelled toggle; names are read
        // from the list because the test does not fix the order of its items.
        AlertDialog d = (AlertDialog) dialog();
        ListView items = d.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) names.add(items.getItemAtPosition(i).toString());
        ShadowLooper.idleMainLooper();
        assertTrue("preselected", items.isItemChecked(names.indexOf("Deux")));
        assertFalse(items.isItemChecked(names.indexOf("Trois")));
        // Unchecking Deux and checking Trois, then OK, leaves Un and Trois chosen for the save.
        items.performItemClick(null, names.indexOf("Deux"), 0);
        items.performItemClick(null, names.indexOf("Trois"), 0);
        d.getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.saveButton).performClick();
        waitFor("updated", edit::isFinishing);
        // Saving moves Trois into Ancien and leaves Deux with album_id 0.
        assertEquals(ancien, find("Un").album_id);
        assertEquals(ancien, find("Trois").album_id);
        assertEquals(0, find("Deux").album_id);

        // The sermon list fails to load once: saving the album then leaves its sermons in it.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        StubServer.Route list = ((Map<String, StubServer.Route>) f.get(server)).get("sermons/list.php");
        server.route("sermons/list.php", req -> {
            server.route("sermons/list.php", list);
            throw new StubServer.Fail(500, "boom");
        });
        row(grid, 2).findViewById(R.id.albumCard).performLongClick();
        choose(0);
        CreateSermonAlbumActivity failed = Robolectric.buildActivity(CreateSermonAlbumActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // The sermon list failed to load, so the save must not send an empty choice; Un stays in
        // Ancien.
        waitFor("list failed", StandInTest::networkIdle);
        failed.findViewById(R.id.saveButton).performClick();
        waitFor("saved", failed::isFinishing);
        assertEquals(ancien, find("Un").album_id);
    }

    // Admin-only: a member sees no add / edit / delete controls, and the server refuses a member's
    // create (through the create screen) and delete.
    @Test
    public void membersGetNoAdminControlsAndTheServerRefusesThem() throws Exception {
        int a = album("Carême");
        int id = sermon("Grâce", "g.mp3", a);
        loginAs(newUser("Marie", "0711111111"));
        HomeActivity home = home().get();
        RecyclerView grid = home.findViewById(R.id.albumsGrid);
        // A member sees no add album button, the long press is not handled, and no dialog appears.
        assertEquals(View.GONE, home.findViewById(R.id.addAlbumButton).getVisibility());
        waitFor("album", () -> grid.getAdapter().getItemCount() == 1);
        assertFalse(row(grid, 0).findViewById(R.id.albumCard).performLongClick());
        assertNull(dialog());
        RecyclerView rv = openAlbum(home, 0, 1);
        // The add, edit and delete controls for sermons are hidden as well.
        assertEquals(View.GONE, home.findViewById(R.id.addSermonButton).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.editButton).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.deleteButton).getVisibility());

        // The create screen is built directly, with no intent from the list, and a member submits
        // it.
        CreateSermonActivity create = Robolectric.buildActivity(CreateSermonActivity.class).setup().get();
        waitFor("albums", () -> ((Spinner) create.findViewById(R.id.albumSpinner)).getCount() == 1);
        ((TextView) create.findViewById(R.id.titleInput)).setText("Pirate");
        ((TextView) create.findViewById(R.id.audioInput)).setText("p.mp3");
        create.findViewById(R.id.saveButton).performClick();
        // The server refuses the create; the app shows the failure toast and the screen stays
        // open.
        waitFor("refused", () -> app().getString(R.string.sermon_create_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // With the member logged in, requests through the app's own ApiService get 403 for both
        // deletes, and the sermon is still listed.
        ApiService api = ApiClient.getClient()
                .create(ApiService.class);
        assertEquals(403, api.deleteSermon(id).execute().code());
        assertEquals(403, api.deleteSermonAlbum(a).execute().code());
        assertEquals(1, listed().size());
    }
}
