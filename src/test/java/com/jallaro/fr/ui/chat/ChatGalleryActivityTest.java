/*
 * Checks the image gallery reached from a conversation's header. With no images the button only
 * shows a toast; with images, the conversation passes their URLs in the extra_image_urls extra to
 * ChatGalleryActivity. The gallery shows a position counter over a ViewPager2 and queues a
 * DownloadManager request for the current image. The test sends two image messages and one text
 * message through the API, then follows the intent from the conversation into the gallery.
 */
package com.jallaro.fr.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jallaro.fr.R;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.stub.StubServer.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** J35: the header's gallery button shows the conversation's images, swiped and downloaded. */
public class ChatGalleryActivityTest extends ChatStandIn {

    /**
     * Text of the position counter, shown as "current / total".
     */
    private static String counter(ChatGalleryActivity g) {
        return ((TextView) g.findViewById(R.id.imageCounter)).getText().toString();
    }

    @Test
    public void galleryShowsSwipesAndDownloadsImages() {
        Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        int chat = as(paul, api -> api.createPrivateChat(marie.user.id)).chat_id;
        loginAs(marie);
        ChatConversationActivity empty = openChat(chat, "Paul Test", paul.user.id, null, false);
        // Lets the empty conversation finish its load, so the gallery button finds no images and
        // only shows a toast.
        ShadowLooper.idleMainLooper();
        empty.findViewById(R.id.headerGalleryButton).performClick();
        assertEquals(empty.getString(R.string.no_images_in_conversation), ShadowToast.getTextOfLatestToast());

        // Two image messages with three-byte bodies, each sent as multipart with the chat id, an
        // empty text and the image part.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            as(paul, api -> api.sendMessageWithImage(RequestBody.create(String.valueOf(chat), MediaType.parse("text/plain")),
                    RequestBody.create("", MediaType.parse("text/plain")), MultipartBody.Part.createFormData("image", name,
                            RequestBody.create(new byte[]{1, 2, 3}, MediaType.parse("image/jpeg")))));
        }
        as(paul, api -> api.sendMessage(chat, "Jolies photos"));
        ChatConversationActivity conv = openChat(chat, "Paul Test", paul.user.id, null, false);
        waitFor("the messages", () -> ((RecyclerView) conv.findViewById(R.id.messagesRecycler)).getAdapter().getItemCount() == 3);
        conv.findViewById(R.id.headerGalleryButton).performClick();
        Intent open = shadowOf(conv).getNextStartedActivity();
        ArrayList<String> urls = open.getStringArrayListExtra("extra_image_urls");
        // Of the three messages only the two images reach the gallery.
        assertEquals(2, urls.size());
        // URLs are absolute: the server URL followed by the uploads path.
        assertTrue(urls.get(1).startsWith(ApiClient.getServerUrl() + "uploads/"));

        ChatGalleryActivity gallery = Robolectric.buildActivity(ChatGalleryActivity.class, open).setup().get();
        // The counter is 1-based, so page 0 of 2 reads "1 / 2".
        assertEquals("1 / 2", counter(gallery));
        ((ViewPager2) gallery.findViewById(R.id.galleryPager)).setCurrentItem(1, false);
        // Idling lets the page change reach the counter, which then reads "2 / 2".
        ShadowLooper.idleMainLooper();
        assertEquals("2 / 2", counter(gallery));
        gallery.findViewById(R.id.btnDownload).performClick();
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The download request targets the current page's URL, the second one.
        assertEquals(urls.get(1), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals(gallery.getString(R.string.image_saved_to_downloads), ShadowToast.getTextOfLatestToast());
    }
}
