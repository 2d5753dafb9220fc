/*
 * Stand-in server, chat part: private chats (one per pair of users), groups (created and managed by
 * admins), messages with an optional image, read marks, typing and presence.
 * Rules it defines:
 * - Only members read or write a chat. Admins may also read any chat and delete its messages or the
 *   chat itself; users' private chats they are not in are listed to them as read-only
 *   "admin_monitor" rows (with can_delete_all).
 * - One default group, "Communauté", holds every user: nobody is removed from it and it can't be
 *   deleted.
 * - A message is edited only by its sender, within 10 minutes of sending (then is_edited = 1).
 * - A user is online while their last heartbeat is under 30 s old, and typing while their last
 *   "typing" report in that chat is under 6 s old. Presence (of the other side) comes only with
 *   private chats.
 * - Being added to a group makes a "chat_group_added" notification.
 */
package com.jallaro.fr.stub;

import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.ChatPresence;
import com.jallaro.fr.model.ChatUser;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.stub.StubServer.Account;
import com.jallaro.fr.stub.StubServer.Fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ChatArea {

    private static final long ONLINE_MS = 30_000, TYPING_MS = 6_000, EDIT_MS = 10 * 60_000;

    /** A conversation as stored. */
    private static class Chat {
        int id;
        String type;
        String name;
        String icon;
        boolean isDefault;
        String createdAt;
        /** Rises with each new message, for the list order. */
        int activity;
        final Set<Integer> members = new LinkedHashSet<>();
        /** Member id -> id of the last message they have read. */
        final Map<Integer, Integer> lastRead = new HashMap<>();
        /** Member id -> when they last reported typing here. */
        final Map<Integer, Long> typingAt = new HashMap<>();
    }

    private final StubServer s;
    private final Map<Integer, Chat> chats = new LinkedHashMap<>();
    /** Messages as stored (no sender name, photo or read flag), oldest first. */
    private final List<Message> messages = new ArrayList<>();
    /** User id -> time of their last heartbeat. */
    private final Map<Integer, Long> seen = new HashMap<>();

    ChatArea(StubServer s) {
        this.s = s;
        Chat all = newChat("group");
        all.name = "Communauté";
        all.isDefault = true;
        s.route("chat/list.php", this::list);
        s.route("chat/create_private.php", this::createPrivate);
        s.route("chat/create_group.php", this::createGroup);
        s.route("chat/delete_conversation.php", req -> {
            req.admin();
            Chat c = chat(req);
            if (c.isDefault) throw new Fail(403, "Le groupe par défaut ne peut pas être supprimé");
            chats.remove(c.id);
            messages.removeIf(m -> m.chat_id == c.id);
            return StubServer.ok("Conversation supprimée");
        });
        s.route("chat/group_members.php", req -> {
            Account me = req.user();
            Chat c = group(readable(req, me));
            List<ChatUser> out = new ArrayList<>();
            for (int id : members(c)) if (s.accounts.containsKey(id)) out.add(chatUser(s.accounts.get(id), me));
            return StubServer.ok("", "members", out, "can_manage", StubServer.isAdmin(me) ? 1 : 0,
                    "is_default", c.isDefault ? 1 : 0);
        });
        s.route("chat/update_group.php", this::updateGroup);
        s.route("chat/update_group_members.php", this::updateGroupMembers);
        s.route("chat/search_users.php", this::searchUsers);
        s.route("chat/messages.php", req -> {
            Account me = req.user();
            Chat c = readable(req, me);
            int since = req.integer("since_id", 0);
            List<Message> out = new ArrayList<>();
            for (Message m : messages) if (m.chat_id == c.id && m.id > since) out.add(view(m, c));
            return StubServer.ok("", "messages", out, "presence", presence(c, me));
        });
        s.route("chat/send.php", this::send);
        s.route("chat/delete.php", req -> {
            Account me = req.user();
            Message m = message(req);
            if (m.sender_id != me.user.id && !StubServer.isAdmin(me)) throw new Fail(403, "Vous ne pouvez pas supprimer ce message");
            messages.remove(m);
            return StubServer.ok("Message supprimé");
        });
        s.route("chat/edit.php", req -> {
            Account me = req.user();
            Message m = message(req);
            String text = req.need("message");
            if (m.sender_id != me.user.id || !isMember(chats.get(m.chat_id), me.user.id)) {
                throw new Fail(403, "Vous ne pouvez modifier que vos propres messages");
            }
            if (System.currentTimeMillis() - millis(m.created_at) > EDIT_MS) {
                throw new Fail(403, "Un message ne peut être modifié que dans les 10 minutes");
            }
            m.message = text;
            m.is_edited = 1;
            return StubServer.ok("Message modifié");
        });
        s.route("chat/mark_read.php", req -> {
            Account me = req.user();
            Chat c = writable(req, me);
            for (Message m : messages) if (m.chat_id == c.id) c.lastRead.put(me.user.id, m.id);
            return StubServer.ok("Conversation lue");
        });
        s.route("chat/typing.php", req -> {
            Account me = req.user();
            Chat c = writable(req, me);
            if (req.integer("is_typing", 0) == 1) c.typingAt.put(me.user.id, System.currentTimeMillis());
            else c.typingAt.remove(me.user.id);
            return StubServer.ok("Statut de saisie enregistré", "presence", presence(c, me));
        });
        s.route("chat/heartbeat.php", req -> {
            seen.put(req.user().user.id, System.currentTimeMillis());
            return StubServer.ok("Présence enregistrée");
        });
    }

    private Chat newChat(String type) {
        Chat c = new Chat();
        c.id = s.nextId("chat");
        c.type = type;
        c.createdAt = StubServer.now();
        c.activity = s.nextId("chat_activity");
        chats.put(c.id, c);
        return c;
    }

    private Collection<Integer> members(Chat c) {
        return c.isDefault ? s.accounts.keySet() : c.members;
    }

    private boolean isMember(Chat c, int userId) {
        return c != null && members(c).contains(userId);
    }

    private Chat chat(StubServer.Req req) {
        Chat c = chats.get(req.integer("chat_id", 0));
        if (c == null) throw new Fail(404, "Conversation introuvable");
        return c;
    }

    /** The chat when the caller is a member or an admin; 403 otherwise. */
    private Chat readable(StubServer.Req req, Account me) {
        Chat c = chat(req);
        if (!isMember(c, me.user.id) && !StubServer.isAdmin(me)) throw new Fail(403, "Vous ne faites pas partie de cette conversation");
        return c;
    }

    /** The chat when the caller is a member; 403 otherwise. */
    private Chat writable(StubServer.Req req, Account me) {
        Chat c = chat(req);
        if (!isMember(c, me.user.id)) throw new Fail(403, "Vous ne faites pas partie de cette conversation");
        return c;
    }

    private Chat group(Chat c) {
        if (!"group".equals(c.type)) throw new Fail(400, "Cette conversation n'est pas un groupe");
        return c;
    }

    private Message message(StubServer.Req req) {
        int id = req.integer("message_id", 0);
        for (Message m : messages) if (m.id == id) return m;
        throw new Fail(404, "Message introuvable");
    }

    private int other(Chat c, int me) {
        for (int id : c.members) if (id != me) return id;
        return 0;
    }

    private boolean online(int userId) {
        Long at = seen.get(userId);
        return at != null && System.currentTimeMillis() - at <= ONLINE_MS;
    }

    private String lastSeen(int userId) {
        Long at = seen.get(userId);
        return at == null ? null : format(at);
    }

    private static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static long millis(String at) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(at).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String name(Account a) {
        return ((a.user.firstname == null ? "" : a.user.firstname) + " " + (a.user.lastname == null ? "" : a.user.lastname)).trim();
    }

    /** The other side's presence in a private chat the caller is in; null otherwise. */
    private ChatPresence presence(Chat c, Account me) {
        if (!"private".equals(c.type) || !isMember(c, me.user.id)) return null;
        ChatPresence p = new ChatPresence();
        p.user_id = other(c, me.user.id);
        p.is_online = online(p.user_id) ? 1 : 0;
        p.last_seen = lastSeen(p.user_id);
        Long typing = c.typingAt.get(p.user_id);
        p.is_typing = typing != null && System.currentTimeMillis() - typing <= TYPING_MS ? 1 : 0;
        p.typing_updated_at = typing == null ? null : format(typing);
        return p;
    }

    /** A user as chat lists show them; the phone only when they show it, to admins and to themselves. */
    private ChatUser chatUser(Account a, Account viewer) {
        ChatUser u = new ChatUser();
        u.id = a.user.id;
        u.firstname = a.user.firstname;
        u.lastname = a.user.lastname;
        u.phone = a.user.show_phone || a == viewer || StubServer.isAdmin(viewer) ? a.user.phone : null;
        u.role = a.user.role;
        u.member_status = a.user.member_status;
        u.profile_photo = a.user.profile_photo;
        u.is_blocked = a.user.is_blocked;
        u.is_online = online(u.id) ? 1 : 0;
        u.last_seen = lastSeen(u.id);
        return u;
    }

    /** A copy of a stored message with its sender's name and photo, read once another member read it. */
    private Message view(Message stored, Chat c) {
        Message m = s.gson.fromJson(s.gson.toJson(stored), Message.class);
        Account a = s.accounts.get(m.sender_id);
        if (a != null) {
            m.sender_name = name(a);
            m.sender_profile_photo = a.user.profile_photo;
        }
        m.is_read = c.lastRead.entrySet().stream().anyMatch(e -> e.getKey() != m.sender_id && e.getValue() >= m.id) ? 1 : 0;
        return m;
    }

    private Object list(StubServer.Req req) {
        Account me = req.user();
        List<Chat> shown = new ArrayList<>();
        for (Chat c : chats.values()) {
            if (isMember(c, me.user.id) || (StubServer.isAdmin(me) && "private".equals(c.type))) shown.add(c);
        }
        shown.sort((a, b) -> b.activity - a.activity);
        List<ChatConversation> out = new ArrayList<>();
        for (Chat c : shown) {
            boolean member = isMember(c, me.user.id);
            ChatConversation v = new ChatConversation();
            v.chat_id = c.id;
            v.type = member ? c.type : "admin_monitor";
            v.name = c.name;
            v.icon_url = c.icon;
            v.is_default = c.isDefault ? 1 : 0;
            v.created_at = c.createdAt;
            int read = c.lastRead.getOrDefault(me.user.id, 0);
            for (Message m : messages) {
                if (m.chat_id != c.id) continue;
                v.last_message = m.message.isEmpty() && "image".equals(m.message_type) ? "📷 Photo" : m.message;
                v.last_message_at = m.created_at;
                v.last_message_id = m.id;
                v.last_message_sender_id = m.sender_id;
                if (member && m.sender_id != me.user.id && m.id > read) v.unread_count++;
            }
            List<Integer> ids = new ArrayList<>(c.members);
            if (!member) {
                v.read_only = 1;
                v.can_delete_all = 1;
                Account a = s.accounts.get(ids.get(0)), b = s.accounts.get(ids.get(1));
                v.monitor_user_a_id = ids.get(0);
                v.monitor_user_b_id = ids.get(1);
                if (a != null) {
                    v.monitor_user_a_firstname = a.user.firstname;
                    v.monitor_user_a_lastname = a.user.lastname;
                    v.monitor_user_a_profile_photo = a.user.profile_photo;
                }
                if (b != null) {
                    v.monitor_user_b_firstname = b.user.firstname;
                    v.monitor_user_b_lastname = b.user.lastname;
                    v.monitor_user_b_profile_photo = b.user.profile_photo;
                }
            } else if ("private".equals(c.type)) {
                v.other_user_id = other(c, me.user.id);
                Account o = s.accounts.get(v.other_user_id);
                if (o != null) {
                    v.other_firstname = o.user.firstname;
                    v.other_lastname = o.user.lastname;
                    v.other_profile_photo = o.user.profile_photo;
                }
                v.other_is_online = online(v.other_user_id) ? 1 : 0;
                v.other_last_seen = lastSeen(v.other_user_id);
            }
            out.add(v);
        }
        return StubServer.ok("", "chats", out);
    }

    private Object createPrivate(StubServer.Req req) {
        Account me = req.user();
        Account other = s.account(req.integer("other_user_id", 0));
        if (other == me) throw new Fail(400, "Vous ne pouvez pas discuter avec vous-même");
        for (Chat c : chats.values()) {
            if ("private".equals(c.type) && c.members.contains(me.user.id) && c.members.contains(other.user.id)) {
                return StubServer.ok("Conversation existante", "chat_id", c.id);
            }
        }
        Chat c = newChat("private");
        c.members.add(me.user.id);
        c.members.add(other.user.id);
        return StubServer.ok("Conversation créée", "chat_id", c.id);
    }

    private Object createGroup(StubServer.Req req) {
        Account me = req.admin();
        String name = req.need("name");
        int[] ids;
        try {
            ids = s.gson.fromJson(req.need("member_ids"), int[].class);
        } catch (RuntimeException e) {
            throw new Fail(400, "Liste de membres invalide");
        }
        List<Account> added = new ArrayList<>();
        for (int id : ids) if (id != me.user.id) added.add(s.account(id));
        if (added.isEmpty()) throw new Fail(400, "Choisissez au moins un membre");
        Chat c = newChat("group");
        c.name = name;
        StubServer.Upload icon = req.files.get("icon");
        if (icon != null) c.icon = s.store("chat_icons", icon);
        c.members.add(me.user.id);
        for (Account a : added) {
            c.members.add(a.user.id);
            addedNotice(a, me, c);
        }
        return StubServer.ok("Groupe créé", "chat_id", c.id);
    }

    private void addedNotice(Account to, Account by, Chat c) {
        s.notify(to.user.id, by, "chat_group_added", "Nouveau groupe",
                name(by) + " vous a ajouté au groupe « " + c.name + " »", c.id);
    }

    private Object updateGroup(StubServer.Req req) {
        req.admin();
        Chat c = group(chat(req));
        String name = req.str("name");
        if (name != null && !name.trim().isEmpty()) c.name = name.trim();
        StubServer.Upload icon = req.files.get("icon");
        if ("1".equals(req.str("remove_icon"))) c.icon = null;
        else if (icon != null) c.icon = s.store("chat_icons", icon);
        return StubServer.ok("Groupe mis à jour", "name", c.name, "icon_url", c.icon);
    }

    private Object updateGroupMembers(StubServer.Req req) {
        Account me = req.admin();
        Chat c = group(chat(req));
        Account a = s.account(req.integer("user_id", 0));
        String action = req.need("action");
        if ("add".equals(action)) {
            if (isMember(c, a.user.id)) throw new Fail(400, "Cet utilisateur est déjà membre du groupe");
            c.members.add(a.user.id);
            addedNotice(a, me, c);
            return StubServer.ok("Membre ajouté");
        }
        if (!"remove".equals(action)) throw new Fail(400, "Action inconnue : " + action);
        if (c.isDefault) throw new Fail(403, "On ne retire personne du groupe par défaut");
        if (!c.members.remove(a.user.id)) throw new Fail(404, "Cet utilisateur n'est pas membre du groupe");
        c.lastRead.remove(a.user.id);
        c.typingAt.remove(a.user.id);
        return StubServer.ok("Membre retiré");
    }

    private Object searchUsers(StubServer.Req req) {
        Account me = req.user();
        String q = req.need("q").toLowerCase(Locale.ROOT);
        List<ChatUser> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            if (a == me || a.user.is_blocked) continue;
            String text = (name(a) + " " + a.user.phone + " " + a.user.email).toLowerCase(Locale.ROOT);
            if (text.contains(q) && out.size() < 30) out.add(chatUser(a, me));
        }
        return StubServer.ok("", "users", out);
    }

    private Object send(StubServer.Req req) {
        Account me = req.user();
        Chat c = writable(req, me);
        String text = req.str("message") == null ? "" : req.str("message").trim();
        StubServer.Upload image = req.files.get("image");
        if (text.isEmpty() && image == null) throw new Fail(400, "Message vide");
        Message m = new Message();
        m.id = s.nextId("message");
        m.chat_id = c.id;
        m.sender_id = me.user.id;
        m.message = text;
        m.message_type = image == null ? "text" : "image";
        m.file_url = image == null ? null : s.store("chat", image);
        m.created_at = StubServer.now();
        messages.add(m);
        c.activity = s.nextId("chat_activity");
        c.lastRead.put(me.user.id, m.id);
        c.typingAt.remove(me.user.id);
        return StubServer.ok("Message envoyé", "message_id", m.id, "message_type", m.message_type,
                "file_url", m.file_url, "presence", presence(c, me));
    }
}
