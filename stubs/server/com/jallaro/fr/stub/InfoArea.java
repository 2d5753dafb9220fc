/*
 * Stand-in server, information part: the app information (welcome text, YouTube link, about and
 * donate HTML) and the app-update list of the settings screen. Anyone may read them; only an admin
 * changes them. A blank text is kept as null; updates are listed newest first.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.AppUpdateItem;
import com.jallaro.fr.model.Information;
import com.jallaro.fr.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.List;

class InfoArea {

    private final StubServer s;
    private final Information information = new Information();
    private final List<AppUpdateItem> updates = new ArrayList<>();

    InfoArea(StubServer s) {
        this.s = s;
        information.id = 1;
        s.route("information/get.php", req -> StubServer.ok("OK", "information", information));
        s.route("information/update.php", this::updateInformation);
        s.route("settings/app_updates.php", this::appUpdates);
    }

    private static String text(StubServer.Req req, String key, String old) {
        String v = req.str(key);
        return v == null ? old : v.trim().isEmpty() ? null : v.trim();
    }

    private Object updateInformation(StubServer.Req req) {
        req.admin();
        information.text_welcome = text(req, "text_welcome", information.text_welcome);
        information.youtube_link = text(req, "youtube_link", information.youtube_link);
        information.about = text(req, "about", information.about);
        information.donate = text(req, "donate", information.donate);
        return StubServer.ok("Informations enregistrées");
    }

    private Object appUpdates(StubServer.Req req) {
        if (!"POST".equals(req.method)) return StubServer.ok("OK", "updates", updates);
        req.admin();
        String action = req.need("action");
        if ("create".equals(action)) {
            AppUpdateItem u = new AppUpdateItem();
            u.id = s.nextId("app_update");
            u.version_name = req.need("version_name");
            u.download_link = req.need("download_link");
            u.created_at = StubServer.now();
            updates.add(0, u);
            return StubServer.ok("Mise à jour ajoutée");
        }
        if ("delete".equals(action)) {
            int id = req.integer("update_id", 0);
            if (!updates.removeIf(u -> u.id == id)) throw new Fail(404, "Mise à jour introuvable");
            return StubServer.ok("Mise à jour supprimée");
        }
        throw new Fail(400, "Action inconnue : " + action);
    }
}
