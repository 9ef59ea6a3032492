/*
 * Shows the signed-in user's phone meetings in two tabs, open and ended, loaded page by page from
 * a server. The user acts on each meeting through adapter callbacks: enter, leave, end, cancel,
 * delete, restore and edit. Each network call runs on a new background thread and reports an
 * integer code to `handler`, which runs on the main looper, dismisses the loading dialog, and then
 * updates views or starts the next step. Loaded pages accumulate in `myTelMeetingList`; for the
 * open tab, every meeting's connection state is fetched in parallel and joined with a
 * CountDownLatch before the list is shown. Entering a meeting is a chain: a non-moderator first
 * confirms that a moderator is connected, then the open list is rechecked, then the open request
 * is sent, and the list reloads on success.
 */
package com.pingan.eztpro.ui.metting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MyTelMeetingDto;
import com.pingan.eztpro.dto.meeting.TelMeetingPersonStatusDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.ui.metting.adapter.MyMeetingListAdapter;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

/**
 * 电话会议我的会议列表界面
 */

public class MyTelMeetingFragment extends Fragment implements View.OnClickListener, MyMeetingListAdapter.TelMeetingListCallback, XListView.IXListViewListener {
    /**
     * Filled by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Root view inflated in onCreateView; all the findViewById lookups run against it.
     */
    View contextView; //用于存储我的会议列表场景组件对象
    /**
     * Each constant below is a Message.what value sent by a worker thread and matched by a case in
     * handler, so the values must stay distinct from one another.
     */
    private final int SEARCH_SUCCESS = 200; //加载数据成功
    private final int RECALL_SUCESS = 201; //可以恢复会议
    private final int DELETEMEETING_SUCESS = 203; //删除会议成功
    private final int ENTERMEETING_SUCESS = 204; //进入会议成功
    private final int CHECKMEETINGROOM_SUCESS = 205; //检测会议室成功，准备进入会议
    private final int DROPMEETING_SUCESS = 206; //离开会议成功
    private final int ENDMEETING_SUCESS = 207; //结束会议成功
    private final int SEARCH_NODATA = 208; //未找到数据回调
    private final int CHECKMASTER_ISENTER_TRUE_SUCESS = 209; //确认主持人已经进入
    private final int CHECKMASTER_ISENTER_FASE_SUCESS = 210; //主持人尚未进入会议
    private final int SEARCH_NOUNCOLOSEDDATA = 211; //未查询到会议列表数据
    private final int REQUEST_ERROR = 400; //请求失败
    private final int SEARCH_NOMORE = 500; //无更多数据
    private final int NOPERMISSION_ERROE = 501; //无操作权限
    private final int DELETEMEETING_ERROE = 502; //删除会议失败
    private final int ENTERMEETING_ERROR = 503; //进入会议失败
    private final int CHECKMEETINGROOM_ERROE = 505; //检测会议室失败
    private final int DROPMEETING_ERROR = 506; //离开会议失败
    private final int ENDMEETING_ERROR = 507; //结束会议失败
    private final int CHECKMASTER_ISENTER_ERROR = 508; //会场信息获取失败
    private final int CHECKMASTER_ISENTER_CLOSED_ERROR = 509; //会议已关闭

    /**
     * Sent as the "row" parameter. A page that comes back with exactly this many rows advances
     * pageNum. A shorter page, say 9 rows, triggers SEARCH_NOMORE and stops pull-to-load.
     */
    private final int PAGESIZE = 15; //当前每页加载的数值

    /**
     * Both paths are appended to AppState.Base_url. This one serves the list, open, delete and
     * restore actions; the control path below serves details, close and drop.
     */
    private final String MYTELMEETINGLIST_URL = "do/app/common/padMyMeetingAction.do"; //我的会议动作执行类URL
    private final String CONFERENCECONTROLACTON_URL = "do/app/common/padConferenceControlAction.do"; //会议控制动作执行类URL

    /**
     * Built on the main looper in onCreateView, so it is null until the view exists; every worker
     * thread in this class posts its result through it.
     */
    public Handler handler; //用于封装各种结果返回
    private Context context; //上下文对象
    private TextView myTMLsit_closed; //已结束的全部会议
    private TextView myTMLsit_unClosed; //未结束的全部会议
    private TextView closedSelectedLine; //已结束的全部会议click选中线
    private TextView unClosedSelectedLine; //未结束的全部会议click选中线
    private XListView listView; //电话会议列表控件
    private ImageView noDataImage; //电话会议无数据展示
    private Dialog lodingDialog; //加载loding对象
    private MyHttpFactory factory; //异步网络访问类对象
    /**
     * Read while the fragment is being constructed, so AppState.result and its user extend must
     * already be set by then.
     */
    private String umId = AppState.result.getUserExtend().getUmId(); //用户的UMID即用户账号
    private MyMeetingListAdapter myBaseAdapter = null; //电话会议列表适配器
    /**
     * Loaded pages are appended here on the main thread. Refreshes and tab switches replace the
     * whole list object instead of clearing it, and the adapter only ever receives copies.
     */
    private ArrayList<MyTelMeetingDto> myTelMeetingList = new ArrayList<>(); //电话会议列表数据集合
    /**
     * Recreated by each loadTelMeetingEnterInfo call with one count per meeting; each meeting
     * counts it down once, and a waiter thread blocks on it.
     */
    private CountDownLatch waitingMeetingInfCheckCDL; //单个会议数据更新加载等待校验闭锁类
    /**
     * Page to request next. It starts at 1, is reset to 1 by a swipe refresh, a tab switch or a
     * reload, and is incremented only after a full page arrives.
     */
    private int pageNum = 1; //加载的页数
    /**
     * Incremented by every list load. Each load keeps its own number so that a result arriving
     * after a newer load has started can be recognised and dropped.
     */
    private int loadSeq = 0; //列表加载请求序号
    /**
     * Holds either the "MyTelMeetingFragmentTypeUnClosed" or the "MyTelMeetingFragmentTypeClosed"
     * literal; it selects the server action and whether results are sorted.
     */
    private String myTMFType; //当前界面的展示状态，已结束或未结束
    private Gson gson; //json解析依赖库

