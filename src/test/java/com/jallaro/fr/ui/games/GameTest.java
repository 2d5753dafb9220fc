package com.jallaro.fr.ui.games;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.home.HomeActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Games tests: a quiz written by the admin through the app's own ApiService, then played by users.
 * Level 1 "Facile" (5 pts): Ancien W1 "Création" (Q1: A1 right, A2 wrong; Q2: A3 right, A4 wrong)
 * and W2 "Exode" (Q3: A5 right), Nouveau W3 "Évangiles" (Q4: A7 right). Level 2 "Moyen" (10 pts):
 * Ancien W4 "Rois" (Q5). Badges: B1 "Créateur" for W1, B2 "Libérateur" for W2, B3 "Facile
 * terminé" for level 1. The stand-in numbers each kind from 1 after its reset.
 */
public abstract class GameTest extends StandInTest {

    protected static ApiService api() {
        return ApiClient.getClient().create(ApiService.class);
    }

    protected static <T> T ok(Call<T> call) throws IOException {
        Response<T> r = call.execute();
        assertTrue(call.request().url() + " -> " + r.code(), r.isSuccessful());
        return r.body();
    }

    protected static void seedQuiz() throws IOException {
        ApiClient.setAuthToken(admin().token);
        ApiService a = api();
        ok(a.createGameLevel("create", "Facile", "Débutant", 5));
        ok(a.createGameLevel("create", "Moyen", "", 10));
        String[][] worlds = {{"Création", "Ancien", "1"}, {"Exode", "Ancien", "1"},
                {"Évangiles", "Nouveau", "1"}, {"Rois", "Ancien", "2"}};
        for (String[] w : worlds) ok(a.createGameWorld("create", w[0], w[1], Integer.parseInt(w[2]), ""));
        int[] worldOfQuestion = {1, 1, 2, 3, 4};
        for (int q = 1; q <= 5; q++) {
            ok(a.createGameQuestion("create", worldOfQuestion[q - 1], "Question " + q, "Gn 1:" + q, "QCM"));
            ok(a.createGameAnswer("create", q, "Juste " + q, 1));
            ok(a.createGameAnswer("create", q, "Faux " + q, 0));
        }
        badge(a, "Créateur", "", "1");
        badge(a, "Libérateur", "", "2");
        badge(a, "Facile terminé", "1", "");
    }

    private static void badge(ApiService a, String name, String level, String world) throws IOException {
        okhttp3.MediaType text = okhttp3.MediaType.parse("text/plain");
        ok(a.createGameBadge(okhttp3.RequestBody.create(text, "create"), okhttp3.RequestBody.create(text, name),
                okhttp3.RequestBody.create(text, ""), okhttp3.RequestBody.create(text, level),
                okhttp3.RequestBody.create(text, world), okhttp3.RequestBody.create(text, ""), null));
    }

    /** The answers the user gives through the API (answer ids; 0 skips). */
    protected static void answer(StubServer.Account who, int... questionAndAnswer) throws IOException {
        ApiClient.setAuthToken(who.token);
        int[] worldOfQuestion = {1, 1, 2, 3, 4};
        for (int i = 0; i < questionAndAnswer.length; i += 2) {
            int q = questionAndAnswer[i], ans = questionAndAnswer[i + 1];
            ok(api().submitGameAnswer("submit_answer", q, ans, worldOfQuestion[q - 1], ans == 0 ? 1 : 0));
        }
    }

    /** The games section of the home screen. */
    protected static HomeActivity openGames() {
        Intent i = new Intent(app(), HomeActivity.class).putExtra("open_section", "games");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        waitFor("the games section", () -> home.findViewById(R.id.btnPlayGame) != null);
        return home;
    }

    /** The game as the play button starts it, showing its levels. */
    protected static GamePlayActivity openGame() {
        HomeActivity home = openGames();
        home.findViewById(R.id.btnPlayGame).performClick();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, waitForStarted(home)).setup().get();
        row(game, R.id.recyclerLevels, 0);
        return game;
    }

    /** Row pos of a list on screen, once the list is shown and laid out. */
    protected static View row(Activity a, int listId, int pos) {
        View[] found = new View[1];
        waitFor("row " + pos, () -> (found[0] = shownRow(a, listId, pos)) != null);
        return found[0];
    }

    /** Row pos of a list on screen, or null. */
    protected static View shownRow(Activity a, int listId, int pos) {
        RecyclerView list = a.findViewById(listId);
        if (list == null || list.getAdapter() == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(pos);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
