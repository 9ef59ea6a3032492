/*
 * Builds a list of conference-call attendees and submits it as an instant meeting, a booked
 * meeting, or a change to an existing booked meeting, chosen by `type` (0, 1 or 2). The shared
 * ArrayList `list` is read by the adapter, the add-attendee screens and every submit request.
 * Network work runs on plain threads or a SearchPhoneAsyncTask, and threads report back through a
 * main-looper Handler keyed by integer message codes. For types 0 and 1, onCreateView starts a
 * chain that finds the user's phone before seeding the list with the user as host; type 2 fills
 * the form from a MyTelMeetingDto instead. notifityStartBtn re-syncs labels, host and button state
 * after each list change.
 */
package com.pingan.eztpro.ui.metting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.GroupAddressItem;
import com.pingan.eztpro.dto.meeting.GroupAddressPhoneFinalItem;
import com.pingan.eztpro.dto.meeting.GroupAddressPhoneItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.dto.meeting.MyTelMeetingDto;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.ui.contacts.TelMeetingDialPadActivity;
import com.pingan.eztpro.ui.metting.adapter.AttendeeListAdapter;
import com.pingan.eztpro.util.DatePickUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.ActionItem;
import com.pingan.eztpro.view.LinearItemDecoration;
import com.pingan.eztpro.view.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMeetingFragment extends BaseFragment {

    @BindView(R.id.back_tv)
    ImageView backTv;//返回按钮
    @BindView(R.id.tixing_switch)
    ImageView tixingSwitch;//提醒开关
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imageView)
    ImageView addIv;//添加参会人员

    @BindView(R.id.meeting_title_et)
    EditText meetingTitleEt;//会议主题
    @BindView(R.id.meeting_time_et)
    TextView meetingTimeEt;//会议时间
    @BindView(R.id.time_star)
    TextView timeStar;//时间星号
    @BindView(R.id.title_star)
    TextView titleStar;//主题星号
    @BindView(R.id.start_btn)
    Button startBtn;//开始会议按钮
    @BindView(R.id.save_order_btn)
    Button saveOrderBtn;//保存预约会议按钮
    @BindView(R.id.cancel_order_btn)
    Button cancelOrderBtn;//取消预约会议按钮
    @BindView(R.id.order_title)
    TextView orderTv;//预约会议tv
    @BindView(R.id.jishi_title)
    TextView instantTv;//即时会议tv
    @BindView(R.id.canhui_switch)
    ImageView canhuiSwitch;//本人参会开关
    /**
     * Label beside the reminder switch; init hides it together with the switch in instant mode and
     * shows it for booking and editing.
     */
    @BindView(R.id.tixing_tv_tv)
    TextView tixingTvTv;
    /**
     * Divider that init shows and hides together with the meeting time field.
     */
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.bottom_layout)
    LinearLayout editOrderLayout;//编辑会议按钮
    @BindView(R.id.empty_tv)
    LinearLayout emptyTv;//无参会人员时的提示
    /**
     * Each background request ends by sending one of these codes to the handler. Codes that have
     * no case in its switch, such as the start and booking errors, only get the dismissal of the
     * loading dialog that runs for every message.
     */
    private static final int GETUSERBYPHONE_SUCCESS = 1111;//通过手机号获取用户信息
    private static final int GETUSERBYPHONE_ERROR = 1112;

    private static final int SRARTMEETING_SUCCESS = 1113;//开始即刻会议成功
    private static final int SRARTMEETING_ERROR = 1114;

    private static final int ORDERMEETING_SUCCESS = 1115;//预约会议成功
    private static final int ORDERMEETING_ERROR = 1116;

    private static final int QUERYPHONEBYUM_SUCCESS = 1117;//通过U查询手机号成功
    private static final int QUERYPHONEBYUM_ERROR = 1118;

    private static final int QUERYPHONEBYSYSTEM_SUCCESS = 1119;//在系统中通过U查询手机号成功
    private static final int QUERYPHONEBYSYSTEM_ERROR = 1120;//在系统中通过U查询手机号失败

    private static final int EDITMEETING_SUCCESS = 1121;//编辑会议成功
    private static final int EDITMEETING_ERROR = 1122;

    /**
     * Bound to the main looper so that code on background threads can reach views only by posting
     * messages here.
     */
    private Handler handler;
    private AttendeeListAdapter attendeeListAdapter;
    private DatePickUtil pickUtil;
    /**
     * Set by the date picker callback or by getDataByEdit. The booking and edit requests append
     * ":00", so a value ending at minutes, such as yyyy-MM-dd HH:mm, gains seconds.
     */
    private String startTimeStr = "", endTimeStr = "";
    private MyHttpFactory factory;
    private Gson gson;
    /**
     * Attendee list shared with the adapter. setList and the contacts result replace the object
     * itself, so both also build a new adapter; other paths change it in place and call
     * notifyDataSetChanged.
     */
    private ArrayList<MeetingUser> list = new ArrayList<>();
    private String userName;
    private String phoneNum;
    /**
     * Rebuilt on every edit request from the phone numbers in myTelMeetingDto, which hold the
     * attendees as first loaded, not as edited.
     */
    private JSONArray phoneList;
    private int type = 0;//0即时会议 1预约会议 2编辑会议
    /**
     * True while the current user is in the list. Each submit request sends it as
     * isUserJoinConference, because the user's own entry is left out of the attendances array.
     */
    private boolean isCanhui = true;
    /**
     * Sent as isSMSNotice by the booking and edit requests; the instant request does not send it.
     */
    private boolean isTixing = true;
    /**
     * The current user's U number from AppState. Submit requests use it to drop the user's own
     * entry from the attendances array.
     */
    private String UMID = "";
    //会议主题缓存
    private String startMeetingTitle = "";//即时
    /**
     * Saved only when the user taps the instant tab while in booking or edit mode, and restored by
     * init in those modes.
     */
    private String orderMeetingTitle = "";//预约

    private MyTelMeetingDto myTelMeetingDto;//编辑会议的时候得到数据

    /**
     * Set by setList. It stops initData2 from replacing a list handed in from outside with a list
     * holding only the current user.
     */
    private boolean isFromMyMeeting = false;//是否从我的会议中数据进来的

    /**
     * Stores only the mode. onCreate reads it back, and any value other than 0 or 1 takes the edit
     * layout in init.
     */
    public static StartMeetingFragment newInstance(int type) {
        StartMeetingFragment f = new StartMeetingFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    /**
     * The DTO is read back in onCreate only when type is 2. getDataByEdit dereferences it, so an
     * edit instance needs one.
     */
    public static StartMeetingFragment newInstance(int type, MyTelMeetingDto myTelMeetingDto) {
        StartMeetingFragment f = new StartMeetingFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putSerializable("myTelMeetingDto", myTelMeetingDto);
        f.setArguments(b);
        return f;
    }

    /**
     * AppState.result must already hold the logged-in user, since the U number, phone and name are
     * read from it here and kept for the fragment's life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        factory = new MyHttpFactory(getContext());
        gson = new Gson();
        UMID = AppState.result.getUserExtend().getUmId();
        phoneNum = AppState.result.getUserInfoDto().getTelPhone();
        userName = AppState.result.getUserInfoDto().getUserName();

        // Every message first dismisses loadingDialog, including messages from requests that never
        // showed it, so any reply closes a dialog left open by an earlier request.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    // Result of searchPersonByPhone. The index is the list position taken when the
                    // request was built, so it relies on the list not having been reordered
                    // meanwhile.
                    case GETUSERBYPHONE_SUCCESS://通过手机号获取用户姓名（成功）
                        final int index = msg.getData().getInt("index", 0);
                        String name = msg.getData().getString("name");
                        String phone = msg.getData().getString("phone");
                        final GroupAddressItem groupAddressItem = (GroupAddressItem) msg.obj;
                        boolean isExistUMID = false;
                        for (MeetingUser meetingUser : list) {
                            if (groupAddressItem.UID.equals(meetingUser.UMID)) {
                                isExistUMID = true;
                                break;
                            }
                        }

                        //列表中已有该U号时不再更新
                        if (!isExistUMID) {
                            // The U number is only taken if no attendee already has it, so one U
                            // number appears at most once. It is stored even if the user later
                            // declines the name change.
                            list.get(index).UMID = groupAddressItem.UID;
                            attendeeListAdapter.notifyDataSetChanged();
                            // The rename prompt appears only when the directory surname differs
                            // from the name on the entry; confirming writes both the name and the
                            // U number.
                            if (!name.equals(groupAddressItem.SURNAME)) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage("是否更新参会号码 " + phone + " 的姓名为 " + groupAddressItem.SURNAME + " ?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                list.get(index).userName = groupAddressItem.SURNAME;
                                                list.get(index).UMID = groupAddressItem.UID;
                                                attendeeListAdapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                        .create().show();
                            }
                        }
                        break;
                    case GETUSERBYPHONE_ERROR://通过手机号获取用户姓名（失败）
                        break;
                    // The list is reset to the current user alone, as host, and the host activity
                    // is told to switch to its fragment 1. The cached instant title is not
                    // cleared, so the next init restores it.
                    case SRARTMEETING_SUCCESS:
                        meetingTitleEt.setText("");
                        list.clear();
                        list.add(new MeetingUser(userName, phoneNum, true, 0, UMID));
                        isCanhui = true;
                        canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                        attendeeListAdapter.notifyDataSetChanged();
                        ((MeetingActivity) getActivity()).switchFragment(1);
                        break;
                    // Same reset as a successful instant start, plus clearing the chosen time, so
                    // the next booking starts empty.
                    case ORDERMEETING_SUCCESS://预约会议成功
                        Toast.makeText(getContext(), "预约成功,会议已保存至会议日程", Toast.LENGTH_LONG).show();
                        meetingTitleEt.setText("");
                        meetingTimeEt.setText("");
                        list.clear();
                        list.add(new MeetingUser(userName, phoneNum, true, 0, UMID));
                        isCanhui = true;
                        canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                        attendeeListAdapter.notifyDataSetChanged();
                        ((MeetingActivity) getActivity()).switchFragment(1);
                        break;
                    case QUERYPHONEBYUM_SUCCESS://通过U号查询电话号码成功，按手机、办公、IP电话的顺序取第一个
                        // The list was built by getPhoneByUM, which sends this code only when the
                        // list is non-empty and sets phoneType to one of these three keys. The
                        // lookup in collMap therefore finds a value and get(0) has an element.
                        ArrayList<GroupAddressPhoneFinalItem> glist = (ArrayList<GroupAddressPhoneFinalItem>) msg.obj;
                        final Map<String, Integer> collMap = new HashMap<>();
                        collMap.put("MOBILE_NO", 0);
                        collMap.put("IP_NO_OFFICE", 1);
                        collMap.put("IP_TEL", 2);
                        // Sorts by the rank in collMap, lowest first. For example, entries of type
                        // IP_TEL (rank 2) and MOBILE_NO (rank 0) give 2 - 0 = 2 > 0, so the mobile
                        // number moves to the front and becomes phoneNum.
                        Collections.sort(glist, new Comparator<GroupAddressPhoneFinalItem>() {
                            @Override
                            public int compare(GroupAddressPhoneFinalItem o1, GroupAddressPhoneFinalItem o2) {
                                return collMap.get(o1.phoneType) - collMap.get(o2.phoneType);
                            }
                        });
                        phoneNum = glist.get(0).relayPhone;

                        // Every end of the phone lookup chain reaches initData2, whether it found
                        // a phone or kept the one read from AppState in onCreate.
                        initData2();
                        break;
                    case QUERYPHONEBYUM_ERROR://通过U号查询电话号码失败
                        initData2();
                        break;
                    // The phone stored with the session is accepted only if the StringHelp phone
                    // check passes; otherwise the directory is searched by U number.
                    case QUERYPHONEBYSYSTEM_SUCCESS://在系统中通过U获取手机号成功
                        phoneNum = (String) msg.obj;
                        if (StringHelp.mataherPhoneNumber(phoneNum)) {
                            initData2();
                        } else {
                            getPhoneByUM(UMID);
                        }
                        break;
                    case QUERYPHONEBYSYSTEM_ERROR://在系统中通过U获取手机号失败
                        getPhoneByUM(UMID);
                        break;
                    // An edit that the server accepts resets the form and switches fragments the
                    // same way the cancel button does.
                    case EDITMEETING_SUCCESS://编辑成功
                        clearPage();
                        break;
                    case EDITMEETING_ERROR://编辑失败
                        Toast.makeText(getContext(), "编辑会议失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", 0);
            if (2 == type) {
                this.myTelMeetingDto = (MyTelMeetingDto) args.getSerializable("myTelMeetingDto");
            }
        }
        // onDateSelectedListener is a field initializer, so it has already been assigned when
        // onCreate runs and is never null here.
        pickUtil = new DatePickUtil(getContext(), onDateSelectedListener);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_startmeeting, null);
    }

    @Override
    public void initData() {

    }

    /**
     * Reached only from the handler, once the phone lookup chain started by getOrderPhone ends. It
     * reports the user's U number, name and resolved phone through entryAction. It then builds a
     * new adapter and, unless setList supplied the list, seeds it with the current user as host.
     */
    public void initData2() {
        entryAction(UMID, userName, phoneNum);
        attendeeListAdapter = new AttendeeListAdapter(this, list);
        recyclerView.setAdapter(attendeeListAdapter);
        //如果不是从我的会议的界面点进来的默认加进主持人
        if (!isFromMyMeeting) {
            list.clear();
            list.add(new MeetingUser(userName, phoneNum, true, 0, UMID));
            notifityStartBtn();
        }
    }


    /**
     * Sends the user's new phone to the session service on a background thread and ignores the
     * reply. The JSONObject is put into the map as an object, unlike the other requests, which
     * send its string form.
     */
    private void updateOrderPhone(final String userPhone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("action", "Action_UpdateUserInfo");
                    object.put("UMID", UMID);
                    object.put("username", userName);
                    object.put("telPhone", userPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("params", object);
                factory.getResultByPOST(AppState.Base_url + "do/app/common/sessionAction.do", map);
            }
        }).start();
    }

    /**
     * Starts the phone lookup chain: ask the session service for the stored phone, then fall back
     * to the directory lookup in getPhoneByUM. Every path ends in initData2.
     */
    private void getOrderPhone() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("action", "Action_GetUserInfo");
                    object.put("UMID", UMID);
                    object.put("username", userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("params", object.toString());
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + "do/app/common/sessionAction.do", map);

                try {
                    // resultMsg holds JSON as a string. The Java literal removes the
                    // four-character sequences backslash, r, backslash, n, not real line breaks,
                    // before the string is parsed. A null reply or bad JSON throws and is sent as
                    // a lookup failure.
                    String str = resultByPOST.getJSONObject("resultBody").getString("resultMsg").replace("\\r\\n", "");

                    JSONObject jsonObject = new JSONObject(str);
                    if (!StringHelp.isEmpty(jsonObject.getString("userPhone"))) {
                        Message msg = Message.obtain();
                        msg.what = QUERYPHONEBYSYSTEM_SUCCESS;
                        msg.obj = jsonObject.getString("userPhone");
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(QUERYPHONEBYSYSTEM_ERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(QUERYPHONEBYSYSTEM_ERROR);
                }

            }
        }).start();
    }

    /**
     * Fills the form from the meeting being edited. It runs from onCreateView after init, so views
     * are bound. It appends to `list` without clearing it first.
     */
    private void getDataByEdit() {
        meetingTitleEt.setText(myTelMeetingDto.getName());
        // Both dates must be longer than 18 characters to be cut to their first 16. For example, a
        // 19-character value in the form yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd HH:mm, the same
        // form the picker gives, so the ":00" added on submit restores the seconds. Shorter values
        // are used whole.
        if (myTelMeetingDto.getReservedenddate().length() > 18 && myTelMeetingDto.getReservedstartdate().length() > 18) {
            startTimeStr = myTelMeetingDto.getReservedstartdate().substring(0, 16);
            endTimeStr = myTelMeetingDto.getReservedenddate().substring(0, 16);
            meetingTimeEt.setText(myTelMeetingDto.getReservedstartdate().substring(0, 16) + " - " + myTelMeetingDto.getReservedenddate().substring(0, 16));
        } else {
            startTimeStr = myTelMeetingDto.getReservedstartdate();
            endTimeStr = myTelMeetingDto.getReservedenddate();
            meetingTimeEt.setText(myTelMeetingDto.getReservedstartdate() + "-" + myTelMeetingDto.getReservedenddate());
        }
        // The user counts as attending only if some attendee's U number equals the booker's. An
        // empty attendee list therefore leaves the switch off.
        isCanhui = false;
        String booker = myTelMeetingDto.getBooker();
        // Copies each attendee into a new MeetingUser, so edits change these copies, while
        // editMeeting still reads the original phones from the DTO.
        for (MeetingUser meetingUser : myTelMeetingDto.getMeetingUserArrayList()) {
            list.add(new MeetingUser(meetingUser.getUserName(),
                    meetingUser.getTelPhone(),
                    meetingUser.isMaster(),
                    meetingUser.getIndex(),
                    meetingUser.getUMID()));
            if (booker.equals(meetingUser.getUMID())) {
                isCanhui = true;
            }
        }

        if (isCanhui) {
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
        } else {
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
        }

        attendeeListAdapter = new AttendeeListAdapter(this, list);
        recyclerView.setAdapter(attendeeListAdapter);
        notifityStartBtn();
    }

    /**
     * Removes one attendee and keeps a host if one can be found. The user is marked as not
     * attending when the removed entry matches either the user's name and phone or the user's U
     * number from AppState.
     */
    public void delete(int position) {
        //当删除的参会人员包括自己时
        if (list.get(position).getUserName().equals(userName) && list.get(position).getTelPhone().equals(phoneNum)) {
            isCanhui = false;
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
        }
        if (list.get(position).getUMID().equals(AppState.result.getUserExtend().getUmId())) {
            isCanhui = false;
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
        }
        list.remove(position);
        //没有主持人就设置第一个有U号的列表为主持人
        boolean isContainsMaster = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMaster) {
                isContainsMaster = true;
            }
        }
        if (!isContainsMaster) {
            for (int i = 0; i < list.size(); i++) {
                if (!StringHelp.isEmpty(list.get(i).getUMID())) {
                    list.get(i).setMaster(true);
                    break;
                }
            }
        }
        attendeeListAdapter.notifyDataSetChanged();
        notifityStartBtn();
    }

    /**
     * Views must be bound before init and the load step, which all write to them. Types 0 and 1
     * start the phone lookup chain; type 2 fills from the DTO and skips that chain, so initData2
     * and entryAction never run for edits.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearItemDecoration(
                Color.parseColor("#e3e3e3"),
                ScreenUtils.getScreenDensity(getContext().getApplicationContext())));
        init();
        if (type != 2) {
            getOrderPhone();
        } else {
            getDataByEdit();
        }
        return rootView;
    }

    /**
     * Posts the user's U number, name and phone to the entry endpoint on a background thread and
     * ignores the reply. The parameters shadow the fields of the same names.
     */
    private void entryAction(final String UMID, final String userName, final String userPhone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                JSONObject object = new JSONObject();
                try {
                    object.put("UMID", UMID);
                    object.put("userName", userName);
                    object.put("userPhone", userPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("params", object.toString());
                factory.getResultByPOST(AppState.Base_url + "do/app/common/padEntryAction.do", map);
            }
        }).start();
    }

    /**
     * Sets up the layout for the current type. Instant mode hides the time row, the reminder
     * controls and the required-field stars. The selected tab takes the white background and blue
     * text, and the other tab takes the reverse.
     */
    public void init() {
        if (type == 0) {//即时会议
            timeStar.setVisibility(View.GONE);
            titleStar.setVisibility(View.GONE);
            tixingTvTv.setVisibility(View.GONE);
            tixingSwitch.setVisibility(View.GONE);
            meetingTimeEt.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

            instantTv.setTextColor(Color.parseColor("#369BD8"));
            instantTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            orderTv.setTextColor(Color.parseColor("#FFFFFF"));
            orderTv.setBackgroundColor(Color.parseColor("#369BD8"));
            // The instant title is generated only when nothing is cached, so switching tabs back
            // and forth keeps what was shown before. The cursor is then moved to the end of the
            // text.
            if (StringHelp.isEmpty(startMeetingTitle)) {
                startMeetingTitle = Util.getNowTime() + "_" + UMID;
            }
            meetingTitleEt.setText(startMeetingTitle);
            if (orderMeetingTitle != null)
                Selection.setSelection(meetingTitleEt.getText(), startMeetingTitle.length());

            // Both the instant and booking modes use the single start button; the save and cancel
            // buttons belong only to edit mode.
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setText("开始会议(" + list.size() + "/25)");
            cancelOrderBtn.setVisibility(View.GONE);
            saveOrderBtn.setVisibility(View.GONE);
        } else if (1 == type) {
            timeStar.setVisibility(View.VISIBLE);
            titleStar.setVisibility(View.VISIBLE);
            meetingTitleEt.setText(orderMeetingTitle);
            if (orderMeetingTitle != null)
                Selection.setSelection(meetingTitleEt.getText(), orderMeetingTitle.length());
            tixingTvTv.setVisibility(View.VISIBLE);
            tixingSwitch.setVisibility(View.VISIBLE);
            meetingTimeEt.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

            orderTv.setTextColor(Color.parseColor("#369BD8"));
            orderTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            instantTv.setTextColor(Color.parseColor("#FFFFFF"));
            instantTv.setBackgroundColor(Color.parseColor("#369BD8"));
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setText("预约会议(" + list.size() + "/25)");
            cancelOrderBtn.setVisibility(View.GONE);
            saveOrderBtn.setVisibility(View.GONE);
        } else {
            timeStar.setVisibility(View.VISIBLE);
            titleStar.setVisibility(View.VISIBLE);
            meetingTitleEt.setText(orderMeetingTitle);
            if (orderMeetingTitle != null)
                Selection.setSelection(meetingTitleEt.getText(), orderMeetingTitle.length());
            tixingTvTv.setVisibility(View.VISIBLE);
            tixingSwitch.setVisibility(View.VISIBLE);
            meetingTimeEt.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

            orderTv.setTextColor(Color.parseColor("#369BD8"));
            orderTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            instantTv.setTextColor(Color.parseColor("#FFFFFF"));
            instantTv.setBackgroundColor(Color.parseColor("#369BD8"));
            // Edit mode swaps the start button for save and cancel. Their ids are not in the
            // @OnClick list, so listeners are set here, and each later call to init sets them
            // again.
            startBtn.setVisibility(View.GONE);
            cancelOrderBtn.setVisibility(View.VISIBLE);
            cancelOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearPage();
                }
            });
            saveOrderBtn.setVisibility(View.VISIBLE);
            saveOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editMeeting();
                }
            });
        }

    }

    @OnClick({R.id.imageView, R.id.jishi_title, R.id.order_title, R.id.back_tv,
            R.id.meeting_time_et, R.id.canhui_switch, R.id.tixing_switch,
            R.id.start_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv://返回
                getActivity().finish();
                break;
            // Offers two ways to add people. The contacts screen receives the current list and the
            // attending flag and returns through request 102. The dial pad, request 103, is opened
            // only while fewer than 25 people are listed.
            case R.id.imageView:
                TitlePopup titlePopup = new TitlePopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titlePopup.addAction(new ActionItem("通讯录添加"));
                titlePopup.addAction(new ActionItem("拨号添加"));
                titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        Intent intent;
                        switch (position) {
                            case 0:
                                intent = new Intent(getContext(), AddAttendeeActivity.class);
                                intent.putExtra("isCanhui", isCanhui);
                                intent.putExtra("list", list);
                                startActivityForResult(intent, 102);
                                break;
                            case 1:
                                UmengUtil.umengEvent(getContext(), "telMeettingEventId", "1-显示拨号加人");
                                // The cap of 25 matches the "/25" shown in the button labels. This
                                // check guards only the dial pad path.
                                if (list != null && list.size() >= 25) {
                                    Toast.makeText(getContext(), "亲，参会人数最多只能25人！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                intent = new Intent(getContext(), TelMeetingDialPadActivity.class);
                                intent.putExtra("list", list);
                                startActivityForResult(intent, 103);
                                break;
                        }
                    }
                });
                titlePopup.show(addIv);
                break;
            case R.id.jishi_title://点击即时会议
                // The current title is saved as the booking title only when leaving booking or
                // edit mode. Leaving edit mode this way also drops type 2, so the save and cancel
                // buttons are hidden.
                if (type != 0) {
                    orderMeetingTitle = meetingTitleEt.getText() + "";
                }
                type = 0;
                init();
                break;
            case R.id.order_title://点击预约会议
                // The instant title is not saved on this switch; init shows the saved booking
                // title instead.
                type = 1;
                init();
                break;
            case R.id.meeting_time_et://选择预约时间
                // The chosen range comes back through onDateSelectedListener, which stores both
                // strings and fills the time field.
                pickUtil.initData();
                pickUtil.showStartDialog();
                break;
            case R.id.canhui_switch://是否参会开关
                if (isCanhui) {
                    isCanhui = false;
                    canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
                    // The loop keeps overwriting index, so only the last entry with the user's U
                    // number is removed. If that entry was the host, notifityStartBtn promotes
                    // another entry that has a U number.
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUMID().equals(UMID))
                            index = i;
                    }
                    if (index != -1)
                        list.remove(index);
                    attendeeListAdapter.notifyDataSetChanged();
                    notifityStartBtn();
                } else {
                    isCanhui = true;
                    canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                    boolean isContainsMaster = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isMaster)
                            isContainsMaster = true;
                    }
                    // The user is put back at the top and made host only when no one else is host,
                    // so there is never a second host.
                    list.add(0, new MeetingUser(userName, phoneNum, isContainsMaster ? false : true, 0, UMID));
                    attendeeListAdapter.notifyDataSetChanged();
                    notifityStartBtn();
                }
                break;
            case R.id.tixing_switch://是否提醒开关
                if (isTixing) {
                    isTixing = false;
                    tixingSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
                } else {
                    isTixing = true;
                    tixingSwitch.setImageResource(R.drawable.toggle_btn_checked);
                }
                break;
            case R.id.start_btn://开始会议或者预约会议
                // With no host the request is not sent. Confirming the dialog adds the user at
                // position 0 as host and submits in the current mode. Tapping cancel sends
                // nothing.
                if (!canCommit()) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("必须设置主持人,是否将自己作为主持人加入会议?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isCanhui = true;
                                    canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                                    list.add(0, new MeetingUser(userName, phoneNum, true, 0, UMID));
                                    attendeeListAdapter.notifyDataSetChanged();
                                    if (type == 0) {
                                        startMeeting();
                                    } else {
                                        orderMeeting();
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                    return;
                }
                if (type == 0) {
                    startMeeting();
                } else {
                    orderMeeting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Promotes one attendee only when no one is host: the first entry whose U number is non-empty
     * and differs from the argument. Passing "" skips no one. For example, with entries [no U
     * number, b just demoted, c] and the argument b, c becomes host.
     */
    private void setMaster(String UMID) {
        boolean isContainsMaster = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMaster) {
                isContainsMaster = true;
            }
        }
        if (!isContainsMaster) {
            for (int i = 0; i < list.size(); i++) {
                if (!StringHelp.isEmpty(list.get(i).getUMID()) && !UMID.equals(list.get(i).getUMID())) {
                    list.get(i).setMaster(true);
                    return;
                }
            }
        }
    }

    /**
     * Refreshes the count in the label for the current mode, then makes sure a host exists.
     * Submitting needs at least 3 attendees: with 2 both buttons turn light blue and disabled, and
     * with 0 the empty hint replaces the list.
     */
    private void notifityStartBtn() {
        if (type == 0) {
            startBtn.setText("开始会议(" + list.size() + "/25)");
        } else if (1 == type) {
            startBtn.setText("预约会议(" + list.size() + "/25)");
        } else {
            saveOrderBtn.setText("保存编辑(" + list.size() + "/25)");
        }

        //检测是否有主持人，没有则设置主持人
        setMaster("");

        if (list.size() >= 3) {
            startBtn.setEnabled(true);
            saveOrderBtn.setEnabled(true);
            startBtn.setBackgroundColor(Color.parseColor("#369BD8"));
            saveOrderBtn.setBackgroundColor(Color.parseColor("#369BD8"));
            recyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        } else {
            startBtn.setEnabled(false);
            startBtn.setBackgroundColor(Color.parseColor("#87CEFA"));
            saveOrderBtn.setEnabled(false);
            saveOrderBtn.setBackgroundColor(Color.parseColor("#87CEFA"));
            if (list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True if any attendee is marked as host; the start button uses it to decide whether to ask
     * for a host first.
     */
    private boolean canCommit() {
        boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMaster) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Each attendee except the current user goes into the attendances array as name, phone and U
     * number joined by "!@!". The host's phone goes separately as moderatorPhone. Because the loop
     * does not stop at the first host, the last host's phone is sent, and "" is sent when there is
     * none.
     */
    private void startMeeting() {
        UmengUtil.umengEvent(getContext(), "telMeettingEventId", "1-点击即时会议");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                String masterPhone = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isMaster) {
                        masterPhone = list.get(i).getTelPhone();
                    }
                    if (!UMID.equals(list.get(i).getUMID())) {
                        array.put(list.get(i).getUserName() + "!@!" + list.get(i).getTelPhone() + "!@!" + list.get(i).getUMID());
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("platform", "AnPHONE");
                map.put("UMID", AppState.result.getUserExtend().getUmId());
                map.put("attendances", array.toString());
                map.put("moderatorPhone", masterPhone);
                map.put("isUserJoinConference", isCanhui + "");
                // An empty title is replaced by a generated one. Otherwise straight single and
                // double quotes are replaced by curly quotes before sending.
                if (StringHelp.isEmpty(meetingTitleEt.getText() + "")) {
                    map.put("confSubject", Util.getNowTime() + "_" + UMID);
                } else {
                    map.put("confSubject", (meetingTitleEt.getText() + "").replaceAll("'", "‘").replaceAll("\"", "“"));
                }
                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url + "do/app/ipad/tele/instantTeleconference.do", map);

                try {
                    String resultCode = jsonObject.getString("resultCode");
                    // Only resultCode "000" counts as success. A null reply or a missing code
                    // throws and is treated as failure.
                    if ("000".equals(resultCode)) {
                        handler.sendEmptyMessage(SRARTMEETING_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(SRARTMEETING_ERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(SRARTMEETING_ERROR);
                }
            }
        }).start();
    }

    /**
     * The title and time are checked on the UI thread before any request starts, so an incomplete
     * form never shows the loading dialog. The payload matches startMeeting plus the reminder flag
     * and the start and end times with seconds added.
     */
    private void orderMeeting() {
        if (StringHelp.isEmpty(meetingTitleEt.getText() + "")) {
            Toast.makeText(getContext(), "会议主题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringHelp.isEmpty(meetingTimeEt.getText() + "")) {
            Toast.makeText(getContext(), "预约时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UmengUtil.umengEvent(getContext(), "telMeettingEventId", "1-点击预约会议");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                String masterPhone = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isMaster) {
                        masterPhone = list.get(i).getTelPhone();
                    }
                    if (!UMID.equals(list.get(i).getUMID())) {
                        array.put(list.get(i).getUserName() + "!@!" + list.get(i).getTelPhone() + "!@!" + list.get(i).getUMID());
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("platform", "AnPHONE");
                map.put("UMID", AppState.result.getUserExtend().getUmId());
                map.put("attendances", array.toString());
                map.put("isSMSNotice", isTixing + "");
                map.put("bookConferenceStartTime", startTimeStr + ":00");
                map.put("bookConferenceEndTime", endTimeStr + ":00");
                map.put("moderatorPhone", masterPhone);
                map.put("isUserJoinConference", isCanhui + "");
                map.put("confSubject", (meetingTitleEt.getText() + "").replaceAll("'", "‘").replaceAll("\"", "“"));
                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url + "do/app/ipad/tele/bookTeleconference.do", map);

                try {
                    String resultCode = jsonObject.getString("resultCode");
                    if ("000".equals(resultCode)) {
                        handler.sendEmptyMessage(ORDERMEETING_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(ORDERMEETING_ERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(ORDERMEETING_ERROR);
                }
            }
        }).start();
    }

    /**
     * Changes an existing booking. The payload matches orderMeeting plus the meeting id as cid and
     * phoneList, the phones of the attendees as loaded from the DTO. Success calls clearPage;
     * failure shows a toast.
     */
    private void editMeeting() {
        if (StringHelp.isEmpty(meetingTitleEt.getText() + "")) {
            Toast.makeText(getContext(), "会议主题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringHelp.isEmpty(meetingTimeEt.getText() + "")) {
            Toast.makeText(getContext(), "预约时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UmengUtil.umengEvent(getContext(), "telMeettingEventId", "1-点击编辑会议");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                phoneList = new JSONArray();
                String masterPhone = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isMaster) {
                        masterPhone = list.get(i).getTelPhone();
                    }
                    if (!UMID.equals(list.get(i).getUMID())) {
                        array.put(list.get(i).getUserName() + "!@!" + list.get(i).getTelPhone() + "!@!" + list.get(i).getUMID());
                    }
                }


                // Reads the DTO's own attendee objects, not the edited copies in `list`, so
                // phoneList holds the phones as they were before editing.
                for (int y = 0; y < myTelMeetingDto.getMeetingUserArrayList().size(); y++) {
                    String phoneNum = myTelMeetingDto.getMeetingUserArrayList().get(y).getTelPhone();
                    phoneList.put(phoneNum);
                }


                Map<String, Object> map = new HashMap<>();
                map.put("platform", "AnPHONE");
                map.put("UMID", AppState.result.getUserExtend().getUmId());
                map.put("cid", myTelMeetingDto.getId());
                map.put("attendances", array.toString());
                map.put("phoneList", phoneList.toString());
                map.put("isSMSNotice", isTixing + "");
                map.put("bookConferenceStartTime", startTimeStr + ":00");
                map.put("bookConferenceEndTime", endTimeStr + ":00");
                map.put("moderatorPhone", masterPhone);
                map.put("isUserJoinConference", isCanhui + "");
                map.put("confSubject", (meetingTitleEt.getText() + "").replaceAll("'", "‘").replaceAll("\"", "“"));
                JSONObject jsonObject = factory.getResultByPOST(AppState.Base_url + "do/app/ipad/tele/modifyTeleconference.do", map);

                try {
                    String resultCode = jsonObject.getString("resultCode");
                    if ("000".equals(resultCode)) {
                        handler.sendEmptyMessage(EDITMEETING_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(EDITMEETING_ERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(EDITMEETING_ERROR);
                }
            }
        }).start();
    }

    /**
     * Resets the form to the user alone as host and attending. The cast requires the host activity
     * to be a MeetingActivity.
     */
    private void clearPage() {
        meetingTitleEt.setText("");
        meetingTimeEt.setText("");
        list.clear();
        list.add(new MeetingUser(userName, phoneNum, true, 0, UMID));
        isCanhui = true;
        canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
        attendeeListAdapter.notifyDataSetChanged();
        ((MeetingActivity) getActivity()).switchFragment(1);
    }

    /**
     * Searches the directory by U number and gathers every phone found. Numbers that are empty,
     * already seen, or contain Chinese characters are skipped. For example, two records sharing
     * one mobile number give a single MOBILE_NO entry. A null list, an exception or no usable
     * numbers gives the error code, and initData2 then keeps the AppState phone.
     */
    private void getPhoneByUM(final String um) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("queryUM", um);
                JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQueryMo.do", map);
                ArrayList<GroupAddressPhoneFinalItem> finalItemList = new ArrayList<>();
                try {
                    // This local `list` shadows the attendee field; it holds only the directory
                    // records.
                    List<GroupAddressPhoneItem> list = gson.fromJson(object.getJSONObject("resultBody").getString("queryList"), new TypeToken<List<GroupAddressPhoneItem>>() {
                    }.getType());
                    if (list == null) {
                        handler.sendEmptyMessage(QUERYPHONEBYUM_ERROR);
                        return;
                    }

                    //去重并过滤含中文的号码
                    Map<String, String> map1 = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        GroupAddressPhoneItem gp = list.get(i);
                        if (!StringHelp.isEmpty(gp.IP_NO_OFFICE) && !map1.containsKey(gp.IP_NO_OFFICE) && !StringHelp.isContainChinese(gp.IP_NO_OFFICE)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.IP_NO_OFFICE, "IP_NO_OFFICE"));
                            map1.put(gp.IP_NO_OFFICE, gp.IP_NO_OFFICE);
                        }
                        if (!StringHelp.isEmpty(gp.IP_TEL) && !map1.containsKey(gp.IP_TEL) && !StringHelp.isContainChinese(gp.IP_TEL)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.IP_TEL, "IP_TEL"));
                            map1.put(gp.IP_TEL, gp.IP_TEL);
                        }
                        if (!StringHelp.isEmpty(gp.MOBILE_NO) && !map1.containsKey(gp.MOBILE_NO) && !StringHelp.isContainChinese(gp.MOBILE_NO)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.MOBILE_NO, "MOBILE_NO"));
                            map1.put(gp.MOBILE_NO, gp.MOBILE_NO);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(QUERYPHONEBYUM_ERROR);
                    return;
                }
                if (finalItemList.size() == 0) {
                    handler.sendEmptyMessage(QUERYPHONEBYUM_ERROR);
                } else {
                    Message msg = Message.obtain();
                    msg.what = QUERYPHONEBYUM_SUCCESS;
                    msg.obj = finalItemList;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Handles the three child screens; each applies changes only when resultCode is 1, except that
     * the contacts result always re-checks attendance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //单人编辑返回
        if (101 == requestCode) {
            // Single-attendee edit. Choosing this person as host first clears every host flag, so
            // exactly one host remains. Removing their host flag promotes someone else, skipping
            // this person's U number.
            if (1 == resultCode) {
                int index = data.getIntExtra("index", 0);
                boolean isMaster = data.getBooleanExtra("isMaster", false);
                boolean isUpdatePhone = data.getBooleanExtra("isUpdatePhone", false);
                if (isMaster) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setMaster(false);
                    }
                }
                MeetingUser meetingUser = list.get(index);
                meetingUser.setMaster(isMaster);
                meetingUser.setTelPhone(data.getStringExtra("attendeePhone"));
                meetingUser.setUserName(data.getStringExtra("attendeeName"));
                //没有主持人就设置主持人
                if (!isMaster) {
                    setMaster(meetingUser.getUMID());
                }
                attendeeListAdapter.notifyDataSetChanged();
                if (isUpdatePhone) {
                    // When the phone changes, the user's own entry updates phoneNum and the server
                    // copy. Anyone else loses their U number and is looked up again by the new
                    // phone.
                    if (meetingUser.UMID.equals(UMID)) {//过滤自己
                        phoneNum = meetingUser.getTelPhone();
                        updateOrderPhone(meetingUser.telPhone);
                    } else {
                        meetingUser.UMID = "";
                        new SearchPhoneAsyncTask(meetingUser).execute(index);
                    }
                }

            }
        }
        //通讯录添加返回
        else if (102 == requestCode) {
            // The contacts screen returns a whole new list, which replaces the field. Attendance
            // is then worked out again from U numbers, and a new adapter is built because the list
            // object changed.
            if (1 == resultCode) {
                list = (ArrayList<MeetingUser>) data.getExtras().getSerializable("contractList");
            }
            isCanhui = false;
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).UMID.equals(AppState.result.getUserExtend().getUmId())) {
                    isCanhui = true;
                    canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                }
            }
            attendeeListAdapter = new AttendeeListAdapter(this, list);
            recyclerView.setAdapter(attendeeListAdapter);
            notifityStartBtn();
            //没有U号的参会人通过手机号查询U号
            for (int i = 0; i < list.size(); i++) {
                // Starts one lookup task per entry without a U number. Each task holds a reference
                // to its attendee object and passes its position along.
                if (StringHelp.isEmpty(list.get(i).getUMID())) {
                    new SearchPhoneAsyncTask(list.get(i)).execute(i);
                }
            }
        }
        //拨号添加返回
        else if (103 == requestCode) {
            // The dialled attendee is appended with its index set to the old size, which is its
            // new position.
            if (1 == resultCode) {
                MeetingUser meetingUser = (MeetingUser) data.getExtras().getSerializable("meetingUser");
                meetingUser.setIndex(list.size());
                list.add(meetingUser);
                attendeeListAdapter = new AttendeeListAdapter(this, list);
                recyclerView.setAdapter(attendeeListAdapter);
                notifityStartBtn();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Takes a ready-made attendee list, ignoring null, and switches to instant mode. Views must
     * already be bound. isFromMyMeeting keeps initData2 from overwriting this list later.
     */
    public void setList(ArrayList<MeetingUser> nlist) {
        if (nlist != null) {
            isFromMyMeeting = true;
            list = nlist;
            isCanhui = false;
            canhuiSwitch.setImageResource(R.drawable.toggle_btn_unchecked);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).UMID.equals(AppState.result.getUserExtend().getUmId())) {
                    isCanhui = true;
                    canhuiSwitch.setImageResource(R.drawable.toggle_btn_checked);
                    //判断手机号是否一致
                    if (!list.get(i).telPhone.equals(phoneNum)) {
                        // If the user's entry carries a different phone, that phone is sent to the
                        // server; the phoneNum field itself is left unchanged here.
                        updateOrderPhone(list.get(i).telPhone);
                    }
                }
            }
            attendeeListAdapter = new AttendeeListAdapter(this, list);
            recyclerView.setAdapter(attendeeListAdapter);
            type = 0;
            init();
            notifityStartBtn();
        }

    }

    /**
     * Thread-based lookup by the phone at a given position. The list is read again when the reply
     * arrives, so the position must still point to the same attendee.
     */
    private void searchPersonByPhone(final int index) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("fuzzyWord", list.get(index).telPhone);
                JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQuerycompany.do", map);
                try {
                    List<GroupAddressItem> nameList = gson.fromJson(object.getJSONObject("resultBody").getString("USERINFO"), new TypeToken<List<GroupAddressItem>>() {
                    }.getType());
                    if (nameList == null) {
                        handler.sendEmptyMessage(GETUSERBYPHONE_ERROR);
                        return;
                    } else {
                        if (nameList.size() == 0) {
                            handler.sendEmptyMessage(GETUSERBYPHONE_ERROR);
                            return;
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = GETUSERBYPHONE_SUCCESS;
                    msg.obj = nameList.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", index);
                    bundle.putString("name", list.get(index).userName);
                    bundle.putString("phone", list.get(index).telPhone);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(GETUSERBYPHONE_ERROR);
                }
            }
        }).start();
    }

    /**
     * 通过手机号查询参会人的U号和姓名
     */
    class SearchPhoneAsyncTask extends AsyncTask<Integer, String, Object[]> {
        /**
         * The lookup applies its result to this object rather than to a position, so it stays
         * correct even if entries move while the request is running.
         */
        private final MeetingUser attendee;

        SearchPhoneAsyncTask(MeetingUser attendee) {
            this.attendee = attendee;
        }

        /**
         * Looks up this task's attendee by phone. It returns [index, first match], or
         * null when the lookup fails or finds nothing.
         */
        @Override
        protected Object[] doInBackground(Integer... integers) {
            Map<String, Object> map = new HashMap<>();
            map.put("fuzzyWord", attendee.telPhone);
            JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQuerycompany.do", map);
            // null is the single signal for no result, so a failed request, a missing field and an
            // empty list all look the same to onPostExecute.
            Object[] objects = null;
            try {
                List<GroupAddressItem> nameList = gson.fromJson(object.getJSONObject("resultBody").getString("USERINFO"), new TypeToken<List<GroupAddressItem>>() {
                }.getType());
                if (nameList == null) {
                    objects = null;
                } else {
                    if (nameList.size() == 0) {
                        objects = null;
                    } else {
                        objects = new Object[]{integers[0], nameList.get(0)};
                    }
                }
            } catch (Exception e) {
                objects = null;
            }
            return objects;
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            if (objects != null) {
                final GroupAddressItem groupAddressItem = (GroupAddressItem) objects[1];
                boolean isExistUMID = false;
                boolean isInList = false;
                // Applies the match only if the attendee object is still in the current list and
                // no attendee already has the found U number. The attendee may have been deleted,
                // or the list replaced, while the request was running.
                for (MeetingUser meetingUser : list) {
                    if (meetingUser == attendee) {
                        isInList = true;
                    }
                    if (groupAddressItem.UID.equals(meetingUser.UMID)) {
                        isExistUMID = true;
                        break;
                    }
                }
                //列表中已有该U号时不再更新
                if (!isExistUMID && isInList) {
                    attendee.UMID = groupAddressItem.UID;
                    attendeeListAdapter.notifyDataSetChanged();
                    // As in the handler, the U number is set at once, and the rename prompt
                    // appears only when the directory surname differs.
                    if (!attendee.getUserName().equals(groupAddressItem.SURNAME)) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("是否更新参会号码 " + attendee.telPhone + " 的姓名为 " + groupAddressItem.SURNAME + " ?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        attendee.userName = groupAddressItem.SURNAME;
                                        attendee.UMID = groupAddressItem.UID;
                                        attendeeListAdapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                                .create().show();
                    }
                    super.onPostExecute(objects);
                }
            }
        }
    }

    /**
     * Stores both strings unchanged for the submit requests, and shows them joined by " - ".
     */
    private StartMeetingFragment.OnDateSelectedListener onDateSelectedListener = new StartMeetingFragment.OnDateSelectedListener() {
        @Override
        public void onDateSelected(String startTime, String endTime) {
            startTimeStr = startTime;
            endTimeStr = endTime;
            meetingTimeEt.setText(startTimeStr + " - " + endTimeStr);
        }
    };

    /**
     * Passed to DatePickUtil in onCreate; the two strings become startTimeStr and endTimeStr, to
     * which the submit requests add ":00".
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String startTime, String endTime);
    }
}
