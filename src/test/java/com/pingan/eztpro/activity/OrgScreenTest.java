/*
 * Tests the organisation picker that a leader uses to narrow things down by area, branch, team and
 * person. Through it the leader sees a subordinate's activities and meetings in the calendar, or a
 * branch's customers in the H5 list. setUp logs in and builds a small organisation tree that the
 * logged-in user leads. It also adds three activities for today and one meeting on another day of
 * this month. Each test taps through the picker and checks either the intent it starts or what the
 * next screen lists.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.CrmBackend;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The organisation picker (area, branch, team, person) for a leader's activities and customers. */
@RunWith(RobolectricTestRunner.class)
public class OrgScreenTest {
    private AppBackend.Account me;
    /**
     * Activity times are written as this date followed by a clock time.
     */
    private String today = LocalDate.now().toString();
    /**
     * A day in this month that is not today: the 1st, or the 2nd when today is the 1st.
     */
    private LocalDate other = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);

    @Before
    public void setUp() throws Exception {
        me = Crm.login();
        CrmBackend crm = Crm.server();
        // The tree: area A1 at level "1", branches B1 and B2 at level "2" under it, and team T1 at
        // level "3" under B1. UM2001 and UM2002 are in T1, and UM3001 is in B2.
        crm.addOrg("A1", "华南区", "1", "");
        crm.addOrg("B1", "深圳分公司", "2", "A1");
        crm.addOrg("B2", "广州分公司", "2", "A1");
        crm.addOrg("T1", "深圳一组", "3", "B1");
        crm.addMember("T1", "UM2001", "张伟");
        crm.addMember("T1", "UM2002", "王芳");
        crm.addMember("B2", "UM3001", "赵强");
        // The logged-in user leads A1, so the picker offers that area.
        crm.lead(me.umId, "A1");
        // UM2001 has an activity and a meeting today and another meeting on the other day. UM2002
        // has only one activity today.
        crm.addActivity("UM2001", "Activity", "张伟拜访客户", today + " 09:00", today + " 10:00");
        crm.addActivity("UM2002", "Activity", "王芳回访", today + " 11:00", today + " 12:00");
        crm.addActivity("UM2001", "Meeting", "张伟部门会", today + " 15:00", today + " 16:00");
        crm.addActivity("UM2001", "Meeting", "张伟客户会", other + " 15:00", other + " 16:00");
    }

    @Test
    public void leaderPicksAPersonAndSeesHisActivitiesAndMeetings() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("um", me.umId);
        final CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtras(bundle)).setup().get();
        // The under-activities button only shows once the calendar has loaded, so the test waits
        // for it before touching.
        await(() -> calendar.findViewById(R.id.btn_under_activitys).getVisibility() == View.VISIBLE);
        Screens.touch(calendar.findViewById(R.id.btn_under_activitys));
        final OrgScreenActivity org = Robolectric.buildActivity(OrgScreenActivity.class, nextStarted(calendar)).setup().get();
        // The label reads 全部 once the picker has loaded the organisations.
        await(() -> "全部".equals(label(org, R.id.org_tv)));

        Screens.touch(org.findViewById(R.id.relativeLayout2));
        Crm.pick("华南区");
        Screens.touch(org.findViewById(R.id.relativeLayout3));
        Crm.pick("深圳分公司");
        // After 深圳分公司 is picked, the team label already shows 深圳一组, the only team under B1.
        assertEquals("深圳一组", label(org, R.id.team_tv));
        Screens.touch(org.findViewById(R.id.relativeLayout5));
        // People are loaded for the person dialog, so the test waits until it is showing and lists
        // 张伟 before picking him.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Crm.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张伟") != null);
        Crm.pick("张伟");
        Start.screenshot(org.getWindow().getDecorView(), "org_screen");
        Screens.touch(org.findViewById(R.id.search_btn));

        Intent check = nextStarted(org);
        assertEquals(CheckMeetingActivity.class.getName(), Crm.target(check));
        // The search passes the team as selectedOrg and the picked person's umId as userId.
        assertEquals("T1", check.getStringExtra("selectedOrg"));
        assertEquals("UM2001", check.getStringExtra("userId"));
        CheckMeetingActivity under = Robolectric.buildActivity(CheckMeetingActivity.class, check).setup().get();
        // Today's activities come first, and 张伟's visit to a customer is the first row.
        assertEquals("张伟拜访客户", row(under, R.id.under_des));
        assertEquals("张伟", row(under, R.id.under_name));
        Screens.touch(under.findViewById(R.id.under_meeting));
        // On the meetings tab, the first row is today's meeting.
        await(() -> "张伟部门会".equals(row(under, R.id.under_des)));
        Start.screenshot(under.getWindow().getDecorView(), "under_meetings");

        // Picking the other day lists its meeting, with its own start and end times on two lines.
        ActivityCalendarTest.cell(under.findViewById(R.id.under_calendar), other).performClick();
        await(() -> "张伟客户会".equals(row(under, R.id.under_des)));
        assertEquals("15:00\n16:00", row(under, R.id.under_time)); // the picked day's own times, not 全天

        // A day picked on the activities tab carries over: switching to meetings shows that same
        // day's meetings.
        under.findViewById(R.id.under_activity).performClick(); // a day picked on 下属活动, then 下属会议: that day's meetings
        ActivityCalendarTest.cell(under.findViewById(R.id.under_calendar), LocalDate.now()).performClick();
        await(() -> "张伟拜访客户".equals(row(under, R.id.under_des)));
        under.findViewById(R.id.under_meeting).performClick();
        await(() -> "张伟部门会".equals(row(under, R.id.under_des)));
    }

    @Test
    public void teamCannotBePickedBeforeTheBranch() throws Exception {
        final OrgScreenActivity org = Robolectric.buildActivity(OrgScreenActivity.class,
                new Intent().putExtra("jumpType", "activity").putExtra("umID", me.umId)).setup().get();
        await(() -> "全部".equals(label(org, R.id.org_tv)));
        Screens.touch(org.findViewById(R.id.relativeLayout2));
        Crm.pick("华南区");

        // Only the area has been picked, so touching the team field is refused with a toast and no
        // team list opens.
        Screens.touch(org.findViewById(R.id.relativeLayout4));

        assertEquals("请先选择分公司/部门", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerPickerOpensTheChosenBranchsCustomerList() throws Exception {
        WebViewActivity page = Screens.open(ActivityCalendarTest.page(H5Url.BaseUrl + "list/customerList.html"));
        // The H5 customer list asks the bridge for the picker for person customers, and the picker
        // starts from the intent that call produces.
        Screens.bridge(page).jumpToSelection("{\"jumpType\":\"customer\",\"custormType\":\"person\"}");
        final OrgScreenActivity org = Robolectric.buildActivity(OrgScreenActivity.class, nextStarted(page)).setup().get();
        await(() -> "全部".equals(label(org, R.id.org_tv)));
        Screens.touch(org.findViewById(R.id.relativeLayout2));
        Crm.pick("华南区");
        Screens.touch(org.findViewById(R.id.relativeLayout3));
        Crm.pick("广州分公司");

        Screens.touch(org.findViewById(R.id.search_btn));

        String url = nextStarted(org).getStringExtra("url");
        // The URL carries the leader's umId, the picked branch B2, an empty selectedUser (no
        // person was picked) and isUnderCustorm=Y. The person type comes at the end, while the
        // middle part is left unchecked.
        assertTrue(url, url.startsWith(H5Url.BaseUrl + "list/customerList.html?umId=" + me.umId + "&orgId=B2&selectedUser=&isUnderCustorm=Y"));
        assertTrue(url, url.endsWith("&custormType=person"));
    }

    private static String label(OrgScreenActivity org, int id) {
        return ((TextView) org.findViewById(id)).getText().toString();
    }

    /** The text of a view in the first row of the subordinates' list, or null while it is empty. */
    private static String row(CheckMeetingActivity under, int id) throws Exception {
        final ListView list = (ListView) under.findViewById(R.id.under_listview);
        // Waits until the list has at least one row, then reads the view from a fresh adapter view
        // of position 0.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
