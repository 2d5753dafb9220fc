/*
 * Static copy functions move every field between the model objects and their Room cache rows, with
 * one pair for each kind: chats, messages, posts and user profiles. The toCached direction stamps
 * each row with the current wall-clock time in cached_at, and the reverse direction drops that
 * field, so a model object never carries cache age. The list helpers map element by element,
 * keeping size and order, and DAO inserts and reads run through them.
 */
package com.jallaro.fr.data.local;

import com.jallaro.fr.data.local.entity.CachedChat;
import com.jallaro.fr.data.local.entity.CachedMessage;
import com.jallaro.fr.data.local.entity.CachedPost;
import com.jallaro.fr.data.local.entity.CachedProfile;
import com.jallaro.fr.model.ChatConversation;
import com.jallaro.fr.model.Message;
import com.jallaro.fr.model.Post;
import com.jallaro.fr.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between cache entities (com.jallaro.fr.data.local.entity.*)
 * and the domain/model objects (com.jallaro.fr.model.*).
 *
 * CachedPost has no media_url, so it is set to null when converting back to Post.
 */
public final class CacheMapper {

    /**
     * A private constructor keeps the class from being instantiated, since every method is static.
     */
    private CacheMapper() {}

    // ── ChatConversation ───────────────────────────────────────────────────

    public static CachedChat toCached(ChatConversation c) {
        // Dereferences c at once, so a null conversation throws NullPointerException; every model
        // field is copied straight across with no defaults or trimming.
        CachedChat e = new CachedChat();
        e.chat_id               = c.chat_id;
        e.type                  = c.type;
        e.name                  = c.name;
        e.created_at            = c.created_at;
        e.other_user_id         = c.other_user_id;
        e.other_firstname       = c.other_firstname;
        e.other_lastname        = c.other_lastname;
        e.other_profile_photo   = c.other_profile_photo;
        e.last_message_id       = c.last_message_id;
        e.last_message          = c.last_message;
        e.last_message_sender_id= c.last_message_sender_id;
        e.last_message_at       = c.last_message_at;
        e.unread_count          = c.unread_count;
        // cached_at is the one field the model lacks; it holds epoch milliseconds, which
        // ChatDao_Impl binds and reads back as a long.
        e.cached_at             = System.currentTimeMillis();
        return e;
    }

    /**
     * Reverse of toCached: cached_at is not carried over, so a conversation read from the cache
     * has no trace of when it was stored.
     */
    public static ChatConversation fromCached(CachedChat e) {
        ChatConversation c = new ChatConversation();
        c.chat_id                = e.chat_id;
        c.type                   = e.type;
        c.name                   = e.name;
        c.created_at             = e.created_at;
        c.other_user_id          = e.other_user_id;
        c.other_firstname        = e.other_firstname;
        c.other_lastname         = e.other_lastname;
        c.other_profile_photo    = e.other_profile_photo;
        c.last_message_id        = e.last_message_id;
        c.last_message           = e.last_message;
        c.last_message_sender_id = e.last_message_sender_id;
        c.last_message_at        = e.last_message_at;
        c.unread_count           = e.unread_count;
        return c;
    }

    public static List<CachedChat>        toCachedChats(List<ChatConversation> list) {
        // Pre-sized from list.size(), so a null list throws here and an empty list yields an empty
        // result.
        List<CachedChat> out = new ArrayList<>(list.size());
        for (ChatConversation c : list) out.add(toCached(c));
        return out;
    }

    /**
     * Keeps the DAO's order; for example, the rows from ChatDao.getAll come back as conversations
     * sorted by last_message_at, newest first.
     */
    public static List<ChatConversation>  fromCachedChats(List<CachedChat> list) {
        List<ChatConversation> out = new ArrayList<>(list.size());
        for (CachedChat e : list) out.add(fromCached(e));
        return out;
    }

    // ── Message ────────────────────────────────────────────────────────────

