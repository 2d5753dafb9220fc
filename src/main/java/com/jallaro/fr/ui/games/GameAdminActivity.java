/*
 * Admin screen that lists, creates, edits and deletes five kinds of game records through the REST
 * API: levels, worlds, questions, answers and badges. Selecting a tab sets currentTab and calls
 * loadCurrentTab, which fetches that tab's list, stores it in the matching field, turns each
 * record into three display strings and installs a fresh adapter. Row edit and delete buttons pass
 * the adapter position back into onEdit and confirmDelete, which index the same list field, so the
 * stored list must stay in the order shown. The world, question, answer and badge dialogs first
 * fetch any empty parent lists they need for their spinners, then map each spinner position back
 * to a list index to find the id to send. Every save and delete goes through genericCallback,
 * which shows a toast and reloads the current tab.
 */
package com.jallaro.fr.ui.games;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaro.fr.R;
import com.jallaro.fr.model.GameAnswer;
import com.jallaro.fr.model.GameBadge;
import com.jallaro.fr.model.GameLevel;
import com.jallaro.fr.model.GameQuestion;
import com.jallaro.fr.model.GameWorld;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GameAnswersResponse;
import com.jallaro.fr.network.dto.GameBadgesResponse;
import com.jallaro.fr.network.dto.GameLevelsResponse;
import com.jallaro.fr.network.dto.GameQuestionsResponse;
import com.jallaro.fr.network.dto.GameWorldsResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single activity whose one RecyclerView and one add button serve all five tabs; the data shown
 * depends only on currentTab and the list last loaded for it.
 */
public class GameAdminActivity extends AppCompatActivity {

    /**
     * Created once in onCreate from the shared ApiClient; every fetch, save and delete in this
     * screen is enqueued through it.
     */
    private ApiService              api;
    /**
     * Reused by all tabs; showList swaps in a new adapter on every successful load instead of
     * updating the old one.
     */
    private RecyclerView            recyclerView;
    /**
     * Opens the create dialog for whichever tab is current when tapped.
     */
    private ExtendedFloatingActionButton fabAdd;
    /**
     * Shown in place of the list when the loaded list has no rows.
     */
    private TextView                tvEmpty;
    private TabLayout               tabLayout;

    // Current tab
    private int currentTab = 0; // 0=Levels, 1=Worlds, 2=Questions, 3=Answers, 4=Badges

    // Data lists
    private List<GameLevel>    levels    = new ArrayList<>();
    /**
     * Each list, together with levels above, is replaced wholesale when its fetch succeeds and
     * left as it was when a fetch fails; levels, worlds and questions also feed the dialog
     * spinners.
     */
    private List<GameWorld>    worlds    = new ArrayList<>();
    /**
     * Besides the Questions tab, this list is the spinner source for the answer dialog, where the
     * spinner position indexes it directly.
     */
    private List<GameQuestion> questions = new ArrayList<>();
    /**
     * Read only by the Answers tab rows, for edit and delete by position.
     */
    private List<GameAnswer>   answers   = new ArrayList<>();
    /**
     * Read only by the Badges tab rows, for edit and delete by position.
     */
    private List<GameBadge>    badges    = new ArrayList<>();

    // Launcher for picking a badge icon inside the dialog
    // (registered once in onCreate so the launcher is ready before any dialog opens)
    private ActivityResultLauncher<Intent> badgeIconLauncher;
    /**
     * Set by the launcher result and read when a badge is saved; null means no new icon, and then
     * no file part is sent.
     */
    private Uri selectedBadgeIconUri;

