/*
 * Hosts the phone-meeting screen. Three radio buttons switch one content container between a start
 * or edit meeting fragment, a meeting list or its introduction, and a help page. Opening the list
 * runs loadViewAfterCheck on a background thread, which posts a result code to a main-thread
 * handler. The handler dismisses the loading dialog and, when the lookup of unclosed meetings is
 * empty or fails, chains to checkClosed before choosing between the list and the introduction. The
 * list fragment calls back through reCallTelMeeting to reopen the start fragment with a meeting's
 * attendees.
 */
package com.pingan.eztpro.ui.metting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.meeting.MyTelMeetingDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

/**
 * 电话会议
 *
 */

public class MeetingActivity extends FcBaseFragmentActivity implements MyTelMeetingFragment.MyTelMeetingFragmentCallback {
    /**
     * Handler codes: 2001 to 2003 report a non-empty result for the startup check and for the
     * unclosed and closed lookups; 4001 to 4003 report an empty or failed result for the same
     * three.
     */
    public static final int REQUEST_MEETINGLIST_SUCESS = 2001;
    public static final int REQUEST_UNCLOSEDMEETINGLIST_SUCESS = 2002;
    public static final int REQUEST_CLOSEDMEETINGLIST_SUCESS = 2003;
    public static final int REQUEST_MEETINGLIST_ERROR = 4001;
    public static final int REQUEST_UNCLOSEDMEETINGLIST_ERROE = 4002;
    public static final int REQUEST_CLOSEDMEETINGLIST_ERROE = 4003;
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.radioButton3)
    RadioButton radioButton3;
    @BindView(R.id.content)
    FrameLayout content;

    private FragmentManager fragmentManager;

    /**
     * Fragments created on demand and kept so later switches can show, hide or replace them;
     * hideFragment works on whichever of these is non-null.
     */
    private StartMeetingFragment startMeetingFragment;
    private MyTelMeetingFragment myTelMeetingFragment;
    private MeetingHelpFragment meetingHelpFragment;
    private MyTelMeetingIntroduceFragment myTelMeetingIntroduceFragment;
    /**
     * Shown when a lookup starts and dismissed by the handler on every message it receives.
     */
    private Dialog lodingDialog;
    public static final int EDIT_ATTENDEE_REQUEST = 101;
    public static final int ADD_ATTENDEE_REQUEST = 102;
    public static final int ADD_ATTENDEEFROMDIAL_REQUEST = 103;
    private MyHttpFactory factory;
    private Gson gson;
    /**
     * Bound to the main looper so the background lookups can switch fragments on the UI thread.
     */
    private Handler handler;
    /**
     * Relative to AppState.Base_url; both lookups post to it and differ only in their action
     * value.
     */
    private final String MYTELMEETINGLIST_URL = "do/app/common/padMyMeetingAction.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and the HTTP factory exist before initView can start a lookup that uses them.
        lodingDialog = Util.getLoading(this, "加载中...");
        gson = new Gson();
        factory = new MyHttpFactory(this);
        setContentView(R.layout.activity_metting_manager);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        // Success codes show the list. A failed startup check falls back to the start fragment. A
        // failed unclosed lookup starts the closed lookup, and a failed closed lookup shows the
        // introduction.
        handler = new Handler(getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Util.dismissDialog(lodingDialog);
                switch (msg.what) {

                    case REQUEST_CLOSEDMEETINGLIST_SUCESS:
                        switchToMeetingList(true);
                        break;
                    case REQUEST_UNCLOSEDMEETINGLIST_SUCESS:
                        switchToMeetingList(true);
                        break;
                    case REQUEST_MEETINGLIST_SUCESS:
                        switchToMeetingList(true);
                        break;
                    case REQUEST_MEETINGLIST_ERROR:
                        switchFragment(0);
                        break;
                    case REQUEST_UNCLOSEDMEETINGLIST_ERROE:
                        checkClosed();
                        break;

                    case REQUEST_CLOSEDMEETINGLIST_ERROE:
                        switchToMeetingList(false);
                        break;
                    default:
                        break;
                }

            }
        };
        // Runs after the handler is created, because it may start a lookup that posts to it.
        initView();
    }

    /**
     * Does nothing once the activity is destroyed. The start and help fragments are spared when
     * passed as the argument; the list and introduction fragments are hidden either way.
     * commitAllowingStateLoss keeps hiding from throwing after the state has been saved.
     */
    public void hideFragment(Fragment fragment) {
        if (!isDestroyed()) {
            if (startMeetingFragment != null && fragment != startMeetingFragment) {
                fragmentManager.beginTransaction().hide(startMeetingFragment).commitAllowingStateLoss();
            }
            if (meetingHelpFragment != null && fragment != meetingHelpFragment) {
                fragmentManager.beginTransaction().hide(meetingHelpFragment).commitAllowingStateLoss();
            }
            if (myTelMeetingFragment != null) {
                fragmentManager.beginTransaction().hide(myTelMeetingFragment).commitAllowingStateLoss();

            }
            if (myTelMeetingIntroduceFragment != null) {

                fragmentManager.beginTransaction().hide(myTelMeetingIntroduceFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a new start fragment with newInstance(2, meeting), adds it to the container and
     * replaces the startMeetingFragment reference; it also selects the first tab.
     */
    public void editMeeting(MyTelMeetingDto myTelMeetingDto) {
        radioButton.setChecked(true);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        hideFragment(startMeetingFragment);
        if (!isDestroyed()) {
            startMeetingFragment = StartMeetingFragment.newInstance(2, myTelMeetingDto);
            fragmentManager.beginTransaction().add(R.id.content, startMeetingFragment).commit();
        }
    }

    /**
     * Position 0 shows the start fragment and 2 shows help, each created on first use. Position 1
     * only starts the unclosed lookup, and the handler's result later picks the list or the
     * introduction and checks the second tab. Other positions do nothing.
     */
    public void switchFragment(int position) {
        switch (position) {
            case 0:
                radioButton.setChecked(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                hideFragment(startMeetingFragment);
                if (!isDestroyed()) {
                    if (startMeetingFragment == null) {
                        startMeetingFragment = new StartMeetingFragment();
                        fragmentManager.beginTransaction().add(R.id.content, startMeetingFragment).commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().show(startMeetingFragment).commitAllowingStateLoss();
                    }
                }
                break;
            case 1:
                if (!isDestroyed())
                    loadViewAfterCheck(false);
                break;
            case 2:
                hideFragment(meetingHelpFragment);
                if (!isDestroyed()) {
                    if (meetingHelpFragment == null) {
                        meetingHelpFragment = new MeetingHelpFragment();
                        fragmentManager.beginTransaction().add(R.id.content, meetingHelpFragment).commit();
                    } else {
                        fragmentManager.beginTransaction().show(meetingHelpFragment).commit();
                    }

                    radioButton.setChecked(false);
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(true);
                }
                break;
        }
    }

    /**
     * true shows the meeting list, false the introduction. Each call removes the previous instance
     * and adds a newly created one with this activity as its callback, then checks the second tab.
     */
    public void switchToMeetingList(boolean isShowMeetingList) {
        if (!isShowMeetingList) {
            hideFragment(myTelMeetingIntroduceFragment);
            if (!isDestroyed()) {
                if (fragmentManager != null && myTelMeetingIntroduceFragment != null)
                    fragmentManager.beginTransaction().remove(myTelMeetingIntroduceFragment).commitAllowingStateLoss();

                myTelMeetingIntroduceFragment = new MyTelMeetingIntroduceFragment();
                myTelMeetingIntroduceFragment.setCallback(this);
                fragmentManager.beginTransaction().add(R.id.content, myTelMeetingIntroduceFragment).commitAllowingStateLoss();
                radioButton.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
            }
        } else {
            hideFragment(myTelMeetingFragment);
            if (!isDestroyed()) {
                if (fragmentManager != null && myTelMeetingFragment != null)
                    fragmentManager.beginTransaction().remove(myTelMeetingFragment).commitAllowingStateLoss();

                myTelMeetingFragment = new MyTelMeetingFragment();
                myTelMeetingFragment.setMyTelMeetingFragmentCallback(this);
                fragmentManager.beginTransaction().add(R.id.content, myTelMeetingFragment).commitAllowingStateLoss();
                radioButton.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
            }
        }


    }

    /**
     * The start fragment is always added first. A type extra of "1" then runs the unclosed lookup;
     * any other value runs the startup check, which falls back to that start fragment when the
     * user has no meetings.
     */
    private void initView() {
        startMeetingFragment = new StartMeetingFragment();
        if (!isDestroyed()) {
            fragmentManager.beginTransaction().add(R.id.content, startMeetingFragment).commit();
            if ("1".equals(getIntent().getStringExtra("type"))) {
                switchFragment(1);
            } else {
                loadViewAfterCheck(true);
            }
        }
    }

    /**
     * The first, second and third radio buttons map to positions 0, 1 and 2.
     */
    @OnClick({R.id.radioButton, R.id.radioButton2, R.id.radioButton3})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioButton:
                switchFragment(0);
                break;
            case R.id.radioButton2:
                switchFragment(1);
                break;
            case R.id.radioButton3:
                switchFragment(2);
                break;
        }
    }

    /**
     * Always returns to the start fragment. When the meeting has attendees they are then handed
     * over with setList; switchFragment(0) runs first so startMeetingFragment is non-null.
     */
    @Override
    public void reCallTelMeeting(MyTelMeetingDto myTelMeetingDto) {
        if (myTelMeetingDto == null || myTelMeetingDto.getMeetingUserArrayList().size() == 0) {
            switchFragment(0);
        } else {
            switchFragment(0);
            startMeetingFragment.setList(myTelMeetingDto.getMeetingUserArrayList());
        }
    }

    /**
     * Shows the loading dialog, then posts the MyMeeting action on a new thread for the first page
     * of 5 within getPostStr's date range. ischeck picks the code pair: true sends 2001 or 4001,
     * false sends 2002 or 4002. A non-empty conferences array counts as success; an empty array or
     * any exception while reading the response counts as failure.
     */
    public void loadViewAfterCheck(final boolean ischeck) {
        lodingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", AppState.result.getUserExtend().getUmId());
                paramsInner.put("action", "Action_MyMeeting");
                paramsInner.put("postStr", getPostStr());
                paramsInner.put("row", "5");
                paramsInner.put("page", "1");

                Map<String, Object> params = new HashMap<>();
                // The server expects the action fields nested under a single "params" key.
                params.put("params", paramsInner);

                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url
                        + MYTELMEETINGLIST_URL, params);
                try {
                    // resultMsg carries a JSON document as a string; CR LF pairs are stripped
                    // before it is parsed a second time.
                    String result = jsonObject.getJSONObject("resultBody")
                            .getString("resultMsg");
                    result = result.replaceAll("\\r\\n", "");
                    JSONObject jsonObject2 = new JSONObject(result);
                    String meetings = jsonObject2.getString("conferences");
                    if (meetings == null && meetings.length() == 0) {
                        if (ischeck) {
                            handler.sendEmptyMessage(REQUEST_MEETINGLIST_ERROR);
                        } else {
                            handler.sendEmptyMessage(REQUEST_UNCLOSEDMEETINGLIST_ERROE);
                        }
                    } else {
                        // Gson parses the conferences string into meeting objects here only to
                        // count them; the parsed list is then discarded.
                        ArrayList<MyTelMeetingDto> myTelMeetingDtoArrayListTemp = gson.fromJson(meetings,
                                new TypeToken<List<MyTelMeetingDto>>() {
                                }.getType());
                        if (myTelMeetingDtoArrayListTemp.size() > 0) {
                            if (ischeck) {
                                handler.sendEmptyMessage(REQUEST_MEETINGLIST_SUCESS);
                            } else {
                                handler.sendEmptyMessage(REQUEST_UNCLOSEDMEETINGLIST_SUCESS);
                            }
                        } else {
                            if (ischeck) {
                                handler.sendEmptyMessage(REQUEST_MEETINGLIST_ERROR);
                            } else {
                                handler.sendEmptyMessage(REQUEST_UNCLOSEDMEETINGLIST_ERROE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ischeck) {
                        handler.sendEmptyMessage(REQUEST_MEETINGLIST_ERROR);
                    } else {
                        handler.sendEmptyMessage(REQUEST_UNCLOSEDMEETINGLIST_ERROE);
                    }
                }
            }
        }).start();


    }

    /**
     * Called from the handler when the unclosed lookup fails. It sends the same request with the
     * MyEndMeeting action: a non-empty result sends 2003, which shows the list, and anything else
     * sends 4003, which shows the introduction.
     */
    public void checkClosed() {
        lodingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", AppState.result.getUserExtend().getUmId());
                paramsInner.put("action", "Action_MyEndMeeting");
                paramsInner.put("postStr", getPostStr());
                paramsInner.put("row", "5");
                paramsInner.put("page",  "1");

                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);

                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url
                        + MYTELMEETINGLIST_URL, params);
                try {
                    String result = jsonObject.getJSONObject("resultBody")
                            .getString("resultMsg");
                    result = result.replaceAll("\\r\\n", "");
                    JSONObject jsonObject2 = new JSONObject(result);
                    String meetings = jsonObject2.getString("conferences");
                    if (meetings == null && meetings.length() == 0) {
                        handler.sendEmptyMessage(REQUEST_CLOSEDMEETINGLIST_ERROE);
                    } else {
                        ArrayList<MyTelMeetingDto> myTelMeetingDtoArrayListTemp = gson.fromJson(meetings,
                                new TypeToken<List<MyTelMeetingDto>>() {
                                }.getType());
                        if (myTelMeetingDtoArrayListTemp.size() > 0) {
                            handler.sendEmptyMessage(REQUEST_CLOSEDMEETINGLIST_SUCESS);
                        } else {
                            handler.sendEmptyMessage(REQUEST_CLOSEDMEETINGLIST_ERROE);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_CLOSEDMEETINGLIST_ERROE);
                }
            }
        }).start();


    }

    //获取前后30天的日期范围
    private String getPostStr() {
        // The earlier date comes first, joined to the later one by a comma with no space; both are
        // yyyy-MM-dd in the device's default time zone, since DateTime.now() uses it.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime dt0 = DateTime.now();

        DateTime dt1 = dt0.plusDays(30);
        DateTime dt2 = dt0.minusDays(30);
        String t1 = dt1.toString(format);
        String t2 = dt2.toString(format);
        return t2 + "," + t1;
    }
}
