/*
 * Stand-in server, sermons part: sermons and their albums. Everybody logged in lists them and logs a
 * play; creating, editing and deleting them is for admins (the app shows those controls only to them).
 * Rules this stand-in defines:
 * - lists come newest first; q matches title or description, ignoring case; album_id filters.
 * - log_play.php counts a listen when duration (seconds, what AudioService sends after a minute of
 *   play) is at least 60; a shorter one is refused and not counted.
 * - thumbnails are kept under uploads/sermons/ and given as that relative path; audio_url is a file
 *   name the app plays from uploads/audio/ (files the server holds through putFile).
 * - a new sermon notifies every other user (type new_sermon).
 * - albums_update.php with sermon_ids ("3,7") puts the listed sermons in the album and takes the
 *   album's other sermons out (album_id 0); deleting an album leaves its sermons without album.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.Sermon;
import com.jallaro.fr.model.SermonAlbum;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;
import com.jallaro.fr.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class SermonsArea {

    private final StubServer s;
    private final Map<Integer, Sermon> sermons = new LinkedHashMap<>();
    private final Map<Integer, SermonAlbum> albums = new LinkedHashMap<>();

    SermonsArea(StubServer s) {
        this.s = s;
        s.route("sermons/list.php", this::list);
        s.route("sermons/albums_list.php", req -> {
            req.user();
            List<SermonAlbum> list = new ArrayList<>(albums.values());
            Collections.reverse(list);
            return StubServer.ok("OK", "albums", list);
        });
        s.route("sermons/create.php", req -> save(req, true));
        s.route("sermons/update.php", req -> save(req, false));
        s.route("sermons/delete.php", req -> {
            req.admin();
            sermons.remove(sermon(req).id);
            return StubServer.ok("Sermon supprimé");
        });
        s.route("sermons/log_play.php", this::logPlay);
        s.route("sermons/albums_create.php", req -> saveAlbum(req, true));
        s.route("sermons/albums_update.php", req -> saveAlbum(req, false));
        s.route("sermons/albums_delete.php", req -> {
            req.admin();
            SermonAlbum a = album(req.integer("album_id", 0));
            albums.remove(a.id);
            for (Sermon x : sermons.values()) if (x.album_id == a.id) x.album_id = 0;
            return StubServer.ok("Album supprimé");
        });
    }

    private Sermon sermon(Req req) {
        Sermon x = sermons.get(req.integer("sermon_id", 0));
        if (x == null) throw new Fail(404, "Sermon introuvable");
        return x;
    }

    private SermonAlbum album(int id) {
        SermonAlbum a = albums.get(id);
        if (a == null) throw new Fail(404, "Album introuvable");
        return a;
    }

    private Object list(Req req) {
        req.user();
        String q = req.str("q") == null ? "" : req.str("q").trim().toLowerCase(Locale.ROOT);
        int albumId = req.integer("album_id", 0);
        List<Sermon> out = new ArrayList<>();
        for (Sermon x : sermons.values()) {
            if (albumId > 0 && x.album_id != albumId) continue;
            String text = (x.title + " " + (x.description == null ? "" : x.description)).toLowerCase(Locale.ROOT);
            if (!text.contains(q)) continue;
            SermonAlbum a = albums.get(x.album_id);
            x.album_title = a == null ? null : a.title;
            out.add(0, x);
        }
        return StubServer.ok("OK", "sermons", out);
    }

    /** create.php and update.php: the same multipart fields; a new thumbnail wins over remove_thumbnail. */
    private Object save(Req req, boolean isNew) {
        Account me = req.admin();
        Sermon x = isNew ? new Sermon() : sermon(req);
        String title = req.need("title");
        String audio = req.need("audio_url");
        int albumId = req.integer("album_id", 0);
        if (albumId > 0) album(albumId);
        String type = req.str("type") == null ? "predication" : req.str("type").trim();
        if (!type.equals("predication") && !type.equals("music")) throw new Fail(400, "Type inconnu : " + type);
        x.title = title;
        x.description = req.str("description");
        x.audio_url = audio;
        x.album_id = albumId;
        x.type = type;
        if (req.files.get("thumbnail") != null) x.thumbnail = s.store("sermons", req.files.get("thumbnail"));
        else if ("1".equals(req.str("remove_thumbnail"))) x.thumbnail = null;
        if (!isNew) return StubServer.ok("Sermon mis à jour");
        x.id = s.nextId("sermon");
        x.created_at = StubServer.now();
        x.created_by = me.user.id;
        sermons.put(x.id, x);
        for (Account a : s.accounts.values()) {
            if (a != me) s.notify(a.user.id, me, "new_sermon", "Nouveau sermon", x.title, x.id);
        }
        return StubServer.ok("Sermon ajouté", "sermon_id", x.id);
    }

    private Object logPlay(Req req) {
        req.user();
        Sermon x = sermon(req);
        if (req.integer("duration", 0) < 60) throw new Fail(400, "Écoute trop courte : 60 secondes au moins");
        x.listen_count++;
        return StubServer.ok("Écoute enregistrée", "listen_count", x.listen_count);
    }

    /** albums_create.php and albums_update.php; sermon_ids is read on update only (the app sends it then). */
    private Object saveAlbum(Req req, boolean isNew) {
        Account me = req.admin();
        SermonAlbum a = isNew ? new SermonAlbum() : album(req.integer("album_id", 0));
        String title = req.need("title");
        String ids = isNew ? null : req.str("sermon_ids");
        Set<Integer> chosen = new HashSet<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                if (part.trim().isEmpty()) continue;
                try {
                    chosen.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    throw new Fail(400, "sermon_ids invalide");
                }
            }
            for (int id : chosen) if (!sermons.containsKey(id)) throw new Fail(404, "Sermon introuvable : " + id);
            for (Sermon x : sermons.values()) {
                if (chosen.contains(x.id)) x.album_id = a.id;
                else if (x.album_id == a.id) x.album_id = 0;
            }
        }
        a.title = title;
        a.description = req.str("description");
        if (req.files.get("thumbnail") != null) a.thumbnail = s.store("sermons", req.files.get("thumbnail"));
        else if ("1".equals(req.str("remove_thumbnail"))) a.thumbnail = null;
        if (!isNew) return StubServer.ok("Album mis à jour");
        a.id = s.nextId("sermon_album");
        a.created_at = StubServer.now();
        a.created_by = me.user.id;
        albums.put(a.id, a);
        return StubServer.ok("Album créé", "album_id", a.id);
    }
}
