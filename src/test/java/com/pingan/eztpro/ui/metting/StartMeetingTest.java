/*
 * Robolectric tests of the meeting screen's start form against a local meeting backend. They cover
 * an instant meeting with dialed attendees, a booking title kept across tab taps, and a booked
 * meeting whose times are picked on wheel dialogs. Each test opens MeetingActivity through
 * Meetings and waits until the start button's counter reads 1/25. It then taps views and checks
 * both the form's text and what the backend recorded. setUp seeds an organisation and one person,
 * so dialing that person's number resolves to a name.
 */
package com.pingan.eztpro.ui.metting;

import static com.pingan.eztpro.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pingan.eztpro.ui.metting.Meetings.tap;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.kankan.wheel.widget.WheelView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.server.AppBackend;
import com.pingan.server.MeetingBackend;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start tab of the telephone conference: an instant meeting and a booked one, with the date pickers' rules. */
@RunWith(RobolectricTestRunner.class)
public class StartMeetingTest {
    /**
     * The logged-in account; the instant-meeting test checks that its umId is the moderator.
     */
    private AppBackend.Account me;
    private MeetingBackend server;

    @Before
    public void setUp() throws Exception {
        me = Meetings.login();
        server = Meetings.server();
        // The organisation ZQ lets LIQIANG, added next, be known by number. Dialing 13900000002
        // then yields the name 李强, while the unknown 13700000009 becomes 参会者.
        server.addOrg("ZQ", "平安证券", "1", null);
        server.addPerson("LIQIANG", "李强", "ZQ", "13900000002", null, null);
    }

