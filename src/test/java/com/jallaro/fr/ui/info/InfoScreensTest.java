/*
 * Checks that the About and Donate screens render the HTML an admin saved through the information
 * API, and that they fall back to their empty-text strings when nothing was saved. It also checks
 * that the channel web view loads either the saved link or a watch URL built from a bare video id.
 * Each test logs in, may save values with the admin token, builds the screen with Robolectric, and
 * polls with waitFor because content arrives asynchronously.
 */
package com.jallaro.fr.ui.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallaro.fr.ChannelWebViewActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8 and J9: About, Donate and the channel page show what the admin saved. */
public class InfoScreensTest extends StandInTest {

    /** What the admin's information editor (J25) sends. */
    private static void adminSaves(String youtubeLink, String about, String donate) throws Exception {
        // The update needs the admin's token, and it is cleared right after so that the following
        // loginAs sets its own user's token instead of keeping the admin's.
        ApiClient.setAuthToken(admin().token);
        // execute() runs the request synchronously, so the values are stored before any screen is
        // built.
        ApiClient.getClient().create(ApiService.class).updateInformation(null, youtubeLink, about, donate).execute();
        ApiClient.setAuthToken(null);
    }

    private static TextView shown(Class<? extends Activity> screen, int id) {
        TextView content = Robolectric.buildActivity(screen).setup().get().findViewById(id);
        // The text is filled after setup, so the helper waits for it to be non-empty. The
        // empty-state test therefore compares against the fallback strings rather than an empty
        // view.
        waitFor("the text", () -> content.getText().length() > 0);
        return content;
    }

    // J8
    @Test
    public void aboutAndDonateShowSavedHtml() throws Exception {
        adminSaves(null, "<p>Notre <b>église</b></p>", "<p>Donner : <a href=\"https://don.example/\">ici</a></p>");
        loginAs(newUser("Marie", "0711111111"));
        // HTML rendering drops the tags: "<p>Notre <b>église</b></p>" reads "Notre église", and
        // trim removes the paragraph's trailing line breaks.
        assertEquals("Notre église", shown(AboutActivity.class, R.id.aboutContent).getText().toString().trim());
        CharSequence donate = shown(DonateActivity.class, R.id.donateContent).getText();
        assertEquals("Donner : ici", donate.toString().trim());
        // The anchor survives as a URLSpan on the Spanned text, so the link target is checked and
        // not only the visible word.
        URLSpan[] links = ((Spanned) donate).getSpans(0, donate.length(), URLSpan.class);
        assertEquals("https://don.example/", links[0].getURL());
    }

    @Test
    public void aboutAndDonateShowEmptyTexts() {
        loginAs(newUser("Marie", "0711111111"));
        TextView about = shown(AboutActivity.class, R.id.aboutContent);
        assertEquals(about.getContext().getString(R.string.empty_about), about.getText().toString());
        TextView donate = shown(DonateActivity.class, R.id.donateContent);
        assertEquals(donate.getContext().getString(R.string.empty_donate), donate.getText().toString());
    }

    private static String channelPage(Intent intent) {
        ChannelWebViewActivity channel = Robolectric.buildActivity(ChannelWebViewActivity.class, intent).setup().get();
        WebView web = channel.findViewById(R.id.channelWebView);
        // The shadow records the last URL loaded and returns null until the activity has loaded
        // something.
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    // J9
    @Test
    public void channelLoadsTheSavedLinkOrVideo() throws Exception {
        loginAs(newUser("Marie", "0711111111"));
        Intent open = new Intent(app(), ChannelWebViewActivity.class);
        // The same intent is reused, but each channelPage call builds a fresh activity, so it
        // reads whatever was saved just before.
        adminSaves("https://www.youtube.com/@jallaro", null, null);
        assertEquals("https://www.youtube.com/@jallaro", channelPage(open));
        // A bare id instead of a link is expanded into a watch URL with the id as its v parameter,
        // as the next assertion shows.
        adminSaves("abcdefghijk", null, null);
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", channelPage(open));
    }
}
