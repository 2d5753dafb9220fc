/*
 * Runs every DAO call on a worker thread through off and checks each read against what the same
 * test has just written. The tests cover the post, profile, chat and message tables. Each section
 * ends by emptying its table, so the counts asserted come only from inserts made in that section.
 */
package com.jallaro.fr.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallaro.fr.StandInTest;
import com.jallaro.fr.data.local.entity.CachedChat;
import com.jallaro.fr.data.local.entity.CachedMessage;
import com.jallaro.fr.data.local.entity.CachedPost;
import com.jallaro.fr.data.local.entity.CachedProfile;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The caches of the feed, profile, chat and messages: every table through the hand-kept DAOs. */
public class AppDatabaseTest extends StandInTest {

    /** Room refuses queries on the main thread. */
    private static <T> T off(Callable<T> work) throws Exception {
        // get blocks until the work finishes and returns its result on the calling thread. A
        // failure inside the work comes back as an ExecutionException, which fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * The content is derived from the id, so posts built here differ only in id, author, pinned
     * flag and creation time.
     */
    private static CachedPost post(int id, int userId, boolean pinned, String createdAt) {
        CachedPost p = new CachedPost();
        p.id = id;
        p.user_id = userId;
        p.pinned = pinned;
        p.created_at = createdAt;
        p.content = "post " + id;
        return p;
    }

    @Test
    public void postsAreStoredQueriedAndDeleted() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app());
        List<CachedPost> all = off(() -> {
            // Post 2 has the oldest creation time of the three but is the only pinned one. Post 3
            // is deleted before the read, which leaves posts 1 and 2.
            db.postDao().insertAll(Arrays.asList(post(1, 7, false, "2026-01-01 10:00:00"),
                    post(2, 7, true, "2025-01-01 10:00:00"), post(3, 8, false, "2026-02-01 10:00:00")));
            db.postDao().deleteById(3);
            return db.postDao().getAll();
        });
        assertEquals(2, all.size());
        // Post 2 coming first, although it is older than post 1, shows that getAll puts pinned
        // posts ahead of newer unpinned ones.
        assertEquals("pinned first", 2, all.get(0).id);
        assertTrue(all.get(0).pinned);
        // Both remaining posts belong to user 7, because post 3 by user 8 was already deleted.
        assertEquals(2, (int) off(() -> db.postDao().getByUserId(7).size()));
        assertEquals(0, (int) off(() -> {
            db.postDao().deleteAll();
            return db.postDao().getAll().size();
        }));
    }

    @Test
    public void profileChatsAndMessagesRoundTrip() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app());
        CachedProfile profile = new CachedProfile();
        profile.id = 5;
        profile.firstname = "Marie";
        profile.latitude = 5.3;
        profile.baptism = Boolean.TRUE;
        profile.show_phone = true;
        CachedProfile read = off(() -> {
            db.profileDao().insert(profile);
            return db.profileDao().getByUserId(5);
        });
        assertEquals("Marie", read.firstname);
        // Zero tolerance checks that the double survives the round trip exactly, as the nullable
        // Boolean and the primitive flag are checked just below.
        assertEquals(5.3, read.latitude, 0.0);
        assertEquals(Boolean.TRUE, read.baptism);
        assertTrue(read.show_phone);
        // After deleteAll, a lookup by user id is expected to return null rather than throw.
        assertNull(off(() -> {
            db.profileDao().deleteAll();
            return db.profileDao().getByUserId(5);
        }));

        CachedChat chat = new CachedChat();
        chat.chat_id = 9;
        chat.name = "Chorale";
        chat.unread_count = 2;
        List<CachedChat> chats = off(() -> {
            db.chatDao().insertAll(Collections.singletonList(chat));
            return db.chatDao().getAll();
        });
        assertEquals("Chorale", chats.get(0).name);
        assertEquals(0, (int) off(() -> {
            db.chatDao().deleteAll();
            return db.chatDao().getAll().size();
        }));

        CachedMessage m1 = new CachedMessage();
        m1.id = 1;
        m1.chat_id = 9;
        m1.message = "Bonjour";
        CachedMessage m2 = new CachedMessage();
        m2.id = 2;
        m2.chat_id = 9;
        m2.message = "Salut";
        // Message 1 goes in through the list method and message 2 on its own. Then message 1's
        // text is rewritten and message 2 deleted, so exactly one message with the new text should
        // remain in chat 9.
        List<CachedMessage> messages = off(() -> {
            db.messageDao().insertAll(Collections.singletonList(m1));
            db.messageDao().insert(m2);
            db.messageDao().updateMessageText(1, "Bonsoir");
            db.messageDao().deleteById(2);
            return db.messageDao().getByChatId(9);
        });
        assertEquals(1, messages.size());
        assertEquals("Bonsoir", messages.get(0).message);
        assertEquals(0, (int) off(() -> {
            db.messageDao().deleteByChatId(9);
            return db.messageDao().getByChatId(9).size();
        }));
    }
}
