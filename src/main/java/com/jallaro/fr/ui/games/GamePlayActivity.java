/*
 * Runs a quiz game as a single activity that swaps screens inside one frame: levels, then the two
 * testaments, then a level's worlds, then timed questions, then a completion panel. The game
 * structure comes from the API, and the state fields record how deep the player is, so
 * onBackPressed steps up one screen by clearing the deepest one. Each question builds its answer
 * cards and starts a 30-second countdown. A tap, a skip or a timeout reports to the server, and
 * Next moves the index on until it runs past the list, which opens the completion panel. Every
 * network callback checks gone() before touching views.
 */
package com.jallaro.fr.ui.games;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallaro.fr.R;
import com.jallaro.fr.model.GameAnswer;
import com.jallaro.fr.model.GameLevel;
import com.jallaro.fr.model.GameQuestion;
import com.jallaro.fr.model.GameWorld;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GameStructureResponse;
import com.jallaro.fr.network.dto.GameSubmitResponse;
import com.jallaro.fr.network.dto.GameWorldQuestionsResponse;
import com.jallaro.fr.network.dto.GenericResponse;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all navigation and session state in fields shared by the screen builders, adapters and
 * network callbacks, all of which run on the main thread. Each screen is rebuilt from these fields
 * rather than kept.
 */
public class GamePlayActivity extends AppCompatActivity {

    /**
     * The hard-coded "30" label, maximum and progress in showQuestion match this value divided by
     * the 1000 ms tick interval, so they must change together.
     */
    private static final long TIMER_DURATION_MS = 30000; // 30 seconds

    // Core
    private ApiService api;
    /**
     * Every screen method empties this frame and inflates its own layout into it, so only one
     * screen's views exist at a time.
     */
    private FrameLayout contentFrame;
    private MaterialToolbar toolbar;
    /**
     * At most one countdown is tracked. cancelTimer stops it and nulls the field, so calling it
     * twice is harmless.
     */
    private CountDownTimer countDownTimer;

