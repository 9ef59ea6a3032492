/*
 * Exercises the contact screens against the local server: setUp makes three users, befriends
 * zhangsan01 with lisi0002 only, and gives lisi0002 an uploaded 48×48 avatar. The first test
 * checks the A–Z list, then finds wangwu003 by customId and by name in AddFriendActivity and adds
 * him from PersonInfoActivity; the second sets a remark, blacklists, unblocks and deletes lisi0002
 * from his page. Robolectric records started activities without running them, so each screen is
 * built from the intent its caller recorded, read with getNextStartedActivity. Every change is
 * checked in three places: the server directory, the local FriendsDao store, and the contacts
 * tab's list, which is polled with until while the app syncs. storeAvatar uploads the avatar over
 * HTTP; menu taps an item in the person page's title popup.
 */
package com.pingan.imui.contact;

import static com.pingan.imui.ImLogin.until;
import static com.pingan.imui.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ShowContactPhotoActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.contact.activity.AddFriendActivity;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.contact.activity.UpdateRemarkNameActivity;
import com.pingan.imui.setting.activity.BlackFriendListActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts: the A–Z list, finding a user and adding a friend, and a friend's page (avatar, remark, blacklist, delete). */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // The IM part is kept so tests can check the server's directory after each action.
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addUser("wangwu003", "王五");
        // Only 李四 starts as a friend; 王五 is found and added in the first test.
        im.addFriend("zhangsan01", "lisi0002");
        // The avatar is uploaded and set before any sign-in, so the friend's data already carries
        // its download URL.
        im.user("lisi0002").albumurl = storeAvatar();
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void contactListIndexesFriendsAndAddsAFoundUser() throws Exception {
        MainActivity main = ImLogin.as("zhangsan01");
        // Reads the local store the app syncs contacts into, the same one the contacts tab lists
        // from.
        FriendsDao friends = new FriendsDao(PMDataManager.defaultDbHelper());
        // Opening the tab before the sync has stored a friend would show an empty list.
        assertTrue(until(() -> !friends.getFriendsList().isEmpty()));
        ImLogin.tab(main, "联系人");
        ListView list = (ListView) main.findViewById(R.id.contact_list_view);
        assertTrue(until(() -> list.getAdapter().getCount() == 4)); // header, 李四 (L), 张三 (Z, oneself), footer
        // Of the four rows, the header, the footer and oneself are not counted, leaving 1.
        assertEquals("总共有1位联系人", ((TextView) main.findViewById(R.id.contact_list_number)).getText().toString());
        // Position 0 is the header, so the contacts start at 1.
        UiContact first = (UiContact) list.getItemAtPosition(1);
        UiContact second = (UiContact) list.getItemAtPosition(2);
        // Rows are sorted by catalog letter: 李四's L comes before 张三's Z.
        assertEquals("李四 L", first.getNickName() + " " + first.getCatalog());
        assertEquals("张三 Z", second.getNickName() + " " + second.getCatalog());
        Start.screenshot(main.getWindow().getDecorView(), "im_contacts");

        // the contacts tab's 添加 → search by customId, by name → the person's page → add
        Screens.touch(main.findViewById(R.id.btn_right_title));
        // The 添加 tap only records the intent; AddFriendActivity is built from it below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume so its views exist.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.add_friend_search_et_customid)).setText("wangwu003");
        Screens.touch(add.findViewById(R.id.searchBtn));
        // waitFor returns the intent once the search answer has started the person page; its
        // contact extra carries the user found.
        Intent byId = waitFor(() -> shadowOf(add).getNextStartedActivity());
        assertEquals("wangwu003", ((FriendsContact) byId.getSerializableExtra(PersonInfoActivity.INTENT_KEY_CONTACT)).getUserName());
        EditText name = (EditText) add.findViewById(R.id.add_friend_search_et);
        // A name no user has, so the search must end with a toast and no page.
        name.setText("赵钱孙");
        Screens.touch(add.findViewById(R.id.btn_right_title));
        assertTrue(until(() -> "查无该用户信息".equals(ShadowToast.getTextOfLatestToast())));
        // No person page may be started for a search that found nobody.
        assertNull(shadowOf(add).getNextStartedActivity());
        // icon_delete must clear the name field before the next search.
        Screens.touch(add.findViewById(R.id.icon_delete));
        assertEquals("", name.getText().toString());
        name.setText("王五");
        Screens.touch(add.findViewById(R.id.btn_right_title));
        Intent person = waitFor(() -> shadowOf(add).getNextStartedActivity());
        assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());

        // Built from the intent the name search started.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, person).setup().get();
        View addButton = info.findViewById(R.id.addfriend_btn);
        // 王五 is not a friend yet, so the page offers the add button.
        assertEquals(View.VISIBLE, addButton.getVisibility());
        Screens.touch(addButton);
        // The send-message button becomes visible once the add has succeeded.
        assertTrue(until(() -> info.findViewById(R.id.sendmessage_btn).getVisibility() == View.VISIBLE));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(im.directory.areFriends("zhangsan01", "wangwu003"));
        // The added friend must also reach the local store, not only the server.
        assertTrue(until(() -> friends.getUserInfoByUsername("wangwu003") != null));
        // the open contacts tab lists him at once
        assertTrue(until(() -> list.getAdapter().getCount() == 5));
        assertEquals("王五", ((UiContact) list.getItemAtPosition(2)).getNickName());
        assertEquals("总共有2位联系人", ((TextView) main.findViewById(R.id.contact_list_number)).getText().toString());
    }

    @Test
    public void friendPageSetsRemarkBlacklistsUnblocksAndDeletes() throws Exception {
        MainActivity main = ImLogin.as("zhangsan01");
        FriendsDao friends = new FriendsDao(PMDataManager.defaultDbHelper());
        // Waits until 李四 is in the local store before the tab is opened.
        assertTrue(until(() -> friends.getUserInfoByUsername("lisi0002") != null));
        ImLogin.tab(main, "联系人");
        ListView list = (ListView) main.findViewById(R.id.contact_list_view);
        assertTrue(until(() -> list.getAdapter().getCount() == 4));
        // Position 1 is 李四, the first row after the header.
        list.performItemClick(null, 1, 1);
        // The row click recorded the intent for his page; the page is built from it.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("李四", ((TextView) info.findViewById(R.id.info_show_name)).getText().toString());

        // the avatar, large
        Screens.touch(info.findViewById(R.id.info_photo));
        // Tapping the photo must start ShowContactPhotoActivity.
        Intent photoIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(ShowContactPhotoActivity.class.getName(), photoIntent.getComponent().getClassName());
        ShowContactPhotoActivity photo = Robolectric.buildActivity(ShowContactPhotoActivity.class, photoIntent).setup().get();
        ImageView large = (ImageView) photo.findViewById(R.id.show_contact_img);
        // The image loads asynchronously; a width of 48 matches the bitmap storeAvatar uploaded.
        assertTrue(until(() -> large.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth() == 48));

        // remark name: the title's menu → 设置备注名 → save
        menu(info, "设置备注名");
        // The remark screen is started for a result, so it is read from the for-result record.
        Intent remarkIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateRemarkNameActivity remark = Robolectric.buildActivity(UpdateRemarkNameActivity.class, remarkIntent).setup().get();
        // The field comes filled; clean_name must empty it.
        Screens.touch(remark.findViewById(R.id.clean_name));
        assertEquals("", ((EditText) remark.findViewById(R.id.personal_name_update)).getText().toString());
        ((EditText) remark.findViewById(R.id.personal_name_update)).setText("老李");
        // The title button saves the remark and finishes the screen with RESULT_OK.
        Screens.touch(remark.findViewById(R.id.btn_right_title));
        assertTrue(until(remark::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        assertEquals("老李", im.directory.remark("zhangsan01", "lisi0002"));
        assertEquals("老李", friends.getUserInfoByUsername("lisi0002").getRemarkName());
        // The remark replaces the name in 李四's row of the open list.
        assertTrue(until(() -> "老李".equals(((UiContact) list.getItemAtPosition(1)).getNickName())));
        // A remark changes a row's text, not the number of rows.
        assertEquals(4, list.getAdapter().getCount());

        // blacklist: menu → 加入黑名单 → confirm; then the blacklist screen lists him
        menu(info, "加入黑名单");
        // imui_dialog_btn1 is the confirm button of the dialog the menu item opens.
        Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1));
        // Once blacklisted, the page swaps in the remove-blacklist button.
        assertTrue(until(() -> info.findViewById(R.id.remove_blacklist_btn).getVisibility() == View.VISIBLE));
        assertTrue(im.directory.isBlacklisted("zhangsan01", "lisi0002"));
        assertTrue(until(() -> list.getAdapter().getCount() == 3)); // only oneself is left in the open tab
        ImLogin.tab(main, "设置");
        Screens.touch(main.findViewById(R.id.setting_black_friend)); // the settings tab's 黑名单
        Intent blackIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BlackFriendListActivity.class.getName(), blackIntent.getComponent().getClassName());
        BlackFriendListActivity black = Robolectric.buildActivity(BlackFriendListActivity.class, blackIntent).setup().get();
        ListView blackList = (ListView) black.findViewById(R.id.listView);
        // The adapter is null until the list has loaded, so it is checked before its count.
        assertTrue(until(() -> blackList.getAdapter() != null && blackList.getAdapter().getCount() == 1));
        assertEquals("lisi0002", ((FriendsContact) blackList.getAdapter().getItem(0)).getUserName());

        // unblock with the page's button, then delete through the menu
        Screens.touch(info.findViewById(R.id.remove_blacklist_btn));
        // The remove-blacklist button is hidden once he is unblocked.
        assertTrue(until(() -> info.findViewById(R.id.remove_blacklist_btn).getVisibility() == View.GONE));
        assertFalse(im.directory.isBlacklisted("zhangsan01", "lisi0002"));
        ImLogin.tab(main, "联系人"); // the tab's list is made anew when the tab comes back
        // The old list reference no longer belongs to the shown tab, so the list is looked up
        // again.
        ListView shown = (ListView) main.findViewById(R.id.contact_list_view);
        // 李四 is back: header, 李四, 张三, footer.
        assertTrue(until(() -> shown.getAdapter().getCount() == 4));
        menu(info, "删除好友");
        Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1));
        // After the delete, the page offers the add button again.
        assertTrue(until(() -> info.findViewById(R.id.addfriend_btn).getVisibility() == View.VISIBLE));
        assertFalse(im.directory.areFriends("zhangsan01", "lisi0002"));
        // The delete also removes his row from the local store.
        assertNull(friends.getUserInfoByUsername("lisi0002"));
        assertTrue(until(() -> shown.getAdapter().getCount() == 3));
        // With 李四 gone, oneself is the only contact, right after the header.
        assertEquals("张三", ((UiContact) shown.getItemAtPosition(1)).getNickName());
    }

    /** A 48×48 PNG put into the server's file store; its download URL. */
    private static String storeAvatar() throws Exception {
        // 48×48 so the photo screen's check can tell this bitmap by its width.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless; the bytes sent are exactly this bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base = "http://127.0.0.1:" + LocalServer.HTTP_PORT + "/iobs/";
        // Uploads to bucket im under key lisi.png; the download address returned below is base
        // plus the key.
        HttpURLConnection upload = (HttpURLConnection) new URL(base + "upload?bucket=im&key=lisi.png").openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        // The upload needs a token for the im bucket from the local file server.
        upload.setRequestProperty("token", LocalServer.start().files.newToken("im"));
        upload.getOutputStream().write(png.toByteArray());
        // Anything but 200 fails setUp before a test starts.
        assertEquals(200, upload.getResponseCode());
        return base + "lisi.png";
    }

    /** Opens the page's title menu and taps the item. */
    private static void menu(PersonInfoActivity info, String item) {
        // The title button of the person page opens the popup menu.
        Screens.touch(info.findViewById(R.id.btn_right_title));
        // The popup is read from the application's shadow, which keeps the latest popup window
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.pop_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            // Only TextView children can match; the item is found by its exact text.
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                Screens.touch(v);
                return;
            }
        }
        // Reached only when no child has the wanted text.
        throw new AssertionError("no menu item " + item);
    }
}
