/*
 * Checks the games section of the home screen as a plain user. The leaderboard orders players by
 * points and shows their badge counts. A row opens the player's profile, the play button opens the
 * game, and the admin button stays hidden. Progress is built through the API with seedQuiz and
 * answer before Paul logs in.
 */
package com.jallaro.fr.ui.games;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jallaro.fr.R;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.home.HomeActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GamesFragmentTest extends GameTest {

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J44: the leaderboard by total points, a row opens the profile, play opens the game, no admin button. */
    @Test
    public void leaderboardPlayAndNoAdminButtonForUsers() throws Exception {
        seedQuiz();
        StubServer.Account marie = newUser("Marie", "0711111111"), paul = newUser("Paul", "0722222222");
        // Paul answers question 1 correctly: 5 points and no finished world.
        answer(paul, 1, 1);
        answer(marie, 1, 1, 2, 3); // W1 done: 10 points and the badge "Créateur"
        loginAs(paul);
        HomeActivity home = openGames();

        View first = row(home, R.id.recyclerGameLeaderboard, 0);
        // Marie's 10 points put her first, with the one badge from finishing Création.
        assertEquals("#1", cell(first, R.id.tvRowRank));
        assertEquals("Marie Test", cell(first, R.id.tvRowName));
        assertEquals("10", cell(first, R.id.tvRowPoints));
        assertEquals("1", cell(first, R.id.tvRowBadges));
        View second = row(home, R.id.recyclerGameLeaderboard, 1);
        // Paul's four cells are joined into one string so a single assertion checks the row.
        assertEquals("#2 Paul Test 5 0", cell(second, R.id.tvRowRank) + " " + cell(second, R.id.tvRowName)
                + " " + cell(second, R.id.tvRowPoints) + " " + cell(second, R.id.tvRowBadges));
        assertEquals(View.GONE, home.findViewById(R.id.btnAdminGame).getVisibility());

        first.performClick();
        Intent profile = waitForStarted(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison.
        assertEquals(marie.user.id, profile.getIntExtra("profile_user_id", 0));
        home.findViewById(R.id.btnPlayGame).performClick();
        assertEquals(GamePlayActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
    }

    /** J47: a player's profile, opened from the leaderboard, shows their points, worlds and badges. */
    @Test
    public void achievementsOnAPlayersProfile() throws Exception {
        seedQuiz();
        StubServer.Account marie = newUser("Marie", "0711111111");
        answer(marie, 1, 1, 2, 4, 3, 5); // W1 and W2 done, one answer wrong: 10 points, 2 badges
        loginAs(newUser("Paul", "0722222222"));
        HomeActivity home = openGames();
        // Marie has points and the new user Paul has none, so she is row 0.
        row(home, R.id.recyclerGameLeaderboard, 0).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, waitForStarted(home)).setup().get();

        waitFor("the stats", () -> "10".equals(text(profile, R.id.tvStatTotalPoints)));
        assertEquals("2", text(profile, R.id.tvStatWorldsDone));
        assertEquals("2", text(profile, R.id.tvStatBadgeCount));
        ((TabLayout) profile.findViewById(R.id.profileTabLayout)).getTabAt(1).select();
        // Badges are listed Créateur then Libérateur; the context line shows the linked world's
        // name.
        View badge = row(profile, R.id.recyclerBadges, 1);
        assertEquals("Libérateur", cell(badge, R.id.tvBadgeName));
        assertEquals("Exode", cell(badge, R.id.tvBadgeContext));
        assertEquals("Créateur", cell(row(profile, R.id.recyclerBadges, 0), R.id.tvBadgeName));
    }
}
