/*
 * Drives the start tab's attendee pickers end to end under Robolectric. A fake contacts provider
 * and a seeded meeting server stand in for the phone book and the directories. Each test opens a
 * picker from the form's "+" menu, picks or types people, and hands the picker's result back to
 * the meeting screen. It then reads the start button's "n/25" count and the attendee list's rows.
 * The form starts with one attendee already counted, so every count is one more than the people
 * added.
 */
package com.pingan.eztpro.ui.contacts;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.ui.metting.Meetings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.ui.metting.EditAttendee;
import com.pingan.eztpro.ui.metting.MeetingActivity;
import com.pingan.eztpro.ui.metting.Meetings;
import com.pingan.eztpro.ui.metting.StartMeetingFragment;
import com.pingan.server.MeetingBackend;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding attendees on the start tab: the phone book, the securities and group directories, the dial pad, editing one. */
@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {
    /** The phone's contacts store: 张三 with a mobile number, 孙七 with a home number only. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path ending in /phones is a lookup by number. It answers with 张三's row only when
            // the first selection argument is exactly 13600000005, and with an empty cursor for
            // any other number.
            if (uri.getPath().endsWith("/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {"display_name", "data1"});
                if ("13600000005".equals(args[0])) {
                    phones.addRow(new Object[] {"张三", "13600000005"});
                }
                return phones;
            }
            // Any other URI gets the data rows: a name row and a phone row per raw_contact_id. The
            // phone rows carry type 2 (mobile) for 张三 and type 1 (home) for 孙七 in data2.
            MatrixCursor data = new MatrixCursor(new String[] {"raw_contact_id", "mimetype", "data1", "data2"});
            data.addRow(new Object[] {1, "vnd.android.cursor.item/name", "张三", null});
            // The spaces are deliberate; the list later shows this number as 13600000005.
            data.addRow(new Object[] {1, "vnd.android.cursor.item/phone_v2", "136 0000 0005", 2});
            data.addRow(new Object[] {2, "vnd.android.cursor.item/name", "孙七", null});
            data.addRow(new Object[] {2, "vnd.android.cursor.item/phone_v2", "010-66668888", 1});
            return data;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * These three are set afresh by setUp before each test: the meeting screen, the start tab's
     * view, and its start button.
     */
    private MeetingActivity meeting;
    private View form;
    private Button start;

    @Before
    public void setUp() throws Exception {
        Meetings.login();
        MeetingBackend server = Meetings.server();
        // The directory is one top org ZQ with a child ZQ-IT. 李强 sits in ZQ-IT with a mobile, an
        // office number and extension 8001. 赵敏 sits in ZQ with a mobile only.
        server.addOrg("ZQ", "平安证券", "1", null);
        server.addOrg("ZQ-IT", "信息技术部", "2", "ZQ");
        server.addPerson("LIQIANG", "李强", "ZQ-IT", "13900000002", "021-38630000", "8001");
        server.addPerson("ZHAOMIN", "赵敏", "ZQ", "13900000003", null, null);
        // Registered under the contacts authority, so the app's contact queries reach PhoneBook
        // instead of a real store.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        meeting = Meetings.open();
        form = Meetings.shown(meeting, StartMeetingFragment.class).getView();
        start = (Button) form.findViewById(R.id.start_btn);
        // Waiting for 1/25 makes sure the form has loaded before any test counts from it.
        await(() -> "开始会议(1/25)".contentEquals(start.getText()));
    }

    private AddAttendeeActivity openAddAttendee(ShadowActivity.IntentForResult started) {
        // Built from the very intent the meeting screen started, so the picker gets the same
        // extras it would in the app.
        return Robolectric.buildActivity(AddAttendeeActivity.class, started.intent).setup().get();
    }

    /** Taps a tab and lets its sliding underline finish, which shows the tab's page. */
    private static <T extends Fragment> T tab(AddAttendeeActivity add, int id, Class<T> page) throws Exception {
        tap(add.findViewById(id));
        // 400 ms of main-looper time lets the underline animation end; shown then waits for the
        // page's view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return Meetings.shown(add, page);
    }

    private static void enter(AddAttendeeActivity add, String text) {
        EditText search = (EditText) add.findViewById(R.id.serach_param_et);
        search.setText(text);
        // Only a key-down is sent; the search is expected to start on that Enter key.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String count(AddAttendeeActivity add) {
        // The confirm button reads "确定(n)", with n counting the form's first attendee too. One
        // pick therefore gives "确定(2)".
        return ((TextView) add.findViewById(R.id.rightText2)).getText().toString();
    }

    @Test
    public void thePhoneBookAndTheSecuritiesDirectoryAddAttendees() throws Exception {
        ShadowActivity.IntentForResult asked = Meetings.openFromPlus(meeting, form, "通讯录添加");
        AddAttendeeActivity add = openAddAttendee(asked);
        // The picker asks for READ_CONTACTS as it starts. The test grants it in the shadow app and
        // replays the grant, so the phone book page can load.
        ShadowActivity.PermissionsRequest ask = shadowOf(add).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        add.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ListView phoneBook = (ListView) Meetings.shown(add, LocalAddressFragment.class).getView().findViewById(R.id.contants_lv);
        // One row only: 孙七 has just a home number and does not appear, while 张三's mobile does.
        await(() -> frame() && phoneBook.getChildCount() == 1);
        View zhang = phoneBook.getChildAt(0);
        // 136 0000 0005 from the provider arrives here with its spaces removed.
        assertEquals("13600000005", ((TextView) zhang.findViewById(R.id.contact_phone_tv)).getText().toString());
        Screens.touch(zhang);
        assertEquals("确定(2)", count(add));

        SecurityAddressFragment securities = tab(add, R.id.radio2, SecurityAddressFragment.class);
        ExpandableListView tree = (ExpandableListView) securities.getView().findViewById(R.id.listView);
        // The securities directory starts collapsed, with the single top org as its only group.
        await(() -> tree.getExpandableListAdapter().getGroupCount() == 1);
        // Clicking flat position 0 expands group 0.
        tree.performItemClick(null, 0, 0);
        await(() -> frame() && tree.isGroupExpanded(0) && tree.getChildCount() > 1); // the department and its people
        View li = tree.getChildAt(1);
        // Row 1 is 李强, shown with his department's name beside him.
        assertEquals("李强", ((TextView) li.findViewById(R.id.contact_name_tv)).getText().toString());
        assertEquals("信息技术部", ((TextView) li.findViewById(R.id.org_tv)).getText().toString());
        Screens.touch(li);
        assertEquals("确定(3)", count(add));

        enter(add, "赵");
        RecyclerView found = (RecyclerView) securities.getView().findViewById(R.id.recyclerView);
        // Searching "赵" leaves one hit, 赵敏.
        await(() -> found.getAdapter().getItemCount() == 1);
        // The holder is created and bound by hand, the same way attendee() does, so the click runs
        // the adapter's own binding.
        RecyclerView.ViewHolder zhao = found.getAdapter().createViewHolder(found, found.getAdapter().getItemViewType(0));
        found.getAdapter().bindViewHolder(zhao, 0);
        zhao.itemView.performClick();
        assertEquals("确定(4)", count(add));

        tap(add.findViewById(R.id.rightText2));
        Meetings.deliver(meeting, asked, add);
        // The count is 4/25: the first attendee plus 张三, 李强 and 赵敏.
        assertEquals("开始会议(4/25)", start.getText().toString());
    }

    @Test
    public void theGroupDirectoryOffersAPersonsNumbersAndKeepsOneOfThem() throws Exception {
        ShadowActivity.IntentForResult asked = Meetings.openFromPlus(meeting, form, "通讯录添加");
        AddAttendeeActivity add = openAddAttendee(asked);
        GroupAddressFragment group = tab(add, R.id.radio3, GroupAddressFragment.class);
        ExpandableListView people = (ExpandableListView) group.getView().findViewById(R.id.listView);
        enter(add, "李强");
        // The search for 李强 gives one group, the person himself.
        await(() -> people.getExpandableListAdapter().getGroupCount() == 1);
        people.performItemClick(null, 0, 0);
        // Four laid-out rows means the group header plus his three numbers: mobile, office and
        // extension.
        await(() -> frame() && people.isGroupExpanded(0) && people.getChildCount() == 4);
        assertEquals(3, people.getExpandableListAdapter().getChildrenCount(0));
        View office = people.getChildAt(1);
        View mobile = people.getChildAt(3);
        assertEquals("13900000002", ((TextView) mobile.findViewById(R.id.contact_name_tv)).getText().toString());
        Screens.touch(mobile);
        // Two numbers of one person are touched, yet the count stays at 2, so the second pick
        // replaces the first.
        Screens.touch(office);
        assertEquals("确定(2)", count(add));

        tap(add.findViewById(R.id.rightText2));
        Meetings.deliver(meeting, asked, add);
        assertEquals("开始会议(2/25)", start.getText().toString());
        RecyclerView attendees = (RecyclerView) form.findViewById(R.id.recyclerView);
        // Row 0 is the form's first attendee and row 1 the added person. Its phone shows 8001, the
        // number from the row touched last.
        assertEquals("8001", ((TextView) attendee(attendees, 1).findViewById(R.id.phone_tv)).getText().toString());
    }

    /** Lets a frame pass, so the list lays out the rows it has now; true. */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** Row i of the start tab's attendee list as its adapter draws it. */
    private static View attendee(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static void backspace(TelMeetingDialPadActivity pad, int times) {
        for (int i = 0; i < times; i++) {
            Screens.touch(pad.findViewById(R.id.phonenum_telmeetingdial_delete_btn));
        }
    }

    @Test
    public void theDialPadLooksTheNumberUpAndRefusesALongOrRepeatedOne() throws Exception {
        ShadowActivity.IntentForResult asked = Meetings.openFromPlus(meeting, form, "拨号添加");
        TelMeetingDialPadActivity pad = Robolectric.buildActivity(TelMeetingDialPadActivity.class, asked.intent).setup().get();
        for (int key : new int[] {R.id.zero_telmeetingdial_btn, R.id.phonenum_telmeetingdial_delete_btn, R.id.add_telmeetingdial_btn}) {
            assertTrue(pad.findViewById(key).getGlobalVisibleRect(new android.graphics.Rect())); // on screen, where a finger reaches it
        }
        com.pingan.eztpro.Start.screenshot(pad.getWindow().getDecorView(), "dialpad");
        // This is the signed-in user's own number, which the form already holds, so adding it is
        // refused.
        Meetings.type(pad, LoggedIn.PHONE);
        Screens.touch(pad.findViewById(R.id.add_telmeetingdial_btn));
        assertEquals("参会号码已存在", ShadowToast.getTextOfLatestToast());

        Meetings.type(pad, "1234567890123456"); // a fresh number after the refusal
        // The sixteenth digit is refused with this toast, and the field keeps the first 15 digits.
        assertEquals("亲，请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
        assertEquals("123456789012345", ((TextView) pad.findViewById(R.id.usrphone_telmeetingdial_tv)).getText().toString());
        // Fifteen presses of delete empty the 15-digit field, so the next number starts clean.
        backspace(pad, 15);
        Meetings.type(pad, "13600000005");
        // The name comes from PhoneBook's /phones lookup, which only knows this exact number.
        assertEquals("张三", ((TextView) pad.findViewById(R.id.username_telmeetingdial_tv)).getText().toString());
        // add confirms the alert offering the directory's name when one shows, then hands the
        // result back.
        Meetings.add(meeting, asked, pad);
        assertEquals("开始会议(2/25)", start.getText().toString());
        assertEquals("张三", ((TextView) attendee((RecyclerView) form.findViewById(R.id.recyclerView), 1).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void editingAnAttendeeChecksTheFieldsAndMovesTheModerator() throws Exception {
        // 13900000002 is 李强's mobile in the seeded directory, so the added attendee takes his
        // name.
        Meetings.dial(meeting, form, "13900000002");
        RecyclerView attendees = (RecyclerView) form.findViewById(R.id.recyclerView);
        // Row 1 is the attendee just dialled; its update control opens the edit screen for a
        // result.
        attendee(attendees, 1).findViewById(R.id.tv_update).performClick();
        ShadowActivity.IntentForResult asked = Meetings.started(meeting);
        EditAttendee edit = Robolectric.buildActivity(EditAttendee.class, asked.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.attendee_name_et);
        EditText phone = (EditText) edit.findViewById(R.id.attendee_phone_et);
        assertEquals("李强", name.getText().toString());

        com.pingan.eztpro.Start.screenshot(edit.getWindow().getDecorView(), "edit_attendee");
        name.setText("");
        // An empty name is refused before any other check.
        Screens.touch(edit.findViewById(R.id.button3));
        assertEquals("请输入参会人姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李强(手机)");
        phone.setText(LoggedIn.PHONE);
        Screens.touch(edit.findViewById(R.id.button3));
        // The signed-in user's number is already on the form, so the edit is refused as a
        // duplicate.
        assertEquals("已经有此号码参会了", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000002");
        // The box ticked here makes this attendee the moderator.
        Screens.touch(edit.findViewById(R.id.checkBox));
        Screens.touch(edit.findViewById(R.id.button3));
        Meetings.deliver(meeting, asked, edit);
        View li = attendee(attendees, 1);
        assertEquals("李强(手机)", ((TextView) li.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, li.findViewById(R.id.master_tv).getVisibility());
        // The moderator mark moves to row 1 and leaves row 0, so only one attendee carries it.
        assertEquals(View.GONE, attendee(attendees, 0).findViewById(R.id.master_tv).getVisibility());
    }
}
