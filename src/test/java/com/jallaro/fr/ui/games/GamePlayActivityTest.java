/*
 * Plays the seeded quiz as the user Marie in GamePlayActivity. The activity swaps its steps in
 * place: levels, then testament cards, then worlds, then questions. The helpers therefore find out
 * which step is showing by checking whether a view id exists. A locked level shows at alpha 0.5
 * and a locked world at 0.4. Some tests set progress beforehand with answer() through the API.
 * Others read the server's record back with answered(), or count play.php requests in the server
 * log.
 */
package com.jallaro.fr.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GamePlayActivityTest extends GameTest {

    private StubServer.Account marie;
    private GamePlayActivity game;

    /**
     * Runs before each test, so every test starts from the same seeded quiz and a fresh user.
     */
    @Before
    public void quiz() throws Exception {
        seedQuiz();
        marie = newUser("Marie", "0711111111");
    }

    /**
     * Logs in as Marie and opens the game from the play button, so the levels list is shown once
     * this returns.
     */
    private void open() {
        loginAs(marie);
        game = openGame();
    }

    private float alpha(int listId, int pos, int containerId) {
        return row(game, listId, pos).findViewById(containerId).getAlpha();
    }

    /** Opens a world from the worlds screen and waits for its first question. */
    private void playWorld(int pos) {
        // answersContainer exists only on the question step, so finding it means the first
        // question has loaded.
        row(game, R.id.recyclerWorlds, pos).performClick();
        waitFor("a question", () -> game.findViewById(R.id.answersContainer) != null);
    }

    /**
     * The final row call only waits for the worlds list to lay out its first row; the returned
     * view is not used.
     */
    private void openWorlds(int levelPos, int testamentCard) {
        row(game, R.id.recyclerLevels, levelPos).performClick();
        game.findViewById(testamentCard).performClick();
        row(game, R.id.recyclerWorlds, 0);
    }

    /** Taps answer i (0: the right one) and waits for the feedback. */
    private void pick(int i) {
        ((LinearLayout) game.findViewById(R.id.answersContainer)).getChildAt(i).performClick();
        waitForFeedback();
    }

    private void skip() {
        game.findViewById(R.id.btnSkip).performClick();
        waitForFeedback();
    }

    private void waitForFeedback() {
        waitFor("the feedback", () -> game.findViewById(R.id.tvFeedback).getVisibility() == View.VISIBLE);
    }

    private void next() {
        game.findViewById(R.id.btnNext).performClick();
    }

    /**
     * recyclerLevels is present only while the levels step is shown.
     */
    private boolean levelsShown() {
        return game.findViewById(R.id.recyclerLevels) != null;
    }

    /**
     * Returns null when the badge line is hidden, so a test can assert that no badge was given.
     */
    private String badgeShown() {
        View badge = game.findViewById(R.id.tvBadgeAwarded);
        return badge.getVisibility() == View.VISIBLE ? text(game, R.id.tvBadgeAwarded) : null;
    }

    /**
     * Formats points out of a maximum; Création's two questions at 5 points each give the 10 used
     * below.
     */
    private String pts(int points, int of) {
        return game.getString(R.string.game_score_format, points, of);
    }

    /**
     * The server's count of questions this user has answered in the world.
     */
    private int answered(int worldId) throws IOException {
        return ok(api().getWorldQuestions("world_questions", worldId)).world.user_answered;
    }

    /**
     * Counts GET requests to play.php in the server log; each Back that reloads a step adds one.
     */
    private static long plays() {
        return server.log.stream().filter(l -> l.equals("GET games/play.php")).count();
    }

    /** J45: lock states, a wrong then a right answer, the score and the completion with its badge. */
    @Test
    public void playsAWorldFromTheLevels() {
        open();
        // Level 1 is open (alpha 1) and level 2 is locked (alpha 0.5).
        assertEquals(1f, alpha(R.id.recyclerLevels, 0, R.id.levelContainer), 0);
        assertEquals(0.5f, alpha(R.id.recyclerLevels, 1, R.id.levelContainer), 0);
        row(game, R.id.recyclerLevels, 1).performClick();
        assertEquals(game.getString(R.string.game_locked), ShadowToast.getTextOfLatestToast());
        row(game, R.id.recyclerLevels, 0).performClick();
        // Nouveau stays locked until the level's Ancien worlds are done.
        assertEquals(game.getString(R.string.game_locked), text(game, R.id.tvNouveauStatus));
        game.findViewById(R.id.cardAncien).performClick();
        // Exode, the second Ancien world, is locked until Création is finished.
        assertEquals(0.4f, alpha(R.id.recyclerWorlds, 1, R.id.worldContainer), 0);

        playWorld(0);
        // The progress text reads question 1 of 2, since Création holds two questions.
        assertEquals(game.getString(R.string.game_progress, 1, 2), text(game, R.id.tvProgress));
        pick(1);
        LinearLayout answers = game.findViewById(R.id.answersContainer);
        // After a wrong pick, the right card is stroked in the correct color and the picked card
        // in the incorrect color.
        assertEquals(game.getColor(R.color.game_correct), ((MaterialCardView) answers.getChildAt(0)).getStrokeColor());
        assertEquals(game.getColor(R.color.game_incorrect), ((MaterialCardView) answers.getChildAt(1)).getStrokeColor());
        assertEquals(game.getString(R.string.game_incorrect), text(game, R.id.tvFeedback));
        next();
        pick(0);
        // "Facile" is worth 5 points per question.
        assertEquals(game.getString(R.string.game_correct) + " +5 pts", text(game, R.id.tvFeedback));
        assertEquals(pts(5, 10), text(game, R.id.tvPoints));
        next();
        assertEquals(pts(5, 10), text(game, R.id.tvScoreSummary));
        assertEquals(game.getString(R.string.game_congrats_not_enough), text(game, R.id.tvCongratsMessage));
        // Finishing the world gives Créateur even with one wrong answer.
        assertEquals(game.getString(R.string.game_congrats_badge, "Créateur"), badgeShown());
    }

    /**
     * A time-out and a skip are submitted as skipped and complete the world, which opens the next
     * one; a world finished with skips shows its own badge, not the one of the world before.
     */
    @Test
    public void skipsCompleteTheWorldAndEachWorldShowsItsOwnBadge() throws Exception {
        open();
        openWorlds(0, R.id.cardAncien);
        playWorld(0);
        // Advancing the main looper's clock by 30 seconds lets the question's timer run out.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(game.getString(R.string.game_time_up), text(game, R.id.tvFeedback));
        // Waits until the server counts the timed-out question as answered, so the time-out was
        // really submitted.
        waitFor("the time-out to be submitted", () -> {
            try {
                return answered(1) == 1;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        next();
        skip();
        next();
        assertEquals(pts(0, 10), text(game, R.id.tvScoreSummary));
        assertEquals(game.getString(R.string.game_congrats_badge, "Créateur"), badgeShown());

        game.onBackPressed();
        waitFor("the worlds", () -> game.findViewById(R.id.recyclerWorlds) != null);
        // Finishing Création unlocks Exode.
        assertEquals(1f, alpha(R.id.recyclerWorlds, 1, R.id.worldContainer), 0);
        playWorld(1);
        skip();
        next();
        // Exode's single skipped question completes it, and its own badge replaces the one shown
        // for Création.
        assertEquals(game.getString(R.string.game_congrats_badge, "Libérateur"), badgeShown());
    }

    /** An answer or a skip whose request fails leaves the question to be answered or skipped again. */
    @Test
    public void aFailedAnswerOrSkipCanBeTriedAgain() {
        open();
        openWorlds(0, R.id.cardAncien);
        playWorld(0);
        // The counter lives in an array so the lambda can change it: the first call fails with
        // status 500 and the second gets a non-JSON body.
        int[] calls = {0};
        server.route("games/play.php", req -> {
            if (calls[0]++ == 1) return "panne"; // not a JSON object: the call fails as without a network
            throw new StubServer.Fail(500, "boom");
        });
        // Taps the first answer and then the skip button, so each kind of request meets one of the
        // two failures.
        for (View tapped : new View[]{((LinearLayout) game.findViewById(R.id.answersContainer)).getChildAt(0),
                game.findViewById(R.id.btnSkip)}) {
            tapped.performClick();
            waitFor("the reply", StandInTest::networkIdle);
            // Runs the callbacks queued by each reply, so the error toast is shown before it is
            // checked.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(game.getString(R.string.game_error), ShadowToast.getTextOfLatestToast());
        skip();
        // After both failures the question is still open, so a new skip is taken and the Next
        // button appears.
        assertEquals(game.getString(R.string.game_skipped), text(game, R.id.tvFeedback));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnNext).getVisibility());
    }

    /** A question earns its points once; Retry (reset_world) forgets them, so they are earned again. */
    @Test
    public void pointsOncePerQuestionUntilTheWorldIsReset() throws Exception {
        // Question 1 with answer 1 and question 2 with answer 3: both right, so Création is done
        // with 10 points before the game opens.
        answer(marie, 1, 1, 2, 3);
        open();
        openWorlds(0, R.id.cardAncien);
        playWorld(0);
        pick(0);
        // Points were already earned for this question, so it gives 0.
        assertEquals(game.getString(R.string.game_correct) + " +0 pts", text(game, R.id.tvFeedback));
        assertEquals(pts(10, 10), text(game, R.id.tvPoints));
        next();
        pick(1);
        assertEquals(pts(10, 10), text(game, R.id.tvPoints));
        next();
        // No badge this time; Créateur was earned when the API answers completed the world.
        assertNull(badgeShown());

        game.findViewById(R.id.btnRetry).performClick();
        waitFor("the first question again", () -> game.findViewById(R.id.answersContainer) != null);
        // Retry clears the world's points, so the first right answer earns 5 again.
        assertEquals(pts(0, 10), text(game, R.id.tvPoints));
        pick(0);
        assertEquals(game.getString(R.string.game_correct) + " +5 pts", text(game, R.id.tvFeedback));
        assertEquals(pts(5, 10), text(game, R.id.tvPoints));
    }

    /**
     * Nouveau opens when the level's Ancien worlds are done, the next level when all its worlds
     * are; the answer completing the level brings the level's badge. Back after Continue closes.
     */
    @Test
    public void nouveauAndTheNextLevelOpenWhenTheWorldsBeforeAreDone() throws Exception {
        answer(marie, 1, 1, 2, 3);
        open();
        openWorlds(0, R.id.cardAncien);
        assertEquals(1f, alpha(R.id.recyclerWorlds, 1, R.id.worldContainer), 0);
        game.onBackPressed();
        waitFor("the testaments", () -> game.findViewById(R.id.cardNouveau) != null);
        // Ancien counts Création's 2 questions plus Exode's 1; the first argument is only the
        // failure message.
        assertEquals("2 + 1 questions", game.getString(R.string.game_question_count, 3), text(game, R.id.tvAncienStatus));
        assertEquals(game.getString(R.string.game_locked), text(game, R.id.tvNouveauStatus));

        // Question 3 with answer 5, its right answer, completes Exode and so every Ancien world of
        // level 1.
        answer(marie, 3, 5);
        game.findViewById(R.id.cardAncien).performClick();
        // Reopening the worlds and going back reloads the testament step with the new progress.
        row(game, R.id.recyclerWorlds, 0);
        game.onBackPressed();
        waitFor("the testaments", () -> game.findViewById(R.id.cardNouveau) != null);
        assertEquals(game.getString(R.string.game_question_count, 1), text(game, R.id.tvNouveauStatus));
        game.onBackPressed();
        waitFor("the levels", this::levelsShown);
        // Level 2 stays locked while Évangiles is not done.
        assertEquals(0.5f, alpha(R.id.recyclerLevels, 1, R.id.levelContainer), 0);

        openWorlds(0, R.id.cardNouveau);
        playWorld(0);
        pick(0);
        next();
        // Évangiles' one question completes level 1, so its level badge is shown.
        assertEquals(game.getString(R.string.game_congrats_badge, "Facile terminé"), badgeShown());
        game.findViewById(R.id.btnContinue).performClick();
        waitFor("the levels", this::levelsShown);
        assertEquals(1f, alpha(R.id.recyclerLevels, 1, R.id.levelContainer), 0);
        game.onBackPressed();
        // Continue leads straight to the levels, so the next Back finishes the activity.
        assertTrue(game.isFinishing());
    }

    /**
     * Back from the testaments shows the levels; so do quick Backs from a question, whose worlds
     * and testaments reloads answer after the levels were asked for.
     */
    @Test
    public void backStepsUpToTheLevelsEvenWhenPressedQuickly() {
        open();
        row(game, R.id.recyclerLevels, 0).performClick();
        game.onBackPressed();
        waitFor("the levels", this::levelsShown);
        // Back from the testaments goes to the levels and does not finish the activity.
        assertFalse(game.isFinishing());

        openWorlds(0, R.id.cardAncien);
        playWorld(0);
        // Baseline for counting the reloads that the three Backs below trigger.
        long gets = plays();
        game.onBackPressed();
        game.onBackPressed();
        game.onBackPressed();
        // The three Backs step from the question through the worlds and testaments to the levels,
        // each sending one reload.
        waitFor("the three reloads", () -> plays() == gets + 3 && levelsShown());
        // Lets any late replies to the earlier reloads arrive; the testament card must not come
        // back over the levels.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(game.findViewById(R.id.cardAncien));
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