    /**
     * Order matters here: the content view must be set before any findViewById, the list layout
     * must be added before its children are looked up, and the launcher must be registered during
     * onCreate before any dialog can launch it.
     */
    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_game_admin);
        // Retrofit builds the ApiService implementation from the shared client, so all calls share
        // its base URL and settings.
        api = ApiClient.getClient().create(ApiService.class);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // Both a tap on the toolbar itself and a tap on its navigation icon close the screen.
        toolbar.setOnClickListener(v -> finish());
        toolbar.setNavigationOnClickListener(v -> finish());

        tabLayout   = findViewById(R.id.tabLayout);
        FrameLayout contentFrame = findViewById(R.id.contentFrame);

        // The content frame is passed as parent so the inflated layout gets proper layout params,
        // but with attach set to false; it is then added explicitly on the next line.
        View listView = getLayoutInflater().inflate(R.layout.fragment_game_admin_list, contentFrame, false);
        contentFrame.addView(listView);

        recyclerView = listView.findViewById(R.id.recyclerView);
        fabAdd       = listView.findViewById(R.id.fabAdd);
        tvEmpty      = listView.findViewById(R.id.tvEmpty);

        // Rows are stacked vertically, one per record.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The order the tabs are added defines the index mapping used by currentTab and by every
        // switch in this class; reordering these lines without updating the switches would send
        // edits and deletes to the wrong record type.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game_tab_levels));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game_tab_worlds));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game_tab_questions));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game_tab_answers));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game_tab_badges));

        // currentTab is updated before loading, so the load and any dialog or delete that follows
        // all use the newly selected tab; reselecting the same tab simply reloads it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                loadCurrentTab();
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) { loadCurrentTab(); }
        });

        // The add button opens the create form for the current tab; showAddDialog passes null to
        // each dialog, which is how the dialogs tell a create from an edit.
        fabAdd.setOnClickListener(v -> showAddDialog());

        // Register launcher for picking badge icon — result populated into selectedBadgeIconUri
        // Must be done in onCreate, before any dialog opens
        badgeIconLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a confirmed pick that carries data sets the URI; a cancelled picker
                    // leaves it as it was, which is null because the badge dialog clears it on
                    // opening.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        selectedBadgeIconUri = result.getData().getData();
                    }
                }
        );

        // The tab listener is attached after the tabs were added, so this explicit call is what
        // performs the first load, for tab 0 (levels).
        loadCurrentTab();
    }

    // ══════════════════════════════════════════════════════════════════
    // Load data per tab
    // ══════════════════════════════════════════════════════════════════

    private void loadCurrentTab() {
        // Dispatches on the same indexes as the tab order; any value outside 0 to 4 loads nothing.
        switch (currentTab) {
            case 0: loadLevels();    break;
            case 1: loadWorlds();    break;
            case 2: loadQuestions(); break;
            case 3: loadAnswers();   break;
            case 4: loadBadges();    break;
        }
    }

    private void loadLevels() {
        // Asynchronous fetch; Retrofit on Android delivers the callback on the main thread, so
        // views can be updated directly once gone() confirms the activity is still alive.
        api.getGameLevels().enqueue(new Callback<GameLevelsResponse>() {
            @Override public void onResponse(Call<GameLevelsResponse> call, Response<GameLevelsResponse> r) {
                if (gone()) return;
                // An unsuccessful response or a missing body or list leaves the previous list and
                // display untouched and shows no message; only a network failure toasts an error.
                if (r.isSuccessful() && r.body() != null && r.body().levels != null) {
                    levels = r.body().levels;
                    // Each row is the name, the description or an empty string, and the points
                    // line, for example 5 points gives "5 pts/question".
                    List<String[]> items = buildItems(levels,
                        l -> l.name,
                        l -> l.description != null ? l.description : "",
                        l -> l.points_per_question + " pts/question");
                    showList(items);
                }
            }
            @Override public void onFailure(Call<GameLevelsResponse> call, Throwable t) { showError(); }
        });
    }

    private void loadWorlds() {
        // Worlds are shown with testament and level name, for example "Ancien" and "Facile" give
        // "Ancien • Facile"; a null level name leaves only the testament followed by the
        // separator.
        api.getAllGameWorlds().enqueue(new Callback<GameWorldsResponse>() {
            @Override public void onResponse(Call<GameWorldsResponse> call, Response<GameWorldsResponse> r) {
                if (gone()) return;
                if (r.isSuccessful() && r.body() != null && r.body().worlds != null) {
                    worlds = r.body().worlds;
                    List<String[]> items = buildItems(worlds,
                        w -> w.name,
                        w -> w.testament + " • " + (w.level_name != null ? w.level_name : ""),
                        w -> w.question_count + " questions");
                    showList(items);
                }
            }
            @Override public void onFailure(Call<GameWorldsResponse> call, Throwable t) { showError(); }
        });
    }

    private void loadQuestions() {
        // The extra line is the question type, with the verse reference appended after a separator
        // only when one exists; a question of type "QCM" with no verse shows just "QCM".
        api.getAllGameQuestions().enqueue(new Callback<GameQuestionsResponse>() {
            @Override public void onResponse(Call<GameQuestionsResponse> call, Response<GameQuestionsResponse> r) {
                if (gone()) return;
                if (r.isSuccessful() && r.body() != null && r.body().questions != null) {
                    questions = r.body().questions;
                    List<String[]> items = buildItems(questions,
                        q -> q.question_text,
                        q -> q.world_name != null ? q.world_name : "",
                        q -> q.question_type + (q.verse_reference != null ? " • " + q.verse_reference : ""));
                    showList(items);
                }
            }
            @Override public void onFailure(Call<GameQuestionsResponse> call, Throwable t) { showError(); }
        });
    }

    private void loadAnswers() {
        // The correctness flag is an int; only 1 reads as correct, so 0 or any other value shows
        // as incorrect.
        api.getAllGameAnswers().enqueue(new Callback<GameAnswersResponse>() {
            @Override public void onResponse(Call<GameAnswersResponse> call, Response<GameAnswersResponse> r) {
                if (gone()) return;
                if (r.isSuccessful() && r.body() != null && r.body().answers != null) {
                    answers = r.body().answers;
                    List<String[]> items = buildItems(answers,
                        a -> a.answer_text,
                        a -> a.question_text != null ? a.question_text : "",
                        a -> a.is_correct == 1 ? "✓ Correct" : "✗ Incorrect");
                    showList(items);
                }
            }
            @Override public void onFailure(Call<GameAnswersResponse> call, Throwable t) { showError(); }
        });
    }

    private void loadBadges() {
        // The extra line combines optional level and world: both give "Level • World", a level
        // alone gives just the level, a world alone starts with the separator, and neither gives
        // an empty string, which the adapter hides.
        api.getGameBadges().enqueue(new Callback<GameBadgesResponse>() {
            @Override public void onResponse(Call<GameBadgesResponse> call, Response<GameBadgesResponse> r) {
                if (gone()) return;
                if (r.isSuccessful() && r.body() != null && r.body().badges != null) {
                    badges = r.body().badges;
                    List<String[]> items = buildItems(badges,
                        b -> b.name,
                        b -> b.criteria != null ? b.criteria : "",
                        b -> (b.level_name != null ? b.level_name : "") +
                             (b.world_name != null ? " • " + b.world_name : ""));
                    showList(items);
                }
            }
            @Override public void onFailure(Call<GameBadgesResponse> call, Throwable t) { showError(); }
        });
    }

    // ══════════════════════════════════════════════════════════════════
    // Add / Edit dialogs
    // ══════════════════════════════════════════════════════════════════

    private void showAddDialog() {
        // Each branch passes null, which every dialog treats as create mode, with an empty form
        // and a create request on save.
        switch (currentTab) {
            case 0: showLevelDialog(null);    break;
            case 1: showWorldDialog(null);    break;
            case 2: showQuestionDialog(null); break;
            case 3: showAnswerDialog(null);   break;
            case 4: showBadgeDialog(null);    break;
        }
    }

    // ── Level dialog ──────────────────────────────────────────────────

    private void showLevelDialog(GameLevel existing) {
        // Inflated without a parent because the AlertDialog supplies the container.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_form_level, null);

        Spinner   spName   = dialogView.findViewById(R.id.spLevelName);
        EditText  etDesc   = dialogView.findViewById(R.id.etDescription);
        EditText  etPoints = dialogView.findViewById(R.id.etPoints);

        // Only these three names can be chosen; the selected string itself is sent to the server
        // as the level name.
        String[] levelNames = {"Facile", "Moyen", "Difficile"};
        spName.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, levelNames));

        // Pre-selection maps "Facile" to 0 and "Moyen" to 1; any other stored name, including one
        // outside the list, selects position 2.
        if (existing != null) {
            // Pre-select current name
            spName.setSelection(existing.name.equals("Facile") ? 0
                              : existing.name.equals("Moyen") ? 1 : 2);
            etDesc.setText(existing.description != null ? existing.description : "");
            etPoints.setText(String.valueOf(existing.points_per_question));
        }

        new AlertDialog.Builder(this)
            .setTitle(existing != null ? R.string.game_edit : R.string.game_add)
            .setView(dialogView)
            .setPositiveButton(R.string.game_save, (dialog, which) -> {
                String name   = spName.getSelectedItem().toString();
                String desc   = etDesc.getText().toString().trim();
                // Points default to 5 when the field is empty or not a whole number; for example
                // "abc" sends 5 and " 12 " sends 12 after trimming.
                int    points = 5;
                try { points = Integer.parseInt(etPoints.getText().toString().trim()); }
                catch (Exception ignored) {}

                // Create and update share one callback, which on success reloads the current tab;
                // that is the Levels tab, since this dialog was opened from it.
                Callback<GenericResponse> cb = genericCallback();
                if (existing != null) {
                    // Update sends the action "update" with the record id; create sends "create"
                    // and no id, leaving id assignment to the server.
                    api.updateGameLevel("update", existing.level_id, name, desc, points).enqueue(cb);
                } else {
                    api.createGameLevel("create", name, desc, points).enqueue(cb);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    // ── World dialog ──────────────────────────────────────────────────

    private void showWorldDialog(GameWorld existing) {
        // Load levels for spinner if not already loaded
        if (levels.isEmpty()) {
            // The world form needs levels for its spinner; when the list is empty, as when the
            // Worlds tab is opened first, they are fetched and the dialog opens only after a
            // successful response, while a failure just shows an error.
            api.getGameLevels().enqueue(new Callback<GameLevelsResponse>() {
                @Override public void onResponse(Call<GameLevelsResponse> call, Response<GameLevelsResponse> r) {
                    if (gone()) return;
                    if (r.isSuccessful() && r.body() != null && r.body().levels != null) {
                        levels = r.body().levels;
                        showWorldDialogInternal(existing);
                    }
                }
                @Override public void onFailure(Call<GameLevelsResponse> call, Throwable t) { showError(); }
            });
        } else {
            showWorldDialogInternal(existing);
        }
    }

    /**
     * Expects levels to be loaded already; the spinner labels are built from it in the same order,
     * which the save handler relies on to turn a position back into a level id.
     */
    private void showWorldDialogInternal(GameWorld existing) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_form_world, null);

        EditText  etName   = dialogView.findViewById(R.id.etWorldName);
        Spinner   spTest   = dialogView.findViewById(R.id.spTestament);
        Spinner   spLevel  = dialogView.findViewById(R.id.spLevel);
        EditText  etDesc   = dialogView.findViewById(R.id.etDescription);

        // The selected testament string is sent as is; on edit "Ancien" selects position 0 and any
        // other value selects position 1.
        String[] testaments = {"Ancien", "Nouveau"};
        spTest.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, testaments));

        // Build level name list for spinner
        List<String> levelLabels = new ArrayList<>();
        // Labels include the id so levels with equal names stay distinct, for example "Facile
        // (ID:3)".
        for (GameLevel l : levels) levelLabels.add(l.name + " (ID:" + l.level_id + ")");
        spLevel.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, levelLabels));

        if (existing != null) {
            etName.setText(existing.name);
            spTest.setSelection(existing.testament.equals("Ancien") ? 0 : 1);
            // Selects the spinner row whose level id matches; when none matches, the spinner keeps
            // its default, the first level.
            for (int i = 0; i < levels.size(); i++)
                if (levels.get(i).level_id == existing.level_id) { spLevel.setSelection(i); break; }
            etDesc.setText(existing.description != null ? existing.description : "");
        }

        new AlertDialog.Builder(this)
            .setTitle(existing != null ? R.string.game_edit : R.string.game_add)
            .setView(dialogView)
            .setPositiveButton(R.string.game_save, (dialog, which) -> {
                String name      = etName.getText().toString().trim();
                String testament = spTest.getSelectedItem().toString();
                // The level labels were built in the same order as levels, so the spinner position
                // indexes levels directly. With no level yet the position is -1 and nothing is sent.
                if (spLevel.getSelectedItemPosition() < 0) { toast(getString(R.string.fill_all_fields)); return; }
                // Reads the level id from the list position, which the check above guarantees is
                // not negative.
                int    levelId   = levels.get(spLevel.getSelectedItemPosition()).level_id;
                String desc      = etDesc.getText().toString().trim();

                // The name is checked here; the level position was checked before it was read.
                if (name.isEmpty()) { toast(getString(R.string.fill_all_fields)); return; }

                // On success the shared callback reloads the current tab, refreshing the world
                // list and its question counts.
                Callback<GenericResponse> cb = genericCallback();
                if (existing != null) {
                    api.updateGameWorld("update", existing.world_id, name, testament, levelId, desc).enqueue(cb);
                } else {
                    api.createGameWorld("create", name, testament, levelId, desc).enqueue(cb);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    // ── Question dialog ───────────────────────────────────────────────

    private void showQuestionDialog(GameQuestion existing) {
        // Same pattern as the world dialog, for worlds: they are fetched first when empty, and no
        // dialog opens if the fetch fails.
        if (worlds.isEmpty()) {
            api.getAllGameWorlds().enqueue(new Callback<GameWorldsResponse>() {
                @Override public void onResponse(Call<GameWorldsResponse> call, Response<GameWorldsResponse> r) {
                    if (gone()) return;
                    if (r.isSuccessful() && r.body() != null && r.body().worlds != null) {
                        worlds = r.body().worlds;
                        showQuestionDialogInternal(existing);
                    }
                }
                @Override public void onFailure(Call<GameWorldsResponse> call, Throwable t) { showError(); }
            });
        } else {
            showQuestionDialogInternal(existing);
        }
    }

    /**
     * Expects worlds to be loaded; the spinner labels follow its order so the save handler can
     * index it by position.
     */
    private void showQuestionDialogInternal(GameQuestion existing) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_form_question, null);

        EditText etText  = dialogView.findViewById(R.id.etQuestionText);
        EditText etVerse = dialogView.findViewById(R.id.etVerseReference);
        Spinner  spType  = dialogView.findViewById(R.id.spQuestionType);
        Spinner  spWorld = dialogView.findViewById(R.id.spWorld);

        // The selected type string is sent as is; on edit "QCM" selects 0, "Compléter" selects 1
        // and any other type selects 2.
        String[] types = {"QCM", "Compléter", "Analyse"};
        spType.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, types));

        List<String> worldLabels = new ArrayList<>();
        // World labels add the testament in brackets, for example "Genèse (Ancien)", to tell apart
        // worlds with the same name.
        for (GameWorld w : worlds) worldLabels.add(w.name + " (" + w.testament + ")");
        spWorld.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, worldLabels));

        if (existing != null) {
            etText.setText(existing.question_text);
            etVerse.setText(existing.verse_reference != null ? existing.verse_reference : "");
            spType.setSelection(existing.question_type.equals("QCM") ? 0
                              : existing.question_type.equals("Compléter") ? 1 : 2);
            // Matches the question's world by id; with no match the spinner stays on the first
            // world.
            for (int i = 0; i < worlds.size(); i++)
                if (worlds.get(i).world_id == existing.world_id) { spWorld.setSelection(i); break; }
        }

        new AlertDialog.Builder(this)
            .setTitle(existing != null ? R.string.game_edit : R.string.game_add)
            .setView(dialogView)
            .setPositiveButton(R.string.game_save, (dialog, which) -> {
                // The verse reference is optional; an empty field is sent as an empty string, not
                // omitted.
                String text    = etText.getText().toString().trim();
                String verse   = etVerse.getText().toString().trim();
                String type    = spType.getSelectedItem().toString();
                // The world labels follow the order of worlds, so the spinner position indexes
                // worlds directly. With no world yet the position is -1 and nothing is sent.
                if (spWorld.getSelectedItemPosition() < 0) { toast(getString(R.string.fill_all_fields)); return; }
                int    worldId = worlds.get(spWorld.getSelectedItemPosition()).world_id;

                // Only the question text is required; the world position was already checked and
                // the type spinner always has a value.
                if (text.isEmpty()) { toast(getString(R.string.fill_all_fields)); return; }

                Callback<GenericResponse> cb = genericCallback();
                if (existing != null) {
                    // The world id is sent on update too, so editing can move a question to
                    // another world.
                    api.updateGameQuestion("update", existing.question_id, worldId, text, verse, type).enqueue(cb);
                } else {
                    api.createGameQuestion("create", worldId, text, verse, type).enqueue(cb);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    // ── Answer dialog ─────────────────────────────────────────────────

    private void showAnswerDialog(GameAnswer existing) {
        // Same pattern for questions, which the answer form needs in order to attach an answer to
        // a question.
        if (questions.isEmpty()) {
            api.getAllGameQuestions().enqueue(new Callback<GameQuestionsResponse>() {
                @Override public void onResponse(Call<GameQuestionsResponse> call, Response<GameQuestionsResponse> r) {
                    if (gone()) return;
                    if (r.isSuccessful() && r.body() != null && r.body().questions != null) {
                        questions = r.body().questions;
                        showAnswerDialogInternal(existing);
                    }
                }
                @Override public void onFailure(Call<GameQuestionsResponse> call, Throwable t) { showError(); }
            });
        } else {
            showAnswerDialogInternal(existing);
        }
    }

    /**
     * Expects questions to be loaded; its labels are built in list order so the spinner position
     * indexes the list.
     */
    private void showAnswerDialogInternal(GameAnswer existing) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_form_answer, null);

        Spinner  spQuestion = dialogView.findViewById(R.id.spQuestion);
        EditText etAnswer   = dialogView.findViewById(R.id.etAnswerText);
        CheckBox cbCorrect  = dialogView.findViewById(R.id.cbCorrect);

        List<String> qLabels = new ArrayList<>();
        for (GameQuestion q : questions) {
            String label = q.question_text;
            // Long texts are shortened for display only: an 80-character question shows its first
            // 57 characters plus "...", which is 60 in total, while a text of exactly 60
            // characters is kept whole.
            if (label.length() > 60) label = label.substring(0, 57) + "...";
            qLabels.add(label);
        }
        spQuestion.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, qLabels));

        if (existing != null) {
            etAnswer.setText(existing.answer_text);
            // The checkbox reflects the same rule as the list, where only 1 means correct.
            cbCorrect.setChecked(existing.is_correct == 1);
            for (int i = 0; i < questions.size(); i++)
                if (questions.get(i).question_id == existing.question_id) { spQuestion.setSelection(i); break; }
        }

        new AlertDialog.Builder(this)
            .setTitle(existing != null ? R.string.game_edit : R.string.game_add)
            .setView(dialogView)
            .setPositiveButton(R.string.game_save, (dialog, which) -> {
                // The question labels follow the order of questions, so the spinner position is
                // the index into questions. With no question yet the position is -1 and nothing is
                // sent.
                if (spQuestion.getSelectedItemPosition() < 0) { toast(getString(R.string.fill_all_fields)); return; }
                int    qId      = questions.get(spQuestion.getSelectedItemPosition()).question_id;
                String ansText  = etAnswer.getText().toString().trim();
                // Sent as 1 or 0, matching how the list reads the flag.
                int    correct  = cbCorrect.isChecked() ? 1 : 0;

                // The answer text is required; the question was already checked above.
                if (ansText.isEmpty()) { toast(getString(R.string.fill_all_fields)); return; }

                Callback<GenericResponse> cb = genericCallback();
                if (existing != null) {
                    api.updateGameAnswer("update", existing.answer_id, qId, ansText, correct).enqueue(cb);
                } else {
                    api.createGameAnswer("create", qId, ansText, correct).enqueue(cb);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    // ── Badge dialog ──────────────────────────────────────────────────

    private void showBadgeDialog(GameBadge existing) {
        // Load levels and worlds if not already loaded
        if (levels.isEmpty() || worlds.isEmpty()) {
            // The badge form needs both levels and worlds, so when either is empty both are
            // refetched in sequence: worlds are requested only after levels succeed, and the
            // dialog opens only when both succeed.
            api.getGameLevels().enqueue(new Callback<GameLevelsResponse>() {
                @Override public void onResponse(Call<GameLevelsResponse> call, Response<GameLevelsResponse> r) {
                    if (gone()) return;
                    if (r.isSuccessful() && r.body() != null && r.body().levels != null) {
                        levels = r.body().levels;
                        api.getAllGameWorlds().enqueue(new Callback<GameWorldsResponse>() {
                            @Override public void onResponse(Call<GameWorldsResponse> c, Response<GameWorldsResponse> r2) {
                                if (gone()) return;
                                if (r2.isSuccessful() && r2.body() != null && r2.body().worlds != null) {
                                    worlds = r2.body().worlds;
                                    showBadgeDialogInternal(existing);
                                }
                            }
                            @Override public void onFailure(Call<GameWorldsResponse> c, Throwable t) { showError(); }
                        });
                    }
                }
                @Override public void onFailure(Call<GameLevelsResponse> call, Throwable t) { showError(); }
            });
        } else {
            showBadgeDialogInternal(existing);
        }
    }

    /**
     * Expects both levels and worlds to be loaded; each spinner has a placeholder at position 0,
     * so position i maps to list index i - 1.
     */
    private void showBadgeDialogInternal(GameBadge existing) {
        // Clearing here keeps an icon picked in an earlier badge dialog from being uploaded with
        // this one.
        selectedBadgeIconUri = null; // reset on every open
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_form_badge, null);

        EditText  etName     = dialogView.findViewById(R.id.etBadgeName);
        EditText  etDesc     = dialogView.findViewById(R.id.etDescription);
        EditText  etCriteria = dialogView.findViewById(R.id.etCriteria);
        Spinner   spLevel    = dialogView.findViewById(R.id.spLevel);
        Spinner   spWorld    = dialogView.findViewById(R.id.spWorld);
        View      btnIcon    = dialogView.findViewById(R.id.btnChooseIcon);

        // Levels spinner
        List<String> levelLabels = new ArrayList<>();
        // The placeholder stands for no level; it shifts every level by one position, which the
        // edit pre-selection and the save handler both account for.
        levelLabels.add("-- Aucun --");
        for (GameLevel l : levels) levelLabels.add(l.name);
        spLevel.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, levelLabels));

        // Worlds spinner
        List<String> worldLabels = new ArrayList<>();
        // Same placeholder for worlds, with the same one-position shift.
        worldLabels.add("-- Aucun --");
        for (GameWorld w : worlds) worldLabels.add(w.name + " (" + w.testament + ")");
        spWorld.setAdapter(new ArrayAdapter<>(this,
            android.R.layout.simple_spinner_dropdown_item, worldLabels));

        // Icon picker button
        btnIcon.setOnClickListener(v -> {
            // Opens a system picker for any image type; the result arrives in the launcher
            // registered in onCreate while this dialog stays open, so the save button reads the
            // URI the picker set.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            badgeIconLauncher.launch(intent);
        });

        // Pre-fill for edit
        if (existing != null) {
            etName.setText(existing.name);
            etDesc.setText(existing.description != null ? existing.description : "");
            etCriteria.setText(existing.criteria != null ? existing.criteria : "");
            // Badge level and world ids are nullable; null leaves the spinner on the placeholder,
            // and a stored id matching list index i selects position i + 1.
            if (existing.level_id != null) {
                for (int i = 0; i < levels.size(); i++)
                    if (levels.get(i).level_id == existing.level_id) { spLevel.setSelection(i + 1); break; }
            }
            if (existing.world_id != null) {
                for (int i = 0; i < worlds.size(); i++)
                    if (worlds.get(i).world_id == existing.world_id) { spWorld.setSelection(i + 1); break; }
            }
        }

        new AlertDialog.Builder(this)
            .setTitle(existing != null ? R.string.game_edit : R.string.game_add)
            .setView(dialogView)
            .setPositiveButton(R.string.game_save, (dialog, which) -> {
                String name     = etName.getText().toString().trim();
                String desc     = etDesc.getText().toString().trim();
                String criteria = etCriteria.getText().toString().trim();
                int    lvlPos   = spLevel.getSelectedItemPosition();
                int    worldPos = spWorld.getSelectedItemPosition();

                if (name.isEmpty()) { toast(getString(R.string.fill_all_fields)); return; }

                // Position 0 sends an empty string for no level; position 2, for example, sends
                // the id of levels.get(1). The world id below follows the same rule.
                String levelId = lvlPos > 0 ? String.valueOf(levels.get(lvlPos - 1).level_id) : "";
                String worldId = worldPos > 0 ? String.valueOf(worlds.get(worldPos - 1).world_id) : "";

                // Build multipart body
                RequestBody reqAction  = toBody(existing != null ? "update" : "create");
                RequestBody reqName    = toBody(name);
                RequestBody reqDesc    = toBody(desc);
                RequestBody reqLevelId = toBody(levelId);
                RequestBody reqWorldId = toBody(worldId);
                RequestBody reqCriteria = toBody(criteria);

                // File part — only if user picked a new icon
                MultipartBody.Part iconPart = null;
                // A picked image is copied to a local file first, because the multipart part here
                // is built from a File, not from the content URI.
                if (selectedBadgeIconUri != null) {
                    try {
                        File iconFile = copyUriToFile(selectedBadgeIconUri);
                        if (iconFile != null) {
                            // The part is named "icon" and uses the temp file's name; when no icon
                            // was picked, null is passed and the request carries no file part.
                            RequestBody fileBody = RequestBody.create(
                                MediaType.parse("image/*"), iconFile);
                            iconPart = MultipartBody.Part.createFormData(
                                "icon", iconFile.getName(), fileBody);
                        }
                    } catch (Exception ignored) {}
                    // A picked icon that could not be copied is reported, not dropped: no save.
                    if (iconPart == null) { toast(getString(R.string.game_error)); return; }
                }

                // Both badge calls are multipart and share the generic callback, which reloads the
                // Badges tab on success.
                Callback<GenericResponse> cb = genericCallback();
                if (existing != null) {
                    // Only update sends the badge id, as its own text part.
                    RequestBody reqBadgeId = toBody(String.valueOf(existing.badge_id));
                    api.updateGameBadge(reqAction, reqBadgeId, reqName, reqDesc,
                        reqLevelId, reqWorldId, reqCriteria, iconPart).enqueue(cb);
                } else {
                    api.createGameBadge(reqAction, reqName, reqDesc,
                        reqLevelId, reqWorldId, reqCriteria, iconPart).enqueue(cb);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    // ══════════════════════════════════════════════════════════════════
    // Delete
    // ══════════════════════════════════════════════════════════════════

    private void confirmDelete(int position) {
        // Deletion runs only after the user confirms; the position is the adapter position
        // captured when the row's button was tapped.
        new AlertDialog.Builder(this)
            .setTitle(R.string.game_delete)
            .setMessage(R.string.game_confirm_delete)
            .setPositiveButton(R.string.delete_action, (d, w) -> performDelete(position))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    /**
     * Maps the row position to a record id in the current tab's list, skipping positions at or
     * past its end; the shared callback reloads the list after a successful delete.
     */
    private void performDelete(int position) {
        Callback<GenericResponse> cb = genericCallback();
        switch (currentTab) {
            case 0:
                if (position < levels.size())
                    api.deleteGameLevel("delete", levels.get(position).level_id).enqueue(cb);
                break;
            case 1:
                if (position < worlds.size())
                    api.deleteGameWorld("delete", worlds.get(position).world_id).enqueue(cb);
                break;
            case 2:
                if (position < questions.size())
                    api.deleteGameQuestion("delete", questions.get(position).question_id).enqueue(cb);
                break;
            case 3:
                if (position < answers.size())
                    api.deleteGameAnswer("delete", answers.get(position).answer_id).enqueue(cb);
                break;
            case 4:
                if (position < badges.size())
                    api.deleteGameBadge("delete", badges.get(position).badge_id).enqueue(cb);
                break;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Edit (open pre-filled dialog)
    // ══════════════════════════════════════════════════════════════════

    private void onEdit(int position) {
        // Opens the dialog for the record at the tapped row, passing that record as the existing
        // value so the form is pre-filled and saving sends an update.
        switch (currentTab) {
            case 0:
                if (position < levels.size()) showLevelDialog(levels.get(position));
                break;
            case 1:
                if (position < worlds.size()) showWorldDialog(worlds.get(position));
                break;
            case 2:
                if (position < questions.size()) showQuestionDialog(questions.get(position));
                break;
            case 3:
                if (position < answers.size()) showAnswerDialog(answers.get(position));
                break;
            case 4:
                if (position < badges.size()) showBadgeDialog(badges.get(position));
                break;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Helpers
    // ══════════════════════════════════════════════════════════════════

    /**
     * Build a simple 3-line item list (title, subtitle, extra).
     * Uses String[3] per row.
     */
    private <T> List<String[]> buildItems(List<T> items,
            StringExtractor<T> title, StringExtractor<T> sub, StringExtractor<T> extra) {
        // Produces one three-string row per item in the same order, which keeps row index equal to
        // list index for the edit and delete handlers.
        List<String[]> result = new ArrayList<>();
        for (T item : items) {
            result.add(new String[]{ title.extract(item), sub.extract(item), extra.extract(item) });
        }
        return result;
    }

    /**
     * Function used by buildItems to pull one display string from a record.
     */
    private interface StringExtractor<T> { String extract(T item); }

    /**
     * A new adapter is installed on every load, so the recycler always shows the latest list; the
     * empty text and the list swap visibility depending on whether there are rows.
     */
    private void showList(List<String[]> items) {
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(new AdminListAdapter(items));
    }

    /**
     * Success needs a 2xx response, a body and the success flag set; the server message is shown
     * when present, and otherwise a fixed message is used, including after updates and deletes.
     * Only success reloads the current tab.
     */
    private Callback<GenericResponse> genericCallback() {
        return new Callback<GenericResponse>() {
            @Override public void onResponse(Call<GenericResponse> call, Response<GenericResponse> r) {
                if (gone()) return;
                if (r.isSuccessful() && r.body() != null && r.body().success) {
                    toast(r.body().message != null ? r.body().message : getString(R.string.game_created));
                    loadCurrentTab();
                } else {
                    String msg = (r.body() != null && r.body().message != null)
                        ? r.body().message : getString(R.string.game_error);
                    toast(msg);
                }
            }
            @Override public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (gone()) return;
                toast(getString(R.string.game_error));
            }
        };
    }

    /**
     * True once the activity is finishing or destroyed; every callback checks it before touching
     * views or showing toasts.
     */
    private boolean gone() { return isFinishing() || isDestroyed(); }
    /**
     * Shows the generic error toast only while the activity is still alive.
     */
    private void showError() { if (!gone()) toast(getString(R.string.game_error)); }
    private void toast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }
    /**
     * Wraps a value as a plain-text request body; null becomes an empty string, so every multipart
     * field is always sent.
     */
    private RequestBody toBody(String val) {
        return RequestBody.create(MediaType.parse("text/plain"), val != null ? val : "");
    }

    /** Copy a content:// URI to a temp File we can attach to multipart */
    private File copyUriToFile(Uri uri) {
        // Streams the content in 8 KB chunks into a new file in the app cache, named with the
        // current time and a .png ending whatever the image type; any exception returns null,
        // which makes the badge save show an error and send nothing.
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) return null;
            File tempFile = new File(getCacheDir(), "badge_icon_" + System.currentTimeMillis() + ".png");
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop; a zero-length read also ends
            // it.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            inputStream.close();
            return tempFile;
        } catch (Exception e) {
            return null;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Minimal adapter — 3-string item list
    // ══════════════════════════════════════════════════════════════════

    private class AdminListAdapter extends RecyclerView.Adapter<AdminListAdapter.VH> {

        /**
         * Rows built by buildItems, each holding title, subtitle and optional extra in that order.
         */
        private final List<String[]> items;

        AdminListAdapter(List<String[]> items) { this.items = items; }

        /**
         * Each row is inflated with the recycler as parent, without attaching, as RecyclerView
         * requires.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_game_admin_item, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Row strings are read by fixed index: 0 is the title, 1 the subtitle and 2 the extra
            // line.
            String[] row = items.get(position);
            holder.tvTitle.setText(row[0]);
            holder.tvSubtitle.setText(row[1]);
            // View holders are recycled, so visibility is set in both branches; otherwise a row
            // without an extra line could still show text from an earlier row.
            if (row[2] != null && !row[2].isEmpty()) {
                holder.tvExtra.setVisibility(View.VISIBLE);
                holder.tvExtra.setText(row[2]);
            } else {
                holder.tvExtra.setVisibility(View.GONE);
            }
            // The position is read when the button is tapped rather than when the row is bound, so
            // the handler gets the row's current position.
            holder.btnEdit.setOnClickListener(v -> onEdit(holder.getAdapterPosition()));
            holder.btnDelete.setOnClickListener(v -> confirmDelete(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() { return items.size(); }

        /**
         * Caches the row's views once, so binding does not repeat the lookups.
         */
        class VH extends RecyclerView.ViewHolder {
            TextView    tvTitle, tvSubtitle, tvExtra;
            ImageButton btnEdit, btnDelete;

            VH(View v) {
                super(v);
                tvTitle    = v.findViewById(R.id.tvTitle);
                tvSubtitle = v.findViewById(R.id.tvSubtitle);
                tvExtra    = v.findViewById(R.id.tvExtra);
                btnEdit    = v.findViewById(R.id.btnEdit);
                btnDelete  = v.findViewById(R.id.btnDelete);
            }
        }
    }
}
