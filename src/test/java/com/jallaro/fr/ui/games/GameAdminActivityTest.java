/*
 * Drives the quiz admin screen under Robolectric. The test logs in as the admin, opens the admin
 * activity from the games section's button, and then works through its tabs: 0 levels, 1 worlds, 2
 * questions, 3 answers and 4 badges. The helpers click the add button, fill dialog fields, press
 * the positive button and poll the list until a row shows the expected text. Every helper reads
 * the activity that openAdmin stores, so openAdmin must run first. Results are checked both on
 * screen and through ApiService, and the last test expects a 403 for each write made by a plain
 * user.
 */
package com.jallaro.fr.ui.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.model.GameBadge;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

public class GameAdminActivityTest extends GameTest {

    /**
     * Stays null until openAdmin runs; tab, emptyTab, add and waitForRow all read it.
     */
    private GameAdminActivity admin;

    /**
     * Asserts that the admin button is visible, clicks it, and then builds the activity from the
     * intent the home screen started, so the screen opens exactly as the button launches it.
     */
    private void openAdmin() {
        loginAs(admin());
        HomeActivity home = openGames();
        View button = home.findViewById(R.id.btnAdminGame);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        admin = Robolectric.buildActivity(GameAdminActivity.class, waitForStarted(home)).setup().get();
    }

    /**
     * Indexes as the tests use them: 0 levels, 1 worlds, 2 questions, 3 answers, 4 badges.
     */
    private void tab(int i) {
        // Each tab's list takes whichever reply comes last: let the shown tab's load land first.
        waitFor("the shown list", StandInTest::networkIdle);
        ((TabLayout) admin.findViewById(R.id.tabLayout)).getTabAt(i).select();
    }