    public static CachedMessage toCached(Message m) {
        // chat_id is kept on the row so MessageDao can fetch or delete a whole conversation by it,
        // and id is the value its update and delete-by-id queries match.
        CachedMessage e = new CachedMessage();
        e.id                  = m.id;
        e.chat_id             = m.chat_id;
        e.sender_id           = m.sender_id;
        e.sender_name         = m.sender_name;
        e.sender_profile_photo= m.sender_profile_photo;
        e.message             = m.message;
        e.message_type        = m.message_type;
        e.file_url            = m.file_url;
        e.is_read             = m.is_read;
        e.is_edited           = m.is_edited;
        e.created_at          = m.created_at;
        // Each call reads the clock separately, so messages in one toCachedMessages batch can
        // carry slightly different cached_at values.
        e.cached_at           = System.currentTimeMillis();
        return e;
    }

    /**
     * is_read and is_edited come back as they were when the row was written, not as the live
     * state.
     */
    public static Message fromCached(CachedMessage e) {
        Message m = new Message();
        m.id                    = e.id;
        m.chat_id               = e.chat_id;
        m.sender_id             = e.sender_id;
        m.sender_name           = e.sender_name;
        m.sender_profile_photo  = e.sender_profile_photo;
        m.message               = e.message;
        m.message_type          = e.message_type;
        m.file_url              = e.file_url;
        m.is_read               = e.is_read;
        m.is_edited             = e.is_edited;
        m.created_at            = e.created_at;
        return m;
    }

    /**
     * Maps in input order; MessageDao.insertAll then writes the whole list.
     */
    public static List<CachedMessage> toCachedMessages(List<Message> list) {
        List<CachedMessage> out = new ArrayList<>(list.size());
        for (Message m : list) out.add(toCached(m));
        return out;
    }

    /**
     * Keeps the DAO's order, so rows from getByChatId stay sorted oldest first by created_at.
     */
    public static List<Message> fromCachedMessages(List<CachedMessage> list) {
        List<Message> out = new ArrayList<>(list.size());
        for (CachedMessage e : list) out.add(fromCached(e));
        return out;
    }

    // ── Post ───────────────────────────────────────────────────────────────

    public static CachedPost toCached(Post p) {
        // like_count, comment_count and user_liked are snapshotted here, so a cached post shows
        // these numbers as of this call until it is written again.
        CachedPost e = new CachedPost();
        e.id            = p.id;
        e.user_id       = p.user_id;
        e.content       = p.content;
        // media_url is not cached
        e.pinned        = p.pinned;
        e.created_at    = p.created_at;
        e.updated_at    = p.updated_at;
        e.firstname     = p.firstname;
        e.lastname      = p.lastname;
        e.profile_photo = p.profile_photo;
        e.role          = p.role;
        e.like_count    = p.like_count;
        e.comment_count = p.comment_count;
        e.user_liked    = p.user_liked;
        e.cached_at     = System.currentTimeMillis();
        return e;
    }

    /**
     * The result differs from the Post that was cached only in media_url and in the absent cache
     * timestamp.
     */
    public static Post fromCached(CachedPost e) {
        Post p = new Post();
        p.id             = e.id;
        p.user_id        = e.user_id;
        p.content        = e.content;
        p.media_url      = null;   // not cached
        p.pinned         = e.pinned;
        p.created_at     = e.created_at;
        p.updated_at     = e.updated_at;
        p.firstname      = e.firstname;
        p.lastname       = e.lastname;
        p.profile_photo  = e.profile_photo;
        p.role           = e.role;
        p.like_count     = e.like_count;
        p.comment_count  = e.comment_count;
        p.user_liked     = e.user_liked;
        return p;
    }

    /**
     * One CachedPost per input post, each with its own cached_at reading.
     */
    public static List<CachedPost> toCachedPosts(List<Post> list) {
        List<CachedPost> out = new ArrayList<>(list.size());
        for (Post p : list) out.add(toCached(p));
        return out;
    }

