/*
 * Robolectric tests of ProfileActivity, for one's own profile and for another user's. Server state
 * is seeded over HTTP with api() as a given account, bypassing the app, and then the screen is
 * built with open(), which adds profile_user_id only for a positive id. The tests cover the posts,
 * achievements and about tabs, offline display from the local cache, privacy flags, photo upload
 * and deletion, opening a private chat, an admin blocking and unblocking a user, and the
 * admin-only information editor read by the About, Donate and dashboard screens. Helpers read
 * views by id, and waitFor polls until asynchronous loads land.
 */
package com.jallaro.fr.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.data.local.AppDatabase;
import com.jallaro.fr.model.Information;
import com.jallaro.fr.network.dto.InformationResponse;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.ui.auth.LoginActivity;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.info.AboutActivity;
import com.jallaro.fr.ui.info.DonateActivity;
import com.jallaro.fr.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Issue 7: the profile screen of oneself and of others (J19, J20, J22, J23, J25). */
public class ProfileActivityTest extends StandInTest {

    /** Sets up server state as that user would through the API (form fields). */
    static String api(Account who, String path, String form) throws IOException {
        // The form is posted with the account's bearer token on a fresh OkHttpClient, so the
        // server sees exactly that user and no app code runs.
        Request r = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + who.token)
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build();
        // The body is read before the success check so a failing assertion shows the server's
        // reply; try-with-resources closes the response either way.
        try (okhttp3.Response res = new OkHttpClient().newCall(r).execute()) {
            String body = res.body().string();
            assertTrue(body, res.isSuccessful());
            return body;
        }
    }

    /**
     * An id of 0 or less leaves the extra out, which is how the tests open the logged-in user's
     * own profile.
     */
    static ProfileActivity open(int userId) {
        Intent i = new Intent(app(), ProfileActivity.class);
        if (userId > 0) i.putExtra("profile_user_id", userId);
        return Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
    }

    static String text(ProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(ProfileActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The profile DAO lookup runs on its own single-thread executor and the test blocks on get();
     * any failure, including one inside the query, is rethrown as an AssertionError so the test
     * stops.
     */
    private static boolean cached(int userId) {
        try {
            return Executors.newSingleThreadExecutor()
                    .submit(() -> AppDatabase.getInstance(app()).profileDao().getByUserId(userId) != null).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // J19
    @Test
    public void anotherUsersProfileShowsPostsAchievementsTabsAndIsShownOfflineFromCache() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        api(paul, "feed/create_post.php", "content=Bonjour");
        Account admin = admin();
        // One level worth 5 points per question, one world, one question with a correct answer,
        // and a badge on that world; the poster's single correct answer then gives 5 points and
        // one achievement. The ids of 1 rely on these being the first rows created.
        api(admin, "games/levels.php", "action=create&name=N1&points_per_question=5");
        api(admin, "games/worlds.php", "action=create&name=Genese&testament=Ancien&level_id=1");
        api(admin, "games/questions.php", "action=create&question_text=Q&world_id=1");
        api(admin, "games/answers.php", "action=create&answer_text=A&question_id=1&is_correct=1");
        api(admin, "games/badges.php", "action=create&name=Pionnier&world_id=1");
        api(paul, "games/play.php", "action=submit_answer&question_id=1&answer_id=1");
        loginAs(newUser("Marie", "0711111111"));

        // The profile of the first account is opened while the second account is logged in, so
        // this is another user's profile.
        ProfileActivity a = open(paul.user.id);
        // Posts and achievements load separately, so the test waits until both counts have
        // appeared before checking anything else.
        waitFor("posts and achievements", () -> "1".equals(text(a, R.id.eventsCount))
                && "5".equals(text(a, R.id.tvStatTotalPoints)));
        assertEquals("Paul Test", text(a, R.id.userName));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.userPostsRecycler)).getAdapter().getItemCount());
        assertEquals("1", text(a, R.id.achievementCount));
        // On another user's profile the edit button carries the send_message label, and logout is
        // hidden.
        assertEquals(a.getString(R.string.send_message), text(a, R.id.editProfileButton));
        assertEquals(View.GONE, a.findViewById(R.id.logoutButton).getVisibility());
        TabLayout tabs = a.findViewById(R.id.profileTabLayout);
        // A non-admin viewer gets three tabs; the admin's own profile has a fourth, which the
        // information tests below use.
        assertEquals(3, tabs.getTabCount());
        // Selecting a tab shows only its section: tab 1 is achievements, holding one badge, and
        // tab 2 is about.
        tabs.getTabAt(1).select();
        assertTrue(shown(a, R.id.achievementSection) && !shown(a, R.id.postsSection));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerBadges)).getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        assertTrue(shown(a, R.id.aboutSection) && !shown(a, R.id.achievementSection));

        // The offline step needs the profile already written to the local database, which happens
        // in the background after the load.
        waitFor("the profile cached", () -> cached(paul.user.id));
        // The server-side first name is changed so that, offline, seeing the old name proves the
        // screen was filled from the cache and not from the server.
        paul.user.firstname = "Pierre";
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline to the next profile
        // screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ProfileActivity offline = open(paul.user.id);
        waitFor("the cached profile", () -> "Paul Test".equals(text(offline, R.id.userName)));
    }

    /**
     * Reads, in order, the text of the infoText view in each row added to infoContainer.
     */
    private static List<String> infoRows(ProfileActivity a) {
        List<String> rows = new ArrayList<>();
        ViewGroup c = a.findViewById(R.id.infoContainer);
        for (int i = 0; i < c.getChildCount(); i++) rows.add(((TextView) c.getChildAt(i).findViewById(R.id.infoText)).getText().toString());
        return rows;
    }

    /** The show_ flags hide fields from others (even an admin, who gets them all), never from the owner. */
    @Test
    public void privacyFlagsHideFieldsFromAnotherUserOnly() {
        // The account's city is set directly on the server's copy and marked as shown; no other
        // show_ flag is set here.
        Account paul = newUser("Paul", "0722222222");
        paul.user.city = "Abidjan";
        paul.user.show_city = true;
        loginAs(admin());
        ProfileActivity other = open(paul.user.id);
        waitFor("the profile", () -> infoRows(other).contains("Abidjan"));
        // The admin, viewing another user, sees only the city, because it is the only field
        // flagged as shown.
        assertEquals(Arrays.asList("Abidjan"), infoRows(other));

        loginAs(paul);
        // open(0) leaves out the extra, so this is the owner's own profile, where phone, email and
        // city all appear in that order whatever the flags.
        ProfileActivity own = open(0);
        waitFor("the own profile", () -> infoRows(own).contains("Abidjan"));
        assertEquals(Arrays.asList("0722222222", "paul@test.local", "Abidjan"), infoRows(own));
    }

    /**
     * Clicks the item at position in the latest appcompat list dialog, then idles the main looper
     * so the click's effects run before returning.
     */
    private static void pickFromDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the photo until the reloaded profile opens it (null: "no image" instead). */
    private static void waitForPhotoTap(ProfileActivity a, int viewId, String url) {
        // Each attempt taps again, because the photo only opens once the reloaded profile holds
        // the new URL; getNextStartedActivity consumes the intent, so an earlier tap is not
        // counted twice.
        waitFor("the photo " + url, () -> {
            a.findViewById(viewId).performClick();
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            // With a null URL the tap must start nothing and the latest toast must be
            // no_image_available; otherwise the started intent must carry exactly that URL.
            return url == null ? next == null && a.getString(R.string.no_image_available).equals(ShadowToast.getTextOfLatestToast())
                    : next != null && url.equals(next.getStringExtra("extra_image_url"));
        });
    }

    // J20 (own profile from the dashboard card; the photo tap of J18)
    @Test
    public void ownPhotosAreChangedShownAndDeleted() throws Exception {
        Account paul = newUser("Paul", "0722222222");
        loginAs(paul);
        // A real 40x30 PNG is written to the cache directory and returned as a file Uri, the way a
        // picker result would hand it back.
        File png = new File(app().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent picked = new Intent().setData(Uri.fromFile(png));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard's profile card starts the profile without profile_user_id, so the default
        // of -1 comes back, meaning one's own profile.
        main.findViewById(R.id.cardProfile).performClick();
        Intent own = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(-1, own.getIntExtra("profile_user_id", -1));
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, own).setup().get();
        waitFor("the profile", () -> "Paul Test".equals(text(a, R.id.userName)));

        // The same flow runs for the profile picture and then the cover: the first dialog item
        // starts an ACTION_PICK, and its result is fed back with the picked file.
        for (int changer : new int[]{R.id.imgChanger, R.id.imgCoverChanger}) {
            a.findViewById(changer).performClick();
            pickFromDialog(0);
            Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        }
        // Uploads finish asynchronously; the account's photo fields on the server are set only
        // once each upload has been stored.
        waitFor("both uploads", () -> paul.user.profile_photo != null && paul.user.cover_photo != null);
        // Tapping each photo must open the viewer with the server base plus the stored path.
        waitForPhotoTap(a, R.id.profilePhoto, server.url() + paul.user.profile_photo);
        waitForPhotoTap(a, R.id.coverPhoto, server.url() + paul.user.cover_photo);
        Intent view = new Intent(app(), PhotoViewActivity.class).putExtra("extra_image_url", server.url() + paul.user.profile_photo);
        // A real uploaded URL keeps PhotoViewActivity open, unlike the blank URL case.
        assertFalse(Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get().isFinishing());

        a.findViewById(R.id.imgChanger).performClick();
        // The second item of the same changer dialog deletes the profile photo.
        pickFromDialog(1);
        waitFor("the deletion", () -> paul.user.profile_photo == null);
        // With the photo deleted, a tap falls back to the no-image toast and starts nothing.
        waitForPhotoTap(a, R.id.profilePhoto, null);
    }

    // J22
    @Test
    public void messageButtonOpensThePrivateChatWithThatUser() {
        Account paul = newUser("Paul", "0722222222");
        loginAs(newUser("Marie", "0711111111"));
        ProfileActivity a = open(paul.user.id);
        waitFor("the profile", () -> "Paul Test".equals(text(a, R.id.userName)));
        // On another user's profile this button sends a message; it first asks the server to
        // create the private chat, so the started intent is waited for rather than read at once.
        a.findViewById(R.id.editProfileButton).performClick();
        Intent chat = waitForStarted(a);
        assertEquals(ChatConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(server.log.contains("POST chat/create_private.php"));
        // The chat id comes from the server's reply, so it must be positive, and the intent also
        // carries the other user's id and display name.
        assertTrue(chat.getIntExtra("chat_id", 0) > 0);
        assertEquals(paul.user.id, chat.getIntExtra("other_user_id", 0));
        assertEquals("Paul Test", chat.getStringExtra("other_name"));
    }

    /**
     * Opens the block confirmation and presses its positive button; the same helper serves both
     * blocking and unblocking, because the button toggles.
     */
    private static void blockButton(ProfileActivity a) {
        a.findViewById(R.id.adminBlockButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // J23
    @Test
    public void adminBlocksAUserWhoIsLoggedOutThenUnblocks() {
        Account paul = newUser("Paul", "0722222222");
        loginAs(admin());
        ProfileActivity a = open(paul.user.id);
        // The admin's block button only appears once the profile has loaded.
        waitFor("the profile", () -> shown(a, R.id.adminBlockButton) && "Paul Test".equals(text(a, R.id.userName)));
        blockButton(a);
        waitFor("the blocked badge", () -> shown(a, R.id.blockedBadge));
        // The block reaches the server: the account is marked blocked, and the button now offers
        // to unblock.
        assertTrue(paul.user.is_blocked);
        assertEquals(a.getString(R.string.unblock_user), text(a, R.id.adminBlockButton));

        // Logged in as the blocked user, the dashboard must end the session and send the user to
        // the login screen.
        loginAs(paul);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onCreate's notification permission request starts an activity too: wait for the logout,
        // then take the last one started.
        waitFor("the logout", () -> !new SessionManager(app()).isLoggedIn());
        // After the logout, the next started activity must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The admin logs in again so that the still-open profile screen sends its unblock request
        // with admin rights.
        loginAs(admin());
        blockButton(a);
        waitFor("the badge gone", () -> !shown(a, R.id.blockedBadge));
        assertFalse(paul.user.is_blocked);
    }

    // J25
    @Test
    public void adminEditsTheInformationShownByAboutAndDonate() throws Exception {
        // Stored information is seeded first so the editor has a known value to load.
        api(admin(), "information/update.php", "text_welcome=Ancien");
        loginAs(admin());
        ProfileActivity a = open(0);
        TabLayout tabs = a.findViewById(R.id.profileTabLayout);
        // An admin's own profile has a fourth tab, which holds the information editor.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(3).select();
        assertTrue(shown(a, R.id.informationSection) && !shown(a, R.id.postsSection));
        EditText welcome = a.findViewById(R.id.inputWelcomeText);
        waitFor("the stored information", () -> "Ancien".equals(welcome.getText().toString()));

        welcome.setText("Bienvenue");
        ((EditText) a.findViewById(R.id.inputYoutubeLink)).setText("https://youtu.be/abcdefghijk?si=x");
        // Typing a YouTube link shows the thumbnail preview at once, before any save.
        assertTrue(shown(a, R.id.imgYoutubeThumbnailPreview));
        EditText about = a.findViewById(R.id.inputAboutHtml);
        about.setText("Notre église");
        // The first five characters, "Notre", are selected, so bold wraps just that word, which
        // the stored HTML shows as <b>Notre</b>.
        about.setSelection(0, 5);
        a.findViewById(R.id.btnRichBold).performClick();
        ((EditText) a.findViewById(R.id.inputDonateHtml)).setText("Donnez");
        a.findViewById(R.id.btnSaveInformation).performClick();
        waitFor("the save", () -> a.getString(R.string.information_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The saved information is read back through the API as admin, independent of the screen
        // that saved it.
        Information info = server.gson.fromJson(api(admin(), "information/get.php", ""), InformationResponse.class).information;
        assertEquals("Bienvenue", info.text_welcome);
        assertEquals("https://youtu.be/abcdefghijk?si=x", info.youtube_link);
        assertTrue(info.about, info.about.contains("<b>Notre</b>"));

        // About and Donate render the stored HTML as text, so the bold tag is gone; the comparison
        // uses the trimmed text.
        TextView aboutText = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.aboutContent);
        waitFor("About", () -> "Notre église".equals(aboutText.getText().toString().trim()));
        TextView donateText = Robolectric.buildActivity(DonateActivity.class).setup().get().findViewById(R.id.donateContent);
        waitFor("Donate", () -> "Donnez".equals(donateText.getText().toString().trim()));
        View ticker = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.canvasTicker);
        // The dashboard ticker keeps its text in a private field named text, which is read by
        // reflection.
        waitFor("the dashboard ticker", () -> "Bienvenue".equals(ReflectionHelpers.getField(ticker, "text")));
    }

    /** J25: after a failed load of the information, a save can't store the empty fields over it. */
    @Test
    public void failedInformationLoadIsShownAndStopsTheSave() {
        // Every information/get.php request fails with a 500 for this test.
        server.route("information/get.php", req -> { throw new StubServer.Fail(500, "Erreur serveur"); });
        loginAs(admin());
        ProfileActivity a = open(0);
        ((TabLayout) a.findViewById(R.id.profileTabLayout)).getTabAt(3).select();
        waitFor("the failure shown", () -> a.getString(R.string.information_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load the save button is disabled, so the empty fields can't be sent
        // over the stored information.
        assertFalse(a.findViewById(R.id.btnSaveInformation).isEnabled());
    }
}
