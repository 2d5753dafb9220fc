package com.jallaro.fr.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.dto.PostListResponse;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The feed in HomeActivity (J12-J14, J16, J17 from its popup) against the stand-in server. */
public class FeedTest extends StandInTest {

    /** A small real PNG. */
    public static byte[] png() throws Exception {
        // An 8x6 all-black RGB image encoded by ImageIO, so the server and the app both get bytes
        // that decode as a real PNG.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The picker's result: a gallery content URI that opens on a PNG. */
    public static Intent picked() throws Exception {
        byte[] png = png();
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The supplier builds a fresh stream for each open, so the app can read the Uri more than
        // once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        // Only the data Uri is set, as in a picker's result.
        return new Intent().setData(uri);
    }

    /** Puts a post on the stand-in as the given user, as another device would. */
    public static void post(Account a, String text, boolean image) throws Exception {
        // Multipart form with a "content" field and, when image is true, an "image" file part; the
        // status is not checked, only the response is closed to release the connection.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", text);
        if (image) b.addFormDataPart("image", "photo.png", RequestBody.create(png(), MediaType.parse("image/png")));
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "feed/create_post.php")
                .header("Authorization", "Bearer " + a.token).post(b.build()).build()).execute().close();
    }

    /** A reply of the stand-in to a request sent as another device would (form fields: GET when none). */
    public static Reply http(Account a, String path, String... form) throws Exception {
        // A null account sends no Authorization header, which is how uploaded media are fetched
        // without logging in.
        Request.Builder r = new Request.Builder().url(server.url() + path);
        if (a != null) r.header("Authorization", "Bearer " + a.token);
        if (form.length > 0) {
            FormBody.Builder f = new FormBody.Builder();
            // Form values alternate name, value; for example ("post_id", "1") becomes post_id=1,
            // and an odd count throws on the last name.
            for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
            r.post(f.build());
        }
        try (okhttp3.Response res = new OkHttpClient().newCall(r.build()).execute()) {
            // The body is read before try-with-resources closes the response; any status code is
            // returned rather than thrown.
            return new Reply(res.code(), res.body().string());
        }
    }

    /**
     * A status code and body text, kept after the response is closed.
     */
    public static class Reply {
        public final int code;
        public final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The feed's first page as the stand-in holds it for this user. */
    public static List<Post> serverPosts(Account a) throws Exception {
        // No page parameter is sent, so this is whatever posts.php answers by default, parsed with
        // Gson into PostListResponse.
        return new Gson().fromJson(http(a, "feed/posts.php").body, PostListResponse.class).posts;
    }

    /** HomeActivity on its feed section, its first loads done. */
    public static HomeActivity openFeed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class).putExtra("open_section", "feed")).setup().get();
        // setup() has run the activity's lifecycle up to resume, which sends the first requests;
        // settle waits for them.
        settle();
        return home;
    }

    public static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler);
    }

    public static int count(RecyclerView rv) {
        // Counts items loaded into the adapter, not rows laid out on screen.
        return rv.getAdapter().getItemCount();
    }

    /** The row at pos, once laid out. */
    public static View row(RecyclerView rv, int pos) {
        // A holder exists only after a layout pass has bound that position, so the lookup can be
        // null right after a data change.
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static <T extends View> T inRow(RecyclerView rv, int pos, int id) {
        return row(rv, pos).findViewById(id);
    }

    public static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) inRow(rv, pos, id)).getText().toString();
    }

    public static long requests(String path) {
        return server.log.stream().filter(l -> l.endsWith(" " + path)).count();
    }

    /** Waits until the app's requests are answered and their callbacks have run. */
    public static void settle() {
        // The cast assumes Retrofit's call factory is an OkHttpClient; its dispatcher's running
        // count reaches zero once no call is in flight.
        okhttp3.Dispatcher d = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitFor("the app's requests", () -> d.runningCallsCount() == 0);
        // Replies post their callbacks to the main looper, which must be idled for them to run.
        ShadowLooper.idleMainLooper();
    }

    /** The titles of the popup menu last shown (appcompat's PopupMenu shows a list in a PopupWindow). */
    public static List<String> popupItems() {
        // appcompat's PopupMenu puts a ListView of MenuItem objects in a PopupWindow, so titles
        // come from that list's adapter.
        ListView l = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(String.valueOf(((MenuItem) l.getAdapter().getItem(i)).getTitle()));
        return out;
    }

    public static void clickPopup(int titleRes) {
        int i = popupItems().indexOf(app().getString(titleRes));
        // The failure message lists the titles that were present.
        if (i < 0) fail("no popup item " + app().getString(titleRes) + " in " + popupItems());
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, i, 0);
    }

    /**
     * Assumes the latest dialog is an appcompat AlertDialog; clicks its positive button.
     */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static void setOnline(boolean online) {
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Rows of cached_posts (Room refuses the main thread). */
    private static int cached() {
        try {
            // get() blocks until the Room count ends on its own thread; any failure there becomes
            // an AssertionError.
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app()).postDao().getAll().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // J12: pages of 20 while has_more, no request past the last page; pull-to-refresh reloads page 1.
    @Test
    public void feedPagesOnScrollUntilLastPageAndRefreshes() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        // 25 posts give one full page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) post(marie, "Post " + i, false);
        loginAs(marie);
        RecyclerView rv = list(openFeed());
        waitFor("page 1", () -> count(rv) == 20);
        // The newest post comes first.
        assertEquals("Post 25", text(rv, 0, R.id.postContent));
        // Scrolling far past the end reaches the last row, which triggers loading the next page.
        rv.scrollBy(0, 100000);
        waitFor("page 2", () -> count(rv) == 25);
        rv.scrollBy(0, -100000);
        // Reaching the bottom again after the last page must not send a third request.
        rv.scrollBy(0, 100000);
        settle();
        assertEquals("has_more=false stops paging", 2, requests("feed/posts.php"));

        // A post made after the first load, by a second user, which only a reload can show.
        post(newUser("Paul", "0722222222"), "Nouveau", false);
        rv.scrollBy(0, -100000);
        // A pull calls the listener at the end of an animation that needs real drawing: call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(rv.getParent())).onRefresh();
        // Exactly 20 rows with the new post on top shows that page 1 replaced the list; appending
        // it would give 26.
        waitFor("refreshed", () -> count(rv) == 20 && "Nouveau".equals(text(rv, 0, R.id.postContent)));
        assertEquals(3, requests("feed/posts.php"));
    }

    // J12: a page after the first that the server refuses adds nothing (not page 1 again) and says so.
    @Test
    public void refusedNextPageAddsNoPosts() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        for (int i = 1; i <= 25; i++) post(marie, "Post " + i, false);
        loginAs(marie);
        HomeActivity home = openFeed();
        RecyclerView rv = list(home);
        // Waiting for the cache as well keeps a pending Room write from overlapping the failure
        // below.
        waitFor("page 1 in Room", () -> count(rv) == 20 && cached() == 20);
        // From here on, each posts.php request is answered with status 500.
        server.route("feed/posts.php", req -> { throw new StubServer.Fail(500, "boom"); });
        rv.scrollBy(0, 100000);
        // Waits for either outcome, so a wrong append fails the next assertion instead of timing
        // out.
        waitFor("page 2 answered", () -> count(rv) > 20 || home.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(20, count(rv));
        assertEquals(app().getString(R.string.failed_to_load_feed), ((TextView) home.findViewById(R.id.message)).getText().toString());
    }

    // J12: page 1 is kept in Room and shown when there is no network or no server.
    @Test
    public void offlineFeedComesFromTheCache() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        setOnline(false);
        HomeActivity first = openFeed();
        // With no network and an empty cache, the screen shows the no-internet message.
        waitFor("no-network message", () -> first.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.no_internet_title), ((TextView) first.findViewById(R.id.message)).getText().toString());

        setOnline(true);
        post(marie, "Gardé", false);
        post(marie, "Hors ligne", false);
        RecyclerView online = list(openFeed());
        waitFor("online page", () -> count(online) == 2);
        // The online load has written page 1 into Room, which the next two loads depend on.
        waitFor("page 1 in Room", () -> cached() == 2);

        int closed;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Points the server URL property at that dead port, so requests fail to connect and the
        // feed falls back to the cache.
        System.setProperty("jallaro.server.url", "http://127.0.0.1:" + closed + "/");
        waitFor("cache without a server", () -> count(list(openFeed())) == 2);

        System.setProperty("jallaro.server.url", server.url());
        long asked = requests("feed/posts.php");
        setOnline(false);
        HomeActivity home = openFeed();
        waitFor("cache without network", () -> count(list(home)) == 2);
        // Offline with a cache, the screen reads Room and sends no request at all.
        assertEquals(asked, requests("feed/posts.php"));
        // The cache is shown, so no offline message covers it.
        assertEquals(View.GONE, home.findViewById(R.id.message).getVisibility());
    }

    // J13: text post, image post through the picker; an empty composer sends nothing.
    @Test
    public void composerPostsTextAndPickedImage() throws Exception {
        loginAs(newUser("Marie", "0711111111"));
        HomeActivity home = openFeed();
        RecyclerView rv = list(home);

        home.findViewById(R.id.composerSendBtn).performClick();
        assertEquals(app().getString(R.string.post_must_have_content), ShadowToast.getTextOfLatestToast());
        // An empty composer shows a toast and sends nothing.
        assertEquals(0, requests("feed/create_post.php"));

        ((EditText) home.findViewById(R.id.composerInput)).setText("Bonjour l'église");
        home.findViewById(R.id.composerSendBtn).performClick();
        waitFor("post on top", () -> count(rv) == 1);
        assertEquals("Bonjour l'église", text(rv, 0, R.id.postContent));
        // The input is cleared after a successful post.
        assertEquals("", ((EditText) home.findViewById(R.id.composerInput)).getText().toString());

        home.findViewById(R.id.composerAddImageBtn).performClick();
        // The add-image button starts a pick activity for a result; the test answers it with the
        // registered PNG Uri.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked());
        // The preview container shows once an image has been picked.
        assertEquals(View.VISIBLE, home.findViewById(R.id.composerImageContainer).getVisibility());
        home.findViewById(R.id.composerSendBtn).performClick();
        waitFor("image post on top", () -> count(rv) == 2);
        String media = ((PostAdapter) rv.getAdapter()).getItem(0).media_url;
        assertTrue(media, media.startsWith("uploads/posts/"));
        assertEquals(View.VISIBLE, inRow(rv, 0, R.id.postImage).getVisibility());
        // The uploaded file is served to a request with no token.
        assertEquals(200, http(null, media).code);
    }

    // J14: like, then unlike; liked and like_count are the server's (Paul liked first).
    @Test
    public void likeAndUnlikeInFeed() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        post(paul, "Louange", false);
        // The second user likes first, so the count is 1 before the logged-in user acts; the id
        // relies on the first post made being numbered 1.
        http(paul, "feed/like.php", "post_id", "1");
        loginAs(newUser("Marie", "0711111111"));
        RecyclerView rv = list(openFeed());
        waitFor("post", () -> count(rv) == 1);
        assertEquals("1", text(rv, 0, R.id.likeCount));
        inRow(rv, 0, R.id.likeBtn).performClick();
        waitFor("liked", () -> "2".equals(text(rv, 0, R.id.likeCount)));
        // The liked flag and the count both come from the server's answer.
        assertTrue(((PostAdapter) rv.getAdapter()).getItem(0).user_liked);
        inRow(rv, 0, R.id.likeBtn).performClick();
        waitFor("unliked", () -> "1".equals(text(rv, 0, R.id.likeCount)));
        assertFalse(((PostAdapter) rv.getAdapter()).getItem(0).user_liked);
    }

    // J16: an admin pins another's post (the server then lists it first) and deletes it.
    @Test
    public void adminPinsAndDeletesFromFeedPopup() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        post(paul, "Ancien", false);
        post(paul, "Récent", false);
        loginAs(admin());
        RecyclerView rv = list(openFeed());
        waitFor("posts", () -> count(rv) == 2);
        // Newest first puts the older post at row 1, not pinned yet.
        assertEquals(View.GONE, inRow(rv, 1, R.id.pinBadge).getVisibility());
        inRow(rv, 1, R.id.postMenuBtn).performClick();
        clickPopup(R.string.pin_post);
        waitFor("pinned", () -> inRow(rv, 1, R.id.pinBadge).getVisibility() == View.VISIBLE);

        RecyclerView again = list(openFeed());
        waitFor("reloaded", () -> count(again) == 2);
        // After a reload the pinned older post is listed before the newer one.
        assertEquals("pinned first", "Ancien", text(again, 0, R.id.postContent));
        inRow(again, 0, R.id.postMenuBtn).performClick();
        // In an admin's menu the pin item is the second one, and it now reads unpin.
        assertEquals(app().getString(R.string.unpin_post), popupItems().get(1));
        clickPopup(R.string.delete_action);
        confirmDialog();
        waitFor("deleted", () -> count(again) == 1);
        assertEquals(1, serverPosts(paul).size());
    }

    // J16 rules: a user manages only their own posts and never pins; the server refuses the rest.
    @Test
    public void userMayDeleteOnlyOwnPostAndNotPin() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        Account marie = newUser("Marie", "0711111111");
        post(paul, "De Paul", false);
        post(marie, "De Marie", false);
        loginAs(marie);
        RecyclerView rv = list(openFeed());
        waitFor("posts", () -> count(rv) == 2);
        // The other user's post, at row 1, has no menu button at all.
        assertEquals(View.GONE, inRow(rv, 1, R.id.postMenuBtn).getVisibility());
        inRow(rv, 0, R.id.postMenuBtn).performClick();
        // On the user's own post the menu offers only delete, never pin.
        assertEquals(java.util.Collections.singletonList(app().getString(R.string.delete_action)), popupItems());
        // Post 1 belongs to the other user, so the server refuses its deletion; post 2, the user's
        // own, may be deleted but not pinned.
        assertEquals(403, http(marie, "feed/delete_post.php", "post_id", "1").code);
        assertEquals(403, http(marie, "feed/pin_post.php", "post_id", "2").code);
        assertEquals(200, http(marie, "feed/delete_post.php", "post_id", "2").code);
    }

    // J17: popup item "save image" queues a DownloadManager request for the post's image URL.
    @Test
    public void saveImageFromPopupQueuesDownload() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        post(marie, "Photo", true);
        loginAs(marie);
        RecyclerView rv = list(openFeed());
        waitFor("post", () -> count(rv) == 1);
        inRow(rv, 0, R.id.postMenuBtn).performClick();
        clickPopup(R.string.save_image);
        assertEquals(app().getString(R.string.image_saved_to_downloads), ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager dm = shadowOf(app().getSystemService(DownloadManager.class));
        // Exactly one download request is queued.
        assertEquals(1, dm.getRequestCount());
        String url = server.url() + ((PostAdapter) rv.getAdapter()).getItem(0).media_url;
        // The request uses the absolute URL built from the server URL and the post's relative
        // media_url.
        assertEquals(url, shadowOf(dm.getRequest(0)).getUri().toString());
    }
}