    /**
     * An empty list gives an empty list; a null element throws when fromCached reads it.
     */
    public static List<Post> fromCachedPosts(List<CachedPost> list) {
        List<Post> out = new ArrayList<>(list.size());
        for (CachedPost e : list) out.add(fromCached(e));
        return out;
    }

    // ── User → CachedProfile ───────────────────────────────────────────────

    public static CachedProfile toCached(User u) {
        // Copies the profile fields together with all twelve show_* visibility flags, so a cached
        // profile keeps the visibility settings it had when stored.
        CachedProfile e  = new CachedProfile();
        e.id             = u.id;
        e.lastname       = u.lastname;
        e.firstname      = u.firstname;
        e.phone          = u.phone;
        e.email          = u.email;
        e.gender         = u.gender;
        e.country        = u.country;
        e.city           = u.city;
        e.bio            = u.bio;
        e.spiritual_journey = u.spiritual_journey;
        e.birth_date     = u.birth_date;
        e.birth_place    = u.birth_place;
        e.conversion_date= u.conversion_date;
        e.baptism        = u.baptism;
        e.baptism_date   = u.baptism_date;
        e.church         = u.church;
        e.longitude      = u.longitude;
        e.latitude       = u.latitude;
        // Privacy flags
        e.show_phone           = u.show_phone;
        e.show_email           = u.show_email;
        e.show_gender          = u.show_gender;
        e.show_city            = u.show_city;
        e.show_country         = u.show_country;
        e.show_spiritual_journey = u.show_spiritual_journey;
        e.show_birth_date      = u.show_birth_date;
        e.show_birth_place     = u.show_birth_place;
        e.show_conversion_date = u.show_conversion_date;
        e.show_baptism         = u.show_baptism;
        e.show_church          = u.show_church;
        e.show_profile_photo   = u.show_profile_photo;
        e.profile_photo  = u.profile_photo;
        e.cover_photo    = u.cover_photo;
        e.role           = u.role;
        e.created_at     = u.created_at;
        e.updated_at     = u.updated_at;
        e.cached_at      = System.currentTimeMillis();
        return e;
    }

    /**
     * Reverse of the profile mapping: every show_* flag is restored from the row, and only
     * cached_at is left behind.
     */
    public static User fromCached(CachedProfile e) {
        User u = new User();
        u.id             = e.id;
        u.lastname       = e.lastname;
        u.firstname      = e.firstname;
        u.phone          = e.phone;
        u.email          = e.email;
        u.gender         = e.gender;
        u.country        = e.country;
        u.city           = e.city;
        u.bio            = e.bio;
        u.spiritual_journey = e.spiritual_journey;
        u.birth_date     = e.birth_date;
        u.birth_place    = e.birth_place;
        u.conversion_date= e.conversion_date;
        u.baptism        = e.baptism;
        u.baptism_date   = e.baptism_date;
        u.church         = e.church;
        u.longitude      = e.longitude;
        u.latitude       = e.latitude;
        u.show_phone           = e.show_phone;
        u.show_email           = e.show_email;
        u.show_gender          = e.show_gender;
        u.show_city            = e.show_city;
        u.show_country         = e.show_country;
        u.show_spiritual_journey = e.show_spiritual_journey;
        u.show_birth_date      = e.show_birth_date;
        u.show_birth_place     = e.show_birth_place;
        u.show_conversion_date = e.show_conversion_date;
        u.show_baptism         = e.show_baptism;
        u.show_church          = e.show_church;
        u.show_profile_photo   = e.show_profile_photo;
        u.profile_photo  = e.profile_photo;
        u.cover_photo    = e.cover_photo;
        u.role           = e.role;
        u.created_at     = e.created_at;
        u.updated_at     = e.updated_at;
        return u;
    }
}