    /** Opens a tab whose list is empty and waits for it to load. */
    private void emptyTab(int i) {
        tab(i);
        waitFor("the empty list", () -> admin.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    /**
     * Opens the add dialog of whichever tab is shown; the dialog's fields therefore depend on that
     * tab.
     */
    private Dialog add() {
        admin.findViewById(R.id.fabAdd).performClick();
        return dialog();
    }

    /** The dialog on screen, once its lists have loaded. */
    private static Dialog dialog() {
        // Requires the latest dialog to be showing, so a dialog already closed by an earlier save
        // or delete is not returned.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Also confirms the delete prompt, which is an AlertDialog with the same positive button.
     */
    private static void save(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the list to show row pos with these title, subtitle and extra lines. */
    private void waitForRow(int pos, String title, String sub, String extra) {
        // Compares the three lines as one joined string. For example, a level without a
        // description must read "Moyen||8 pts/question".
        waitFor(title, () -> {
            View row = shownRow(admin, R.id.recyclerView, pos);
            return row != null && (title + "|" + sub + "|" + extra).equals(line(row, R.id.tvTitle) + "|"
                    + line(row, R.id.tvSubtitle) + "|" + line(row, R.id.tvExtra));
        });
    }

    /**
     * A hidden TextView counts as "", so an expected empty line matches a line that is either
     * hidden or blank.
     */
    private static String line(View row, int id) {
        TextView t = row.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** J46: levels, worlds, questions and answers added, edited and deleted through the dialogs. */
    @Test
    public void adminAddsEditsAndDeletes() throws Exception {
        openAdmin();
        waitFor("the empty list", () -> admin.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        Dialog d = add();
        ((Spinner) d.findViewById(R.id.spLevelName)).setSelection(1);
        type(d, R.id.etPoints, "8");
        save(d);
        waitForRow(0, "Moyen", "", "8 pts/question");
        row(admin, R.id.recyclerView, 0).findViewById(R.id.btnEdit).performClick();
        d = dialog();
        type(d, R.id.etDescription, "Intermédiaire");
        type(d, R.id.etPoints, "12");
        save(d);
        waitForRow(0, "Moyen", "Intermédiaire", "12 pts/question");

        // The worlds tab is empty at this point; emptyTab waits for that before the add dialog
        // opens.
        emptyTab(1);
        d = add();
        type(d, R.id.etWorldName, "Évangiles");
        ((Spinner) d.findViewById(R.id.spTestament)).setSelection(1);
        save(d);
        waitForRow(0, "Évangiles", "Nouveau • Moyen", "0 questions");
        emptyTab(2);
        d = add();
        type(d, R.id.etQuestionText, "Où est né Jésus ?");
        type(d, R.id.etVerseReference, "Mt 2:1");
        save(d);
        waitForRow(0, "Où est né Jésus ?", "Évangiles", "QCM • Mt 2:1");
        emptyTab(3);
        d = add();
        type(d, R.id.etAnswerText, "Bethléem");
        ((CheckBox) d.findViewById(R.id.cbCorrect)).setChecked(true);
        save(d);
        waitForRow(0, "Bethléem", "Où est né Jésus ?", "✓ Correct");

        tab(0);
        waitForRow(0, "Moyen", "Intermédiaire", "12 pts/question");
        // The delete button asks for confirmation, and save presses its positive button.
        row(admin, R.id.recyclerView, 0).findViewById(R.id.btnDelete).performClick();
        save(dialog());
        waitFor("the empty list", () -> admin.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        // The answer added three tabs down is gone from the API as well, so removing the level
        // also removes what hangs below it.
        assertTrue(ok(api().getAllGameAnswers()).answers.isEmpty());
    }

    /** Saving a world, question or answer while no level, world or question exists asks for one. */
    @Test
    public void addingBeforeThereIsAnythingToTieToAsksToFillIn() {
        openAdmin();
        // texts[i - 1] is the text field of tab i's dialog. Only that field is filled, so the
        // missing parent choice is what makes the save refuse.
        int[] texts = {R.id.etWorldName, R.id.etQuestionText, R.id.etAnswerText};
        for (int i = 1; i <= 3; i++) {
            emptyTab(i);
            Dialog d = add();
            type(d, texts[i - 1], "Genèse");
            save(d);
            // Runs the posted work so the toast exists before it is read.
            ShadowLooper.idleMainLooper();
            assertEquals(admin.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        }
    }

    /** J46: a badge with an uploaded icon and "-- Aucun --" for both links, then tied to a world. */
    @Test
    public void badgeWithIconThenTiedToAWorld() throws Exception {
        // Seeding creates three badges, so the new one lands at row 3.
        seedQuiz();
        openAdmin();
        tab(4);
        // The seeded badge has world Création and no level, so its extra line reads " • Création".
        waitForRow(0, "Créateur", "", " • Création");
        Dialog d = add();
        type(d, R.id.etBadgeName, "Pionnier");
        type(d, R.id.etCriteria, "Premier pas");
        d.findViewById(R.id.btnChooseIcon).performClick();
        File png = File.createTempFile("icon", ".png");
        // These bytes are written to the temporary file and later compared byte for byte with what
        // the server serves.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        Intent pick = Shadows.shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the GET_CONTENT request with the file's Uri, as a picker would.
        Shadows.shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        save(d);
        // The extra line is empty because both links stay on "-- Aucun --".
        waitForRow(3, "Pionnier", "Premier pas", "");

        GameBadge made = ok(api().getGameBadges()).badges.get(3);
        assertNull(made.level_id);
        assertNull(made.world_id);
        // The icon field holds a path relative to the server's base URL.
        try (InputStream in = new URL(server.url() + made.icon).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        row(admin, R.id.recyclerView, 3).findViewById(R.id.btnEdit).performClick();
        d = dialog();
        ((Spinner) d.findViewById(R.id.spWorld)).setSelection(2);
        save(d);
        waitForRow(3, "Pionnier", "Premier pas", " • Exode");
        // The edit picks no new icon, so the stored icon path must be unchanged.
        assertEquals(made.icon, ok(api().getGameBadges()).badges.get(3).icon);
    }

    /** Users see no admin button, and every admin script refuses their writes. */
    @Test
    public void writesAreForAdminsOnly() throws Exception {
        seedQuiz();
        loginAs(newUser("Paul", "0722222222"));
        assertEquals(View.GONE, openGames().findViewById(R.id.btnAdminGame).getVisibility());
        ApiService a = api();
        // One text part, "create", fills every text field of the multipart badge request.
        RequestBody t = RequestBody.create(MediaType.parse("text/plain"), "create");
        List<Call<?>> writes = List.of(a.createGameLevel("create", "Difficile", "", 20),
                a.updateGameLevel("update", 1, "Difficile", "", 20), a.deleteGameWorld("delete", 1),
                a.createGameQuestion("create", 1, "?", "", "QCM"), a.deleteGameAnswer("delete", 1),
                a.createGameBadge(t, t, t, t, t, t, null), a.deleteGameBadge("delete", 1));
        // The request URL is the failure message, so a write that does not return 403 is named in
        // the report.
        for (Call<?> c : writes) assertEquals(c.request().url().toString(), 403, c.execute().code());
        // The seed data is unchanged: "Facile" is still first, there are 4 worlds, 5 questions
        // with 2 answers each give 10 answers, and there are 3 badges.
        assertEquals("Facile", ok(a.getGameLevels()).levels.get(0).name);
        assertEquals(4, ok(a.getAllGameWorlds()).worlds.size());
        assertEquals(10, ok(a.getAllGameAnswers()).answers.size());
        assertEquals(3, ok(a.getGameBadges()).badges.size());
    }
}
