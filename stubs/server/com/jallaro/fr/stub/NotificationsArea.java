/*
 * Stand-in server, notifications part: the caller's own notifications (added by the other areas
 * through StubServer.notify), newest first and paged, with the unread count; marking one
 * (notification_id) or all (mark_all=1) read.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.AppNotification;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.List;

class NotificationsArea {

    private final StubServer s;

    NotificationsArea(StubServer s) {
        this.s = s;
        s.route("notifications/list.php", this::list);
        s.route("notifications/mark_read.php", this::markRead);
    }

    private List<AppNotification> mine(Account me) {
        List<AppNotification> list = new ArrayList<>();
        for (int i = s.notifications.size() - 1; i >= 0; i--) {
            if (s.notifications.get(i).user_id == me.user.id) list.add(s.notifications.get(i));
        }
        return list;
    }

    private Object list(StubServer.Req req) {
        List<AppNotification> all = mine(req.user());
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", 20));
        int unread = 0;
        for (AppNotification n : all) if (n.is_read == 0) unread++;
        return StubServer.ok("OK", "notifications",
                all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit)),
                "has_more", page * limit < all.size(), "unread_count", unread, "total", all.size());
    }

    private Object markRead(StubServer.Req req) {
        List<AppNotification> all = mine(req.user());
        if (req.integer("mark_all", 0) == 1) {
            for (AppNotification n : all) n.is_read = 1;
            return StubServer.ok("Toutes les notifications sont lues");
        }
        int id = req.integer("notification_id", 0);
        for (AppNotification n : all) {
            if (n.id == id) {
                n.is_read = 1;
                return StubServer.ok("Notification lue");
            }
        }
        throw new Fail(404, "Notification introuvable");
    }
}
