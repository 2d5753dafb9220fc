/*
 * Stand-in server, feed part: posts with an optional image, likes, comments, pin and delete.
 * Rules it defines: lists put pinned posts first, then the newest; a post needs text or an image;
 * a comment may be deleted by its author, the post's owner or an admin; a post by its owner or an
 * admin; only admins pin. Each reply's Post carries its author's name, photo and role as they are
 * now, and user_liked for the caller. Notifications: a like or a comment on someone else's post
 * (post_like, post_comment) and a new post (new_feed_post, to every other user).
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.Comment;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FeedArea {

    private final StubServer s;
    /** Posts as stored (no per-caller fields), oldest first. */
    private final List<Post> posts = new ArrayList<>();
    /** Comments as stored, oldest first. */
    private final List<Comment> comments = new ArrayList<>();
    /** Post id -> ids of the users who like it. */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();

    FeedArea(StubServer s) {
        this.s = s;
        s.route("feed/posts.php", req -> list(req, 0));
        s.route("feed/user_posts.php", req -> {
            req.user();
            return list(req, s.account(req.integer("user_id", 0)).user.id);
        });
        s.route("feed/post_detail.php", req -> {
            Account me = req.user();
            Post p = post(req);
            return StubServer.ok("", "post", view(p, me), "comments", commentsOf(p.id));
        });
        s.route("feed/create_post.php", this::create);
        s.route("feed/like.php", this::like);
        s.route("feed/comment.php", this::comment);
        s.route("feed/comments.php", req -> {
            req.user();
            return StubServer.ok("", "comments", commentsOf(post(req).id));
        });
        s.route("feed/delete_comment.php", this::deleteComment);
        s.route("feed/pin_post.php", req -> {
            req.admin();
            Post p = post(req);
            p.pinned = !p.pinned;
            return StubServer.ok(p.pinned ? "Publication épinglée" : "Publication désépinglée", "pinned", p.pinned);
        });
        s.route("feed/delete_post.php", req -> {
            Account me = req.user();
            Post p = post(req);
            if (p.user_id != me.user.id && !StubServer.isAdmin(me)) throw new Fail(403, "Vous ne pouvez pas supprimer cette publication");
            posts.remove(p);
            likes.remove(p.id);
            comments.removeIf(c -> c.post_id == p.id);
            return StubServer.ok("Publication supprimée");
        });
    }

    private Post post(StubServer.Req req) {
        int id = req.integer("post_id", 0);
        for (Post p : posts) if (p.id == id) return p;
        throw new Fail(404, "Publication introuvable");
    }

    /** A copy of a stored post with its author's fields, its counts and the caller's like. */
    private Post view(Post stored, Account me) {
        Post p = s.gson.fromJson(s.gson.toJson(stored), Post.class);
        Account a = s.accounts.get(p.user_id);
        if (a != null) {
            p.firstname = a.user.firstname;
            p.lastname = a.user.lastname;
            p.profile_photo = a.user.profile_photo;
            p.role = a.user.role;
        }
        Set<Integer> liked = likes.getOrDefault(p.id, new HashSet<>());
        p.like_count = liked.size();
        p.user_liked = liked.contains(me.user.id);
        p.comment_count = (int) comments.stream().filter(c -> c.post_id == p.id).count();
        return p;
    }

    private Comment view(Comment stored) {
        Comment c = s.gson.fromJson(s.gson.toJson(stored), Comment.class);
        Account a = s.accounts.get(c.user_id);
        if (a != null) {
            c.firstname = a.user.firstname;
            c.lastname = a.user.lastname;
            c.profile_photo = a.user.profile_photo;
        }
        return c;
    }

    private List<Comment> commentsOf(int postId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.post_id == postId) out.add(view(c));
        return out;
    }

    /** One page of every post (userId 0) or of one user's: pinned first, then newest. */
    private Object list(StubServer.Req req, int userId) {
        Account me = req.user();
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", 20));
        List<Post> all = new ArrayList<>();
        for (Post p : posts) if (userId == 0 || p.user_id == userId) all.add(p);
        all.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : b.id - a.id);
        List<Post> out = new ArrayList<>();
        int from = (page - 1) * limit;
        for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(view(all.get(i), me));
        return StubServer.ok("", "posts", out, "page", page, "total", all.size(), "has_more", from + limit < all.size());
    }

    private Object create(StubServer.Req req) {
        Account me = req.user();
        String content = req.str("content") == null ? "" : req.str("content").trim();
        StubServer.Upload image = req.files.get("image");
        if (content.isEmpty() && image == null) throw new Fail(400, "Écrivez un texte ou ajoutez une image");
        Post p = new Post();
        p.id = s.nextId("post");
        p.user_id = me.user.id;
        p.content = content;
        p.media_url = image == null ? null : s.store("posts", image);
        p.created_at = StubServer.now();
        p.updated_at = p.created_at;
        posts.add(p);
        String name = name(me);
        for (Account a : new ArrayList<>(s.accounts.values())) {
            if (a != me) s.notify(a.user.id, me, "new_feed_post", "Nouvelle publication", name + " a publié : " + excerpt(content), p.id);
        }
        return StubServer.ok("Publication créée", "post", view(p, me));
    }

    private Object like(StubServer.Req req) {
        Account me = req.user();
        Post p = post(req);
        Set<Integer> liked = likes.computeIfAbsent(p.id, k -> new HashSet<>());
        boolean now = liked.add(me.user.id);
        if (!now) liked.remove(me.user.id);
        if (now && p.user_id != me.user.id) {
            s.notify(p.user_id, me, "post_like", "Nouveau j'aime", name(me) + " a aimé votre publication", p.id);
        }
        return StubServer.ok(now ? "J'aime ajouté" : "J'aime retiré", "liked", now, "like_count", liked.size());
    }

    private Object comment(StubServer.Req req) {
        Account me = req.user();
        Post p = post(req);
        Comment c = new Comment();
        c.id = s.nextId("comment");
        c.post_id = p.id;
        c.user_id = me.user.id;
        c.comment = req.need("comment");
        c.created_at = StubServer.now();
        comments.add(c);
        if (p.user_id != me.user.id) {
            s.notify(p.user_id, me, "post_comment", "Nouveau commentaire",
                    name(me) + " a commenté votre publication : " + excerpt(c.comment), p.id);
        }
        return StubServer.ok("Commentaire ajouté", "comment", view(c), "comment_count", commentsOf(p.id).size());
    }

    private Object deleteComment(StubServer.Req req) {
        Account me = req.user();
        int id = req.integer("comment_id", 0);
        Comment c = comments.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (c == null) throw new Fail(404, "Commentaire introuvable");
        Post p = posts.stream().filter(x -> x.id == c.post_id).findFirst().orElse(null);
        boolean allowed = c.user_id == me.user.id || (p != null && p.user_id == me.user.id) || StubServer.isAdmin(me);
        if (!allowed) throw new Fail(403, "Vous ne pouvez pas supprimer ce commentaire");
        comments.remove(c);
        return StubServer.ok("Commentaire supprimé");
    }

    private static String name(Account a) {
        return ((a.user.firstname == null ? "" : a.user.firstname) + " " + (a.user.lastname == null ? "" : a.user.lastname)).trim();
    }

    private static String excerpt(String text) {
        return text.isEmpty() ? "une image" : text.length() > 80 ? text.substring(0, 80) + "…" : text;
    }
}
