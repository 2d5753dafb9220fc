package com.jallaro.fr.ui.feed;

import static com.jallaro.fr.ui.feed.FeedTest.clickPopup;
import static com.jallaro.fr.ui.feed.FeedTest.confirmDialog;
import static com.jallaro.fr.ui.feed.FeedTest.count;
import static com.jallaro.fr.ui.feed.FeedTest.http;
import static com.jallaro.fr.ui.feed.FeedTest.inRow;
import static com.jallaro.fr.ui.feed.FeedTest.list;
import static com.jallaro.fr.ui.feed.FeedTest.openFeed;
import static com.jallaro.fr.ui.feed.FeedTest.post;
import static com.jallaro.fr.ui.feed.FeedTest.requests;
import static com.jallaro.fr.ui.feed.FeedTest.row;
import static com.jallaro.fr.ui.feed.FeedTest.serverPosts;
import static com.jallaro.fr.ui.feed.FeedTest.settle;
import static com.jallaro.fr.ui.feed.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** PostDetailActivity (J14-J16 on the detail screen) against the stand-in server. */
public class PostDetailTest extends StandInTest {

    private static PostDetailActivity open(int postId) {
        // The post id travels as the extra_post_id int extra.
        return Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(app(), PostDetailActivity.class).putExtra("extra_post_id", postId)).setup().get();
    }

    private static RecyclerView comments(Activity a) {
        return a.findViewById(R.id.commentsRecycler);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Long-presses a comment row; true when a delete menu showed. */
    private static boolean longPress(RecyclerView rv, int pos) {
        // Clearing the latest popup first keeps a menu from an earlier press from counting as this
        // press's menu.
        ShadowPopupMenu.setLatestPopupMenu(null);
        // Returns what performLongClick reports, whether a long-click listener handled the press.
        return row(rv, pos).performLongClick();
    }

    private static void deleteFromMenu() {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Delete must be the first item; its listener is called directly instead of clicking a
        // shown menu.
        assertEquals(app().getString(R.string.delete_action), menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    }

    // J15: a tap in the feed opens the detail; add a comment; the post owner deletes another's
    // comment by a long press; the feed reloads on the detail's RESULT_OK.
    @Test
    public void detailShowsCommentsAddsAndDeletes() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        post(paul, "Culte dimanche", false);
        // A comment by a third user, so the post's owner deletes a comment that is not theirs.
        http(newUser("Jean", "0733333333"), "feed/comment.php", "post_id", "1", "comment", "Amen");
        loginAs(paul);
        HomeActivity home = openFeed();
        RecyclerView feed = list(home);
        waitFor("post", () -> count(feed) == 1);
        inRow(feed, 0, R.id.postContent).performClick();
        // The tap starts the detail for a result, carrying the post id.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("extra_post_id", 0));

        // Builds the detail from that exact Intent, as the system would.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        RecyclerView rv = comments(detail);
        waitFor("detail", () -> count(rv) == 1);
        assertEquals("Culte dimanche", shown(detail, R.id.postContent));
        assertEquals("Amen", text(rv, 0, R.id.commentText));
        ((EditText) detail.findViewById(R.id.commentInput)).setText("Merci");
        detail.findViewById(R.id.sendCommentBtn).performClick();
        waitFor("comment added", () -> count(rv) == 2 && "2".equals(shown(detail, R.id.commentCount)));
        // The new comment comes after the older one, at position 1.
        assertEquals("Merci", text(rv, 1, R.id.commentText));

        // The owner may delete the other user's comment at row 0.
        assertTrue(longPress(rv, 0));
        deleteFromMenu();
        waitFor("comment deleted", () -> count(rv) == 1 && "1".equals(shown(detail, R.id.commentCount)));
        // The server's comment count drops to 1 too.
        assertEquals(1, serverPosts(paul).get(0).comment_count);

        // The detail has already set RESULT_OK because something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        long before = requests("feed/posts.php");
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        // Delivering that result makes the feed send exactly one more posts.php request, and the
        // row shows the new count.
        waitFor("feed reloaded", () -> requests("feed/posts.php") == before + 1 && "1".equals(text(feed, 0, R.id.commentCount)));
    }

    // J15: a comment the server refuses goes back into the input, and the failure is shown.
    @Test
    public void refusedCommentStaysInInput() throws Exception {
        post(newUser("Paul", "0722222222"), "Culte", false);
        loginAs(newUser("Marie", "0711111111"));
        PostDetailActivity detail = open(1);
        waitFor("detail", () -> "Culte".equals(shown(detail, R.id.postContent)));
        server.route("feed/comment.php", req -> { throw new StubServer.Fail(500, "boom"); });
        ((EditText) detail.findViewById(R.id.commentInput)).setText("Merci");
        detail.findViewById(R.id.sendCommentBtn).performClick();
        // settle waits for the refused request and its callback, so the input and toast checks see
        // its outcome.
        settle();
        assertEquals("Merci", shown(detail, R.id.commentInput));
        assertEquals(app().getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
    }

    // J15 rule: a comment is deleted by its author, the post's owner or an admin; nobody else.
    @Test
    public void onlyAuthorOwnerOrAdminMayDeleteComment() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        Account jean = newUser("Jean", "0733333333");
        Account luc = newUser("Luc", "0744444444");
        post(paul, "Culte", false);
        http(jean, "feed/comment.php", "post_id", "1", "comment", "De Jean");
        http(luc, "feed/comment.php", "post_id", "1", "comment", "De Luc");

        loginAs(luc);
        RecyclerView rv = comments(open(1));
        waitFor("comments", () -> count(rv) == 2);
        // A user who is neither author nor owner gets no menu on another user's comment.
        assertFalse(longPress(rv, 0));
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // The same user can long-press their own comment.
        assertTrue(longPress(rv, 1));
        // The server also refuses deleting comment 1, which belongs to someone else.
        assertEquals(403, http(luc, "feed/delete_comment.php", "comment_id", "1").code);

        loginAs(admin());
        RecyclerView asAdmin = comments(open(1));
        waitFor("comments", () -> count(asAdmin) == 2);
        // An admin may delete any comment.
        assertTrue(longPress(asAdmin, 0));
        deleteFromMenu();
        waitFor("deleted by admin", () -> count(asAdmin) == 1);
        assertEquals(1, serverPosts(paul).get(0).comment_count);
    }

    // J14: like and unlike on the detail screen follow the server.
    @Test
    public void likeAndUnlikeOnDetail() throws Exception {
        post(newUser("Paul", "0722222222"), "Louange", false);
        loginAs(newUser("Marie", "0711111111"));
        PostDetailActivity detail = open(1);
        waitFor("detail", () -> "Louange".equals(shown(detail, R.id.postContent)));
        detail.findViewById(R.id.likeBtn).performClick();
        // Once liked, the count shows the number 1.
        waitFor("liked", () -> "1".equals(shown(detail, R.id.likeCount)));
        detail.findViewById(R.id.likeBtn).performClick();
        // With zero likes the count field shows the word for "like" instead of 0.
        waitFor("unliked", () -> app().getString(R.string.like).equals(shown(detail, R.id.likeCount)));
        // The server's count is read with the admin's token and is back to 0.
        assertEquals(0, serverPosts(admin()).get(0).like_count);
    }

    // J16: an admin pins then deletes a post from the detail popup; the screen closes with RESULT_OK.
    @Test
    public void adminPinsAndDeletesFromDetail() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        post(paul, "Annonce", false);
        loginAs(admin());
        PostDetailActivity detail = open(1);
        waitFor("detail", () -> "Annonce".equals(shown(detail, R.id.postContent)));
        detail.findViewById(R.id.postMenuBtn).performClick();
        clickPopup(R.string.pin_post);
        waitFor("pinned", () -> detail.findViewById(R.id.pinBadge).getVisibility() == View.VISIBLE);
        assertTrue(serverPosts(paul).get(0).pinned);

        detail.findViewById(R.id.postMenuBtn).performClick();
        clickPopup(R.string.delete_action);
        confirmDialog();
        // Deleting from the detail finishes the screen with RESULT_OK, so the feed can reload.
        waitFor("closed", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(serverPosts(paul).isEmpty());
    }
}
