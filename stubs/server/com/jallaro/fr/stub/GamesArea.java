/*
 * Stand-in server, games part: the Bible quiz (levels, their Ancien / Nouveau worlds, questions,
 * answers, badges), each player's answers, the leaderboard and the achievements. Everybody logged in
 * plays and reads; the admin scripts' writes (levels, worlds, questions, answers, badges) are for
 * admins, as the app shows the game admin only to them.
 *
 * Rules this stand-in defines (the app only shows the flags it gets):
 * - A player's answer to a question is kept (a skip too); a world is completed when all its
 *   questions are answered (a world without questions is not: there is nothing to answer).
 * - Each correct, not skipped answer earns the level's points_per_question, once per question: a
 *   question already answered right earns nothing more; one answered wrong or skipped can still earn
 *   them later. A world's points are those of its questions; total points are all of them.
 * - The first level (by sort_order, then id) is open; each next level opens when the previous one's
 *   worlds are all completed.
 * - In an open level, Ancien is open; Nouveau opens when the level's Ancien worlds are all completed.
 * - In an open testament, its first world is open and each next one opens when the previous one is
 *   completed. Questions of a world that is not open are refused (403).
 * - A badge tied to a world (world_id) is awarded with the answer that completes that world; one tied
 *   to a level only (level_id, no world_id), with the answer that completes the level's last world.
 *   A badge is awarded once; the first one awarded is the reply's badge_awarded, and each award
 *   notifies its player (type new_badge). A badge tied to neither is never awarded here.
 * - next_world_unlocked: that answer opened a world that was locked.
 * - The leaderboard lists the users who have submitted an answer, by total points (highest first), then by who
 *   reached them first (last_points_at), then by id; rank is the position.
 * - reset_world forgets the player's answers, and so the points, of that world; badges stay.
 * - Lists keep sort_order, which is the creation order. Deleting a level deletes its worlds, a world
 *   its questions, a question its answers and the players' answers to it; badges lose the link.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.GameAnswer;
import com.jallaro.fr.model.GameBadge;
import com.jallaro.fr.model.GameLeaderboardPlayer;
import com.jallaro.fr.model.GameLevel;
import com.jallaro.fr.model.GameQuestion;
import com.jallaro.fr.model.GameScore;
import com.jallaro.fr.model.GameStats;
import com.jallaro.fr.model.GameWorld;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;
import com.jallaro.fr.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GamesArea {

    private final StubServer s;
    private final Map<Integer, GameLevel> levels = new LinkedHashMap<>();
    private final Map<Integer, GameWorld> worlds = new LinkedHashMap<>();
    private final Map<Integer, GameQuestion> questions = new LinkedHashMap<>();
    private final Map<Integer, GameAnswer> answers = new LinkedHashMap<>();
    private final Map<Integer, GameBadge> badges = new LinkedHashMap<>();
    /** user id -> question id -> points that answer earned (0: wrong or skipped). */
    private final Map<Integer, Map<Integer, Integer>> played = new HashMap<>();
    /** user id -> badge id -> awarded_at, in award order. */
    private final Map<Integer, Map<Integer, String>> awards = new HashMap<>();
    private final Map<Integer, String> lastPointsAt = new HashMap<>();
    private final Map<String, Integer> scoreIds = new HashMap<>();
    /** Users who have submitted an answer: the leaderboard's players. */
    private final Set<Integer> players = new HashSet<>();

    GamesArea(StubServer s) {
        this.s = s;
        s.route("games/play.php", this::play);
        s.route("games/levels.php", this::levelsScript);
        s.route("games/worlds.php", this::worldsScript);
        s.route("games/questions.php", this::questionsScript);
        s.route("games/answers.php", this::answersScript);
        s.route("games/badges.php", this::badgesScript);
    }

    // ── the rules ─────────────────────────────────────────────────────────────

    private static <T> List<T> sorted(Iterable<T> all, java.util.function.Predicate<T> keep, Comparator<T> order) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        out.sort(order);
        return out;
    }

    private List<GameLevel> levelList() {
        return sorted(levels.values(), l -> true, Comparator.<GameLevel>comparingInt(l -> l.sort_order).thenComparingInt(l -> l.level_id));
    }

    /** A level's worlds of one testament (null: both), in order. */
    private List<GameWorld> worldsOf(int levelId, String testament) {
        return sorted(worlds.values(), w -> w.level_id == levelId && (testament == null || testament.equals(w.testament)),
                Comparator.<GameWorld>comparingInt(w -> w.sort_order).thenComparingInt(w -> w.world_id));
    }

    private List<GameQuestion> questionsOf(int worldId) {
        return sorted(questions.values(), q -> q.world_id == worldId,
                Comparator.<GameQuestion>comparingInt(q -> q.sort_order).thenComparingInt(q -> q.question_id));
    }

    private Map<Integer, Integer> played(int userId) {
        return played.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private boolean completed(int userId, GameWorld w) {
        List<GameQuestion> qs = questionsOf(w.world_id);
        for (GameQuestion q : qs) if (!played(userId).containsKey(q.question_id)) return false;
        return !qs.isEmpty();
    }

    private boolean allCompleted(int userId, List<GameWorld> ws) {
        for (GameWorld w : ws) if (!completed(userId, w)) return false;
        return true;
    }

    private boolean levelOpen(int userId, GameLevel level) {
        List<GameLevel> all = levelList();
        int i = all.indexOf(level);
        return i == 0 || allCompleted(userId, worldsOf(all.get(i - 1).level_id, null));
    }

    private boolean testamentOpen(int userId, GameLevel level, String testament) {
        return levelOpen(userId, level)
                && ("Ancien".equals(testament) || allCompleted(userId, worldsOf(level.level_id, "Ancien")));
    }

    private boolean worldOpen(int userId, GameWorld w) {
        if (!testamentOpen(userId, levels.get(w.level_id), w.testament)) return false;
        List<GameWorld> list = worldsOf(w.level_id, w.testament);
        int i = list.indexOf(w);
        return i == 0 || completed(userId, list.get(i - 1));
    }

    private Set<Integer> openWorlds(int userId) {
        Set<Integer> open = new HashSet<>();
        for (GameWorld w : worlds.values()) if (worldOpen(userId, w)) open.add(w.world_id);
        return open;
    }

    // ── replies built from the state ──────────────────────────────────────────

    /** A world as one user sees it: counts, progress and lock state. */
    private GameWorld worldFor(int userId, GameWorld w) {
        GameLevel level = levels.get(w.level_id);
        GameWorld c = copyWorld(w);
        c.level_name = level.name;
        c.points_per_question = level.points_per_question;
        List<GameQuestion> qs = questionsOf(w.world_id);
        c.question_count = qs.size();
        for (GameQuestion q : qs) {
            Integer pts = played(userId).get(q.question_id);
            if (pts == null) continue;
            c.user_answered++;
            if (pts > 0) c.user_correct++;
            c.user_points += pts;
        }
        c.unlocked = worldOpen(userId, w);
        c.user_completed = completed(userId, w) ? 1 : 0;
        return c;
    }

    private static GameWorld copyWorld(GameWorld w) {
        GameWorld c = new GameWorld();
        c.world_id = w.world_id;
        c.level_id = w.level_id;
        c.name = w.name;
        c.description = w.description;
        c.testament = w.testament;
        c.sort_order = w.sort_order;
        return c;
    }

    private List<GameWorld> worldsFor(int userId, List<GameWorld> ws) {
        List<GameWorld> out = new ArrayList<>();
        for (GameWorld w : ws) out.add(worldFor(userId, w));
        return out;
    }

    /** Every level with its two world lists, as one user sees them (structure and levels.php). */
    private List<GameLevel> structure(int userId) {
        List<GameLevel> out = new ArrayList<>();
        for (GameLevel l : levelList()) {
            GameLevel c = new GameLevel();
            c.level_id = l.level_id;
            c.name = l.name;
            c.description = l.description;
            c.points_per_question = l.points_per_question;
            c.sort_order = l.sort_order;
            c.unlocked = levelOpen(userId, l);
            c.ancien_unlocked = testamentOpen(userId, l, "Ancien");
            c.nouveau_unlocked = testamentOpen(userId, l, "Nouveau");
            c.ancien_worlds = worldsFor(userId, worldsOf(l.level_id, "Ancien"));
            c.nouveau_worlds = worldsFor(userId, worldsOf(l.level_id, "Nouveau"));
            out.add(c);
        }
        return out;
    }

    private GameQuestion questionOut(GameQuestion q) {
        GameQuestion c = new GameQuestion();
        c.question_id = q.question_id;
        c.world_id = q.world_id;
        c.world_name = worlds.get(q.world_id).name;
        c.question_text = q.question_text;
        c.verse_reference = q.verse_reference;
        c.question_type = q.question_type;
        c.sort_order = q.sort_order;
        c.answers = answersOf(q.question_id);
        return c;
    }

    private List<GameAnswer> answersOf(int questionId) {
        List<GameAnswer> out = new ArrayList<>();
        for (GameAnswer a : answers.values()) {
            if (questionId > 0 && a.question_id != questionId) continue;
            a.question_text = questions.get(a.question_id).question_text;
            out.add(a);
        }
        return out;
    }

    private GameBadge badgeOut(GameBadge b, String awardedAt) {
        GameBadge c = new GameBadge();
        c.badge_id = b.badge_id;
        c.name = b.name;
        c.description = b.description;
        c.icon = b.icon;
        c.criteria = b.criteria;
        c.world_id = b.world_id;
        c.world_name = b.world_id == null ? null : worlds.get(b.world_id).name;
        c.level_id = b.level_id;
        c.level_name = b.level_id == null ? null : levels.get(b.level_id).name;
        c.awarded_at = awardedAt;
        return c;
    }

    private List<GameBadge> badgesOf(int userId) {
        List<GameBadge> out = new ArrayList<>();
        for (Map.Entry<Integer, String> e : awards.getOrDefault(userId, new HashMap<>()).entrySet()) {
            out.add(badgeOut(badges.get(e.getKey()), e.getValue()));
        }
        return out;
    }

    private int totalPoints(int userId) {
        int sum = 0;
        for (int p : played(userId).values()) sum += p;
        return sum;
    }

    // ── games/play.php ────────────────────────────────────────────────────────

    private Object play(Req req) {
        Account me = req.user();
        int uid = me.user.id;
        String action = req.need("action");
        switch (action) {
            case "structure":
                return StubServer.ok("OK", "levels", structure(uid));
            case "world_questions": {
                GameWorld w = world(req.integer("world_id", 0));
                if (!worldOpen(uid, w)) throw new Fail(403, "Ce monde est verrouillé");
                GameWorld mine = worldFor(uid, w);
                List<GameQuestion> qs = new ArrayList<>();
                for (GameQuestion q : questionsOf(w.world_id)) qs.add(questionOut(q));
                Map<String, Object> progress = new LinkedHashMap<>();
                progress.put("total_questions", mine.question_count);
                progress.put("total_answered", mine.user_answered);
                progress.put("total_correct", mine.user_correct);
                progress.put("total_points", mine.user_points);
                progress.put("completed", mine.user_completed);
                return StubServer.ok("OK", "points_per_question", mine.points_per_question, "world", mine,
                        "questions", qs, "progress", progress);
            }
            case "submit_answer":
                return submit(req, me);
            case "reset_world": {
                GameWorld w = world(req.integer("world_id", 0));
                for (GameQuestion q : questionsOf(w.world_id)) played(uid).remove(q.question_id);
                return StubServer.ok("Monde réinitialisé");
            }
            case "leaderboard":
                return StubServer.ok("OK", "players", leaderboard());
            case "achievements":
                return achievements(s.account(req.integer("user_id", uid)).user.id);
            case "badges":
                return StubServer.ok("OK", "badges", badgesOf(s.account(req.integer("user_id", uid)).user.id));
            default:
                throw new Fail(400, "Action inconnue : " + action);
        }
    }

    private Object submit(Req req, Account me) {
        int uid = me.user.id;
        GameQuestion q = questions.get(req.integer("question_id", 0));
        if (q == null) throw new Fail(404, "Question introuvable");
        GameWorld w = worlds.get(q.world_id);
        if (req.integer("world_id", w.world_id) != w.world_id) throw new Fail(400, "Cette question n'est pas de ce monde");
        if (!worldOpen(uid, w)) throw new Fail(403, "Ce monde est verrouillé");
        boolean skipped = req.integer("skipped", 0) == 1;
        boolean correct = false;
        if (!skipped) {
            GameAnswer a = answers.get(req.integer("answer_id", 0));
            if (a == null || a.question_id != q.question_id) throw new Fail(400, "Réponse invalide");
            correct = a.is_correct == 1;
        }
        GameLevel level = levels.get(w.level_id);
        boolean worldWasDone = completed(uid, w);
        boolean levelWasDone = allCompleted(uid, worldsOf(level.level_id, null));
        Set<Integer> openBefore = openWorlds(uid);

        Integer before = played(uid).get(q.question_id);
        int earned = 0;
        if (before == null || before == 0) {
            earned = correct ? level.points_per_question : 0;
            played(uid).put(q.question_id, earned);
        }
        if (earned > 0) lastPointsAt.put(uid, StubServer.now());
        scoreIds.computeIfAbsent(uid + ":" + w.world_id, k -> s.nextId("game_score"));
        players.add(uid);

        GameBadge first = null;
        Map<Integer, String> mine = awards.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        boolean worldDone = completed(uid, w);
        boolean levelDone = allCompleted(uid, worldsOf(level.level_id, null));
        for (GameBadge b : badges.values()) {
            boolean earnedNow = b.world_id != null ? b.world_id == w.world_id && worldDone && !worldWasDone
                    : b.level_id != null && b.level_id == level.level_id && levelDone && !levelWasDone;
            if (!earnedNow || mine.containsKey(b.badge_id)) continue;
            mine.put(b.badge_id, StubServer.now());
            s.notify(uid, null, "new_badge", "Nouveau badge", "Vous avez obtenu le badge « " + b.name + " »", b.badge_id);
            if (first == null) first = badgeOut(b, mine.get(b.badge_id));
        }
        boolean opened = !openBefore.containsAll(openWorlds(uid));

        GameWorld now = worldFor(uid, w);
        Map<String, Object> reply = StubServer.ok(correct ? "Bonne réponse" : skipped ? "Question passée" : "Mauvaise réponse",
                "is_correct", correct, "points_earned", earned, "total_points", now.user_points,
                "total_correct", now.user_correct, "total_answered", now.user_answered,
                "total_questions", now.question_count, "world_completed", worldDone,
                "next_world_unlocked", opened);
        if (first != null) reply.put("badge_awarded", first);
        return reply;
    }

    private List<GameLeaderboardPlayer> leaderboard() {
        List<GameLeaderboardPlayer> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            int uid = a.user.id;
            if (!players.contains(uid)) continue;
            GameLeaderboardPlayer p = new GameLeaderboardPlayer();
            p.user_id = uid;
            p.firstname = a.user.firstname;
            p.lastname = a.user.lastname;
            p.profile_photo = a.user.profile_photo;
            p.total_points = totalPoints(uid);
            p.badges_earned = awards.getOrDefault(uid, new HashMap<>()).size();
            p.last_points_at = lastPointsAt.get(uid);
            out.add(p);
        }
        out.sort(Comparator.<GameLeaderboardPlayer>comparingInt(p -> -p.total_points)
                .thenComparing(p -> p.last_points_at, Comparator.nullsLast(Comparator.<String>naturalOrder()))
                .thenComparingInt(p -> p.user_id));
        for (int i = 0; i < out.size(); i++) out.get(i).rank = i + 1;
        return out;
    }

    private Object achievements(int uid) {
        GameStats stats = new GameStats();
        List<GameScore> scores = new ArrayList<>();
        for (GameLevel l : levelList()) {
            for (GameWorld w : worldsOf(l.level_id, null)) {
                GameWorld mine = worldFor(uid, w);
                stats.worlds_completed += mine.user_completed;
                if (mine.user_answered == 0) continue;
                GameScore sc = new GameScore();
                sc.user_score_id = scoreIds.get(uid + ":" + w.world_id);
                sc.user_id = uid;
                sc.world_id = w.world_id;
                sc.total_correct = mine.user_correct;
                sc.total_answered = mine.user_answered;
                sc.total_points = mine.user_points;
                sc.completed = mine.user_completed;
                sc.world_name = w.name;
                sc.level_id = l.level_id;
                sc.level_name = l.name;
                sc.testament = w.testament;
                scores.add(sc);
            }
        }
        stats.total_points = totalPoints(uid);
        stats.total_answered = played(uid).size();
        for (int p : played(uid).values()) if (p > 0) stats.total_correct++;
        List<GameBadge> earned = badgesOf(uid);
        stats.badges_earned = earned.size();
        return StubServer.ok("OK", "stats", stats, "badges", earned, "scores", scores);
    }

    // ── admin scripts: GET lists, POST action=create / update / delete ────────

    private GameLevel level(int id) {
        GameLevel l = levels.get(id);
        if (l == null) throw new Fail(404, "Niveau introuvable");
        return l;
    }

    private GameWorld world(int id) {
        GameWorld w = worlds.get(id);
        if (w == null) throw new Fail(404, "Monde introuvable");
        return w;
    }

    private GameQuestion question(int id) {
        GameQuestion q = questions.get(id);
        if (q == null) throw new Fail(404, "Question introuvable");
        return q;
    }

    /** The POST action of an admin script, after the admin check. */
    private static String writeAction(Req req) {
        req.admin();
        String action = req.need("action");
        if (!action.equals("create") && !action.equals("update") && !action.equals("delete")) {
            throw new Fail(400, "Action inconnue : " + action);
        }
        return action;
    }

    private Object levelsScript(Req req) {
        if (!"POST".equals(req.method)) return StubServer.ok("OK", "levels", structure(req.user().user.id));
        String action = writeAction(req);
        if (action.equals("delete")) {
            GameLevel l = level(req.integer("level_id", 0));
            for (GameWorld w : worldsOf(l.level_id, null)) deleteWorld(w);
            levels.remove(l.level_id);
            for (GameBadge b : badges.values()) if (b.level_id != null && b.level_id == l.level_id) b.level_id = null;
            return StubServer.ok("Niveau supprimé");
        }
        GameLevel l = action.equals("create") ? new GameLevel() : level(req.integer("level_id", 0));
        String name = req.need("name");
        int points = req.integer("points_per_question", 0);
        if (points < 1) throw new Fail(400, "points_per_question doit être un entier positif");
        l.name = name;
        l.description = req.str("description");
        l.points_per_question = points;
        if (l.level_id > 0) return StubServer.ok("Niveau mis à jour");
        l.level_id = l.sort_order = s.nextId("game_level");
        levels.put(l.level_id, l);
        return StubServer.ok("Niveau créé", "level_id", l.level_id);
    }

    private void deleteWorld(GameWorld w) {
        for (GameQuestion q : questionsOf(w.world_id)) deleteQuestion(q);
        worlds.remove(w.world_id);
        for (GameBadge b : badges.values()) if (b.world_id != null && b.world_id == w.world_id) b.world_id = null;
    }

    private void deleteQuestion(GameQuestion q) {
        answers.values().removeIf(a -> a.question_id == q.question_id);
        for (Map<Integer, Integer> m : played.values()) m.remove(q.question_id);
        questions.remove(q.question_id);
    }

    private Object worldsScript(Req req) {
        if (!"POST".equals(req.method)) {
            int uid = req.user().user.id;
            int levelId = req.integer("level_id", 0);
            String testament = req.str("testament");
            List<GameWorld> out = new ArrayList<>();
            for (GameLevel l : levelList()) {
                if (levelId > 0 && l.level_id != levelId) continue;
                out.addAll(worldsFor(uid, worldsOf(l.level_id, testament == null || testament.isEmpty() ? null : testament)));
            }
            return StubServer.ok("OK", "worlds", out);
        }
        String action = writeAction(req);
        if (action.equals("delete")) {
            deleteWorld(world(req.integer("world_id", 0)));
            return StubServer.ok("Monde supprimé");
        }
        GameWorld w = action.equals("create") ? new GameWorld() : world(req.integer("world_id", 0));
        String name = req.need("name");
        String testament = req.need("testament");
        if (!testament.equals("Ancien") && !testament.equals("Nouveau")) throw new Fail(400, "Testament inconnu : " + testament);
        int levelId = level(req.integer("level_id", 0)).level_id;
        w.name = name;
        w.testament = testament;
        w.level_id = levelId;
        w.description = req.str("description");
        if (w.world_id > 0) return StubServer.ok("Monde mis à jour");
        w.world_id = w.sort_order = s.nextId("game_world");
        worlds.put(w.world_id, w);
        return StubServer.ok("Monde créé", "world_id", w.world_id);
    }

    private Object questionsScript(Req req) {
        if (!"POST".equals(req.method)) {
            req.user();
            int worldId = req.integer("world_id", 0);
            List<GameQuestion> out = new ArrayList<>();
            for (GameLevel l : levelList()) {
                for (GameWorld w : worldsOf(l.level_id, null)) {
                    if (worldId > 0 && w.world_id != worldId) continue;
                    for (GameQuestion q : questionsOf(w.world_id)) out.add(questionOut(q));
                }
            }
            return StubServer.ok("OK", "questions", out);
        }
        String action = writeAction(req);
        if (action.equals("delete")) {
            deleteQuestion(question(req.integer("question_id", 0)));
            return StubServer.ok("Question supprimée");
        }
        GameQuestion q = action.equals("create") ? new GameQuestion() : question(req.integer("question_id", 0));
        String text = req.need("question_text");
        q.world_id = world(req.integer("world_id", 0)).world_id;
        q.question_text = text;
        q.verse_reference = req.str("verse_reference");
        q.question_type = req.str("question_type") == null ? "QCM" : req.str("question_type");
        if (q.question_id > 0) return StubServer.ok("Question mise à jour");
        q.question_id = q.sort_order = s.nextId("game_question");
        questions.put(q.question_id, q);
        return StubServer.ok("Question créée", "question_id", q.question_id);
    }

    private Object answersScript(Req req) {
        if (!"POST".equals(req.method)) {
            req.user();
            return StubServer.ok("OK", "answers", answersOf(req.integer("question_id", 0)));
        }
        String action = writeAction(req);
        GameAnswer a = action.equals("create") ? new GameAnswer() : answers.get(req.integer("answer_id", 0));
        if (a == null) throw new Fail(404, "Réponse introuvable");
        if (action.equals("delete")) {
            answers.remove(a.answer_id);
            return StubServer.ok("Réponse supprimée");
        }
        String text = req.need("answer_text");
        a.question_id = question(req.integer("question_id", 0)).question_id;
        a.answer_text = text;
        a.is_correct = req.integer("is_correct", 0) == 1 ? 1 : 0;
        if (a.answer_id > 0) return StubServer.ok("Réponse mise à jour");
        a.answer_id = s.nextId("game_answer");
        answers.put(a.answer_id, a);
        return StubServer.ok("Réponse créée", "answer_id", a.answer_id);
    }

    /** GET: every badge, or with user_id the badges that user earned. POST: multipart, icon optional. */
    private Object badgesScript(Req req) {
        if (!"POST".equals(req.method)) {
            req.user();
            if (req.str("user_id") != null) {
                return StubServer.ok("OK", "badges", badgesOf(s.account(req.integer("user_id", 0)).user.id));
            }
            List<GameBadge> out = new ArrayList<>();
            for (GameBadge b : badges.values()) out.add(badgeOut(b, null));
            return StubServer.ok("OK", "badges", out);
        }
        String action = writeAction(req);
        GameBadge b = action.equals("create") ? new GameBadge() : badges.get(req.integer("badge_id", 0));
        if (b == null) throw new Fail(404, "Badge introuvable");
        if (action.equals("delete")) {
            badges.remove(b.badge_id);
            for (Map<Integer, String> m : awards.values()) m.remove(b.badge_id);
            return StubServer.ok("Badge supprimé");
        }
        String name = req.need("name");
        // "" (the app's "-- Aucun --") ties the badge to no level / world.
        Integer levelId = req.integer("level_id", 0) > 0 ? level(req.integer("level_id", 0)).level_id : null;
        Integer worldId = req.integer("world_id", 0) > 0 ? world(req.integer("world_id", 0)).world_id : null;
        b.name = name;
        b.description = req.str("description");
        b.criteria = req.str("criteria");
        b.level_id = levelId;
        b.world_id = worldId;
        if (req.files.get("icon") != null) b.icon = s.store("badges", req.files.get("icon"));
        if (b.badge_id > 0) return StubServer.ok("Badge mis à jour");
        b.badge_id = s.nextId("game_badge");
        badges.put(b.badge_id, b);
        return StubServer.ok("Badge créé", "badge_id", b.badge_id);
    }
}
