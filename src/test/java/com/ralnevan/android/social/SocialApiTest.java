/*
 * Exercises the text data, people and profanity calls against the platform server that signIn
 * prepares. All callbacks go to one Listener, which stores each success kind as a different value
 * (an entry, a list, "ok", a User, a users-and-paging pair, a Boolean) or the Error. next() waits
 * for the slot and clears it, so each call is awaited before the next. Other users and friend
 * lists are set up directly on PlatformServer objects before the calls read them.
 */
package com.ralnevan.android.social;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnevan.android.Error;
import com.ralnevan.android.PlatformTestSupport;
import com.ralnevan.android.jp.service.PeopleApi;
import com.ralnevan.android.jp.service.ProfanityApi;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.social.jp.Textdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/** Text data, people and the profanity check against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    private PlatformTestSupport platform;
    /**
     * Written by every Listener callback. next() waits until it is non-null and resets it.
     */
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    @Before
    public void setUp() throws Exception {
        platform = PlatformTestSupport.signIn();
    }

    private Object next() throws Exception {
        await(() -> result.get() != null);
        return result.getAndSet(null);
    }

    /** Listens to every callback the calls below take. */
    private class Listener implements Textdata.OnCreateEntryComplete, Textdata.OnGetEntriesComplete,
            Textdata.OnUpdateEntryComplete, People.OnGetUserComplete, People.OnGetUsersComplete,
            Profanity.OnCheckProfanityComplete {
        public void onError(Error error) { result.set(error); }
        public void onSuccess(Textdata.TextdataEntry entry) { result.set(entry); }
        public void onSuccess(ArrayList<Textdata.TextdataEntry> entries) { result.set(entries); }
        public void onSuccess() { result.set("ok"); }
        public void onSuccess(User user) { result.set(user); }
        /**
         * Both parts are kept as a two-element array: the users at index 0 and the paging result
         * at index 1.
         */
        public void onSuccess(ArrayList<User> users, PagingResult paging) { result.set(new Object[] {users, paging}); }
        public void onSuccess(boolean valid) { result.set(valid); }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void textDataIsCreatedReadUpdatedAndDeleted() throws Exception {
        Listener l = new Listener();
        Textdata.TextdataEntry entry = new Textdata.TextdataEntry();
        entry.setData("hello");
        entry.setStatus(2);
        Textdata.createEntry("board", entry, l);
        Textdata.TextdataEntry created = (Textdata.TextdataEntry) next();
        assertEquals("hello", created.getData());
        // The writer id comes back as the signed-in user's id without being set on the entry.
        assertEquals(platform.user.id, created.getWriterId());

        Textdata.TextdataEntry change = new Textdata.TextdataEntry();
        change.setData("bye");
        // Only the new data is sent. Success carries no entry, just "ok".
        Textdata.updateEntry("board", created.getEntryId(), change, l);
        assertEquals("ok", next());
        Textdata.getEntries("board", new ArrayList<String>(Arrays.asList(created.getEntryId())), l);
        ArrayList<Textdata.TextdataEntry> read = (ArrayList<Textdata.TextdataEntry>) next();
        assertEquals("bye", read.get(0).getData());

        Textdata.deleteEntry("board", created.getEntryId(), l);
        assertEquals("ok", next());
        Textdata.getEntries("board", new ArrayList<String>(Arrays.asList(created.getEntryId())), l);
        // A deleted id is simply missing from getEntries, giving an empty list rather than an
        // error.
        assertTrue(((ArrayList<?>) next()).isEmpty());

        // A 34-character group name is refused with 400.
        Textdata.createEntry("g123456789012345678901234567890123", entry, l);
        assertEquals(400, ((Error) next()).getCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void peopleAreLookedUpWithPaging() throws Exception {
        Listener l = new Listener();
        PlatformServer.User a = platform.otherUser("friend-a");
        PlatformServer.User b = platform.otherUser("friend-b");
        // Friend lists live on the server user and are filled here before the people calls read
        // them.
        platform.user.friends.add(a.id);
        platform.user.friends.add(b.id);

        PeopleApi.getSelf(null, l);
        assertEquals(platform.user.id, ((User) next()).getId());
        PeopleApi.getUser(a.id, new User.Field[] {User.Field.NICKNAME}, l);
        User friend = (User) next();
        assertEquals(a.nickname, friend.getNickname());
        // hasApp is true for this friend even though only NICKNAME was requested.
        assertTrue(friend.hasApp());

        PeopleApi.getUsers(new ArrayList<String>(Arrays.asList(a.id, b.id)), null, l);
        assertEquals(2, ((ArrayList<User>) ((Object[]) next())[0]).size());

        PagingOption page = new PagingOption();
        // start counts from 1: start 2 with count 1 returns the second friend, b, while total
        // still reports both.
        page.start = 2;
        page.count = 1;
        PeopleApi.getFriends(platform.user.id, null, page, l);
        Object[] friends = (Object[]) next();
        assertEquals(b.id, ((ArrayList<User>) friends[0]).get(0).getId());
        assertEquals(2, ((PagingResult) friends[1]).total);

        PeopleApi.getFriendsWithApp(platform.user.id, null, null, l);
        assertEquals(2, ((ArrayList<User>) ((Object[]) next())[0]).size());

        // An unknown user id is answered with 404.
        PeopleApi.getUser("999999", null, l);
        assertEquals(404, ((Error) next()).getCode());
    }

    @Test
    public void profanityCheckAnswersForTheText() throws Exception {
        Listener l = new Listener();
        ProfanityApi.checkProfanity("よろしくお願いします", l);
        // The first text passes as true and the second is flagged as false.
        assertEquals(true, next());
        ProfanityApi.checkProfanity("ばかやろう", l);
        assertEquals(false, next());
    }
}
