/*
 * Tests of personal customers through Robolectric against the local server, each starting from a
 * freshly logged-in internal user with an empty CRM store. New-customer screens are reached as in
 * the app. The customer list web page makes a bridge call, a pop-up menu offers the ways to add a
 * customer, and the screen picked there is built from the intent the page started. Sub-screens
 * such as the interest and country lists are built by the test. Their results are handed back to
 * the form by hand. Saved data is checked on the server store, and found data through the real
 * search screen. A stub contacts provider and a faked camera supply the phone book and the card
 * photo.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.activity.ocr.Camera3Activity;
import com.pingan.eztpro.dto.CamerCardDto;
import com.pingan.eztpro.dto.PersonContactDto;
import com.pingan.eztpro.dto.customer.Customer;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.view.searchlistview.MainActivity;
import com.pingan.server.AppBackend;
import com.pingan.server.CrmBackend;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal customers of an internal user: created by hand, from the phone book or a card, edited, searched; the secrecy code. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    /**
     * Set afresh for each test by setUp, which also empties the server store.
     */
    private AppBackend.Account me;
    private CrmBackend crm;

    @Before
    public void setUp() throws Exception {
        me = Crm.login();
        crm = Crm.server();
    }

    @Test
    public void manualCustomerIsCreatedAndFoundInMySearch() throws Exception {
        // The 手动添加 entry of the list page's menu opens the personal customer form.
        PersonalCustomActivity form = Robolectric.buildActivity(PersonalCustomActivity.class, addCustomer("手动添加")).setup().get();
        fill(form, "陈先生", "13912345678");
        Screens.touch(form.findViewById(R.id.select_interest_tv));
        // The interest list is opened from the form; touching its first row and confirming hands
        // back 高尔夫, later stored as golf = Y.
        Intent asked = nextStarted(form);
        InterestActivity interests = Robolectric.buildActivity(InterestActivity.class, asked).setup().get();
        ListView list = (ListView) interests.findViewById(R.id.interest_lv);
        Screens.touch(list.getChildAt(0));
        Screens.touch(interests.findViewById(R.id.rightText2));
        // The interest screen's result is delivered to the form by hand, as the launching activity
        // would receive it.
        shadowOf(form).receiveResult(asked, shadowOf(interests).getResultCode(), shadowOf(interests).getResultIntent());
        assertEquals("高尔夫", ((TextView) form.findViewById(R.id.interest_list_et)).getText().toString());
        // The base section's title is touched before its country field is used.
        Screens.touch(form.findViewById(R.id.customer_base_title));
        Screens.touch(form.findViewById(R.id.base_guoji_tv));
        asked = nextStarted(form);
        MainActivity countries = Robolectric.buildActivity(MainActivity.class, asked).setup().get();
        // The country list's row is found by its item text rather than a fixed position.
        Crm.tapRow(Crm.find(countries.findViewById(android.R.id.content), ListView.class),
                indexOf(Crm.find(countries.findViewById(android.R.id.content), ListView.class), "中国"));
        shadowOf(form).receiveResult(asked, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        Start.screenshot(form.getWindow().getDecorView(), "personal_customer");

        // The title bar's right button saves the customer.
        Screens.touch(form.findViewById(R.id.rightText2));

        await(() -> form.isFinishing());
        // Result code the form sets after a successful save.
        assertEquals(1111, shadowOf(form).getResultCode());
        JSONObject saved = crm.customer(crm.customerIds().get(0));
        assertEquals("13912345678", saved.getString("mobile"));
        // The picked labels are stored as codes: 男 becomes M, 稳健型 becomes S, and the country as
        // its name.
        assertEquals("M", saved.getString("sex"));
        assertEquals("S", saved.getString("riskPrefer"));
        assertEquals("Y", saved.getString("golf"));
        assertEquals("中国", saved.getString("npCountryReg"));
        // The user's own customers, searched as a non-leader by the first character of the name.
        Customer found = search("myCustomer", "false", "陈").get(0);
        assertEquals("陈先生", found.getPSACCNTNAME());
        assertEquals("13912345678", found.getMOBILEPHONE());
    }

    @Test
    public void customerWithoutInterestIsRefused() throws Exception {
        PersonalCustomActivity form = Robolectric.buildActivity(PersonalCustomActivity.class, addCustomer("手动添加")).setup().get();
        fill(form, "陈先生", "13912345678");

        // The save is refused for the missing interest: a toast, no customer on the server, and
        // the form stays open.
        Screens.touch(form.findViewById(R.id.rightText2));

        assertEquals("请至少选择一个兴趣爱好", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(crm.customerIds().isEmpty());
    }

    @Test
    public void phoneContactFillsTheNewCustomerForm() throws Exception {
        // The stub PhoneBook answers the contacts authority. The permission is granted, and the
        // grant callback is called directly with request code 1.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, addCustomer("从通讯录添加")).setup().get();
        contacts.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        final ListView list = (ListView) contacts.findViewById(R.id.contants_lv);
        // The stub holds exactly one contact, so the list shows one row.
        await(() -> list.getChildCount() == 1);
        Screens.touch(list.getChildAt(0));
        Start.screenshot(contacts.getWindow().getDecorView(), "contacts");

        Screens.touch(contacts.findViewById(R.id.submit_btn));

        Intent next = nextStarted(contacts);
        assertEquals("fromAddress", next.getStringExtra("from"));
        // The stub's number 137 0000 1111 arrives without its spaces as 13700001111.
        assertEquals("13700001111", ((PersonContactDto) next.getSerializableExtra("pcd")).getPhoneList().get(0).getPhone());
        PersonalCustomActivity form = Robolectric.buildActivity(PersonalCustomActivity.class, next).setup().get();
        assertEquals("周云", ((EditText) form.findViewById(R.id.customer_name_tv)).getText().toString());
    }

    @Test
    public void sameNameOnAScannedCardEditsTheExistingCustomer() throws Exception {
        // An existing customer with risk code K, later shown as 保守型, and golf Y, which must
        // survive the edit.
        String old = crm.addPersonalCustomer(me.umId, Crm.NAME, new JSONObject().put("lastName", "陈先生").put("mobile", "13912345678")
                .put("sex", "M").put("riskPrefer", "K").put("treasureEvaluate", "-1").put("investEvaluate", "-1").put("golf", "Y"));
        // A resolvable image-capture activity is registered so the card screen can start its
        // camera intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent scan = addCustomer("名片扫描添加");
        assertEquals(Camera3Activity.class.getName(), Crm.target(scan));
        Camera3Activity card = Robolectric.buildActivity(Camera3Activity.class, scan).setup().get();
        Intent photo = nextStarted(card);
        // The camera's reply is a RESULT_OK intent carrying a small bitmap under "data", which the
        // card screen turns into a card DTO for the form.
        shadowOf(card).receiveResult(photo, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888)));
        Intent next = nextStarted(card);
        assertEquals("fromCard", next.getStringExtra("from"));
        assertTrue(next.getSerializableExtra("ccd") instanceof CamerCardDto);
        final PersonalCustomActivity form = Robolectric.buildActivity(PersonalCustomActivity.class, next).setup().get();
        EditText name = (EditText) form.findViewById(R.id.customer_name_tv);
        // The name is typed while focused, then focus moves to the phone field. The test then
        // waits for a dialog holding the personals list to show.
        name.requestFocus();
        name.setText("陈先生");
        form.findViewById(R.id.customer_phone_edit).requestFocus();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.personals_lv) != null);
        // Choosing the existing customer turns the form into an edit of it: its phone, title and
        // risk label load from the server.
        Crm.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.personals_lv), 0);
        await(() -> "13912345678".equals(((EditText) form.findViewById(R.id.customer_phone_edit)).getText().toString()));
        assertEquals("编辑个人客户", ((TextView) form.findViewById(R.id.biaoti_title)).getText().toString());
        assertEquals("保守型", ((TextView) form.findViewById(R.id.risk_spinner)).getText().toString());
        ((EditText) form.findViewById(R.id.job_et)).setText("财务总监");

        Screens.touch(form.findViewById(R.id.rightText2));

        await(() -> form.isFinishing());
        // Still one customer on the server: the existing one was updated, gaining the job title
        // and keeping golf.
        assertEquals(1, crm.customerIds().size());
        assertEquals("财务总监", crm.customer(old).getString("postn"));
        assertEquals("Y", crm.customer(old).getString("golf"));
    }

    @Test
    public void aChangedWorkAddressWhoseAreaIsEmptyIsSaved() throws Exception {
        // The work address has an empty area; the home address is complete.
        String id = crm.addPersonalCustomer(me.umId, Crm.NAME, new JSONObject().put("lastName", "陈先生").put("mobile", "13912345678")
                .put("sex", "M").put("riskPrefer", "K").put("treasureEvaluate", "-1").put("investEvaluate", "-1").put("golf", "Y")
                .put("addrAttrDataListStr", "[{\"addrType\":\"workAddr\",\"province\":\"广东\",\"city\":\"深圳\",\"area\":\"\","
                        + "\"addrDetail\":\"科技园1号\"},{\"addrType\":\"homeAddr\",\"province\":\"上海\",\"city\":\"上海\","
                        + "\"area\":\"浦东\",\"addrDetail\":\"世纪大道2号\"}]"));
        // editModle 1 and the customer id open the form on that customer.
        PersonalCustomActivity form = Robolectric.buildActivity(PersonalCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCustomActivity.class)
                        .putExtra("editModle", 1).putExtra("customerId", id)).setup().get();
        EditText detail = (EditText) form.findViewById(R.id.work_address_et);
        // The address loads asynchronously, so the new detail is typed only after the stored one
        // is shown.
        await(() -> "科技园1号".equals(detail.getText().toString()));
        detail.setText("科技园9号");

        Screens.touch(form.findViewById(R.id.rightText2));

        await(() -> form.isFinishing());
        // The stored address list must carry the changed detail.
        assertTrue(crm.customer(id).get("addrAttrDataListStr").toString().contains("科技园9号"));
    }

    @Test
    public void leaderFindsASubordinatesCustomerWithItsManager() throws Exception {
        // Org T1 gets member UM2001, and lead makes the logged-in user its leader. Each of the two
        // users owns one customer.
        crm.addOrg("T1", "深圳一组", "3", "");
        crm.addMember("T1", "UM2001", "张伟");
        crm.lead(me.umId, "T1");
        crm.addPersonalCustomer("UM2001", "张伟", new JSONObject().put("lastName", "吴女士").put("mobile", "13600002222"));
        crm.addPersonalCustomer(me.umId, Crm.NAME, new JSONObject().put("lastName", "陈先生").put("mobile", "13912345678"));

        // Searching the underCustomer scope as a leader finds the member's customer. Its
        // ABCARVENAME field holds the member's name 张伟.
        Customer found = search("underCustomer", "true", "吴").get(0);

        assertEquals("吴女士", found.getPSACCNTNAME());
        assertEquals("张伟", found.getABCARVENAME());
    }

    @Test
    public void secrecySwitchFetchesTheCodeAndHandsItBack() throws Exception {
        // With isChoose false the switch starts off. Touching it shows a dialog while the code is
        // fetched, and the test waits for that dialog to close.
        ClientSecrecyActivity secrecy = Robolectric.buildActivity(ClientSecrecyActivity.class,
                new Intent().putExtra("isChoose", false)).setup().get();
        Screens.touch(secrecy.findViewById(R.id.secrecy_switch));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("客户保密：开", ((TextView) secrecy.findViewById(R.id.secrecy_switch)).getText().toString());
        Start.screenshot(secrecy.getWindow().getDecorView(), "secrecy");

        Screens.touch(secrecy.findViewById(R.id.secrecy_title_back_btn));

        // Leaving by the back button returns result code 99 with a six-character code in the
        // "code" extra.
        assertEquals(99, shadowOf(secrecy).getResultCode());
        String code = shadowOf(secrecy).getResultIntent().getStringExtra("code");
        assertEquals(6, code.length());
    }

    @Test
    public void secrecyOpenedOnHandsBackTheCodeWhenLeftUntouched() throws Exception {
        // With isChoose true the screen starts on. The test waits until no dialog is showing, then
        // leaves without touching the switch.
        ClientSecrecyActivity secrecy = Robolectric.buildActivity(ClientSecrecyActivity.class,
                new Intent().putExtra("isChoose", true)).setup().get();
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        Screens.touch(secrecy.findViewById(R.id.secrecy_title_back_btn));

        assertEquals(99, shadowOf(secrecy).getResultCode());
        assertEquals(6, shadowOf(secrecy).getResultIntent().getStringExtra("code").length());
    }

    /** The customer list page's bridge call for a new personal customer and the way picked in its menu; the screen it opens. */
    private static Intent addCustomer(String way) throws Exception {
        // The customer list page's bridge call opens a pop-up menu of ways to add a customer. The
        // chosen way's row is tapped, and the screen it starts is returned.
        WebViewActivity page = Screens.open(ActivityCalendarTest.page(H5Url.BaseUrl + "list/customerList.html"));
        Screens.bridge(page).pushNativeViewController("{\"nativeView\":\"personCustomer\",\"type\":\"add\"}");
        ListView menu = Crm.find(Crm.lastWindow(page), ListView.class);
        Crm.tapRow(menu, indexOf(menu, way));
        return nextStarted(page);
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by String.valueOf of their adapter item, so items whose string form
            // differs from the label are not found.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        // A missing label fails the test at once instead of tapping a wrong row.
        throw new AssertionError("no row " + text);
    }

    /** Name and mobile typed, then sex, risk, wealth and investable amount picked in their dialogs. */
    private static void fill(PersonalCustomActivity form, String name, String mobile) {
        ((EditText) form.findViewById(R.id.customer_name_tv)).setText(name);
        ((EditText) form.findViewById(R.id.customer_phone_edit)).setText(mobile);
        // Each of these fields opens a dialog list, and Crm.pick taps the row with the given label
        // in the last dialog shown.
        Screens.touch(form.findViewById(R.id.sex_tv));
        Crm.pick("男");
        Screens.touch(form.findViewById(R.id.risk_spinner));
        Crm.pick("稳健型");
        Screens.touch(form.findViewById(R.id.kongzhicaifu_tv));
        Crm.pick("1亿以下");
        Screens.touch(form.findViewById(R.id.touzijine_tv));
        Crm.pick("1000万以下");
    }

    /** The customer search as the list page's search button opens it: the name typed, Enter, the rows found. */
    private static java.util.List<Customer> search(String type, String isLeader, String name) throws Exception {
        // The extras mirror what the list page's search button passes: leader flag, page URL,
        // search type, empty hint and callback.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchcustomerActivity.class)
                .putExtra("isLeader", isLeader).putExtra("url", H5Url.BaseUrl + "list/customerList4s.html")
                .putExtra("hint", "").putExtra("type", type).putExtra("callBack", "");
        final SearchcustomerActivity search = Robolectric.buildActivity(SearchcustomerActivity.class, intent).setup().get();
        Crm.search((EditText) search.findViewById(R.id.search_et), name);
        final ListView list = (ListView) search.findViewById(R.id.customer_lv);
        // Waits until the result list is visible and non-empty.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        java.util.List<Customer> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only Customer items are kept; any adapter item of another type is skipped.
            if (list.getAdapter().getItem(i) instanceof Customer) {
                rows.add((Customer) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    /** The phone book: one contact (a name row and a mobile row), no photos. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any query with a selection gets an empty cursor with only a data15 column, so no
            // contact has a photo.
            if (selection != null) {
                return new MatrixCursor(new String[] {"data15"});
            }
            // Without a selection the stub returns two data rows for raw contact 7: a structured
            // name row (周云) and a mobile phone row.
            MatrixCursor rows = new MatrixCursor(new String[] {"raw_contact_id", ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.Data.DATA2});
            rows.addRow(new Object[] {7, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "周云", null});
            rows.addRow(new Object[] {7, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "137 0000 1111",
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            return rows;
        }

        /**
         * The remaining provider methods are not needed by these tests and return null or 0.
         */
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
}
