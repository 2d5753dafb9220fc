/*
 * Stand-in server, members part: the directory (everyone but the caller, by name, paged, searched in
 * names, phone and e-mail), the member map (admin; users with coordinates), and the admin's member /
 * visitor status, block toggle and account deletion. Other users' blocked accounts are listed only to
 * admins; a phone or photo whose show_ flag is off is left out (and not searched) for a non-admin.
 * A blocked or deleted account's token is then refused with 401 (StubServer.Req.user).
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.model.User;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class MembersArea {

    private final StubServer s;

    MembersArea(StubServer s) {
        this.s = s;
        s.route("members/list.php", this::list);
        s.route("members/map.php", this::map);
        s.route("members/update_member_status.php", this::updateStatus);
        s.route("members/block_user.php", this::block);
        s.route("members/delete_user.php", this::delete);
    }

    private static ChatUser row(User u, boolean all) {
        ChatUser c = new ChatUser();
        c.id = u.id;
        c.firstname = u.firstname;
        c.lastname = u.lastname;
        c.phone = all || u.show_phone ? u.phone : null;
        c.role = u.role;
        c.member_status = u.member_status;
        c.profile_photo = all || u.show_profile_photo ? u.profile_photo : null;
        c.latitude = all ? u.latitude : null;
        c.longitude = all ? u.longitude : null;
        c.is_blocked = u.is_blocked;
        return c;
    }

    private Object list(StubServer.Req req) {
        Account me = req.user();
        boolean admin = StubServer.isAdmin(me);
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", 20));
        String q = req.str("q") == null ? "" : req.str("q").trim().toLowerCase(Locale.ROOT);
        List<User> found = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            User u = a.user;
            if (a == me || (u.is_blocked && !admin)) continue;
            String name = u.firstname + " " + u.lastname, reversed = u.lastname + " " + u.firstname;
            if (name.toLowerCase(Locale.ROOT).contains(q) || reversed.toLowerCase(Locale.ROOT).contains(q)
                    || (admin || u.show_phone) && u.phone != null && u.phone.contains(q)
                    || (admin || u.show_email) && u.email != null && u.email.toLowerCase(Locale.ROOT).contains(q))
                found.add(u);
        }
        found.sort(Comparator.comparing((User u) -> (u.firstname + " " + u.lastname).toLowerCase(Locale.ROOT)));
        List<ChatUser> users = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) users.add(row(found.get(i), admin));
        return StubServer.ok("OK", "users", users, "page", page, "limit", limit, "total", found.size(),
                "has_more", page * limit < found.size());
    }

    private Object map(StubServer.Req req) {
        req.admin();
        List<ChatUser> users = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            if (a.user.latitude != null && a.user.longitude != null) users.add(row(a.user, true));
        }
        return StubServer.ok("OK", "users", users, "page", 1, "limit", users.size(), "total", users.size(),
                "has_more", false);
    }

    /** An admin's target: another user's account. */
    private Account other(StubServer.Req req) {
        Account me = req.admin();
        Account a = s.account(req.integer("user_id", 0));
        if (a == me) throw new Fail(400, "Action impossible sur votre propre compte");
        return a;
    }

    private Object updateStatus(StubServer.Req req) {
        Account a = other(req);
        String status = req.need("member_status");
        if (!status.equals("member") && !status.equals("visitor")) throw new Fail(400, "Statut invalide");
        a.user.member_status = status;
        return StubServer.ok(status.equals("member") ? "Statut : membre" : "Statut : visiteur");
    }

    private Object block(StubServer.Req req) {
        Account a = other(req);
        a.user.is_blocked = !a.user.is_blocked;
        return StubServer.ok(a.user.is_blocked ? "Utilisateur bloqué" : "Utilisateur débloqué");
    }

    private Object delete(StubServer.Req req) {
        Account a = other(req);
        s.accounts.remove(a.user.id);
        s.notifications.removeIf(n -> n.user_id == a.user.id);
        return StubServer.ok("Utilisateur supprimé");
    }
}