    // State
    private List<GameLevel> gameLevels = new ArrayList<>();
    /**
     * Non-null from the moment a level row is tapped until Back or Continue clears it. The
     * testaments and worlds screens read its name and world lists.
     */
    private GameLevel currentLevel;
    /**
     * Either "Ancien" or "Nouveau". It is set by the testament cards and later picks the world
     * list after a reload and the header text on the worlds screen.
     */
    private String currentTestament;
    /**
     * Points at one of the current level's two world lists. Null means the player is on the
     * testaments screen or higher.
     */
    private List<GameWorld> currentWorlds;
    private GameWorld currentWorld;
    /**
     * Non-null once a world's questions have loaded, even if the list is empty. Back uses this as
     * the sign of being on the question screens.
     */
    private List<GameQuestion> currentQuestions;
    /**
     * Zero-based position in currentQuestions. Next increments it, and a value equal to the list
     * size routes showQuestion to the completion panel.
     */
    private int currentQuestionIndex;
    /**
     * Comes from the questions response and, multiplied by the question count, gives the maximum
     * score shown in the header and on the completion panel.
     */
    private int pointsPerQuestion;
    /**
     * Copied from the server's running total after each accepted answer rather than summed
     * locally.
     */
    private int sessionPoints;
    private int sessionCorrect;
    /**
     * Guards the current question against a second submission between the first tap and the server
     * reply. The failure paths reset it so the player can try again.
     */
    private boolean answerSubmitted;
    /**
     * The latest submit reply of the session, whichever path produced it. The completion panel
     * reads only its badge.
     */
    private GameSubmitResponse lastSubmitResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);

        // One service instance serves every request this activity makes.
        api = ApiClient.getClient().create(ApiService.class);
        contentFrame = findViewById(R.id.contentFrame);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar arrow goes through the same one-screen-up logic as the system Back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Nothing else is shown until the structure arrives. On failure only a toast appears over
        // the empty frame.
        loadGameStructure();
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown first, so a question being left cannot time out and post a skip
        // afterwards.
        cancelTimer();
        // Back steps up one screen by clearing the deepest non-null state field. The checks must
        // run deepest first (questions, then worlds, then level), or a press would skip a
        // screen.
        if (currentQuestions != null) {
            currentQuestions = null;
            reloadAndShowWorlds();
        } else if (currentWorlds != null) {
            currentWorlds = null;
            reloadAndShowTestaments();
        } else if (currentLevel != null) {
            currentLevel = null;
            // Reload structure to get fresh data
            loadGameStructure();
        } else {
            super.onBackPressed();
        }
    }

    private void reloadAndShowWorlds() {
        api.getGameStructure("structure").enqueue(new Callback<GameStructureResponse>() {
            @Override
            public void onResponse(Call<GameStructureResponse> call, Response<GameStructureResponse> resp) {
                // A quicker Back may have gone on to the levels (currentLevel cleared): they stay.
                if (gone() || currentLevel == null) return;
                if (resp.isSuccessful() && resp.body() != null && resp.body().levels != null) {
                    // The refreshed list replaces the cached one, so the worlds screen picks up
                    // progress and unlocks earned during the session.
                    gameLevels = resp.body().levels;
                    // Find current level
                    for (GameLevel lvl : gameLevels) {
                        // Levels are matched by id. If no id matches, currentLevel keeps the old
                        // object and its stale world lists.
                        if (lvl.level_id == currentLevel.level_id) {
                            currentLevel = lvl;
                            break;
                        }
                    }
                    // Show updated worlds
                    currentWorlds = "Ancien".equals(currentTestament)
                            ? currentLevel.ancien_worlds : currentLevel.nouveau_worlds;
                    // Shows the refreshed worlds. On any failure below, showWorlds falls back on
                    // the lists already held.
                    showWorlds();
                } else {
                    // A non-successful reply or missing body still leaves the question screen,
                    // using cached data.
                    showWorlds();
                }
            }

            @Override
            public void onFailure(Call<GameStructureResponse> call, Throwable t) {
                if (!gone()) showWorlds();
            }
        });
    }

    private void reloadAndShowTestaments() {
        api.getGameStructure("structure").enqueue(new Callback<GameStructureResponse>() {
            @Override
            public void onResponse(Call<GameStructureResponse> call, Response<GameStructureResponse> resp) {
                // Same as in reloadAndShowWorlds: a second quick Back left for the levels.
                if (gone() || currentLevel == null) return;
                if (resp.isSuccessful() && resp.body() != null && resp.body().levels != null) {
                    gameLevels = resp.body().levels;
                    for (GameLevel lvl : gameLevels) {
                        if (lvl.level_id == currentLevel.level_id) {
                            // Only the level object is refreshed. The worlds list was already
                            // cleared by onBackPressed, and the testament cards re-read it on tap.
                            currentLevel = lvl;
                            break;
                        }
                    }
                    showTestaments();
                } else {
                    showTestaments();
                }
            }

            @Override
            public void onFailure(Call<GameStructureResponse> call, Throwable t) {
                if (!gone()) showTestaments();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks never write into views of a destroyed activity.
        cancelTimer();
        super.onDestroy();
    }

    // ─── Load Structure ────────────────────────────────────────

    private void loadGameStructure() {
        // The "structure" action returns every level with its worlds. The same request backs both
        // reload helpers above.
        api.getGameStructure("structure").enqueue(new Callback<GameStructureResponse>() {
            @Override
            public void onResponse(Call<GameStructureResponse> call, Response<GameStructureResponse> resp) {
                if (gone()) return;
                // Success needs an HTTP success, a body and a non-null level list. Anything else
                // leaves the current screen as it is and only shows a toast.
                if (resp.isSuccessful() && resp.body() != null && resp.body().levels != null) {
                    gameLevels = resp.body().levels;
                    showLevels();
                } else {
                    toast(getString(R.string.game_error));
                }
            }

            @Override
            public void onFailure(Call<GameStructureResponse> call, Throwable t) {
                if (!gone()) toast(getString(R.string.game_error));
            }
        });
    }

    // ─── Screen: Levels ────────────────────────────────────────

    private void showLevels() {
        toolbar.setTitle(R.string.game_title);
        // Clearing the frame discards any previous screen, including a completion panel after
        // Continue.
        contentFrame.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.fragment_game_levels, contentFrame, false);
        contentFrame.addView(view);

        RecyclerView recycler = view.findViewById(R.id.recyclerLevels);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads gameLevels at bind time, so a fresh adapter is set whenever the list
        // is replaced.
        recycler.setAdapter(new LevelAdapter());
    }

    private class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_game_level, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            // Positions map directly onto gameLevels, so the rows appear in server order.
            final GameLevel level = gameLevels.get(pos);
            h.tvName.setText(level.name);
            h.tvDesc.setText(level.description != null ? level.description : "");
            h.tvPoints.setText(getString(R.string.game_points_format, level.points_per_question));

            // Both branches set text colours, icon, alpha and listener, so a recycled row never
            // keeps the state of the level it showed before.
            if (level.unlocked) {
                int color;
                // The colour is chosen from the level's display name. Any name other than the
                // three listed gets the Facile colour.
                switch (level.name) {
                    case "Facile": color = getResources().getColor(R.color.game_level_facile, null); break;
                    case "Moyen": color = getResources().getColor(R.color.game_level_moyen, null); break;
                    case "Difficile": color = getResources().getColor(R.color.game_level_difficile, null); break;
                    default: color = getResources().getColor(R.color.game_level_facile, null);
                }
                h.tvName.setTextColor(color);
                h.tvDesc.setTextColor(getResources().getColor(R.color.game_text_secondary, null));
                h.ivLock.setImageResource(android.R.drawable.ic_media_play);
                h.ivLock.setColorFilter(color);
                h.ivArrow.setColorFilter(color);
                h.container.setAlpha(1f);
                // A tap only records the level and builds the testaments screen from data already
                // loaded, with no network call.
                h.itemView.setOnClickListener(v -> {
                    currentLevel = level;
                    showTestaments();
                });
            } else {
                h.tvName.setTextColor(getResources().getColor(R.color.game_locked, null));
                h.tvDesc.setTextColor(getResources().getColor(R.color.game_locked, null));
                h.ivLock.setImageResource(android.R.drawable.ic_lock_idle_lock);
                h.ivLock.setColorFilter(getResources().getColor(R.color.game_locked, null));
                h.ivArrow.setColorFilter(getResources().getColor(R.color.game_locked, null));
                h.container.setAlpha(0.5f);
                // A locked level still takes taps, but they only show a toast.
                h.itemView.setOnClickListener(v -> toast(getString(R.string.game_locked)));
            }
        }

        @Override
        public int getItemCount() { return gameLevels.size(); }

        class VH extends RecyclerView.ViewHolder {
            TextView tvName, tvDesc, tvPoints;
            ImageView ivLock, ivArrow;
            View container;
            VH(View v) {
                super(v);
                tvName = v.findViewById(R.id.tvLevelName);
                tvDesc = v.findViewById(R.id.tvLevelDesc);
                tvPoints = v.findViewById(R.id.tvLevelPoints);
                ivLock = v.findViewById(R.id.ivLock);
                ivArrow = v.findViewById(R.id.ivArrow);
                container = v.findViewById(R.id.levelContainer);
            }
        }
    }

    // ─── Screen: Testaments ────────────────────────────────────

    private void showTestaments() {
        // A reload can finish after currentLevel has been cleared. In that case nothing is drawn.
        if (currentLevel == null) return;
        toolbar.setTitle(currentLevel.name);
        contentFrame.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.fragment_game_testaments, contentFrame, false);
        contentFrame.addView(view);

        TextView tvLevelTitle = view.findViewById(R.id.tvLevelTitle);
        // The title line shows the level's per-question points, not a total.
        tvLevelTitle.setText(getString(R.string.game_points_format, currentLevel.points_per_question));

        MaterialCardView cardAncien = view.findViewById(R.id.cardAncien);
        MaterialCardView cardNouveau = view.findViewById(R.id.cardNouveau);
        ImageView ivAncienLock = view.findViewById(R.id.ivAncienLock);
        ImageView ivNouveauLock = view.findViewById(R.id.ivNouveauLock);
        TextView tvAncienStatus = view.findViewById(R.id.tvAncienStatus);
        TextView tvNouveauStatus = view.findViewById(R.id.tvNouveauStatus);

        // Ancien Testament — always unlocked
        ivAncienLock.setImageResource(android.R.drawable.ic_media_play);
        ivAncienLock.setColorFilter(getResources().getColor(R.color.game_ancien, null));
        // The count is the sum over the testament's worlds. For example, worlds with 12, 8 and 10
        // questions show 30. A null list shows 0.
        tvAncienStatus.setText(getString(R.string.game_question_count,
                currentLevel.ancien_worlds != null
                        ? currentLevel.ancien_worlds.stream().mapToInt(w -> w.question_count).sum() : 0));
        // The card is always clickable. If the level has no Ancien list, currentWorlds becomes
        // null and showWorlds does nothing.
        cardAncien.setOnClickListener(v -> {
            currentTestament = "Ancien";
            currentWorlds = currentLevel.ancien_worlds;
            showWorlds();
        });

        // Nouveau Testament — may be locked
        if (currentLevel.nouveau_unlocked) {
            // When nouveau_unlocked is set, the card mirrors the Ancien card, using the Nouveau
            // colour and list.
            ivNouveauLock.setImageResource(android.R.drawable.ic_media_play);
            ivNouveauLock.setColorFilter(getResources().getColor(R.color.game_nouveau, null));
            tvNouveauStatus.setText(getString(R.string.game_question_count,
                    currentLevel.nouveau_worlds != null
                            ? currentLevel.nouveau_worlds.stream().mapToInt(w -> w.question_count).sum() : 0));
            cardNouveau.setAlpha(1f);
            cardNouveau.setOnClickListener(v -> {
                currentTestament = "Nouveau";
                currentWorlds = currentLevel.nouveau_worlds;
                showWorlds();
            });
        } else {
            // While locked, the card is dimmed and shows a locked label instead of a question
            // count, and taps only show a toast.
            ivNouveauLock.setImageResource(android.R.drawable.ic_lock_idle_lock);
            ivNouveauLock.setColorFilter(getResources().getColor(R.color.game_locked, null));
            tvNouveauStatus.setText(R.string.game_locked);
            cardNouveau.setAlpha(0.5f);
            cardNouveau.setOnClickListener(v -> toast(getString(R.string.game_locked)));
        }
    }

    // ─── Screen: Worlds ────────────────────────────────────────

    private void showWorlds() {
        // Stops here when the chosen testament has no world list, or when called after Back
        // cleared it.
        if (currentWorlds == null) return;
        // Relies on currentLevel and currentTestament being set together with currentWorlds by the
        // testament cards.
        toolbar.setTitle(currentLevel.name + " - " + currentTestament);
        contentFrame.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.fragment_game_worlds, contentFrame, false);
        contentFrame.addView(view);

        TextView header = view.findViewById(R.id.tvWorldsHeader);
        header.setText(currentTestament.equals("Ancien")
                ? getString(R.string.game_testament_ancien)
                : getString(R.string.game_testament_nouveau));

        RecyclerView recycler = view.findViewById(R.id.recyclerWorlds);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new WorldAdapter());
    }

    private class WorldAdapter extends RecyclerView.Adapter<WorldAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_game_world, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            final GameWorld world = currentWorlds.get(pos);
            // Worlds are numbered from one in list order.
            h.tvNumber.setText(String.valueOf(pos + 1));
            h.tvName.setText(world.name);
            h.tvQuestions.setText(getString(R.string.game_question_count, world.question_count));

            // Progress bar
            if (world.question_count > 0 && world.user_answered > 0) {
                // The percentage is truncated toward zero. For example, 3 answered out of 8 gives
                // 37.5, which is shown as 37. The bar's own maximum is set by the layout.
                int pct = (int) (world.user_answered * 100.0f / world.question_count);
                h.progress.setProgress(pct);
                h.progress.setVisibility(View.VISIBLE);
            } else {
                // The bar stays visible at zero for unplayed worlds, so every row keeps the same
                // height.
                h.progress.setProgress(0);
                h.progress.setVisibility(View.VISIBLE);
            }

            if (world.unlocked) {
                // A completed world (user_completed equal to 1) gets the play icon in the correct
                // colour. Other unlocked worlds get the compass icon in the unlocked colour.
                h.ivLock.setImageResource(world.user_completed == 1
                        ? android.R.drawable.ic_media_play
                        : android.R.drawable.ic_menu_compass);
                h.ivLock.setColorFilter(getResources().getColor(
                        world.user_completed == 1 ? R.color.game_correct : R.color.game_unlocked, null));
                h.tvNumber.setBackgroundResource(R.drawable.bg_circle_primary);
                h.container.setAlpha(1f);
                // Records the world before loading, since the submit and reset requests later read
                // currentWorld.world_id. The screen changes only when the questions arrive.
                h.itemView.setOnClickListener(v -> {
                    currentWorld = world;
                    loadWorldQuestions(world.world_id);
                });
            } else {
                h.ivLock.setImageResource(android.R.drawable.ic_lock_idle_lock);
                h.ivLock.setColorFilter(getResources().getColor(R.color.game_locked, null));
                h.container.setAlpha(0.4f);
                // Locked worlds are dimmed to 0.4 alpha, and taps only show a toast.
                h.itemView.setOnClickListener(v -> toast(getString(R.string.game_locked)));
            }
        }

        @Override
        public int getItemCount() { return currentWorlds.size(); }

        class VH extends RecyclerView.ViewHolder {
            TextView tvNumber, tvName, tvQuestions;
            ProgressBar progress;
            ImageView ivLock;
            View container;
            VH(View v) {
                super(v);
                tvNumber = v.findViewById(R.id.tvWorldNumber);
                tvName = v.findViewById(R.id.tvWorldName);
                tvQuestions = v.findViewById(R.id.tvWorldQuestions);
                progress = v.findViewById(R.id.progressWorld);
                ivLock = v.findViewById(R.id.ivWorldLock);
                container = v.findViewById(R.id.worldContainer);
            }
        }
    }

    // ─── Load Questions ────────────────────────────────────────

    private void loadWorldQuestions(int worldId) {
        // Sends the "world_questions" action with the tapped world's id.
        api.getWorldQuestions("world_questions", worldId).enqueue(new Callback<GameWorldQuestionsResponse>() {
            @Override
            public void onResponse(Call<GameWorldQuestionsResponse> call, Response<GameWorldQuestionsResponse> resp) {
                if (gone()) return;
                if (resp.isSuccessful() && resp.body() != null && resp.body().questions != null) {
                    // currentQuestions is set before the empty check. An empty world therefore
                    // leaves the worlds screen in place while Back treats the player as being on
                    // the questions and reloads the worlds.
                    currentQuestions = resp.body().questions;
                    GameWorldQuestionsResponse body = resp.body();
                    // Every load resets the index, points, correct count and last reply, so a
                    // retry starts a fresh session.
                    pointsPerQuestion = body.points_per_question;
                    currentQuestionIndex = 0;
                    sessionPoints = 0;
                    sessionCorrect = 0;
                    lastSubmitResponse = null;
                    if (currentQuestions.isEmpty()) {
                        toast(getString(R.string.game_no_items));
                        return;
                    }
                    // Starts at question zero. From here, Next and showQuestion drive the rest of
                    // the session.
                    showQuestion();
                } else {
                    toast(getString(R.string.game_error));
                }
            }

            @Override
            public void onFailure(Call<GameWorldQuestionsResponse> call, Throwable t) {
                if (!gone()) toast(getString(R.string.game_error));
            }
        });
    }

    // ─── Screen: Question ──────────────────────────────────────

    private void showQuestion() {
        // Both a null list and an index past the end end the session. For example, with 5
        // questions, the fifth Next sets the index to 5 and opens the completion panel.
        if (currentQuestions == null || currentQuestionIndex >= currentQuestions.size()) {
            showWorldComplete();
            return;
        }

        // Stops any earlier countdown before a new one is created, so two timers never run at
        // once.
        cancelTimer();
        // Clears the guard so the new question accepts one answer, skip or timeout.
        answerSubmitted = false;
        final GameQuestion question = currentQuestions.get(currentQuestionIndex);
        // The toolbar shows the world name for every question, or nothing if no world was
        // recorded.
        toolbar.setTitle(currentWorld != null ? currentWorld.name : "");

        contentFrame.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.fragment_game_question, contentFrame, false);
        contentFrame.addView(view);

        // Views
        final TextView tvProgress = view.findViewById(R.id.tvProgress);
        final TextView tvPoints = view.findViewById(R.id.tvPoints);
        final TextView tvTimer = view.findViewById(R.id.tvTimer);
        final ProgressBar timerProgress = view.findViewById(R.id.timerProgress);
        final TextView tvVerseRef = view.findViewById(R.id.tvVerseRef);
        final TextView tvQuestionText = view.findViewById(R.id.tvQuestionText);
        final TextView tvQuestionType = view.findViewById(R.id.tvQuestionType);
        final LinearLayout answersContainer = view.findViewById(R.id.answersContainer);
        final TextView tvFeedback = view.findViewById(R.id.tvFeedback);
        final MaterialButton btnSkip = view.findViewById(R.id.btnSkip);
        final MaterialButton btnNext = view.findViewById(R.id.btnNext);

        // Headers
        tvProgress.setText(getString(R.string.game_progress,
                currentQuestionIndex + 1, currentQuestions.size()));
        // The maximum is the question count times the per-question points. For example, 8
        // questions at 10 points show a maximum of 80.
        tvPoints.setText(getString(R.string.game_score_format,
                sessionPoints, currentQuestions.size() * pointsPerQuestion));

        // Question
        tvQuestionText.setText(question.question_text);
        tvQuestionType.setText(question.question_type);
        if (question.verse_reference != null && !question.verse_reference.isEmpty()) {
            tvVerseRef.setText(question.verse_reference);
            tvVerseRef.setVisibility(View.VISIBLE);
        } else {
            tvVerseRef.setVisibility(View.GONE);
        }

        // Build answer buttons
        final List<GameAnswer> answers = question.answers;
        // The first six answers are labelled A to F, and any further answer gets its one-based
        // number, so a seventh answer shows "7".
        final String[] letters = {"A", "B", "C", "D", "E", "F"};
        if (answers != null) {
            for (int i = 0; i < answers.size(); i++) {
                final GameAnswer answer = answers.get(i);
                View answerView = getLayoutInflater().inflate(R.layout.row_game_answer, answersContainer, false);
                MaterialCardView cardAnswer = answerView.findViewById(R.id.cardAnswer);
                TextView tvLabel = answerView.findViewById(R.id.tvAnswerLabel);
                TextView tvText = answerView.findViewById(R.id.tvAnswerText);

                tvLabel.setText(i < letters.length ? letters[i] : String.valueOf(i + 1));
                tvText.setText(answer.answer_text);

                // Each click handler keeps its own card, so highlightAnswers can compare rows
                // against the one actually tapped.
                final MaterialCardView selectedCard = cardAnswer;
                cardAnswer.setOnClickListener(v -> {
                    // Ignores further taps while a submission is pending or after one has been
                    // accepted.
                    if (answerSubmitted) return;
                    answerSubmitted = true;
                    // Stops the countdown before the request, so a slow reply cannot be overtaken
                    // by a timeout skip.
                    cancelTimer();
                    submitAnswer(question, answer, answersContainer, selectedCard, tvFeedback, btnSkip, btnNext, tvPoints);
                });
                // Rows are added in answer order. highlightAnswers relies on child index i
                // matching answers.get(i).
                answersContainer.addView(answerView);
            }
        }

        // Skip
        btnSkip.setOnClickListener(v -> {
            // Uses the same guard as the answer cards, so a skip and an answer can never both be
            // sent.
            if (answerSubmitted) return;
            answerSubmitted = true;
            cancelTimer();
            submitSkip(question, tvFeedback, btnSkip, btnNext);
        });

        // Next
        btnNext.setOnClickListener(v -> {
            // Next only becomes visible after a reply or a timeout, so the index advances once per
            // question.
            currentQuestionIndex++;
            showQuestion();
        });

        // Start timer
        tvTimer.setText("30");
        // The bar counts whole seconds from 30 down to 0, matching the values written in onTick.
        timerProgress.setMax(30);
        timerProgress.setProgress(30);
        // Ticks every second for TIMER_DURATION_MS, and each tick writes into views of this
        // question's layout only.
        countDownTimer = new CountDownTimer(TIMER_DURATION_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time. For example, 4,900 ms shows 4.
                int secs = (int) (millisUntilFinished / 1000);
                tvTimer.setText(String.valueOf(secs));
                timerProgress.setProgress(secs);
                // The danger colour is never reset within a question. Each new question inflates a
                // fresh label, which starts in the layout's colour.
                if (secs <= 5) {
                    tvTimer.setTextColor(getResources().getColor(R.color.game_timer_danger, null));
                }
            }

            @Override
            public void onFinish() {
                // Timeout counts as a skip: the request sends answer id 0 and flag 1, the same
                // values submitSkip uses. The response is kept only for the badge, so sessionPoints
                // is not updated for timed-out questions.
                if (!answerSubmitted) {
                    answerSubmitted = true;
                    tvTimer.setText("0");
                    timerProgress.setProgress(0);
                    tvFeedback.setText(R.string.game_time_up);
                    tvFeedback.setTextColor(getResources().getColor(R.color.game_incorrect, null));
                    tvFeedback.setBackgroundColor(getResources().getColor(R.color.game_incorrect_bg, null));
                    tvFeedback.setVisibility(View.VISIBLE);
                    btnSkip.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);

                    // Submit as skipped
                    api.submitGameAnswer("submit_answer", question.question_id,
                            0, currentWorld.world_id, 1).enqueue(new Callback<GameSubmitResponse>() {
                        @Override
                        public void onResponse(Call<GameSubmitResponse> call, Response<GameSubmitResponse> resp) { if (resp.isSuccessful()) lastSubmitResponse = resp.body(); }
                        @Override
                        public void onFailure(Call<GameSubmitResponse> call, Throwable t) { }
                    });
                }
            }
        }.start();
    }

    private void submitAnswer(final GameQuestion question, final GameAnswer answer,
                             final LinearLayout answersContainer, final MaterialCardView selectedCard,
                             final TextView tvFeedback, final MaterialButton btnSkip,
                             final MaterialButton btnNext, final TextView tvPoints) {
        // The final argument 0 marks a real answer. Skips and timeouts send 1 with answer id 0.
        api.submitGameAnswer("submit_answer", question.question_id,
                answer.answer_id, currentWorld.world_id, 0).enqueue(new Callback<GameSubmitResponse>() {
            @Override
            public void onResponse(Call<GameSubmitResponse> call, Response<GameSubmitResponse> resp) {
                if (gone()) return;
                GameSubmitResponse body = resp.body();
                // Anything but a successful body with success set leaves the screen unchanged: no
                // highlight, no feedback, and Next stays hidden; the question can be answered or
                // skipped again.
                if (resp.isSuccessful() && body != null && body.success) {
                    // Kept for the badge on the completion screen; skips and timeouts set it too.
                    lastSubmitResponse = body;
                    // The correctness verdict comes only from the server, even though the answers
                    // carry is_correct flags that are used for highlighting.
                    boolean correct = body.is_correct;
                    // The header score is replaced with the server's total rather than
                    // incremented, so it stays in step with the server even if counts differ.
                    sessionPoints = body.total_points;
                    // sessionCorrect is overwritten only on a correct answer, with the server's
                    // running count.
                    if (correct) sessionCorrect = body.total_correct;

                    // Highlight answers
                    highlightAnswers(answersContainer, question, selectedCard, correct);

                    // Feedback
                    if (correct) {
                        // Shows the points the server awarded for this answer, which need not
                        // equal pointsPerQuestion.
                        tvFeedback.setText(getString(R.string.game_correct) + " +" + body.points_earned + " pts");
                        tvFeedback.setTextColor(getResources().getColor(R.color.game_correct, null));
                        tvFeedback.setBackgroundColor(getResources().getColor(R.color.game_correct_bg, null));
                    } else {
                        tvFeedback.setText(R.string.game_incorrect);
                        tvFeedback.setTextColor(getResources().getColor(R.color.game_incorrect, null));
                        tvFeedback.setBackgroundColor(getResources().getColor(R.color.game_incorrect_bg, null));
                    }
                    tvFeedback.setVisibility(View.VISIBLE);
                    // Refreshes the header with the new total against the same maximum computed in
                    // showQuestion.
                    tvPoints.setText(getString(R.string.game_score_format,
                            sessionPoints, currentQuestions.size() * pointsPerQuestion));

                    btnSkip.setVisibility(View.GONE);
                    // Swapping Skip for Next is what lets the player move on. Until this runs, the
                    // only way forward is another answer or a skip.
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    // Re-opens the question after a rejected submission so another tap is
                    // accepted.
                    answerSubmitted = false;
                }
            }

            @Override
            public void onFailure(Call<GameSubmitResponse> call, Throwable t) {
                // Reset before the gone() check, and also on a network failure, so the question
                // can be answered again.
                answerSubmitted = false;
                if (!gone()) toast(getString(R.string.game_error));
            }
        });
    }

    private void submitSkip(final GameQuestion question, final TextView tvFeedback,
                           final MaterialButton btnSkip, final MaterialButton btnNext) {
        // Sends the skip with answer id 0 and flag 1. No score change is shown.
        api.submitGameAnswer("submit_answer", question.question_id,
                0, currentWorld.world_id, 1).enqueue(new Callback<GameSubmitResponse>() {
            @Override
            public void onResponse(Call<GameSubmitResponse> call, Response<GameSubmitResponse> resp) {
                if (gone()) return;
                // Only an HTTP success updates the stored reply. An error reply still ends the
                // question below.
                if (resp.isSuccessful()) lastSubmitResponse = resp.body();
                // Runs for any HTTP response, including error codes. Only a transport failure ends
                // in a toast instead, and the question can be skipped or answered again.
                tvFeedback.setText(R.string.game_skipped);
                tvFeedback.setTextColor(getResources().getColor(R.color.game_text_secondary, null));
                tvFeedback.setBackgroundColor(getResources().getColor(R.color.game_locked_bg, null));
                tvFeedback.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<GameSubmitResponse> call, Throwable t) {
                // A transport failure re-opens the question, so Skip or an answer can be tried
                // again.
                answerSubmitted = false;
                if (!gone()) toast(getString(R.string.game_error));
            }
        });
    }

    private void highlightAnswers(LinearLayout container, GameQuestion question,
                                  MaterialCardView selectedCard, boolean wasCorrect) {
        if (question.answers == null) return;
        // Stops at the shorter of the row count and the answer list, so a mismatch cannot index
        // past either one.
        for (int i = 0; i < container.getChildCount() && i < question.answers.size(); i++) {
            View row = container.getChildAt(i);
            MaterialCardView card = row.findViewById(R.id.cardAnswer);
            ImageView icon = row.findViewById(R.id.ivAnswerIcon);

            // Every answer flagged correct (is_correct equal to 1) is outlined, whether or not it
            // was picked. This shows the right answer after a wrong tap.
            if (question.answers.get(i).is_correct == 1) {
                card.setStrokeColor(getResources().getColor(R.color.game_correct, null));
                card.setStrokeWidth(3);
                card.setCardBackgroundColor(getResources().getColor(R.color.game_correct_bg, null));
                icon.setImageResource(android.R.drawable.ic_input_add);
                icon.setColorFilter(getResources().getColor(R.color.game_correct, null));
                icon.setVisibility(View.VISIBLE);
            } else if (card == selectedCard && !wasCorrect) {
                card.setStrokeColor(getResources().getColor(R.color.game_incorrect, null));
                card.setStrokeWidth(3);
                card.setCardBackgroundColor(getResources().getColor(R.color.game_incorrect_bg, null));
                icon.setImageResource(android.R.drawable.ic_delete);
                icon.setColorFilter(getResources().getColor(R.color.game_incorrect, null));
                icon.setVisibility(View.VISIBLE);
            }
            // Every row visited is made unclickable, so no further answer can be tapped on this
            // question.
            card.setClickable(false);
        }
    }

    // ─── Screen: World Complete ────────────────────────────────

    private void showWorldComplete() {
        // Ensures no countdown outlives the question screen that the panel replaces.
        cancelTimer();
        contentFrame.removeAllViews();
        // The panel is inflated into the content frame rather than shown as a window, so Back
        // still follows the state fields.
        showWorldCompleteDialog(lastSubmitResponse);
    }

    private void showWorldCompleteDialog(GameSubmitResponse lastResponse) {
        // Inflate the congratulations dialog layout inline
        View dialogView = getLayoutInflater().inflate(
                R.layout.dialog_game_world_complete, contentFrame, false);
        contentFrame.addView(dialogView);

        TextView tvCongratsTitle = dialogView.findViewById(R.id.tvCongratsTitle);
        TextView tvCongratsMessage = dialogView.findViewById(R.id.tvCongratsMessage);
        TextView tvScoreSummary = dialogView.findViewById(R.id.tvScoreSummary);
        TextView tvBadgeAwarded = dialogView.findViewById(R.id.tvBadgeAwarded);
        ImageView ivBadgeIcon = dialogView.findViewById(R.id.ivBadgeIcon);
        MaterialButton btnRetry = dialogView.findViewById(R.id.btnRetry);
        MaterialButton btnContinue = dialogView.findViewById(R.id.btnContinue);

        // The same maximum as in the question header. For example, 5 questions at 10 points give
        // 50.
        int totalPossible = currentQuestions.size() * pointsPerQuestion;
        // With three or more questions, one question's worth of points may be missed. For example,
        // 5 questions at 10 points need at least 40. With fewer than three questions, every point
        // is required, so 2 questions at 10 points need 20.
        boolean nextUnlocked = currentQuestions.size() >= 3
                ? sessionPoints >= (currentQuestions.size() - 1) * pointsPerQuestion
                : sessionPoints >= totalPossible;

        tvCongratsTitle.setText(R.string.game_congrats_title);
        tvScoreSummary.setText(getString(R.string.game_score_format, sessionPoints, totalPossible));

        if (nextUnlocked) {
            tvCongratsMessage.setText(R.string.game_congrats_unlock);
            tvCongratsMessage.setTextColor(getResources().getColor(R.color.game_correct, null));
        } else {
            tvCongratsMessage.setText(R.string.game_congrats_not_enough);
            tvCongratsMessage.setTextColor(getResources().getColor(R.color.game_incorrect, null));
        }

        // Badge
        if (lastResponse != null && lastResponse.badge_awarded != null) {
            // Only the last stored reply is consulted, so only a badge reported on the final
            // submission appears here.
            tvBadgeAwarded.setText(getString(R.string.game_congrats_badge, lastResponse.badge_awarded.name));
            tvBadgeAwarded.setVisibility(View.VISIBLE);
            if (lastResponse.badge_awarded.icon != null && !lastResponse.badge_awarded.icon.isEmpty()) {
                // The icon path from the reply is appended to the server base URL, and Glide loads
                // it asynchronously into the view.
                String iconUrl = ApiClient.getServerUrl() + lastResponse.badge_awarded.icon;
                Glide.with(this).load(iconUrl).into(ivBadgeIcon);
                ivBadgeIcon.setVisibility(View.VISIBLE);
            }
        }

        // Retry: reset world, then reload its questions
        btnRetry.setOnClickListener(v -> {
            // Asks the server to reset the world's progress. The "reset_world" action carries the
            // current world's id.
            api.resetGameWorld("reset_world", currentWorld.world_id)
                    .enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> resp) {
                            // Questions are reloaded whether the reset succeeded or failed, and
                            // loadWorldQuestions resets the session counters.
                            if (!gone()) loadWorldQuestions(currentWorld.world_id);
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            if (!gone()) loadWorldQuestions(currentWorld.world_id);
                        }
                    });
        });

        // Continue: go to levels
        btnContinue.setOnClickListener(v -> {
            // Clearing the screen state means a later back press from the levels closes the game.
            currentQuestions = null;
            currentWorlds = null;
            currentLevel = null;
            loadGameStructure();
        });
    }

    // ─── Utils ─────────────────────────────────────────────────

    private void cancelTimer() {
        // The null check and nulling make repeated calls no-ops, which matters because several
        // paths call this in sequence.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private boolean gone() {
        // The activity counts as gone once it is finishing or destroyed. Callbacks return early
        // then, so they never inflate views or show toasts for a closed screen.
        return isFinishing() || isDestroyed();
    }

    private void toast(String msg) {
        // Every message is a short toast tied to this activity's context.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
