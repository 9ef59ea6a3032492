/*
 * Writes friends, groups and group members through their DAOs on the current user's database, and
 * persists sync versions through IMSyncVersion. The tests check which rows each list query leaves
 * out, and how friend remark names override group member nicknames. They also show that
 * defaultDbHelper follows the username set in IMClientConfig. setUp ends any login, sets "me" and
 * inits PMDataManager before taking the helper, so db is the database for "me".
 */
package com.pingan.paimkit.module.contact;

import static org.junit.Assert.*;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Friends, groups, group members and sync versions on the user's database.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactStorageTest {

    /**
     * Helper for the "me" database, taken in setUp after init; a test that switches users must ask
     * defaultDbHelper again.
     */
    private DBHelper db;

    @Before
    public void setUp() {
        PMDataManager.getInstance().exitLogin();
        IMClientConfig.getInstance().setUsername("me");
        PMDataManager.getInstance().init(RuntimeEnvironment.getApplication());
        db = PMDataManager.defaultDbHelper();
    }

    /**
     * The subscription string decides which lists a contact appears in; every helper contact goes
     * into the "friends" contact group.
     */
    private static FriendsContact friend(String username, String nickname, String sub) {
        FriendsContact c = new FriendsContact();
        c.setUsername(username);
        c.setNickname(nickname);
        c.setSubscription(sub);
        c.setContactGroup("friends");
        return c;
    }

    @Test
    public void friendsListLeavesOutBlacklistAndNonFriends() {
        FriendsDao dao = new FriendsDao(db);
        // The first write of bob inserts and the second, with the same username, updates the
        // nickname in place.
        assertEquals(FriendsDao.FRIEND_INSERT, dao.updateOrInsertFriendContact(friend("bob", "Bob", "3")));
        assertEquals(FriendsDao.FRIEND_UPDATE, dao.updateOrInsertFriendContact(friend("bob", "Bobby", "3")));
        dao.updateOrInsertFriendContact(friend("amy", "Amy", "6"));
        dao.updateOrInsertFriendContact(friend("me", "Me", "-1"));
        dao.updateOrInsertFriendContact(friend("x", "Stranger", "0"));
        // An empty username is refused with FRIEND_OPERATION_FAIL and nothing is stored.
        assertEquals(FriendsDao.FRIEND_OPERATION_FAIL, dao.updateOrInsertFriendContact(friend("", "None", "3")));

        // Only bob ("3") and amy ("6") are counted; the rows with subscription "-1" and "0" are
        // left out.
        assertEquals(2, dao.getFriendsList().size());
        assertEquals("Bobby", dao.getUserInfoByUsername("bob").getNickname());
        assertTrue(dao.setRemarkNmae("amy", "Aunt"));
        // The key search also matches part of a remark name, so "Aun" finds amy through "Aunt".
        assertEquals(1, dao.getFriendsListByKey("Aun", false).size());
        // The "Me" row, with subscription -1, is found only when the second argument is true.
        assertEquals(0, dao.getFriendsListByKey("Me", false).size());
        assertEquals(1, dao.getFriendsListByKey("Me", true).size());

        // A blacklisted friend drops out of the friends list until removed; an unknown username
        // cannot be blacklisted.
        assertTrue(dao.addToBlackList("bob"));
        assertEquals(1, dao.getFriendsList().size());
        assertEquals("bob", dao.getBlackList().get(0).getUserName());
        assertTrue(dao.removeToBlackList("bob"));
        assertEquals(2, dao.getFriendsList().size());
        assertFalse(dao.addToBlackList("nobody"));
    }

    @Test
    public void eachUserHasOwnDatabase() {
        new FriendsDao(db).updateOrInsertFriendContact(friend("bob", "Bob", "3"));
        // defaultDbHelper is looked up again after each username change, because it returns the
        // database of the current user; "you" sees none of bob.
        IMClientConfig.getInstance().setUsername("you");
        assertTrue(new FriendsDao(PMDataManager.defaultDbHelper()).getFriendsList().isEmpty());
        IMClientConfig.getInstance().setUsername("me");
        assertEquals(1, new FriendsDao(PMDataManager.defaultDbHelper()).getFriendsList().size());
    }

    @Test
    public void groupsAndMembersUpsertAndFriendRemarkNamesMembers() {
        GroupDao groups = new GroupDao(db);
        GroupContact g = new GroupContact();
        g.setGroupId("g1");
        g.setNickname("Team");
        // getGroupsList shows only address-book groups: 0 after the first insert, 1 after a second
        // insert of the same id with setAddressBook(true), which updates the row rather than
        // adding one.
        assertTrue(groups.insertGroupList(Arrays.asList(g)));
        assertEquals(0, groups.getGroupsList().size());
        g.setNickname("Team 2");
        g.setAddressBook(true);
        assertTrue(groups.insertGroupList(Arrays.asList(g)));
        assertEquals(1, groups.getGroupsList().size());
        assertEquals("Team 2", groups.getGroup("g1").getNickname());
        // New-message notify is on by default until switched off.
        assertTrue(groups.isNewMessageNotify("g1"));
        assertTrue(groups.updateNewMessageNotify("g1", false));
        assertFalse(groups.isNewMessageNotify("g1"));

        GroupMemeberDao members = new GroupMemeberDao(db);
        // bob appears twice in one batch; the later entry wins, leaving 2 members and the nickname
        // "Bob".
        assertTrue(members.insertGroupMemberList(Arrays.asList(member("g1", "bob", "B"), member("g1", "amy", "A"),
                member("g1", "bob", "Bob"))));
        assertEquals(2, members.getAllMembers("g1").size());
        assertEquals("Bob", members.getGroupMemberNickname("g1", "bob"));
        FriendsDao friends = new FriendsDao(db);
        friends.updateOrInsertFriendContact(friend("bob", "Bobby", "3"));
        friends.setRemarkNmae("bob", "Uncle");
        // Once bob is a friend with a remark, the remark is used as his member name; passing false
        // to getGroupMember returns the stored member nickname instead.
        assertEquals("Uncle", members.getGroupMemberNickname("g1", "bob"));
        assertEquals("Uncle", members.getGroupMember("g1", "bob", true).getNickname());
        assertEquals("Bob", members.getGroupMember("g1", "bob", false).getNickname());

        // Setting the local value to -1 removes amy from getAllMembers.
        assertTrue(members.updateGroupMemberLocal("g1", "amy", -1));
        assertEquals(1, members.getAllMembers("g1").size());
        assertTrue(members.deleteGroupMember("g1", "bob"));
        assertFalse(members.isExistGroupMember("g1", "bob"));
    }

    private static GroupMemberContact member(String group, String user, String nick) {
        GroupMemberContact m = new GroupMemberContact();
        m.setGroupId(group);
        m.setUsername(user);
        m.setMemberNick(nick);
        return m;
    }

    @Test
    public void syncVersionsPersistAndDecideWhetherToRequest() {
        // setValue(4) before getSyncVersion has no effect and getValue stays 0, so the test loads
        // the version first before relying on values.
        IMSyncVersion v = new IMSyncVersion(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        v.setValue(4);
        assertEquals(0, v.getValue());
        v.getSyncVersion();
        assertTrue(v.needRequest());
        // setServerValue returns true only when the value rises: 7 over 0 is true, while 7 again
        // and then 5 are both false.
        assertTrue(v.setServerValue(7));
        assertFalse(v.setServerValue(7));
        assertFalse(v.setServerValue(5));
        v.setValue(5);
        // save persists the local 5 and the server's 7; a new instance with the same type and
        // number reads both back, and its key string is "k3".
        v.save();

        IMSyncVersion read = new IMSyncVersion(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
        read.getSyncVersion();
        assertEquals(5, read.getValue());
        assertEquals(7, read.getServerValue());
        assertEquals("k3", read.getKeyStr());
        // needRequest is true while the local 5 trails 7, false once both are 7, and true again
        // after clearValue.
        assertTrue(read.needRequest());
        read.setValue(7);
        assertFalse(read.needRequest());
        read.clearValue();
        assertTrue(read.needRequest());
        assertNotNull(read.newInstanceRequest(null));

        // A version with another type and number sees none of the saved server value.
        IMSyncVersion other = new IMSyncVersion(IMDataSyncType.userinfo, 1, IMFriendsSyncRequest.class);
        other.getSyncVersion();
        assertEquals(0, other.getServerValue());
    }
}
