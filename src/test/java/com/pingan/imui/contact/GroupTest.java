/*
 * Drives group features against the local server: setUp makes four users, befriends zhangsan01
 * with the other three, signs him in, and waits until all three friends are in the local store so
 * the contact pickers can list them. One test creates a group from the contacts tab and finds it,
 * saved to contacts, in the group list; one invites, kicks, renames, sets the portrait and a group
 * nickname from the settings screen and checks the notices the others get; one toggles reminders
 * and sticking, clears the history and quits. Robolectric records started activities and results
 * without delivering them, so next builds each screen from its caller's recorded intent and
 * giveResult hands a finished screen's result back to its caller. createGroup, pick and position
 * pick contacts by nickname in a picker; settings opens the group settings screen from main.
 */
package com.pingan.imui.contact;

import static com.pingan.imui.ImLogin.until;
import static com.pingan.imui.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewConfiguration;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.GroupChatListActivity;
import com.pingan.imui.chat.activity.GroupChatSetActivity;
import com.pingan.imui.chat.activity.GroupDetailSetMyNicknameActivity;
import com.pingan.imui.chat.activity.GroupNickNameActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.contact.activity.CreateGroupActivity;
import com.pingan.imui.contact.activity.SelectContactActivity;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups: created from selected contacts, listed, and managed from the group settings screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private ImServer im;
    /**
     * The signed-in main screen, shared by newGroupFromMenu and settings.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addUser("wangwu003", "王五");
        im.addUser("zhaoliu04", "赵六");
        im.addFriend("zhangsan01", "lisi0002");
        im.addFriend("zhangsan01", "wangwu003");
        im.addFriend("zhangsan01", "zhaoliu04");
        main = ImLogin.as("zhangsan01");
        FriendsDao friends = new FriendsDao(PMDataManager.defaultDbHelper());
        // Each friend is waited for separately, since the sync may store them at different times.
        for (String friend : new String[] {"lisi0002", "wangwu003", "zhaoliu04"}) {
            assertTrue(until(() -> friends.getUserInfoByUsername(friend) != null));
        }
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void groupCreatedFromContactsAndSavedToContactsShowsInTheGroupList() throws Exception {
        ImLogin.tab(main, "联系人");
        // The group-chat row at the head of the contacts list opens the group list.
        Screens.touch(main.findViewById(R.id.contact_head_groupchat_father));
        GroupChatListActivity groups = next(main, GroupChatListActivity.class);
        // The group list's title button opens CreateGroupActivity.
        Screens.touch(groups.findViewById(R.id.btn_right_title));
        String groupId = createGroup(next(groups, CreateGroupActivity.class), "李四", "王五");

        // The creator comes first, then the picked contacts in the order they were picked.
        assertEquals(Arrays.asList("zhangsan01", "lisi0002", "wangwu003"), im.directory.group(groupId).members);
        // The default name joins the members' names with commas in the same order.
        assertEquals("张三,李四,王五", im.directory.group(groupId).name);
        GroupChatSetActivity set = settings(groupId);
        set.findViewById(R.id.cs_savecontact_toggle).performClick(); // the list shows the groups saved to contacts
        assertTrue(until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server must record that zhangsan01 saved the group to contacts.
        assertTrue(im.directory.isSavedToContacts(groupId, "zhangsan01"));
        ChatActivity.actionStart(main, groupId, "room", "张三,李四,王五"); // the chat syncs the group as it opens
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        GroupDao stored = new GroupDao(PMDataManager.defaultDbHelper());
        // The stored group version reads "0" until the group has been synced into the local store.
        assertTrue(until(() -> !"0".equals(stored.getGroupVersion(groupId))));
        // The chat is taken through pause, stop and destroy before the group list is opened.
        chat.pause().stop().destroy();
        // Built without an intent, as a fresh screen reading the stored groups.
        GroupChatListActivity again = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.grouplist_listview);
        // waitFor polls until the row with this id appears; null is returned while the adapter is
        // missing or the group is not listed yet.
        assertEquals("张三,李四,王五", waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                GroupContact group = (GroupContact) list.getAdapter().getItem(i);
                if (groupId.equals(group.getGroupId())) {
                    return group.getNickname();
                }
            }
            return null;
        }));
        // Position 0 is this user's only group, the one made above.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("room", shadowOf(again).getNextStartedActivity().getStringExtra("extra_type")); // a group chat
    }

    @Test
    public void settingsInviteKickRenameAndSetMyNickname() throws Exception {
        GroupChatSetActivity set = settings(newGroupFromMenu("李四", "王五"));
        // The group id is read back from the intent that opened the settings screen.
        String groupId = set.getIntent().getStringExtra(GroupChatSetActivity.Param.INTENT_KEY_GROUP_ID);
        GridView grid = (GridView) set.findViewById(R.id.gridviews);
        assertTrue(until(() -> grid.getAdapter().getCount() == 5)); // 张三 (owner first), 李四, 王五, +, -
        // The owner's cell is first.
        assertEquals("zhangsan01", member(grid, 0).getUserName());
        Start.screenshot(set.getWindow().getDecorView(), "im_group_settings");

        // invite: the + cell → pick 赵六
        clickCell(grid, 3);
        SelectContactActivity select = next(set, SelectContactActivity.class);
        pick(select, "赵六");
        Screens.touch(select.findViewById(R.id.btn_right_title));
        // The picker's result is handed back so the settings screen runs its invite.
        giveResult(set, select);
        assertTrue(until(() -> im.directory.group(groupId).members.contains("zhaoliu04")));
        // The new member must also reach the local group store.
        assertTrue(until(() -> PMGroupManager.getInstance().isExistMember(groupId, "zhaoliu04")));
        assertTrue(until(() -> position(grid, "zhaoliu04") >= 0)); // in the open grid
        ChatMessgeDao chat = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupId);
        assertTrue(until(() -> chat.getMessageListById(0, true).toString().contains("张三邀请赵六加入了群聊"))); // the JOIN_ROOM notice

        // kick, on the screen opened again: the - cell, then 王五's delete mark
        GroupChatSetActivity again = settings(groupId);
        GridView members = (GridView) again.findViewById(R.id.gridviews);
        // Six cells: four members, +, -.
        assertTrue(until(() -> members.getAdapter().getCount() == 6));
        // Cell 5 is the - cell; it turns on the members' delete marks.
        clickCell(members, 5);
        int wangwu = position(members, "wangwu003");
        // getView builds 王五's cell afresh and its delete mark is clicked there, without relying on
        // the grid's laid-out children.
        members.getAdapter().getView(wangwu, null, members).findViewById(R.id.chat_set_member_delete).performClick();
        assertTrue(until(() -> !im.directory.group(groupId).members.contains("wangwu003")));
        // Back to five cells, and 王五 is no longer among them.
        assertTrue(until(() -> members.getAdapter().getCount() == 5 && position(members, "wangwu003") < 0));

        // rename the group
        again.findViewById(R.id.setgroup_name).performClick();
        GroupNickNameActivity rename = next(again, GroupNickNameActivity.class);
        ((EditText) rename.findViewById(R.id.group_name)).setText("项目群");
        rename.findViewById(R.id.btn_right_title).performClick();
        // The rename screen finishes with its result before the result is handed back.
        assertTrue(until(rename::isFinishing));
        giveResult(again, rename);
        assertEquals("项目群", im.directory.group(groupId).name);
        // The settings screen's title line shows the new name once the result is handled.
        assertTrue(until(() -> "项目群".equals(((TextView) again.findViewById(R.id.group_name_show)).getText().toString())));

        // the group portrait, from the crop's result
        new File(PictureUtil.getClipTempFile()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(PictureUtil.getClipTempFile())) {
            // A small 16×16 JPEG is written where PictureUtil.getClipTempFile points.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent crop = new Intent("com.android.camera.action.CROP");
        // Starting for result with REQUEST_PHOTO_RESULT and then receiving RESULT_OK makes the
        // screen handle the picture as if the crop had finished.
        again.startActivityForResult(crop, GroupChatSetActivity.Param.REQUEST_PHOTO_RESULT);
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The server's portrait URL is empty until the picture has been uploaded and set.
        assertTrue(until(() -> !im.directory.group(groupId).portraitUrl.isEmpty()));

        // my nickname in the group
        again.findViewById(R.id.ds_my_qunNickName).performClick();
        GroupDetailSetMyNicknameActivity nick = next(again, GroupDetailSetMyNicknameActivity.class);
        ((EditText) nick.findViewById(R.id.group_name)).setText("老张");
        nick.findViewById(R.id.btn_right_title).performClick();
        assertTrue(until(nick::isFinishing));
        // The nickname screen's result is handed back so the settings screen shows the new
        // nickname.
        giveResult(again, nick);
        assertEquals("老张", im.directory.groupNickname(groupId, "zhangsan01"));
        assertEquals("老张", ((TextView) again.findViewById(R.id.ds_userName_noset)).getText().toString());
        // (?s) lets .* run across line breaks; the four notice types must appear in 李四's offline
        // messages in this order.
        assertTrue(im.offlineMessages("lisi0002").toString().matches("(?s).*JOIN_ROOM.*KICK_ROOM.*UPDATE_ROOMNAME.*UPDATE_ROOM_PORTRAIT.*"));
        // The kicked member gets the notice of his removal too.
        assertTrue(im.offlineMessages("wangwu003").toString().contains("张三将王五移出了群聊"));
    }

    @Test
    public void settingsSwitchesClearHistoryAndQuit() throws Exception {
        GroupChatSetActivity set = settings(newGroupFromMenu("李四", "赵六"));
        String groupId = set.getIntent().getStringExtra(GroupChatSetActivity.Param.INTENT_KEY_GROUP_ID);
        GridView grid = (GridView) set.findViewById(R.id.gridviews);
        // Waits for the grid to load before toggling settings.
        assertTrue(until(() -> grid.getAdapter().getCount() == 5));

        Screens.touch(set.findViewById(R.id.tb_notification)); // new-message reminder off
        // The server and the local group store must both record the mute.
        assertTrue(until(() -> im.directory.isMuted("zhangsan01", groupId)));
        assertTrue(until(() -> !PMGroupManager.getInstance().isNotifyMessage(groupId)));
        TextView stick = (TextView) set.findViewById(R.id.cs_updatatoggle);
        // Sticking is off by default, and the toggle shows its state in its text.
        assertEquals("置顶聊天：关", stick.getText().toString());
        Screens.touch(stick); // stick on top
        assertEquals("置顶聊天：开", stick.getText().toString());
        // The sticking setting is kept in the local chat setting for the group id.
        assertTrue(PMChatManager.getInstance().getChatSetting(groupId).isStick());

        ChatMessgeDao messages = new ChatMessgeDao(PMDataManager.defaultDbHelper(), groupId);
        assertTrue(messages.getMessageCount() > 0); // the creation notices
        set.findViewById(R.id.empty_chat_msg).performClick();
        // imui_dialog_btn1 confirms the dialog the clear button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1).performClick();
        assertTrue(until(() -> messages.getMessageCount() == 0));

        // Quitting also asks for confirmation, given with the same button below.
        set.findViewById(R.id.delete_and_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1).performClick();
        // Quitting returns to MainActivity, read once it has been started.
        Intent home = waitFor(() -> shadowOf(set).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The server drops zhangsan01 from the members, and the others are told he left.
        assertFalse(im.directory.group(groupId).members.contains("zhangsan01"));
        assertTrue(im.offlineMessages("lisi0002").toString().contains("张三退出了群聊"));
    }

    /** The conversation screen's + menu → 发起群聊 → pick → create; returns the new group's id. */
    private String newGroupFromMenu(String... names) throws Exception {
        // After sign-in main shows the conversation tab, whose title button opens the + popup.
        main.findViewById(R.id.btn_right_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // add_chat_group is the popup's 发起群聊 item.
        popup.getContentView().findViewById(R.id.add_chat_group).performClick();
        return createGroup(next(main, CreateGroupActivity.class), names);
    }

    /** Picks the contacts in the picker and creates the group; returns its id from the chat it opens. */
    private static String createGroup(CreateGroupActivity create, String... names) throws Exception {
        // Contacts are picked in the order given, which fixes the member order.
        for (String name : names) {
            pick(create, name);
        }
        Screens.touch(create.findViewById(R.id.btn_right_title));
        // Creation ends by opening the group chat, read once it has been started.
        Intent chat = waitFor(() -> shadowOf(create).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("room", chat.getStringExtra("extra_type"));
        // For a group chat the username extra holds the group id.
        return chat.getStringExtra("extra_username");
    }

    /** Taps the contact's row in a contact picker (scrolled to, as a finger does); the list takes the tap once its pressed state is over. */
    private static void pick(Activity picker, String name) throws Exception {
        ListView list = (ListView) picker.findViewById(R.id.listViewShow);
        // Waits until the picker has listed the contact.
        assertTrue(until(() -> position(list, name) >= 0));
        int i = position(list, name);
        // setSelection scrolls the row onto the screen so it has a child view.
        list.setSelection(i);
        // Lets the list lay out the scrolled rows before a child is read.
        ShadowLooper.idleMainLooper();
        // Children are indexed from the first visible row: row 7 with row 5 first visible is child
        // 2.
        Screens.touch(list.getChildAt(i - list.getFirstVisiblePosition()));
        // Advancing the looper by the pressed-state duration lets the tap's delayed click run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    private static int position(ListView list, String name) {
        // An adapter not yet set gives -1, as does a name not listed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Picker rows are read as UiContact and matched on the nickname.
            if (name.equals(((UiContact) list.getAdapter().getItem(i)).getNickName())) {
                return i;
            }
        }
        return -1;
    }

    /** The settings screen as the group chat's title button opens it. */
    private GroupChatSetActivity settings(String groupId) {
        // Request code 10, as the group chat's title button uses.
        GroupChatSetActivity.actionChatsetForResult(main, "room", groupId, 10);
        return next(main, GroupChatSetActivity.class);
    }

    private static GroupMemberContact member(GridView grid, int i) {
        return (GroupMemberContact) grid.getAdapter().getItem(i);
    }

    private static int position(GridView grid, String username) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (username.equals(member(grid, i).getUserName())) {
                return i;
            }
        }
        return -1;
    }

    private static void clickCell(GridView grid, int i) {
        // The cell is built afresh with getView and passed as the clicked view.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Builds the screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the last started screen is not of the type expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    private static void giveResult(Activity host, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // The finished screen was built from the intent its host started for a result, so its
        // getIntent identifies that request to receiveResult.
        shadowOf(host).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
