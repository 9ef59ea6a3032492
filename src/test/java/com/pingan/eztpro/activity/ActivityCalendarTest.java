/*
 * Tests of the calendar screens through Robolectric against the local server, each starting from a
 * freshly logged-in internal user with an empty CRM store. A test seeds activities, members or
 * projects in the CrmBackend, then walks the app as a user would: it opens each next screen from
 * the intent the previous one started (nextStarted), and answers each web picker by calling its
 * bridge callback. After each picker callback the form is paused and resumed before the picked
 * value is checked. Server replies arrive asynchronously, so views are read only after await sees
 * the expected state. Each test ends by checking both what the screen shows and what the server
 * stored.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.CrmBackend;
import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity calendar of an internal user: the month, the chosen day, creating an activity, searching. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCalendarTest {
    /**
     * Text colours the month view must give a day cell holding an "Activity" (blue) or a "Meeting"
     * (orange); the first test compares cells against them.
     */
    private static final int ACTIVITY_DAY = Color.parseColor("#369BD8");
    private static final int MEETING_DAY = Color.parseColor("#FF8A00");
    private AppBackend.Account me;
    private CrmBackend crm;
    /**
     * Read once per test, so the dates seeded into the server, picked in the time pickers and
     * expected in the subject all agree.
     */
    private LocalDate today = LocalDate.now();
    /** Two days of this month other than today. */
    private LocalDate other1, other2;

    @Before
    public void setUp() throws Exception {
        // login resets the server and the app's login state, so each test sees only the data it
        // adds itself.
        me = Crm.login();
        crm = Crm.server();
        // other1 is day 1, or day 2 when today is the 1st; other2 is day 3, or day 4 when today is
        // the 3rd. They can never equal today or each other, and both stay in the month on screen.
        // For example, on the 3rd other1 is 1 and other2 is 4.
        other1 = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        other2 = today.withDayOfMonth(today.getDayOfMonth() == 3 ? 4 : 3);
    }

    @Test
    public void calendarMarksActivityAndMeetingDaysAndListsTheChosenDay() throws Exception {
        // The kind passed here ("Activity" or "Meeting") is what the cell colours checked below
        // must reflect.
        crm.addActivity(me.umId, "Activity", "拜访王总", other1 + " 09:00", other1 + " 10:30");
        crm.addActivity(me.umId, "Meeting", "季度例会", other2 + " 14:00", other2 + " 15:00");
        // The calendar is reached the way the app reaches it, from the web home page's bridge
        // call, not by starting it directly.
        WebViewActivity page = Screens.open(page(H5Url.BaseUrl + "list/shopManagIndex.html"));

        Screens.bridge(page).goActivityInquire("{\"umId\":\"" + me.umId + "\"}");

        // The page only asks for the screen; the test builds that activity itself from the
        // returned intent.
        Intent intent = nextStarted(page);
        assertEquals(CalendarActivity.class.getName(), Crm.target(intent));
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        final View month = calendar.findViewById(R.id.calendar);
        await(() -> cell(month, other1).getCurrentTextColor() == ACTIVITY_DAY); // the month's reply lays out new cells
        assertEquals(MEETING_DAY, cell(month, other2).getCurrentTextColor());
        final ListView list = (ListView) calendar.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null); // today's list came back first: a later reply would replace the chosen day's

        // Choosing other1 must show only that day's entries, so the other2 meeting must not appear
        // in the list.
        Screens.touch(cell(month, other1));

        View row = row(calendar, 0);
        assertEquals("拜访王总", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("09:00\n10:30", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        // Exactly one row: the meeting seeded on other2 is not listed for other1.
        assertEquals(1, ((ListView) calendar.findViewById(R.id.listview)).getAdapter().getCount());
        Start.screenshot(calendar.getWindow().getDecorView(), "activity_calendar");
    }

    @Test
    public void createdActivityWithPickedProjectAndCompanionShowsInTheCalendar() throws Exception {
        // UM2001 is the companion chosen later in this test; the returned project id is what the
        // stored activity's optyId must equal.
        crm.addMember("T1", "UM2001", "张伟");
        String project = crm.addProject(me.umId, "新三板做市项目", "PS9", "陈先生");
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent()).setup();
        Screens.touch(calendar.get().findViewById(R.id.btn_create_activitys));
        // The create form is opened from the calendar's button, so its result can later be handed
        // back to that calendar.
        Intent createIntent = nextStarted(calendar.get());
        ActivityController<CreateActivitiesActivity> create = Robolectric.buildActivity(CreateActivitiesActivity.class, createIntent).setup();
        CreateActivitiesActivity form = create.get();

        Screens.touch(form.findViewById(R.id.activitys_customer_add));
        WebViewActivity picker = Screens.open(nextStarted(form));
        assertTrue(picker.getIntent().getStringExtra("url").startsWith(H5Url.CUSTOMER_LIST));
        // The customer picker answers through the bridge with a JSON object of name, id and type,
        // as its web page does.
        Screens.bridge(picker).activityClientCallBack("{\"name\":\"王总\",\"customerId\":\"PS8\",\"type\":\"personCust\"}");
        create.pause().resume();
        assertEquals("王总", ((TextView) form.findViewById(R.id.activitys_customer)).getText().toString());
        Screens.touch(form.findViewById(R.id.activitys_project_add));
        picker = Screens.open(nextStarted(form));
        assertTrue(picker.getIntent().getStringExtra("url").startsWith(H5Url.EprojectList));
        // The project's account name (陈先生) is what the generated subject uses, not the customer
        // picked above (王总), as the assertion on the subject shows.
        Screens.bridge(picker).activityProjectCallBack(new JSONObject().put("optyId", project).put("optyName", "新三板做市项目")
                .put("accountId", "PS9").put("accountName", "陈先生").put("accountType", "PersonCust").toString());
        create.pause().resume();
        Screens.touch(form.findViewById(R.id.activitys_type_add));
        // The activity type list opens in a pop-up window, so its ListView is found in the last
        // window shown; row 0 is taken.
        Screens.touchRow(Crm.find(Crm.lastWindow(form), ListView.class), 0);
        Screens.touch(form.findViewById(R.id.iv_activitys_state));
        Screens.touchRow(Crm.find(Crm.lastWindow(form), ListView.class), 1); // 未完成
        // Start and end become today at 09:00 and 10:00; the stored planStartDate is checked
        // against the 09:00 value.
        pickTime(create, R.id.ll_start, 9);
        pickTime(create, R.id.ll_end, 10);
        Screens.touch(form.findViewById(R.id.responsible_person_add));
        picker = Screens.open(nextStarted(form));
        assertTrue(picker.getIntent().getStringExtra("url").startsWith(H5Url.RESPONSIBLE_PERSION));
        Screens.bridge(picker).activityResponsiblePersonCallBack("{\"empName\":\"" + Crm.NAME + "\",\"empId\":\"" + me.umId + "\"}");
        create.pause().resume();
        ToggleButton accompany = (ToggleButton) form.findViewById(R.id.accompany_switch);
        // The toggle starts on: the first touch turns it to 无 and hides the companion row. The
        // second touch turns it back to 有, so the picker can be reached through the row's hint
        // text.
        Screens.touch(accompany);
        assertEquals("陪访人：无", accompany.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.ll_accompany).getVisibility());
        Screens.touch(accompany);
        assertEquals("陪访人：有", accompany.getText().toString());
        Screens.touch(Crm.text(form.findViewById(R.id.ll_accompany), "点击选择陪访人"));
        picker = Screens.open(nextStarted(form));
        assertTrue(picker.getIntent().getStringExtra("url").startsWith(H5Url.ACCOMPANY_PERSION));
        Screens.bridge(picker).selectAccompanyPeople("{\"empName\":\"张伟\",\"empId\":\"UM2001\"}");
        create.pause().resume();
        ((EditText) form.findViewById(R.id.activitys_plan)).setText("介绍做市方案");
        Start.screenshot(form.getWindow().getDecorView(), "create_activity");
        // Confirming sends the activity to the server and, once the reply is handled, finishes the
        // form.
        Screens.touch(form.findViewById(R.id.confirm));

        await(() -> form.isFinishing());
        // The form's result code, which is handed back to the calendar below with the same value.
        assertEquals(123, shadowOf(form).getResultCode());
        JSONObject sent = crm.activity(crm.activityIds().get(0));
        // Expected subject: today's date as eight digits (yyyyMMdd) followed by the project
        // account's name in the fixed phrase.
        String subject = today.toString("yyyyMMdd") + "与陈先生进行拜访洽谈";
        assertEquals(subject, sent.getString("subject"));
        assertEquals(project, sent.getString("optyId"));
        // The companion list is sent as ids each followed by a comma, so a single companion leaves
        // a trailing comma.
        assertEquals("UM2001,", sent.getString("accompanyList"));
        assertEquals("未完成", sent.getString("activityStatus"));
        assertEquals(me.umId, sent.getString("ownerPerId"));
        assertEquals(today + " 09:00", sent.getString("planStartDate"));
        // Delivering the form's result to the calendar, then pausing and resuming it, must bring
        // the new activity into the day list as its first row.
        shadowOf(calendar.get()).receiveResult(createIntent, 123, null);
        calendar.pause().resume();
        assertEquals(subject, ((TextView) row(calendar.get(), 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aFirstActivityFromACustomerSendsItsPlanAsTheDescription() throws Exception {
        // A form opened from a personal customer's page gets the customer in its extras, so no
        // customer picker is used here.
        ActivityController<CreateActivitiesActivity> create = Robolectric.buildActivity(CreateActivitiesActivity.class,
                new Intent().putExtra("customerType", "person").putExtra("customerId", "PS8")
                        .putExtra("customerName", "王总").putExtra("isFromPerson", true)).setup();
        CreateActivitiesActivity form = create.get();
        Screens.touch(form.findViewById(R.id.activitys_type_add));
        Screens.touchRow(Crm.find(Crm.lastWindow(form), ListView.class), 0);
        pickTime(create, R.id.ll_start, 9);
        pickTime(create, R.id.ll_end, 10);
        ((EditText) form.findViewById(R.id.activitys_plan)).setText("介绍做市方案");

        Screens.touch(form.findViewById(R.id.confirm));

        await(() -> form.isFinishing());
        JSONObject sent = crm.activity(crm.activityIds().get(0));
        // The plan becomes the description: prefixed by its label, followed by an empty
        // expected-effect section and blank lines.
        assertEquals("活动计划:介绍做市方案\n\n预期效果：\n\n", sent.getString("description"));
    }

    @Test
    public void activityWithoutCustomerIsRefused() throws Exception {
        // No customer extras are passed, so the form starts without a customer.
        ActivityController<CreateActivitiesActivity> create = Robolectric.buildActivity(CreateActivitiesActivity.class,
                new Intent().putExtra("isFromGuide", (String) null)).setup();
        CreateActivitiesActivity form = create.get();
        form.findViewById(R.id.activitys_type_add).performClick();
        Crm.tapRow(Crm.find(Crm.lastWindow(form), ListView.class), 0);

        form.findViewById(R.id.confirm).performClick();

        // The customer check stops the save: a toast appears, nothing reaches the server, and the
        // form stays open.
        assertEquals("客户为必填项", ShadowToast.getTextOfLatestToast());
        assertTrue(crm.activityIds().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void searchFindsMyActivitiesByNameAndRefusesAnEmptyOne() throws Exception {
        crm.addActivity(me.umId, "Activity", "拜访王总", other1 + " 09:00", other1 + " 10:30");
        crm.addActivity(me.umId, "Activity", "签约李总", other2 + " 09:00", other2 + " 10:30");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent()).setup().get();
        Screens.touch(calendar.findViewById(R.id.search_tv));
        SearchActActivity search = Robolectric.buildActivity(SearchActActivity.class, nextStarted(calendar)).setup().get();
        // The date range defaults to no limit; picking row 0 of its dialog keeps that default.
        assertEquals("不限时间段", ((TextView) search.findViewById(R.id.my_date_tv)).getText().toString());
        Screens.touch(search.findViewById(R.id.my_date));
        Crm.tapRow(Crm.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 0); // 不限时间段
        // An empty search term is refused with a toast and no search is made.
        Crm.search((EditText) search.findViewById(R.id.search_et), "");
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());

        Crm.search((EditText) search.findViewById(R.id.search_et), "王总");

        final ListView list = (ListView) search.findViewById(R.id.customer_lv);
        // Only one of the two seeded activities matches 王总; the owner shown is the logged-in
        // user's name.
        await(() -> list.getVisibility() == View.VISIBLE && search.clist.size() == 1);
        assertEquals("拜访王总", search.clist.get(0).getSubject());
        assertEquals(Crm.NAME, search.clist.get(0).getOwnerPer());
        Start.screenshot(search.getWindow().getDecorView(), "activity_search");

        // a three-month window that starts in a one-digit month (sent unpadded: 2026-8-01) finds what lies in it
        int window = today.minusMonths(4).getMonthOfYear() < 10 ? 1 : 2;
        LocalDate inside = today.minusMonths(3 * window).withDayOfMonth(10);
        crm.addActivity(me.umId, "Activity", "季度回访", inside + " 09:00", inside + " 10:30");
        Screens.touch(search.findViewById(R.id.my_date_tv));
        Crm.tapRow(Crm.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), window);
        // Picking a range re-runs the search; it passes once the list holds just the activity
        // seeded inside that range.
        await(() -> search.clist.size() == 1 && "季度回访".equals(search.clist.get(0).getSubject()));
    }

    /** The intent the home menu's pushActivity gives the calendar. */
    private Intent calendarIntent() {
        // The calendar reads the user's id from the "um" extra of this bundle.
        Bundle bundle = new Bundle();
        bundle.putString("um", me.umId);
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtras(bundle);
    }

    /**
     * A web page screen for the given URL; CustomerTest uses it too.
     */
    static Intent page(String url) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
    }

    /** The month view's cell of a day. */
    static TextView cell(View month, LocalDate date) {
        // Crm.text returns the first TextView, depth first, whose text or hint equals the day
        // number without padding, e.g. "3".
        return Crm.text(month, String.valueOf(date.getDayOfMonth()));
    }

    /** Row n of the calendar's day list, once the list has it. */
    private static View row(final CalendarActivity calendar, final int n) throws Exception {
        final ListView list = (ListView) calendar.findViewById(R.id.listview);
        // Waits until the adapter exists and holds more than n rows. The row view is then built
        // fresh from the adapter, not read from the list's children.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > n);
        return list.getAdapter().getView(n, null, list);
    }

    /** Opens the time picker of the row and confirms today at hour:00. */
    private void pickTime(ActivityController<CreateActivitiesActivity> create, int rowId, int hour) {
        // The pickers sit in the pop-up window that touching the row opens.
        Screens.touch(create.get().findViewById(rowId));
        View popup = Crm.lastWindow(create.get());
        // DatePicker months count from 0, hence the minus one on Joda's 1-based month.
        Crm.find(popup, DatePicker.class).updateDate(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        TimePicker time = Crm.find(popup, TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        // The pop-up's confirm button is found by its text and pressed to apply the chosen date
        // and time.
        Crm.text(popup, "确定").performClick();
    }
}
