/*
 * Shows the activities or meetings of a selected subordinate organisation and user for one
 * calendar day, with a month calendar marking which days have entries. Two tabs share one
 * calendar, one ListView and one adapter, and the tag field decides which tab the calendar
 * callback, the paging buttons and list clicks act on. Each fetch runs a POST on a new thread and
 * posts the JSON reply to handler: what 0 for month markers, 1 for the day's activities and 2 for
 * the day's meetings, each tagged with the month or day it asked for. The handler drops any reply
 * whose month or day no longer matches totalMoth or totalDay. Day lists and month markers are
 * cached per tab in fields, cleared or refetched when the picked day or shown month changes, and
 * reused on tab switches.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.Calendar.CollapseCalendarView;
import com.pingan.eztpro.Calendar.manager.CalendarManager;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.UnderActivity;
import com.pingan.eztpro.dto.UnderMeeting;
import com.pingan.eztpro.dto.activityMy;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看活动/下属会议
 */
public class CheckMeetingActivity extends FcBaseFragmentActivity implements
        View.OnClickListener {

    /**
     * 下属会议/活动
     */
    private Button mUnderActivityBtn, mUnderMeetingBtn;
    /**
     * 返回
     */
    private ImageButton mTitleBack;
    /**
     * 搜索详情按钮
     */
    private ImageView searchIv;
    /**
     * 日历控件
     */
    private CollapseCalendarView mUnderCalendar;
    /**
     * 切换月份
     */
    private ImageButton mPrevImageBtn, mNextImageBtn;
    /**
     * 日历管理
     */
    private CalendarManager manager;
    /**
     * 顶部title
     */
    private TextView mUnderTitle;
    /**
     * 下属活动活动列表
     */
    private ListView mUnderListView;
    /**
     * 自定义适配器
     */
    private UnderListViewAdapter underListViewAdapter;
    /**
     * 网络加载对话框
     */
    private Dialog mDialog;

    // 下属活动
    private TextView mUnderActivityLine;

    /**
     * 下层会议
     **/
    private TextView mUnderMeetingLine;
    /**
     * 当前时间
     */
    private LocalDate nowDate;
    /**
     * json解析工具类
     */
    private Gson gson;
    /**
     * 下属会议list
     */
    private List<UnderMeeting> underMeetingList;
    /**
     * 下属活动list
     */
    private List<UnderActivity> underActivityList;
    /**
     * 没有数据的view
     */
    private TextView mEmptyTv;
    /**
     * 网络请求
     */
    private MyHttpFactory factory;
    /**
     * 查询月
     */
    private String totalMoth;
    /**
     * 查询日期
     */
    private String totalDay;
    /**
     * 下属组织id
     */
    private String selectedOrg;
    /**
     * 下属id
     */
    private String userId;
    /**
     * UM id forwarded to the search screen; no request in this class sends it.
     */
    private String umID;
    // 返回活动的日期
    private String[] activityDays;
    // 返回会议的日期
    private String[] meetingDays;
    /**
     * Formats the shown month as yyyy-MM, both for the calendarMonth request value and for the
     * month the handler compares with totalMoth.
     */
    private SimpleDateFormat mouthFormat;
    /**
     * Formats today as yyyy-MM-dd for the first day request; later days come from
     * LocalDate.toString, which gives the same ISO pattern, so the handler's string match still
     * holds.
     */
    private SimpleDateFormat dayFormat;
    /**
     * Serializable value read from the launching intent and passed on unchanged to the search
     * screen.
     */
    private activityMy my;

    // tag="activity"为活动，"meeting"为会议
    private String tag = "activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_meeting_activity);
        // Org, user and umID come from the launching intent; a missing extra leaves the field
        // null, and selectedOrg and userId go into every request.
        selectedOrg = getIntent().getStringExtra("selectedOrg");
        umID = getIntent().getStringExtra("umID");
        my = (activityMy) getIntent().getSerializableExtra("my");
        userId = getIntent().getStringExtra("userId");
        mUnderActivityBtn = (Button) findViewById(R.id.under_activity);
        mUnderMeetingBtn = (Button) findViewById(R.id.under_meeting);

        mPrevImageBtn = (ImageButton) findViewById(R.id.prev);
        mTitleBack = (ImageButton) findViewById(R.id.under_meeting_activity_title_back_btn);
        mNextImageBtn = (ImageButton) findViewById(R.id.next);
        mUnderTitle = (TextView) findViewById(R.id.title);
        mUnderActivityLine = (TextView) findViewById(R.id.under_activity_line);
        mUnderMeetingLine = (TextView) findViewById(R.id.under_meeting_line);
        mUnderCalendar = (CollapseCalendarView) findViewById(R.id.under_calendar);
        mUnderListView = (ListView) findViewById(R.id.under_listview);
        mEmptyTv = (TextView) findViewById(R.id.under_empty);
        // While no adapter is attached or its list is empty, the ListView shows mEmptyTv instead
        // of rows.
        mUnderListView.setEmptyView(mEmptyTv);
        searchIv = (ImageView) findViewById(R.id.search_iv);
        // The search icon opens SearchActActivity in leader mode for the underProject type,
        // carrying umID and my.
        searchIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckMeetingActivity.this,
                        SearchActActivity.class);
                intent.putExtra("isLeader", "true");
                intent.putExtra("type", "underProject");
                intent.putExtra("umID", umID);
                intent.putExtra("my", my);
                startActivity(intent);
            }
        });
        factory = new MyHttpFactory(this);
        // 构造月历控件
        manager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate
                .now().withYear(100), LocalDate.now().plusYears(100));
        // The header text comes from the manager, so it is read after construction and read again
        // after each prev or next.
        mUnderTitle.setText(manager.getHeaderText());
        mUnderCalendar.init(manager);
        // nowDate starts as today; the adapter measures row times against it, and the calendar
        // listener replaces it with the picked day.
        nowDate = LocalDate.now();
        mouthFormat = new SimpleDateFormat("yyyy-MM");
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both query strings start at today, so the first marker request and the first day request
        // cover the current month and day.
        totalMoth = mouthFormat.format(nowDate.toDate());
        totalDay = dayFormat.format(nowDate.toDate());
        // The adapter is created but not attached here; handler attaches it once a list has been
        // set, because getCount reads list.size() and the list starts null.
        underListViewAdapter = new UnderListViewAdapter(this);
        mTitleBack.setOnClickListener(this);
        mPrevImageBtn.setOnClickListener(this);
        mNextImageBtn.setOnClickListener(this);
        mUnderActivityBtn.setOnClickListener(this);
        mUnderMeetingBtn.setOnClickListener(this);
        mUnderListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position is looked up in the cached list of the tab named by tag.
                        if (tag.equals("meeting")) {
                            UnderMeeting meeting = underMeetingList
                                    .get(position);
                            Intent intent = new Intent(CheckMeetingActivity.this,
                                    WebViewActivity.class);
                            // Meeting details reuse the activityId query parameter, filled with
                            // the meeting id.
                            intent.putExtra("url",H5Url.MeetingDetail	+  "?activityId="
                                    + meeting.getMeetingId());
                            startActivity(intent);
                        } else {
                            UnderActivity activity = underActivityList
                                    .get(position);
                            Intent intent = new Intent(CheckMeetingActivity.this,
                                    WebViewActivity.class);
                            // Activity details also carry the logged-in user's UM id from AppState
                            // and activiState=under.
                            intent.putExtra("url",H5Url.ActivityDetail	+
                                    "?activityId=" + activity.getActivityId()
                                    + "&loginName="
                                    + AppState.result.getUserExtend().getUmId()
                                    + "&activiState=under");
                            startActivity(intent);
                        }
                    }
                });
        // The dialog opened here is closed by whichever reply handler receives first.
        showDialog();
        UmengUtil.umengPageStart(this, "下属活动");
        // Startup fires two requests in parallel, today's activity list and this month's activity
        // markers; their replies can arrive in either order.
        getUnderActivity(selectedOrg, userId, totalDay);
        getData("activity", selectedOrg, userId, totalMoth);
        // 日历切换回调
        mUnderCalendar.setListener(new CollapseCalendarView.OnDateSelect() {

            @Override
            public void onDateSelected(LocalDate date) {
                // totalDay is set before the request, so a late reply for the previously picked
                // day fails the handler's day check and is dropped.
                totalDay = date.toString();
                // nowDate also drives the adapter's time column, so rows for the picked day are
                // clipped against that day.
                nowDate = date;
                // Only the visible tab's list is requested for the new day.
                if ("activity".equals(tag)) {
                    getUnderActivity(selectedOrg, userId, totalDay);
                    underMeetingList = null; // 下属会议 fetches the picked day's when opened
                } else {
                    getUnderMeeting(selectedOrg, userId, totalDay);
                    underActivityList = null;
                }
                // The dialog is shown after the worker starts; handler runs on this same main
                // thread, so the reply cannot be handled before show runs.
                showDialog();
            }
        });

    }

    /**
     * Built on the main thread as an instance field, so messages posted from worker threads are
     * handled on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every reply closes the loading dialog, including replies the cases below drop as
            // stale.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A null obj is treated as no data; each case then shows an empty result instead of
            // parsing.
            JSONObject jsonObject = (JSONObject) msg.obj;
            // A new Gson is made for every message; only cases 1 and 2 use it.
            gson = new Gson();
            try {
                switch (msg.what) {
                    case 0:
                        // Marker replies carry the month they asked for. If the user paged on
                        // since, totalMoth differs and the reply is ignored; paging forward twice
                        // quickly makes the first month's reply fail this check.
                        if (!totalMoth.equals(msg.getData().getString("month"))) {
                            break;
                        }
                        if (jsonObject != null) {
                            // calendarDays is one comma-separated string; splitting gives one
                            // entry per marked day.
                            String dayString = jsonObject.getJSONObject(
                                    "resultBody").getString("calendarDays");

                            // The split days go into the cache of the tab current when the reply
                            // arrives, and replace the calendar markers, with an empty second
                            // array.
                            if ("activity".equals(tag)) {
                                activityDays = dayString
                                        .split(",");

                                mUnderCalendar.setData(activityDays,
                                        new String[]{});
                            } else {
                                meetingDays = dayString
                                        .split(",");
                                mUnderCalendar.setData(meetingDays,
                                        new String[]{});
                            }
                        } else {
                            // With no reply the markers are cleared, but neither cache field is
                            // written here, so the next tab switch asks again.
                            mUnderCalendar.setData(new String[]{},
                                    new String[]{});

                        }
                        break;
                    case 1:
                        // Day replies are checked against totalDay the same way, so a slow reply
                        // for an earlier picked day cannot replace the list.
                        if (!totalDay.equals(msg.getData().getString("day"))) {
                            break;
                        }
                        if (jsonObject != null) {
                            JSONArray activitys = jsonObject.getJSONObject(
                                    "resultBody").getJSONArray("activityList");
                            // The activityList array is turned back into text and parsed by Gson
                            // into UnderActivity objects; a missing key throws JSONException and
                            // goes to the catch.
                            underActivityList = gson.fromJson(
                                    String.valueOf(activitys),
                                    new TypeToken<List<UnderActivity>>() {
                                    }.getType());
                        } else {
                            // An empty list, not null, marks the day as fetched, so returning to
                            // this tab reuses it and the empty view shows.
                            underActivityList = new ArrayList<>();

                        }
                        underListViewAdapter.setData("activity",
                                underActivityList);
                        // setAdapter runs on every reply; the first call is what attaches the
                        // adapter, only after setData has given it a list.
                        mUnderListView.setAdapter(underListViewAdapter);
                        underListViewAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        if (!totalDay.equals(msg.getData().getString("day"))) {
                            break;
                        }
                        if (jsonObject != null) {
                            JSONArray meetings = jsonObject.getJSONObject(
                                    "resultBody").getJSONArray("meetingList");
                            // Same parsing as case 1, with meetingList into UnderMeeting objects.
                            underMeetingList = gson
                                    .fromJson(
                                            String.valueOf(meetings),
                                            new TypeToken<List<UnderMeeting>>() {
                                            }.getType());
                        } else {
                            underMeetingList = new ArrayList<>();
                        }
                        underListViewAdapter.setData("meeting",
                                underMeetingList);
                        mUnderListView.setAdapter(underListViewAdapter);
                        underListViewAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the dialog is already closed and the list and
                // markers keep their previous contents.
                FcLog.e(TAG, e.toString());
            }
        }
    };
    /**
     * Named codes for the what values the request methods post: 0 month markers, 1 activities, 2
     * meetings.
     */
    private static final int SEARCH_ACTIVITY = 0;
    private static final int UNDER_ACTIVTTY = 1;
    private static final int UNDER_MEETING = 2;
    private static final String TAG = CheckMeetingActivity.class.getSimpleName();

    /**
     * Creates the loading dialog once and reuses it afterwards.
     */
    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        } else {
            mDialog = Util.getLoadingDialog(this, "正在加载...");
            mDialog.show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.prev:
                // Nothing happens unless prev reports that the manager moved to another month.
                if (manager.prev()) {
                    showDialog();
                    mPrevImageBtn.setEnabled(manager.hasPrev());
                    mUnderTitle.setText(manager.getHeaderText());
                    // populateLayout redraws the calendar for the month the manager now holds.
                    mUnderCalendar.populateLayout();
                    LocalDate date = manager.getActiveMonth();
                    // The new month becomes totalMoth before the request, so a reply still in
                    // flight for the old month is dropped by the handler.
                    totalMoth = mouthFormat.format(date.toDate());
                    // Both tabs' markers belong to the old month, so both caches are cleared; only
                    // the current tab refetches now, the other when opened. The picked day and its
                    // list stay as they were.
                    activityDays = null;
                    meetingDays = null;
                    if ("activity".equals(tag)) {
                        getData("activity", selectedOrg, userId, totalMoth);
                    } else {
                        getData("meeting", selectedOrg, userId, totalMoth);
                    }
                }
                break;
            case R.id.next:
                // Same steps as prev, for the following month.
                if (manager.next()) {
                    showDialog();
                    mNextImageBtn.setEnabled(manager.hasNext());
                    mUnderTitle.setText(manager.getHeaderText());
                    mUnderCalendar.populateLayout();
                    LocalDate date = manager.getActiveMonth();
                    totalMoth = mouthFormat.format(date.toDate());
                    activityDays = null;
                    meetingDays = null;
                    if ("activity".equals(tag)) {
                        getData("activity", selectedOrg, userId, totalMoth);
                    } else {
                        getData("meeting", selectedOrg, userId, totalMoth);
                    }
                }
                break;

            case R.id.under_meeting_activity_title_back_btn:
                finish();
                break;

            case R.id.under_activity:
                // The search icon is shown only on the activity tab.
                searchIv.setVisibility(View.VISIBLE);
                tag = "activity";
                // Analytics page timing moves from the meeting page to the activity page.
                UmengUtil.umengPageEnd(this, "下属会议");
                UmengUtil.umengPageStart(this, "下属活动");
                mUnderActivityBtn
                        .setTextColor(getResources().getColor(R.color.white));
                mUnderMeetingBtn
                        .setTextColor(getResources().getColor(R.color.gray));
                mUnderActivityLine.setVisibility(View.VISIBLE);
                mUnderMeetingLine.setVisibility(View.INVISIBLE);
                // A cached list is reused as is. It is the picked day's (a day picked on the other
                // tab drops it), and a network request is made only when there is none.
                if (underActivityList != null) {
                    underListViewAdapter.setData("activity", underActivityList);
                    underListViewAdapter.notifyDataSetChanged();
                } else {
                    showDialog();
                    getUnderActivity(selectedOrg, userId, totalDay);
                }
                // Cached day markers for this tab are restored without a request. They are fetched
                // for totalMoth only if none are cached for the shown month.
                if (activityDays != null) {
                    mUnderCalendar.setData(activityDays, new String[]{});
                } else {
                    getData("activity", selectedOrg, userId, totalMoth);
                }
                break;

            case R.id.under_meeting:
                // The meeting tab hides the search icon.
                searchIv.setVisibility(View.GONE);
                tag = "meeting";
                UmengUtil.umengPageEnd(this, "下属活动");
                UmengUtil.umengPageStart(this, "下属会议");
                // The ListView is told its current data is invalid before the meeting list is
                // handed over or fetched.
                underListViewAdapter.notifyDataSetInvalidated();
                mUnderActivityBtn
                        .setTextColor(getResources().getColor(R.color.gray));
                mUnderMeetingBtn
                        .setTextColor(getResources().getColor(R.color.white));
                mUnderActivityLine.setVisibility(View.INVISIBLE);
                mUnderMeetingLine.setVisibility(View.VISIBLE);
                // Same reuse rule as the activity tab: a cached meeting list is shown as is,
                // otherwise the picked day is fetched.
                if (underMeetingList != null) {
                    underListViewAdapter.setData("meeting", underMeetingList);
                    underListViewAdapter.notifyDataSetChanged();
                } else {
                    showDialog();
                    getUnderMeeting(selectedOrg, userId, totalDay);
                }
                // Meeting markers are restored from cache or requested for totalMoth.
                if (meetingDays != null) {
                    mUnderCalendar.setData(meetingDays, new String[]{});
                } else {
                    getData("meeting", selectedOrg, userId, totalMoth);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 查询当月有活动/会议的日期
     */
    private void getData(String type, String selectedOrg, String user,
                         String date) {
        // Asks which days of one month have entries of the given type; the month string also rides
        // on the reply so the handler can drop stale answers.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The session id is read on the calling thread while the map is built.
        map.put("appSession", AppState.result.getsId());
        map.put("calendarType", type);
        map.put("calendarMonth", date);
        map.put("selectedOrg", selectedOrg);
        map.put("selectedUser", user);
        // The POST blocks, so it runs on a new thread; the worker touches no views and hands the
        // JSON to handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = factory.getResultByPOST(
                        AppState.UNDERACTIVITYDAY, map);
                android.os.Message message = android.os.Message.obtain();
                message.obj = jsonObject;
                message.what = 0;
                // getData creates the message's Bundle when needed; the month stored there is what
                // case 0 compares with totalMoth.
                message.getData().putString("month", date);
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * 获取某天的下属活动
     */
    private void getUnderActivity(String selectedOrg, String user, String date) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only page 1 is requested; no later pages are fetched here.
        map.put("pageNum", "1");
        map.put("activityDate", date);
        map.put("selectedOrg", selectedOrg);
        map.put("selectedUser", user);
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = factory
                        .getResultByPOST(AppState.UNDERACTIVITY, map);
                android.os.Message message = android.os.Message.obtain();
                message.obj = jsonObject;
                message.what = 1;
                // The requested day rides on the reply so case 1 can compare it with totalDay.
                message.getData().putString("day", date);
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * 获取某天的下属会议
     */
    private void getUnderMeeting(String selectedOrg, String user, String date) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageNum", "1");
        // Meetings are queried with the same activityDate key as activities, against the
        // UNDERMEETING endpoint.
        map.put("activityDate", date);
        map.put("selectedOrg", selectedOrg);
        map.put("selectedUser", user);
        map.put("appSession", AppState.result.getsId());
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = factory.getResultByPOST(
                        AppState.UNDERMEETING, map);
                android.os.Message message = android.os.Message.obtain();
                message.obj = jsonObject;
                message.what = 2;
                // what 2 routes the reply to the meeting case, with the day for its staleness
                // check.
                message.getData().putString("day", date);
                handler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the loading dialog before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Ends the analytics page of the visible tab, the one started in onCreate or by the last
        // tab switch.
        if ("meeting".equals(tag)) {
            UmengUtil.umengPageEnd(this, "下属会议");
        } else {
            UmengUtil.umengPageEnd(this, "下属活动");
        }
        super.onPause();
    }

    /**
     * listView自定义适配器
     */
    class UnderListViewAdapter extends BaseAdapter {
        /**
         * Holds UnderActivity or UnderMeeting items, with type saying which so getView can cast;
         * it stays null until setData.
         */
        private List<?> list;
        private Context context;
        private String type;

        public UnderListViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only stores the list and type; the caller must notify or attach for the ListView to
         * redraw.
         */
        public void setData(String type, List<?> list) {
            this.type = type;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Fails if called before setData, which is why the adapter is attached only after data
            // arrives.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tvName;
            private TextView tvTime;
            /**
             * 下划横线
             **/
            private View bottom;
            /**
             * 上划横线
             **/
            private View top;
            private TextView tvDes;
            private View meetingLine;
            private ImageView clock;
            private TextView tvFeedback;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup viewGroup) {
            // 用viewhoder加速显示
            ViewHolder holder;
            String planStartDate = null;
            String planEndDate = null;
            // Rows are inflated once and their views cached in the tag; recycled rows reuse the
            // holder, so every view state below is set in both branches.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.check_meeting_item, null);
                holder.clock = (ImageView) convertView
                        .findViewById(R.id.clock_img);
                holder.bottom = convertView
                        .findViewById(R.id.bottom_line_view);
                holder.top = convertView
                        .findViewById(R.id.top_line_view);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.under_name);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.under_time);
                holder.tvFeedback = (TextView) convertView
                        .findViewById(R.id.under_feedback);
                holder.tvDes = (TextView) convertView
                        .findViewById(R.id.under_des);
                holder.meetingLine = convertView
                        .findViewById(R.id.meeting_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The connecting lines form a timeline: the first row hides the line above it and the
            // last row hides the lines below, so a single row hides both.
            if (postion == 0) {
                holder.top.setVisibility(View.INVISIBLE);
            } else {
                holder.top.setVisibility(View.VISIBLE);
            }
            if (postion == list.size() - 1) {
                holder.bottom.setVisibility(View.INVISIBLE);
                holder.meetingLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.meetingLine.setVisibility(View.VISIBLE);
            }
            if ("activity".equals(type)) {
                UnderActivity activity = (UnderActivity) list.get(postion);
                holder.tvName.setText(activity.getOwnerPer());
                holder.tvDes.setText(activity.getSubject());

                // Manager Y alone gives 主管已反馈, both Y gives 主管已反馈/陪访人已反馈, companion Y alone gives
                // 陪访人已反馈, and neither hides the label.
                String FeedFlag = activity.getAccompanyFeedFlag();
                String Manager = activity.getManagerFeedFlag();
                StringBuffer buffer = new StringBuffer();
                if ("Y".equals(Manager)) {
                    buffer.append("主管已反馈");
                    if ("Y".equals(FeedFlag)) {
                        buffer.append("/陪访人已反馈");
                    }
                } else {
                    if ("Y".equals(FeedFlag)) {
                        buffer.append("陪访人已反馈");
                    }
                }
                if (TextUtils.isEmpty(buffer)) {
                    holder.tvFeedback.setVisibility(View.GONE);
                } else {
                    holder.tvFeedback.setVisibility(View.VISIBLE);
                    holder.tvFeedback.setText(buffer);
                }
                planStartDate = activity.getPlanStartDate();
                planEndDate = activity.getPlanEndDate();
            } else {
                UnderMeeting meeting = (UnderMeeting) list.get(postion);
                holder.tvName.setText(meeting.getOwnerPer());
                holder.tvDes.setText(meeting.getSubject());
                planStartDate = meeting.getPlanStartDate();
                planEndDate = meeting.getPlanEndDate();
                // Meeting rows never show feedback; hiding it is needed because a recycled
                // activity row may have shown it.
                holder.tvFeedback.setVisibility(View.GONE);
            }
            // 用于显示的开始时间
            String planTime = "";
            String endTime = "";
            LocalDate planDate = null;
            LocalDate endDate = null;
            // Plan dates are split at spaces: the second token is the displayed time, the first is
            // parsed as an ISO date. A null date leaves the time empty and the date null.
            if (planStartDate != null) {
                planTime = planStartDate.split(" ")[1];
                planDate = LocalDate.parse(planStartDate.split(" ")[0]);
            }
            if (planEndDate != null) {
                endTime = planEndDate.split(" ")[1];
                endDate = LocalDate.parse(planEndDate.split(" ")[0]);
            }

            try {
                String beginTime;
                // nowDate is the day picked in the calendar (today until one is picked). A start on
                // any other day shows as "00:00", and an end on any other day shows as "24:00". So
                // a row from yesterday 14:00 to tomorrow 10:00 reads "全天", and one from today
                // 20:00 to tomorrow reads "20:00" over "24:00".
                if (nowDate.isEqual(planDate)) {
                    beginTime = planTime;
                } else {
                    beginTime = "00:00";
                }
                String endTimes;
                if (nowDate.isEqual(endDate)) {
                    endTimes = endTime;
                } else {
                    endTimes = "24:00";
                }
                // Both ends clipped means the row spans the whole picked day. An end string of
                // exactly 00:00 shows only the begin time; otherwise begin and end stack on two
                // lines, such as 09:00 over 11:00 for a row inside the picked day.
                if ("00:00".equals(beginTime) && "24:00".equals(endTimes)) {
                    holder.tvTime.setText("全天");
                } else if ("00:00".equals(endTimes)) {
                    holder.tvTime.setText(beginTime);
                } else {
                    holder.tvTime.setText(beginTime + "\n" + endTimes);
                }
            } catch (Exception e) {
                // If any comparison throws, the raw start and end times are shown on two lines,
                // without clipping.
                holder.tvTime.setText(planTime + "\n" + endTime);
            }
            return convertView;
        }
    }
}
