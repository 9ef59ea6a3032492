/*
 * Drives the meeting screen's my-meetings tab against the local meeting server under Robolectric.
 * Each test seeds meetings through the server, opens the screen, and waits on a list row by the
 * text of its control button. It taps that control and confirms the alert. It then checks both the
 * row shown and the server's stored meetings and attendees. Other tests cover the background
 * screen's duration ticker threads, a check answered while the screen is stopped, and the
 * introduction and help pages shown when there are no meetings.
 */
package com.pingan.eztpro.ui.metting;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.ui.metting.Meetings.confirm;
import static com.pingan.eztpro.ui.metting.Meetings.row;
import static com.pingan.eztpro.ui.metting.Meetings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import com.pingan.server.MeetingBackend;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The my-meetings tab: the list, the controls of each meeting, editing a booking, the introduction and help pages. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetingsTest {
    private AppBackend.Account me;
    /**
     * 李强 gets an account of his own with the directory's mobile number. The tests can then seat
     * him in meetings by umId or make him a meeting's host.
     */
    private AppBackend.Account li;
    private MeetingBackend server;

    @Before
    public void setUp() throws Exception {
        me = Meetings.login();
        li = LocalServer.start().app.addAccount("13900000002", "pass1234", "1");
        li.userName = "李强";
        server = Meetings.server();
    }

    private static String inHours(int hours) {
        // The current time plus the given hours, formatted in the default zone. The L keeps the
        // product in long arithmetic; 2 hours is 7,200,000 ms.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    private static View shown(MeetingActivity activity, Class<? extends android.support.v4.app.Fragment> cls) throws Exception {
        return Meetings.shown(activity, cls).getView();
    }

    @Test
    public void theModeratorEndsAMeetingThenCallsItAgainAndDeletesIt() throws Exception {
        // Attendees are written as name!@!phone!@!umId. 赵敏 has no umId, so her string ends on the
        // separator.
        server.instant(me, "周会", LoggedIn.PHONE, true, "李强!@!13900000002!@!" + li.umId, "赵敏!@!13900000003!@!");
        MeetingActivity activity = Meetings.open();

        // The signed-in user hosts this running meeting, so its control reads 结束会议.
        View running = row(activity, 0, "结束会议");
        assertEquals("周会", ((TextView) running.findViewById(R.id.telMeetingNameTV)).getText().toString());
        // 共3人 counts the host and the two attendees.
        assertEquals("共3人", ((TextView) running.findViewById(R.id.telPeopleCountTV)).getText().toString());
        assertEquals(Meetings.NAME, ((TextView) running.findViewById(R.id.telMeetingHostNameTV)).getText().toString());
        tap(running.findViewById(R.id.telMeetingControlBtn));
        confirm();
        View list = shown(activity, MyTelMeetingFragment.class);
        await(() -> list.findViewById(R.id.telMeetingNoData_imge).getVisibility() == View.VISIBLE);
        // After the end is confirmed, the running list is empty and the server stores state "0".
        assertEquals("0", server.meetings().get(0).state);

        tap(list.findViewById(R.id.myTMLsit_closed));
        View ended = row(activity, 0, "再次召开");
        assertEquals("会议已结束", ((TextView) ended.findViewById(R.id.telMeetingItemTips)).getText().toString());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.telMeetingListDeleteBtn).getVisibility());
        // 再次召开 refills the start tab with the ended meeting's people, which is why it reads 3/25.
        tap(ended.findViewById(R.id.telMeetingControlBtn));
        confirm();
        View form = shown(activity, StartMeetingFragment.class);
        Button start = (Button) form.findViewById(R.id.start_btn);
        await(() -> "开始会议(3/25)".contentEquals(start.getText()));

        tap(activity.findViewById(R.id.radioButton2));
        tap(row(activity, 0, "再次召开").findViewById(R.id.telMeetingListDeleteBtn));
        confirm();
        View again = shown(activity, MyTelMeetingFragment.class);
        await(() -> again.findViewById(R.id.telMeetingNoData_imge).getVisibility() == View.VISIBLE);
        assertEquals(1, server.meetings().size());
    }

    @Test
    public void leavingTheScreenStopsTheRunningMeetingsDurationTicker() throws Exception {
        server.instant(me, "周会", LoggedIn.PHONE, true, "李强!@!13900000002!@!" + li.umId);
        // The pause lets the running row show a duration that is already ticking when the list
        // draws.
        Thread.sleep(1100); // a row shows a duration, and ticks, from the meeting's first whole second
        // This snapshot is taken first so that only threads started by this screen's list are
        // counted.
        Set<Thread> before = tickers();
        ActivityController<MeetingActivity> screen = Meetings.screen();
        row(screen.get(), 0, "结束会议");
        Set<Thread> ticking = tickers();
        ticking.removeAll(before);
        assertFalse(ticking.isEmpty());

        // The screen is taken all the way through pause, stop and destroy. Every ticker the list
        // started must then die.
        screen.pause().stop().destroy();

        await(() -> ticking.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> tickers() {
        Set<Thread> found = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matched by class name, since the ticker is a nested class of the list adapter.
            if (t.getClass().getName().endsWith("MyMeetingListAdapter$MyThread")) {
                found.add(t);
            }
        }
        return found;
    }

    @Test
    public void anAttendeeLeavesAndRejoinsAndTheBookerEditsThenCallsOffABooking() throws Exception {
        // 李强 hosts this meeting, and the signed-in user is only an attendee, so the control offers
        // 离开会议 and then 进入会议.
        server.instant(li, "项目会", li.phone, true, Meetings.NAME + "!@!" + LoggedIn.PHONE + "!@!" + me.umId);
        server.booked(me, "季度会", inHours(2), inHours(3), LoggedIn.PHONE, true, "李强!@!13900000002!@!" + li.umId,
                "赵敏!@!13900000003!@!");
        MeetingActivity activity = Meetings.open();

        tap(row(activity, 0, "离开会议").findViewById(R.id.telMeetingControlBtn));
        confirm();
        tap(row(activity, 0, "进入会议").findViewById(R.id.telMeetingControlBtn));
        // Before re-entry is confirmed, the server still holds connectState "0" for the user;
        // after the confirm it is "2".
        assertEquals("0", server.meetings().get(0).attendee(me.umId).connectState);
        confirm();
        row(activity, 0, "离开会议");
        assertEquals("2", server.meetings().get(0).attendee(me.umId).connectState);

        View booked = row(activity, 1, "取消会议");
        // The booking starts at now plus two hours. Some seconds have passed by the time the row
        // draws, so it shows 01小时59分钟.
        assertTrue(((TextView) booked.findViewById(R.id.telMeetingItemTips)).getText().toString().startsWith("距离会议开始还有01小时59分钟"));
        tap(booked.findViewById(R.id.telMeetingEditBtn));
        View form = shown(activity, StartMeetingFragment.class);
        TextView title = (TextView) form.findViewById(R.id.meeting_title_et);
        assertEquals("季度会", title.getText().toString());
        // Editing fills the start tab from the booking: the old title and the same three
        // attendees.
        assertEquals("保存编辑(3/25)", ((Button) form.findViewById(R.id.save_order_btn)).getText().toString());
        title.setText("季度总结会");
        tap(form.findViewById(R.id.save_order_btn));
        await(() -> "季度总结会".equals(server.meetings().get(1).name));

        // The server holds the new name first. The list row only matches once it has reloaded with
        // the new name.
        View edited = await(() -> {
            View r = row(activity, 1, "取消会议");
            return "季度总结会".contentEquals(((TextView) r.findViewById(R.id.telMeetingNameTV)).getText()) ? r : null;
        });
        tap(edited.findViewById(R.id.telMeetingControlBtn));
        confirm();
        await(() -> server.meetings().size() == 1 && Meetings.rows(activity) == 1);
    }

    @Test
    public void anEmptyCheckAnsweredWhileTheScreenIsInTheBackgroundLeavesTheStartTab() throws Exception {
        // Built without the home menu's intent, to reach the check path directly.
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class).setup();
        MeetingActivity activity = screen.get();
        Meetings.shown(activity, StartMeetingFragment.class);
        // Paused with its state saved and then stopped, so the check's answer arrives while the
        // screen is in the background.
        screen.pause().saveInstanceState(new Bundle()).stop();

        activity.loadViewAfterCheck(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading box has to close before the start tab can be checked.
        await(() -> !loading.isShowing());
        Meetings.shown(activity, StartMeetingFragment.class);
        assertTrue(activity.radioButton.isChecked());
    }

    @Test
    public void withoutMeetingsTheIntroductionLeadsToTheStartTabAndHelpIsShown() throws Exception {
        MeetingActivity activity = Meetings.open();
        Meetings.shown(activity, StartMeetingFragment.class);

        // With no meetings stored, the my-meetings tab shows the introduction page instead of a
        // list.
        tap(activity.findViewById(R.id.radioButton2));
        View introduction = shown(activity, MyTelMeetingIntroduceFragment.class);
        tap(introduction.findViewById(R.id.callTelMeeting_FromMyTML_Btn));
        View form = shown(activity, StartMeetingFragment.class);
        assertTrue(((Button) form.findViewById(R.id.start_btn)).getText().toString().startsWith("开始会议"));

        tap(activity.findViewById(R.id.radioButton3));
        View help = shown(activity, MeetingHelpFragment.class);
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.biaoti_title)).getText().toString());
        String page = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/teleMeetingHelper.html", page);
        // Opening the asset throws if teleMeetingHelper.html is absent, so the help page's URL
        // points at a real file.
        activity.getAssets().open("teleMeetingHelper.html").close();
    }
}