    /** Drags a wheel by rows (negative: towards earlier items) and lets go. */
    private static void drag(WheelView wheel, int rows) {
        // One wheel row is taken as 40 dp in pixels; for example, a density of 1.5 gives 60 px per
        // row.
        int step = (int) (40 * wheel.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        // All events share timestamp t and x 10, so only the y coordinate changes between them.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        float y = 0;
        for (int i = 0; i < Math.abs(rows); i++) {
            // A positive row count moves y up by one step per row, and a negative count moves it
            // down. For rows = -2, y goes 0, step, 2·step.
            y -= Integer.signum(rows) * step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting at the last y ends the drag, so the wheel settles on the row reached.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void anInstantMeetingStartsWithThreeAttendeesAndIsListed() throws Exception {
        MeetingActivity activity = Meetings.open();
        StartMeetingFragment start = Meetings.shown(activity, StartMeetingFragment.class);
        View form = start.getView();
        Button startBtn = (Button) form.findViewById(R.id.start_btn);
        // At first only the logged-in user counts, so the counter shows 1 of the limit of 25 and
        // the button stays disabled.
        await(() -> "开始会议(1/25)".contentEquals(startBtn.getText()));
        assertFalse(startBtn.isEnabled());
        // This switch takes the user out of the count (1 → 0) and shows the empty view. The second
        // tap puts the user back before any dialing.
        tap(form.findViewById(R.id.canhui_switch));
        assertEquals("开始会议(0/25)", startBtn.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.empty_tv).getVisibility());
        tap(form.findViewById(R.id.canhui_switch));

        // Two dialed numbers plus the user make 3 attendees, which enables the button.
        Meetings.dial(activity, form, "13900000002");
        Meetings.dial(activity, form, "13700000009");
        assertEquals("开始会议(3/25)", startBtn.getText().toString());
        assertTrue(startBtn.isEnabled());
        Start.screenshot(activity.getWindow().getDecorView(), "start_meeting");

        tap(startBtn);
        // An instant meeting's row in the list offers 结束会议; a booked one offers 取消会议 instead.
        View row = Meetings.row(activity, 0, "结束会议");
        assertEquals(1, server.meetings().size());
        MeetingBackend.Meeting meeting = server.meetings().get(0);
        // An instant meeting is stored with state "1"; the booked one below is stored with "2".
        assertEquals("1", meeting.state);
        assertEquals(3, meeting.attendees.size());
        assertTrue(meeting.attendee(me.umId).moderator);
        assertEquals("李强", meeting.attendee("LIQIANG").name);
        assertEquals("参会者", meeting.attendee("13700000009").name);
        assertEquals("会议进行中，会议号码:" + meeting.conferenceCode, ((TextView) row.findViewById(R.id.telMeetingItemTips)).getText().toString());
    }

    @Test
    public void theTypedBookingTitleSurvivesASecondTapOnTheInstantTab() throws Exception {
        MeetingActivity activity = Meetings.open();
        View form = Meetings.shown(activity, StartMeetingFragment.class).getView();
        Button startBtn = (Button) form.findViewById(R.id.start_btn);
        await(() -> "开始会议(1/25)".contentEquals(startBtn.getText()));
        TextView title = (TextView) form.findViewById(R.id.meeting_title_et);
        tap(form.findViewById(R.id.order_title));
        title.setText("季度复盘");

        tap(form.findViewById(R.id.jishi_title));
        tap(form.findViewById(R.id.jishi_title));
        tap(form.findViewById(R.id.order_title));
        assertEquals("季度复盘", title.getText().toString());
    }

    @Test
    public void aBookedMeetingNeedsAComingTimeOfAtMostEightHours() throws Exception {
        MeetingActivity activity = Meetings.open();
        View form = Meetings.shown(activity, StartMeetingFragment.class).getView();
        Button startBtn = (Button) form.findViewById(R.id.start_btn);
        await(() -> "开始会议(1/25)".contentEquals(startBtn.getText()));
        tap(form.findViewById(R.id.order_title));
        Meetings.dial(activity, form, "13900000002");
        Meetings.dial(activity, form, "13700000009");
        ((TextView) form.findViewById(R.id.meeting_title_et)).setText("季度复盘");

        // Tapping the time field opens the start-time dialog with hour and minute wheels.
        tap(form.findViewById(R.id.meeting_time_et));
        Dialog startDialog = Meetings.latestDialog();
        WheelView hour = (WheelView) startDialog.findViewById(R.id.hour_wheel);
        WheelView minute = (WheelView) startDialog.findViewById(R.id.minute_wheel);
        // The test expects the earliest start to be now plus 15 minutes. Dragging the hour wheel
        // 24 rows back must land there: at 10:50 the wheels must show 11 and 5.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 15);
        drag(hour, -24);
        assertEquals(soon.get(Calendar.HOUR_OF_DAY), hour.getCurrentItem());
        assertEquals(soon.get(Calendar.MINUTE), minute.getCurrentItem());
        // One row forward moves the start an hour later, so soon follows it: 11:05 becomes 12:05.
        drag(hour, 1);
        soon.add(Calendar.HOUR_OF_DAY, 1);

        // next_tv confirms the start and opens a second dialog for the end time.
        Screens.touch(startDialog.findViewById(R.id.next_tv));
        Dialog endDialog = Meetings.latestDialog();
        WheelView endHour = (WheelView) endDialog.findViewById(R.id.hour_wheel);
        // Moving the end hour one row earlier gives an end that the form rejects with a toast, and
        // the dialog stays open.
        drag(endHour, -1);
        Screens.touch(endDialog.findViewById(R.id.next_tv));
        assertEquals("会议结束时间必须必开始时间大于15分钟，并且会议时长最长可以8小时", ShadowToast.getTextOfLatestToast());
        assertTrue(endDialog.isShowing());

        // A second press with the end unchanged is expected to close the dialog. The field then
        // begins with the chosen start.
        Screens.touch(endDialog.findViewById(R.id.next_tv));
        assertFalse(endDialog.isShowing());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(soon.getTime());
        // The expected field prefix is the date and start time, e.g. "yyyy-MM-dd 12:05", followed
        // by " - " and the end.
        String from = day + String.format(" %02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertTrue(((TextView) form.findViewById(R.id.meeting_time_et)).getText().toString().startsWith(from + " - "));

        tap(startBtn);
        View row = Meetings.row(activity, 0, "取消会议");
        MeetingBackend.Meeting meeting = server.meetings().get(0);
        assertEquals("季度复盘", meeting.name);
        assertEquals("2", meeting.state);
        // The backend keeps the start with seconds, so ":00" is appended to the form's text.
        assertEquals(from + ":00", meeting.reservedStart);
        assertEquals(3, meeting.attendees.size());
        // Only the booked meeting's row shows the edit button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.telMeetingEditBtn).getVisibility());
    }
}
