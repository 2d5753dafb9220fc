/*
 * Robolectric tests of the posts area of one's own ProfileActivity: writing a post with an image
 * from the profile composer, then liking and deleting a post in the profile's list. Posting,
 * counting rows, finding views in a row, popups, dialogs and request counts all come from
 * FeedTest's static helpers. The profile is reached as a user would reach it, through
 * HomeActivity's profile picture, and the test then waits for both of its post loads.
 */
package com.jallaro.fr.ui.profile;

import static com.jallaro.fr.ui.feed.FeedTest.clickPopup;
import static com.jallaro.fr.ui.feed.FeedTest.confirmDialog;
import static com.jallaro.fr.ui.feed.FeedTest.count;
import static com.jallaro.fr.ui.feed.FeedTest.http;
import static com.jallaro.fr.ui.feed.FeedTest.inRow;
import static com.jallaro.fr.ui.feed.FeedTest.openFeed;
import static com.jallaro.fr.ui.feed.FeedTest.picked;
import static com.jallaro.fr.ui.feed.FeedTest.post;
import static com.jallaro.fr.ui.feed.FeedTest.requests;
import static com.jallaro.fr.ui.feed.FeedTest.serverPosts;
import static com.jallaro.fr.ui.feed.FeedTest.settle;
import static com.jallaro.fr.ui.feed.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.feed.PostAdapter;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The posts part of one's own profile (J13, J14, J16 take ProfileActivity's own paths there). */
public class ProfilePostsTest extends StandInTest {

    /** One's own profile, opened from the section host's profile picture. */
    private static ProfileActivity openOwnProfile() {
        HomeActivity home = openFeed();
        // The tap records a started intent, which the next line takes and builds into the profile.
        home.findViewById(R.id.profileImage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // onCreate and onResume each load the profile, then its posts.
        waitFor("own posts", () -> requests("feed/user_posts.php") == 2);
        settle();
        return profile;
    }

    // J13 from the profile composer: empty refused; text with a picked image goes on top.
    @Test
    public void profileComposerPostsTextAndImage() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        ProfileActivity profile = openOwnProfile();
        RecyclerView rv = profile.findViewById(R.id.userPostsRecycler);
        // Sending with neither text nor an image is refused with the post_must_have_content toast.
        profile.findViewById(R.id.composerSendBtn).performClick();
        assertEquals(app().getString(R.string.post_must_have_content), ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.composerInput)).setText("Mon témoignage");
        profile.findViewById(R.id.composerAddImageBtn).performClick();
        // The composer's image button starts a picker, which is answered with FeedTest's picked
        // image.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked());
        profile.findViewById(R.id.composerSendBtn).performClick();
        waitFor("post on top", () -> count(rv) == 1);
        // The new post goes on top of the list, so row 0 is the one just created.
        Post created = ((PostAdapter) rv.getAdapter()).getItem(0);
        assertEquals("Mon témoignage", created.content);
        // The stored path of the uploaded image is chosen by the server under uploads/posts/.
        assertTrue(created.media_url.startsWith("uploads/posts/"));
        // The row's id matches the user's first post on the server.
        assertEquals(created.id, serverPosts(marie).get(0).id);
    }

    // J14 and J16 in profile posts: like follows the server; the popup deletes the post.
    @Test
    public void likeAndDeleteInProfilePosts() throws Exception {
        Account marie = newUser("Marie", "0711111111");
        // The owner's post is liked once by a second, newly created account, so the count starts
        // at 1.
        post(marie, "Ma prière", false);
        http(newUser("Paul", "0722222222"), "feed/like.php", "post_id", "1");
        loginAs(marie);
        RecyclerView rv = openOwnProfile().findViewById(R.id.userPostsRecycler);
        waitFor("post", () -> count(rv) == 1);
        assertEquals("1", text(rv, 0, R.id.likeCount));
        // The owner's own like raises the count shown to the server's new value of 2.
        inRow(rv, 0, R.id.likeBtn).performClick();
        waitFor("liked", () -> "2".equals(text(rv, 0, R.id.likeCount)));

        // The post menu's delete item asks for confirmation; once confirmed, the row goes away.
        inRow(rv, 0, R.id.postMenuBtn).performClick();
        clickPopup(R.string.delete_action);
        confirmDialog();
        waitFor("deleted", () -> count(rv) == 0);
        // The deletion reached the server as well: no posts remain there.
        assertTrue(serverPosts(marie).isEmpty());
    }
}