    @BindView(R.id.swipe_mytelmeetinglist_ly)
    SwipeRefreshLayout swipeMytelmeetinglistLy;
    @BindView(R.id.pop_mytelmeetinglist_image)
    ImageView popMytelmeetinglistImage;

    /**
     * Fragment结果回调接口，向上级Activity返回需要恢复的会议对象
     */
    public interface MyTelMeetingFragmentCallback {
        /**
         * Called on the main thread from the RECALL_SUCESS case with the meeting the server allows
         * to be reopened.
         */
        public void reCallTelMeeting(MyTelMeetingDto err);
    }

    /**
     * May stay null; the handler checks it before calling.
     */
    public MyTelMeetingFragmentCallback myTelMeetingFragmentCallback;

    /**
     * 设置该Fragment的回调对象
     *
     * @param myTelMeetingFragmentCallback
     */
    public void setMyTelMeetingFragmentCallback(MyTelMeetingFragmentCallback myTelMeetingFragmentCallback) {
        this.myTelMeetingFragmentCallback = myTelMeetingFragmentCallback;
    }

    /**
     * Builds the views, the swipe-refresh listener and the result handler, then starts the first
     * load. The container's context is used throughout, so container must not be null. The first
     * load passes isAutoExchange true, so an empty open-meetings result switches to the ended tab
     * automatically.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        factory = new MyHttpFactory(container.getContext());
        gson = new Gson();
        myTMFType = "MyTelMeetingFragmentTypeUnClosed"; //未结束的会议
        lodingDialog = Util.getLoading(context, "加载中...");
        contextView = inflater.inflate(R.layout.mytelmeeting_fragment, container, false);
        unbinder = ButterKnife.bind(this, contextView);
        listView = (XListView) contextView.findViewById(R.id.telMeetingList); //获取电话会议列表控件
        listView.setXListViewListener(this);
        // Pull-down refreshing is handled by the surrounding SwipeRefreshLayout, so the list view
        // only keeps its pull-up load-more gesture.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        myTMLsit_closed = (TextView) contextView.findViewById(R.id.myTMLsit_closed);
        myTMLsit_closed.setOnClickListener(this);
        myTMLsit_unClosed = (TextView) contextView.findViewById(R.id.myTMLsit_unClosed);
        myTMLsit_unClosed.setOnClickListener(this);
        closedSelectedLine = (TextView) contextView.findViewById(R.id.closed_selectedLine);
        unClosedSelectedLine = (TextView) contextView.findViewById(R.id.unClosed_selectedLine);

        //下拉刷新加载逻辑
        swipeMytelmeetinglistLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh restarts from the first page with a fresh list, so pages loaded
                // earlier are not appended twice.
                pageNum = 1;  //查询页数更新为1
                listView.setPullLoadEnable(true); //下拉刷新也自动保持上拉加载的功能
                myTelMeetingList = new ArrayList<>(); //清除当前的数据集合
                loadMyMeetingData(MyTelMeetingFragment.this.myTMFType, false); //重新加载数据集合
                // The swipe spinner is collapsed straight away; while the request runs, the
                // loading dialog shown by loadMyMeetingData serves as the progress indicator.
                swipeMytelmeetinglistLy.setRefreshing(false); // 将下拉进度收起
            }
        });

        noDataImage = (ImageView) contextView.findViewById(R.id.telMeetingNoData_imge); //获取电话会议无数据显示展示组件

        // The adapter starts with a copy of the still-empty list; the SEARCH_SUCCESS case supplies
        // later copies.
        myBaseAdapter = new MyMeetingListAdapter(context, new ArrayList<MyTelMeetingDto>(myTelMeetingList), this);
        listView.setAdapter(myBaseAdapter);

        //初始化handle信息
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                // The dialog is dismissed for every code, including intermediate chain steps such
                // as CHECKMASTER_ISENTER_TRUE_SUCESS; the next step shows it again itself.
                Util.dismissDialog(lodingDialog);

                switch (msg.what) {
                    //网络请求结果为找不到数据时处理逻辑
                    case SEARCH_NODATA: {
                        MyTelMeetingFragment.this.noDataImage.setVisibility(View.VISIBLE);
                        MyTelMeetingFragment.this.listView.setVisibility(View.GONE);

                        break;
                    }
                    // Sent only by a load started with isAutoExchange true that found nothing. If
                    // the open tab is active, the fragment moves to the ended tab and loads it.
                    case SEARCH_NOUNCOLOSEDDATA: {
                        MyTelMeetingFragment.this.noDataImage.setVisibility(View.VISIBLE);
                        MyTelMeetingFragment.this.listView.setVisibility(View.GONE);
                        if (MyTelMeetingFragment.this.myTMFType.equals("MyTelMeetingFragmentTypeUnClosed")) {
                            exToClosed();
                        }

                        break;
                    }
                    //网络请求结果为加载数据完成
                    case SEARCH_SUCCESS: {
                        MyTelMeetingFragment.this.noDataImage.setVisibility(View.GONE);
                        MyTelMeetingFragment.this.listView.setVisibility(View.VISIBLE);
                        // Only the ended tab is sorted, using MyTelMeetingDto's natural ordering
                        // through Collections.sort.
                        if (MyTelMeetingFragment.this.myTMFType.equals("MyTelMeetingFragmentTypeClosed")) {
                            Collections.sort(myTelMeetingList);
                        }
                        // The adapter gets a copy: later loads append to myTelMeetingList
                        // while the list shows, so the shown list must not be that one.
                        MyTelMeetingFragment.this.myBaseAdapter.setDatalist(new ArrayList<MyTelMeetingDto>(MyTelMeetingFragment.this.myTelMeetingList));
                        MyTelMeetingFragment.this.myBaseAdapter.notifyDataSetChanged();

                        break;
                    }

                    //恢复会场的情况处理逻辑
                    case RECALL_SUCESS: {
                        // Hands the meeting to the hosting activity's callback; if no callback is
                        // set, nothing happens beyond the dialog dismissal.
                        MyTelMeetingDto myTelMeetingDto = (MyTelMeetingDto) msg.obj;
                        if (myTelMeetingFragmentCallback != null) {
                            myTelMeetingFragmentCallback.reCallTelMeeting(myTelMeetingDto);
                        }

                        break;
                    }
                    case NOPERMISSION_ERROE: {
                        Toast.makeText(context, "亲，您没有操作权限！", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case REQUEST_ERROR: {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case DELETEMEETING_SUCESS: {
                        // Successful delete, enter, leave and end all call reloadMeetingList,
                        // which reloads the current tab from page 1.
                        reloadMeetingList();

                        break;
                    }
                    case DELETEMEETING_ERROE: {
                        Toast.makeText(context, "会议删除失败！", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case CHECKMASTER_ISENTER_TRUE_SUCESS: {
                        MyTelMeetingDto telMeetingDto = (MyTelMeetingDto) msg.obj;
                        // Step two of entering as a non-moderator: the moderator is connected, so
                        // go on to recheck the open meeting list.
                        checkMeetingRoom(telMeetingDto);

                        break;
                    }
                    case CHECKMASTER_ISENTER_CLOSED_ERROR: {
                        Toast.makeText(context, "会议未开始", Toast.LENGTH_LONG).show();

                        break;
                    }
                    // A meeting without a connected moderator gets the same toast as a closed
                    // meeting.
                    case CHECKMASTER_ISENTER_FASE_SUCESS: {
                        Toast.makeText(context, "会议未开始", Toast.LENGTH_LONG).show();

                        break;
                    }
                    case CHECKMASTER_ISENTER_ERROR: {
                        Toast.makeText(context, "会场信息获取失败！", Toast.LENGTH_LONG).show();

                        break;
                    }
                    case CHECKMEETINGROOM_SUCESS: {
                        MyTelMeetingDto myTelMeetingDto = (MyTelMeetingDto) msg.obj;
                        // Last step of the enter chain: the room check finished, so send the open
                        // request.
                        enterMeeingAfterCheck(myTelMeetingDto);

                        break;
                    }
                    case ENTERMEETING_SUCESS: {
                        reloadMeetingList();

                        break;
                    }
                    case ENTERMEETING_ERROR: {
                        // msg.obj holds the retMsg text returned by the server in
                        // enterMeeingAfterCheck.
                        String resultMsg = msg.obj.toString();
                        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case DROPMEETING_SUCESS: {
                        reloadMeetingList();

                        break;
                    }
                    case DROPMEETING_ERROR: {
                        Toast.makeText(context, "离开会议失败！", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case ENDMEETING_SUCESS: {
                        reloadMeetingList();

                        break;
                    }
                    case ENDMEETING_ERROR: {
                        Toast.makeText(context, "结束会议失败！", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case SEARCH_NOMORE: {
                        // Stops further pull-to-load; the next loadMyMeetingData call enables it
                        // again.
                        MyTelMeetingFragment.this.listView.setPullLoadEnable(false);

                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // First load of the open tab; isAutoExchange true enables the fallback to the ended tab.
        loadMyMeetingData(myTMFType, true);

        return contextView;
    }

    @Override
    @OnClick(R.id.pop_mytelmeetinglist_image)
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭我的会议列表界面
            case R.id.pop_mytelmeetinglist_image: {
                // context is the container's context, cast to Activity, so finishing it closes the
                // whole hosting screen.
                Activity activity = (Activity) context;
                activity.finish();

                break;
            }
            //查询未结束的电话会议逻辑
            case R.id.myTMLsit_unClosed: {
                // Records the tab switch as an analytics event before reloading.
                umClickEvent("3-显示未结束的会议");

                // Switching tabs restarts paging with a fresh list, so results from the other tab
                // are not mixed in.
                pageNum = 1;
                listView.setPullLoadEnable(true);
                myTelMeetingList = new ArrayList<>(); //清除当前的数据集合
                // Below API 23 only the setTextAppearance overload that takes a Context exists;
                // from API 23 on the int-only overload is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    myTMLsit_unClosed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_selected);
                    myTMLsit_closed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_unselected);
                } else {
                    myTMLsit_unClosed.setTextAppearance(R.style.mytelmeetingsection_style_selected);
                    myTMLsit_closed.setTextAppearance(R.style.mytelmeetingsection_style_unselected);
                }
                closedSelectedLine.setBackgroundColor(Color.parseColor("#ffffff"));
                // The selected tab's underline gets the highlight colour and the other tab's
                // underline is set to white.
                unClosedSelectedLine.setBackgroundColor(Color.parseColor("#369BD8"));
                myTMFType = "MyTelMeetingFragmentTypeUnClosed";
                loadMyMeetingData(myTMFType, false);

                break;
            }
            //查询已结束的电话会议逻辑
            case R.id.myTMLsit_closed: {
                umClickEvent("3-显示已结束的会议");

                pageNum = 1;
                listView.setPullLoadEnable(true);
                myTelMeetingList = new ArrayList<>(); //清除当前的数据集合
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    myTMLsit_closed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_selected);
                    myTMLsit_unClosed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_unselected);
                } else {
                    myTMLsit_closed.setTextAppearance(R.style.mytelmeetingsection_style_selected);
                    myTMLsit_unClosed.setTextAppearance(R.style.mytelmeetingsection_style_unselected);
                }
                closedSelectedLine.setBackgroundColor(Color.parseColor("#369BD8"));
                unClosedSelectedLine.setBackgroundColor(Color.parseColor("#ffffff"));

                myTMFType = "MyTelMeetingFragmentTypeClosed";
                loadMyMeetingData(myTMFType, false);

                break;
            }
            default:
                break;
        }
    }

    /**
     * 加载我的会议列表逻辑
     */
    public void loadMyMeetingData(final String myTMFType, final boolean isAutoExchange) {
        listView.setPullLoadEnable(true);

        // Any type other than the open-meetings literal loads ended meetings.
        final String actionName = myTMFType.equals("MyTelMeetingFragmentTypeUnClosed") ? "Action_MyMeeting" : "Action_MyEndMeeting";
        Util.showDialog(lodingDialog);
        // The sequence number is taken on the main thread before the worker starts, so it
        // identifies this request even when several requests overlap.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                paramsInner.put("action", actionName);
                // postStr carries the date window from getPostStr, reaching 30 days back and 30
                // days ahead.
                paramsInner.put("postStr", getPostStr());
                paramsInner.put("row", PAGESIZE);
                // pageNum is read on the worker thread when the request is built, not when this
                // method is called.
                paramsInner.put("page", pageNum);
                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + MYTELMEETINGLIST_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    // Removes CR LF pairs before the embedded string is parsed as JSON.
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");
                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String conferencesStr = resultMsgObj.getString("conferences");
                    // An empty "conferences" string skips parsing and goes to the else branch
                    // below.
                    if (conferencesStr != null && conferencesStr.length() != 0) {
                        final ArrayList<MyTelMeetingDto> myTelMeetingDtoArrayListTemp = gson.fromJson(conferencesStr, new TypeToken<List<MyTelMeetingDto>>() {
                        }.getType());
                        for (int i = 0; i < myTelMeetingDtoArrayListTemp.size(); i++) {
                            MyTelMeetingDto myTelMeetingDtoTemp = myTelMeetingDtoArrayListTemp.get(i);
                            // resetReserveddate runs here on the worker thread, before any copy of
                            // the meeting reaches the adapter.
                            myTelMeetingDtoTemp.resetReserveddate(); //重置预约时间
                        }

                        // The paging checks and the list append run on the main thread, the same
                        // thread that replaces myTelMeetingList on refresh and tab switch.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        // A result whose number is no longer the newest is dropped. For example, a
                        // load numbered 3 that finishes after a tab switch started load 4 leaves
                        // the list untouched.
                        if (seq != loadSeq) {
                            return; //已有更新的加载请求
                        }

                        // Paging rule with PAGESIZE 15: 0 rows or 9 rows send SEARCH_NOMORE, while
                        // 15 rows advance pageNum so the next load asks for the following page.
                        if (myTelMeetingDtoArrayListTemp == null || myTelMeetingDtoArrayListTemp.size() == 0) {
                            handler.sendEmptyMessage(SEARCH_NOMORE);
                        } else if (myTelMeetingDtoArrayListTemp.size() < PAGESIZE) {
                            handler.sendEmptyMessage(SEARCH_NOMORE);
                        } else {
                            pageNum++; //更新当前的查询页数
                        }
                        // A short page is still appended; only further loading stops.
                        myTelMeetingList.addAll(myTelMeetingDtoArrayListTemp);

                        // The shared connection statics are cleared first, so they end up
                        // reflecting only what the following detail checks find.
                        if (myTelMeetingList.size() > 0) {
                            //清除会议基本状态信息
                            MyTelMeetingDto.setMyTelMeetingConnectState(false);
                            MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
                            MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
                            MyTelMeetingDto.setMyTelMeetingConnectPersonID("");

                            //未结束的会议需校验连线状态
                            if (actionName.equals("Action_MyMeeting")) {
                                for (int i = 0; i < myTelMeetingList.size(); i++) {
                                    // Called once for each meeting in the accumulated list, and
                                    // each call checks the whole list again. Each call ends by
                                    // posting SEARCH_SUCCESS after all of its detail requests have
                                    // returned.
                                    loadTelMeetingEnterInfo(myTelMeetingList, Boolean.TRUE, null);
                                }
                            } else {
                                handler.sendEmptyMessage(SEARCH_SUCCESS);
                            }
                        } else {
                            // Reached only when nothing arrived and nothing was loaded before. The
                            // initial load sends SEARCH_NOUNCOLOSEDDATA; every other load sends
                            // SEARCH_NODATA.
                            if (isAutoExchange) {
                                handler.sendEmptyMessage(SEARCH_NOUNCOLOSEDDATA);
                            } else {
                                handler.sendEmptyMessage(SEARCH_NODATA);
                            }
                        }
                            }
                        });
                    } else {
                        // Here the list size is read on the worker thread. An empty list means
                        // nothing was found; a non-empty list means the last page has already been
                        // reached.
                        if (myTelMeetingList.size() == 0 && !isAutoExchange) {
                            handler.sendEmptyMessage(SEARCH_NODATA);
                        } else if (myTelMeetingList.size() == 0 && isAutoExchange) {
                            handler.sendEmptyMessage(SEARCH_NOUNCOLOSEDDATA);
                        } else {
                            handler.sendEmptyMessage(SEARCH_NOMORE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 检测会议状态是否可以进入会议，满足条件直接进入
     *
     * @param myTelMeetingDto
     */
    private void checkMeetingRoom(final MyTelMeetingDto myTelMeetingDto) {
        myTelMeetingDto.setEntered(false); //设置为未连接状态

        MyTelMeetingDto.setMyTelMeetingConnectState(false);
        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
        MyTelMeetingDto.setMyTelMeetingConnectPersonID("");

        // Shown directly with show(), unlike loadMyMeetingData, which goes through
        // Util.showDialog.
        lodingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                // The open-meetings action is used whichever tab is selected, since only open
                // meetings can be entered.
                paramsInner.put("action", "Action_MyMeeting");
                paramsInner.put("postStr", getPostStr());
                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + MYTELMEETINGLIST_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");
                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String conferencesStr = resultMsgObj.getString("conferences");
                    ArrayList<MyTelMeetingDto> myTelMeetingListTemp = new ArrayList<>();
                    myTelMeetingListTemp = gson.fromJson(conferencesStr, new TypeToken<List<MyTelMeetingDto>>() {
                    }.getType());
                    // The fetched meetings are new Gson objects separate from myTelMeetingList, so
                    // checking them refreshes the shared statics without changing the rows on
                    // display.
                    if (myTelMeetingListTemp != null && myTelMeetingListTemp.size() > 0) {
                        //校验连接状态
                        loadTelMeetingEnterInfo(myTelMeetingListTemp, false, myTelMeetingDto);
                    } else {
                        Message message = new Message();
                        message.obj = myTelMeetingDto;
                        message.what = CHECKMEETINGROOM_SUCESS;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 针对于主持人判断之前的流程
     *
     * @param telMeetingDto
     */
    private void enterMeetingWithCheckMeetingInfo(MyTelMeetingDto telMeetingDto) {
        if (telMeetingDto.isMaster()) {
            //检测会议状态
            checkMeetingRoom(telMeetingDto);
        } else {
            //检测主持人会议状态
            checkMasterIsEnter(telMeetingDto);
        }
    }

    /**
     * 检测主持人是否已经进入会场
     *
     * @param telMeetingDto
     */
    private void checkMasterIsEnter(final MyTelMeetingDto telMeetingDto) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                paramsInner.put("action", "Action_GetConferenceDetails");
                paramsInner.put("cid", telMeetingDto.getId());

                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + CONFERENCECONTROLACTON_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String cstatusStr = resultMsgObj.getString("cstatus");

                    // Only a cstatus of exactly "closed" counts as closed; any other value goes on
                    // to inspect the conferees.
                    if (!cstatusStr.equals("closed")) {
                        ArrayList<TelMeetingPersonStatusDto> telMeetingPersonStatusList = new ArrayList<>();
                        String confereesStr = resultMsgObj.getString("conferees"); //参会人员列表数据
                        if (confereesStr != null && confereesStr.length() > 0) {
                            telMeetingPersonStatusList = gson.fromJson(confereesStr, new TypeToken<List<TelMeetingPersonStatusDto>>() {}.getType());
                            for(int j = 0; j < telMeetingPersonStatusList.size(); j++) {
                                // Flag "1" marks a moderator and connect state "2" means
                                // connected. Exactly one message is posted: success for the first
                                // connected moderator, otherwise not started.
                                if (telMeetingPersonStatusList.get(j).getIsmod().equals("1")) {
                                    if (telMeetingPersonStatusList.get(j).getConnectState().equals("2")) {
                                        Message message = new Message();
                                        message.obj = telMeetingDto;
                                        message.what = CHECKMASTER_ISENTER_TRUE_SUCESS;
                                        handler.sendMessage(message);
                                        return;
                                    }
                                }
                            }
                            handler.sendEmptyMessage(CHECKMASTER_ISENTER_FASE_SUCESS);
                        } else {
                            handler.sendEmptyMessage(CHECKMASTER_ISENTER_ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(CHECKMASTER_ISENTER_CLOSED_ERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 检测会议状态之后进入会议
     *
     * @param myTelMeetingDto
     */
    private void enterMeeingAfterCheck(final MyTelMeetingDto myTelMeetingDto) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String postStr = "";
                if (myTelMeetingDto.isMaster()) {
                    postStr = "moderator";
                }

                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                paramsInner.put("action", "Action_OpenBookingConference");
                paramsInner.put("postStr", postStr);
                paramsInner.put("cid", myTelMeetingDto.getId());

                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + MYTELMEETINGLIST_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String statusStr = resultMsgObj.getString("status");
                    // retMsg is read before status is checked, so a reply without it throws and
                    // reports REQUEST_ERROR, even for success.
                    String retMsgStr = resultMsgObj.getString("retMsg");
                    if (statusStr.equals("fase")) {
                        Message message = new Message();
                        message.obj = retMsgStr;
                        message.what = ENTERMEETING_ERROR;
                        handler.sendMessage(message);
                    } else {
                        //进入会议成功，更新界面
                        handler.sendEmptyMessage(ENTERMEETING_SUCESS);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 加载当前会议列表的状态
     */
    private void loadTelMeetingEnterInfo(ArrayList<MyTelMeetingDto> telMeetingDtoList, final Boolean isLoadData, final MyTelMeetingDto myTelMeetingDto) {
        int count = telMeetingDtoList.size();
        // Every meeting must count the latch down exactly once, or the waiter blocks forever. With
        // an empty list the count is 0 and await returns at once.
        waitingMeetingInfCheckCDL = new CountDownLatch(count);

        for (int i = 0; i < count; i++) {
            final MyTelMeetingDto telMeetingDto = telMeetingDtoList.get(i);

            //针对当前进行中的会议开始时间和当前时间超过15分钟的判断处理
            if (telMeetingDto.getState().equals("2")) {
                String reservedstartdate = telMeetingDto.getReservedstartdate();
                if (reservedstartdate.length() != 0 && telMeetingDto.getStarttime().length() != 0) {
                    // reservedstartdate must match this pattern; any other format makes
                    // parseDateTime throw an IllegalArgumentException out of this method.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                    DateTime startTime = formatter.parseDateTime(reservedstartdate);
                    DateTime nowTime = DateTime.now();
                    Period period = new Period(startTime, nowTime, PeriodType.seconds());
                    // Example: a reserved start at 10:00:00 checked at 10:20:00 gives 1200
                    // seconds, which is more than 900, so the meeting is skipped. Checked at
                    // 10:10:00 it gives 600 seconds, so its details are fetched.
                    if (period.getSeconds() > 3600 * 0.25) {
                        telMeetingDto.setEntered(false);

                        // During a list load, each skipped meeting also posts SEARCH_SUCCESS right
                        // away, so the list can appear before the waiter's final SEARCH_SUCCESS.
                        if (isLoadData) {
                            //第一次手动加载完会议
                            handler.sendEmptyMessage(SEARCH_SUCCESS);
                        }
                        waitingMeetingInfCheckCDL.countDown();
                        continue;
                    }
                } else {
                    telMeetingDto.setEntered(false);
                    waitingMeetingInfCheckCDL.countDown();
                    continue;
                }
            }

            // One thread per meeting; the threads run in parallel and finish in any order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> paramsInner = new HashMap<>();
                    paramsInner.put("UMID", umId);
                    paramsInner.put("action", "Action_GetConferenceDetails");
                    paramsInner.put("cid", telMeetingDto.getId());

                    Map<String, Object> params = new HashMap<>();
                    params.put("params", paramsInner);
                    JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + CONFERENCECONTROLACTON_URL, params);
                    try {
                        String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                        resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                        JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                        String cstatusStr = resultMsgObj.getString("cstatus");

                        if (!cstatusStr.equals("closed")) {
                            ArrayList<TelMeetingPersonStatusDto> telMeetingPersonStatusList = new ArrayList<>();
                            String confereesStr = resultMsgObj.getString("conferees"); //参会人员列表数据
                            if (confereesStr != null && confereesStr.length() > 0) {
                                telMeetingPersonStatusList = gson.fromJson(confereesStr, new TypeToken<List<TelMeetingPersonStatusDto>>() {}.getType());

                                //更新当前会议的连线状态
                                for(int j = 0; j < telMeetingPersonStatusList.size(); j++) {
                                    // Only the conferee whose UMID equals the current user's is
                                    // considered. These statics are shared by all meetings and
                                    // written by parallel threads, so they hold whichever write
                                    // happened last. dropTelMeeting later reads the person id from
                                    // them.
                                    if (telMeetingPersonStatusList.get(j).getUMID().equals(umId) && telMeetingPersonStatusList.get(j).getConnectState().equals("2")) {
                                        telMeetingDto.setEntered(true);

                                        //设置当前连线状态
                                        MyTelMeetingDto.setMyTelMeetingConnectState(true);
                                        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum(telMeetingPersonStatusList.get(j).getPhone());
                                        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum(telMeetingDto.getId());
                                        MyTelMeetingDto.setMyTelMeetingConnectPersonID(telMeetingPersonStatusList.get(j).getId());
                                    } else if (telMeetingPersonStatusList.get(j).getUMID().equals(umId)) {
                                        telMeetingDto.setEntered(false);

                                        //清除当前连线状态
                                        MyTelMeetingDto.setMyTelMeetingConnectState(false);
                                        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
                                        MyTelMeetingDto.setMyTelMeetingConnectPhoneNum("");
                                        MyTelMeetingDto.setMyTelMeetingConnectPersonID("");
                                    }
                                }
                            }
                        }
                        // The latch is counted down on both the success path and the exception
                        // path, so one failed request cannot stall the waiter.
                        waitingMeetingInfCheckCDL.countDown();
                    } catch (Exception e) {
                        waitingMeetingInfCheckCDL.countDown();
                    }
                }
            }).start();
        }

        // The waiter runs on its own thread, so the calling thread, which may be the main thread
        // during a list load, never blocks on await.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    waitingMeetingInfCheckCDL.await();
                    if (isLoadData) {
                        //第一次手动加载完会议
                        handler.sendEmptyMessage(SEARCH_SUCCESS);
                    } else if (myTelMeetingDto != null) {
                        Message message = new Message();
                        message.obj = myTelMeetingDto;
                        message.what = CHECKMEETINGROOM_SUCESS;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(CHECKMEETINGROOM_ERROE);
                    }
                } catch (Exception e) {
                    if (isLoadData) {
                        //第一次手动加载完会议
                        handler.sendEmptyMessage(SEARCH_SUCCESS);
                    } else if (myTelMeetingDto != null) {
                        Message message = new Message();
                        message.obj = myTelMeetingDto;
                        message.what = CHECKMEETINGROOM_SUCESS;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(CHECKMEETINGROOM_ERROE);
                    }
                }
            }
        }).start();
    }

    /**
     * 结束会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void endTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (myTelMeetingDto.isMaster() || true) {
                    Map<String, Object> paramsInner = new HashMap<>();
                    paramsInner.put("UMID", umId);
                    paramsInner.put("action", "Action_CloseConference");
                    paramsInner.put("cid", myTelMeetingDto.getId());

                    Map<String, Object> params = new HashMap<>();
                    params.put("params", paramsInner);
                    JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + CONFERENCECONTROLACTON_URL, params);
                    try {
                        String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                        resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                        JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                        String actionStatusStr = resultMsgObj.getString("actionStatus");

                        if (!actionStatusStr.equals("true")) {
                            handler.sendEmptyMessage(ENDMEETING_ERROR);
                        } else {
                            //结束会议成功，更新界面
                            handler.sendEmptyMessage(ENDMEETING_SUCESS);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(REQUEST_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * 离开会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void dropTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The format is "<person id>:<phone>". If no check found the user connected, the
                // person id part is the empty string set when the statics were cleared.
                String postStr = MyTelMeetingDto.getMyTelMeetingConnectPersonID() + ":" + myTelMeetingDto.getMyPhoneNum();

                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                paramsInner.put("action", "Action_DropConferee");
                paramsInner.put("cid", myTelMeetingDto.getId());
                paramsInner.put("postStr", postStr);

                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + CONFERENCECONTROLACTON_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String actionStatusStr = resultMsgObj.getString("actionStatus");

                    if (!actionStatusStr.equals("true")) {
                        Message message = new Message();
                        // The handler ignores this text and shows its own fixed toast for
                        // DROPMEETING_ERROR.
                        message.obj = "离开会议失败！";
                        message.what = DROPMEETING_ERROR;
                        handler.sendMessage(message);
                    } else {
                        //离开会议成功，更新界面
                        handler.sendEmptyMessage(DROPMEETING_SUCESS);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 重新加入会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void enterMeeting(final MyTelMeetingDto myTelMeetingDto) {
        enterMeetingWithCheckMeetingInfo(myTelMeetingDto);
    }

    /**
     * 取消会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void cancelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        deleteMeeting(myTelMeetingDto, "false");
    }

    /**
     * 删除会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void deleteMeeting(final MyTelMeetingDto myTelMeetingDto, final String isFinish) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (myTelMeetingDto.isMaster() || true) {
                    Map<String, Object> paramsInner = new HashMap<>();
                    paramsInner.put("UMID", umId);
                    paramsInner.put("action", "Action_DeleteConference");
                    paramsInner.put("cid", myTelMeetingDto.getId());
                    paramsInner.put("isFinish", isFinish);

                    Map<String, Object> params = new HashMap<>();
                    params.put("params", paramsInner);
                    JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + MYTELMEETINGLIST_URL, params);
                    try {
                        String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                        resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                        JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                        String isSuccessStr = resultMsgObj.getString("isSuccess");

                        if (true != isSuccessStr.equals("true")) {
                            handler.sendEmptyMessage(DELETEMEETING_ERROE);
                        } else {
                            //取消成功，更新界面
                            handler.sendEmptyMessage(DELETEMEETING_SUCESS);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(REQUEST_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * 恢复会议动作回调响应方法
     *
     * @param myTelMeetingDto
     */
    @Override
    public void reCallTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        lodingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsInner = new HashMap<>();
                paramsInner.put("UMID", umId);
                paramsInner.put("action", "Action_Canopenagain");
                paramsInner.put("cid", myTelMeetingDto.getId());

                Map<String, Object> params = new HashMap<>();
                params.put("params", paramsInner);
                JSONObject resultByPOST = factory.getResultByPOST(AppState.Base_url + MYTELMEETINGLIST_URL, params);
                try {
                    String resultMsgStr = resultByPOST.getJSONObject("resultBody").getString("resultMsg");
                    resultMsgStr = resultMsgStr.replaceAll("\\r\\n", "");

                    JSONObject resultMsgObj = new JSONObject(resultMsgStr);
                    String canOpenagainStr = resultMsgObj.getString("canOpenagain");

                    if (true != canOpenagainStr.equals("true")) {
                        handler.sendEmptyMessage(NOPERMISSION_ERROE); //设置无权限操作提示
                    } else {
                        //可以恢复会议，交由上级界面处理
                        Message message = new Message();
                        message.what = RECALL_SUCESS;
                        message.obj = myTelMeetingDto;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }).start();
    }

    /**
     * 重新编辑当前的会议
     *
     * @param myTelMeetingDto
     */
    @Override
    public void editMeeting(MyTelMeetingDto myTelMeetingDto) {
        ((MeetingActivity) getActivity()).editMeeting(myTelMeetingDto);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, and stops the list's duration ticker.
        unbinder.unbind();
        myBaseAdapter.stopDurTime();
    }

    /**
     * 刷新操作回调接口实现
     */
    @Override
    public void onRefresh() {
        myTelMeetingList = new ArrayList<>(); //重置电话会议列表集合
        loadMyMeetingData(myTMFType, false);
    }

    /**
     * 加载更多回调接口实现
     */
    @Override
    public void onLoadMore() {
        loadMyMeetingData(myTMFType, false);
    }

    /**
     * 重新加载会议列表
     */
    private void reloadMeetingList() {
        pageNum = 1;
        listView.setPullLoadEnable(true);
        myTelMeetingList = new ArrayList<>(); //清除当前的数据集合
        loadMyMeetingData(myTMFType, false);
    }

    /**
     * 自动切换到已结束会议（当前未结束会议无数据时触发）
     */
    private void exToClosed() {
        pageNum = 1;
        listView.setPullLoadEnable(true);
        myTelMeetingList = new ArrayList<>(); //清除当前的数据集合
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            myTMLsit_closed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_selected);
            myTMLsit_unClosed.setTextAppearance(getContext(), R.style.mytelmeetingsection_style_unselected);
        } else {
            myTMLsit_closed.setTextAppearance(R.style.mytelmeetingsection_style_selected);
            myTMLsit_unClosed.setTextAppearance(R.style.mytelmeetingsection_style_unselected);
        }
        closedSelectedLine.setBackgroundColor(Color.parseColor("#369BD8"));
        unClosedSelectedLine.setBackgroundColor(Color.parseColor("#ffffff"));
        myTMFType = "MyTelMeetingFragmentTypeClosed";
        loadMyMeetingData(myTMFType, false);
    }

    /**
     * 获取查询日期范围（当前日期前后30天）
     *
     * @return 起止日期，以逗号分隔
     */
    private String getPostStr() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime nowTime = DateTime.now();
        DateTime endTime = nowTime.plusDays(30);
        DateTime startTime = nowTime.minusDays(30);
        String endTimeStr = endTime.toString(formatter);
        String startTimeStr = startTime.toString(formatter);
        return startTimeStr + "," +  endTimeStr;
    }

    /**
     * Sends a click event under the fixed event id "telMeettingEventId", carrying the given text
     * as its tagName attribute.
     */
    private void umClickEvent(String tagName) {
        Map<String, String> map=new HashMap<>();
        map.put("tagName", tagName);
        UmengUtil.umengEvent(context, "telMeettingEventId", map);
    }
}
