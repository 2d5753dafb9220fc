/*
 * Robolectric tests of PhotoViewActivity: one follows a post image tapped in the feed through the
 * started intent into the full-screen PhotoView, then checks its download and close buttons; the
 * other checks that a blank URL is refused. Feed setup and row access come from FeedTest's static
 * helpers, while the server, accounts and login come from StandInTest. The activity is never
 * launched by Robolectric itself, so each test builds it from an intent and inspects it directly.
 */
package com.jallaro.fr.ui.profile;

import static com.jallaro.fr.ui.feed.FeedTest.count;
import static com.jallaro.fr.ui.feed.FeedTest.inRow;
import static com.jallaro.fr.ui.feed.FeedTest.list;
import static com.jallaro.fr.ui.feed.FeedTest.openFeed;
import static com.jallaro.fr.ui.feed.FeedTest.post;
import static com.jallaro.fr.ui.feed.FeedTest.serverPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** J18 full-screen photo, and J17 saving it from there. */
public class PhotoViewActivityTest extends StandInTest {

    // J18: a post image tapped in the feed opens here and loads into the PhotoView; J17: its
    // download button queues a DownloadManager request for that URL.
    @Test
    public void feedImageOpensLoadsAndDownloads() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        post(paul, "Photo du culte", true);
        // The stored media_url is a path relative to the server, so the URL the activity must
        // receive is the server base followed by that path.
        String url = server.url() + serverPosts(paul).get(0).media_url;
        // The feed is then viewed by a second, newly created account rather than by the poster.
        loginAs(newUser("Marie", "0711111111"));
        HomeActivity home = openFeed();
        RecyclerView rv = list(home);
        // The feed fills asynchronously, so the image is only tapped once the single post's row
        // exists.
        waitFor("post", () -> count(rv) == 1);
        inRow(rv, 0, R.id.postImage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("extra_image_url"));

        // Robolectric records the started intent without launching it, so the activity is built
        // here from that same intent and its extra reaches the activity unchanged.
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        PhotoView view = photo.findViewById(R.id.fullPhotoView);
        // The picture is fetched over the network; the load is done only when the PhotoView holds
        // a BitmapDrawable.
        waitFor("image loaded", () -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Cross-multiplying checks the 8:6 aspect ratio whatever the scaled size: for a 400x300
        // bitmap, 400*6 and 300*8 are both 2400.
        assertEquals("the posted 8x6 picture, fitted", shown.getWidth() * 6, shown.getHeight() * 8);
        // Server log lines hold the path relative to the base URL, so the base is cut off the
        // front of the full URL before the lookup.
        assertTrue(server.log.contains("GET " + url.substring(server.url().length())));

        photo.findViewById(R.id.btnDownload).performClick();
        assertEquals(app().getString(R.string.image_saved_to_downloads), ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager dm = shadowOf(app().getSystemService(DownloadManager.class));
        // Only the first queued download request is checked; its URI must be the same absolute URL
        // the intent carried.
        assertEquals(url, shadowOf(dm.getRequest(0)).getUri().toString());
        photo.findViewById(R.id.btnClose).performClick();
        assertTrue(photo.isFinishing());
    }

    // J18: a blank URL toasts no_image_available and closes.
    @Test
    public void blankUrlToastsAndFinishes() {
        // The URL is a single space, which counts as blank: by the end of setup() the activity has
        // shown its toast and is finishing, without loading anything.
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent(app(), PhotoViewActivity.class).putExtra("extra_image_url", " ")).setup().get();
        assertEquals(app().getString(R.string.no_image_available), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.isFinishing());
    }
}
