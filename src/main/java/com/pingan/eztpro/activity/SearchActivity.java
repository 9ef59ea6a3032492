/*
 * A search screen that posts the typed keyword to a search endpoint on a background thread and
 * shows the results in one shared container, as either a charts list or a guest list, with two
 * tabs to switch between them. Each request carries a type code, "0" for charts and "1" for guest.
 * The code is kept in SEARCH_RESULT and copied into the reply Message's what, so the handler knows
 * which list came back. On the first keyword, an empty charts result leads to a guest request, and
 * if that is empty too the empty charts list is shown. Two change flags make tab clicks fetch
 * again after the keyword changes, instead of reusing a stored fragment.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.fragment.ChartsFragment;
import com.pingan.eztpro.fragment.GuestFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends FcBaseFragmentActivity implements View.OnClickListener {

    /**
     * Listener registered through setFragmentKeyDown; onKeyDown notifies it but ignores what it
     * returns.
     */
    private FragmentKeyDown fragmentKeyDown;

    public void setFragmentKeyDown(FragmentKeyDown fragmentKeyDown) {
        this.fragmentKeyDown = fragmentKeyDown;
    }

    public interface FragmentKeyDown {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    protected static final String TAG = SearchActivity.class.getSimpleName();
    private TextView tv_Guest, tv_Charts, tv_Guest_Bottom, tv_Charts_Bottm;
    private EditText search_et;
    private ImageView icon_delete;
    private Button cancel_btn;
    private FragmentManager fragmentManager;
    private XListView mListView;
    private GuestFragment guestFragment;
    private ChartsFragment chartsFragment;

    private MyHttpFactory factory;
    private String key;
    private static final String TAG_GUEST = "guest";
    private static final String TAG_CHARTS = "charts";
    private Dialog mDialog;
    /**
     * Sent as pageIndex with every request; this class only reads it.
     */
    public int index = 1;
    /**
     * True while the current keyword is the first one entered, that is, key was empty before it.
     * It decides whether an empty charts result falls through to a guest request.
     */
    private boolean isFirst = false;
    private ArrayList<ChartsDto> mBangDanData;
    private ArrayList<ChartsDto> mInsideData;
    /**
     * Both change flags are set when the keyword changes and each is cleared when its own response
     * is handled. While a flag is set, clicking its tab fetches again instead of reusing the
     * stored fragment.
     */
    private boolean isBangDanChange = false;
    private boolean isInsideChange = false;
    private LinearLayout ll;
    private String newKey;
    /**
     * Static, so it holds the type of the most recently submitted request across all instances.
     */
    protected static int SEARCH_RESULT = 0;

    /**
     * Bound to the looper of the thread that constructs the activity, so the fragment transactions
     * below run there and not on the network thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed whatever the outcome, including a null response or a failing
            // result code.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // msg.what is the SEARCH_RESULT value read when the request is sent, so 0 routes to the
            // charts case and 1 to the guest case.
            JSONObject object = (JSONObject) msg.obj;
            if (object != null) {
                Gson gson = new Gson();
                String str1 = object.optString("resultCode");
                // Only "000" is handled; any other code shows nothing and leaves the change flags
                // set.
                if (str1.equals("000")) {
                    try {
                        JSONObject data = object.optJSONObject("resultBody");
                        JSONArray array = data.optJSONArray("resultMap");
                        switch (msg.what) {
                            case 0:

                                // 排名list
                                mBangDanData = gson.fromJson(array.toString(), new TypeToken<List<ChartsDto>>() {
                                }.getType());
                                // Example: the first search is "abc", and the charts request
                                // returns [] while isFirst is true. submitDate("1") then asks for
                                // the guest list instead, and this charts list is never displayed.
                                if (mBangDanData.size() == 0 && isFirst) {
                                    submitDate("1", index);
                                } else {
                                    showTab(true);
                                    chartsFragment = ChartsFragment.getInstance(mBangDanData);
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.search_fragment, chartsFragment, TAG_CHARTS)
                                            .commitAllowingStateLoss();
                                }
                                isBangDanChange = false;
                                break;
                            case 1:
                                // 内宾list
                                mInsideData = gson.fromJson(array.toString(), new TypeToken<List<ChartsDto>>() {
                                }.getType());
                                if (mInsideData.size() == 0) {
                                    // An empty guest result on the first search shows the charts
                                    // list kept from the earlier empty charts response, with the
                                    // charts tab underlined.
                                    if (isFirst) {
                                        showTab(true);
                                        chartsFragment = ChartsFragment.getInstance(mBangDanData);
                                        fragmentManager.beginTransaction()
                                                .replace(R.id.search_fragment, chartsFragment, TAG_CHARTS)
                                                .commitAllowingStateLoss();
                                    } else {
                                        showTab(false);
                                        guestFragment = GuestFragment.getInstance(mInsideData);
                                        fragmentManager.beginTransaction()
                                                .replace(R.id.search_fragment, guestFragment, TAG_CHARTS)
                                                .commitAllowingStateLoss();
                                    }

                                } else {
                                    showTab(false);
                                    guestFragment = GuestFragment.getInstance(mInsideData);
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.search_fragment, guestFragment, TAG_CHARTS)
                                            .commitAllowingStateLoss();
                                }
                                isInsideChange = false;
                                break;
                        }

                    } catch (Exception e) {
                        // Parse failures, such as a missing resultBody, are logged and swallowed
                        // before the flag is cleared, so the next tab click fetches again.
                        FcLog.e("TAG", e.toString());
                    }

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_search_layout);
        initViews();
    }

    /**
     * Makes the tab bar visible and underlines the charts tab when isShow is true, or the guest
     * tab when it is false.
     */
    private void showTab(boolean isShow) {
        ll.setVisibility(View.VISIBLE);

        if (isShow) {
            tv_Charts_Bottm.setVisibility(View.VISIBLE);
            tv_Guest_Bottom.setVisibility(View.GONE);
        } else {
            tv_Charts_Bottm.setVisibility(View.GONE);
            tv_Guest_Bottom.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        factory = new MyHttpFactory(this);
        fragmentManager = getSupportFragmentManager();
        search_et = (EditText) findViewById(R.id.search_et);
        icon_delete = (ImageView) findViewById(R.id.icon_delete);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        tv_Guest = (TextView) findViewById(R.id.guest_tv);
        tv_Guest_Bottom = (TextView) findViewById(R.id.guest_tv_buttom);
        tv_Charts = (TextView) findViewById(R.id.charts_tv);
        tv_Charts_Bottm = (TextView) findViewById(R.id.charts_tv_buttom);

        ll = (LinearLayout) findViewById(R.id.index_ll);
        // Hidden until the first search result arrives.
        ll.setVisibility(View.GONE);

        tv_Guest.setOnClickListener(this);
        tv_Charts.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        icon_delete.setOnClickListener(this);
        search_et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_DOWN of Enter is acted on, so one key press submits once rather
                // than again on key-up.
                if ((keyCode == event.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    newKey = search_et.getText().toString().trim();
                    if (TextUtils.isEmpty(newKey)) {
                        sToast("搜索内容不能为空！");
                        // Returning false lets the Enter key continue to default handling.
                        return false;
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("searchPage", "内客榜单搜索页");
                        UmengUtil.umengEvent(SearchActivity.this, "SearchDataEventId", map);
                        // Checked before key is overwritten, so it reflects whether any earlier
                        // keyword existed.
                        if (TextUtils.isEmpty(key)) {
                            isFirst = true;
                        } else {
                            isFirst = false;
                        }
                        // Submitting the same keyword again leaves both change flags as they were.
                        if (!newKey.equals(key)) {
                            isBangDanChange = true;
                            isInsideChange = true;
                            key = newKey;

                        }

                        // The first search always starts with charts. Later searches refresh
                        // charts if the charts fragment is visible, and the guest list otherwise.
                        if (isFirst) {
                            submitDate("0", index);
                        } else {
                            if (chartsFragment != null && chartsFragment.isVisible())
                                submitDate("0", index);
                            else
                                submitDate("1", index);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.icon_delete:
                search_et.setText("");
                break;
            case R.id.charts_tv:
                showTab(true);
                // Clearing isFirst makes an empty charts response display as it is, instead of
                // jumping to the guest request.
                isFirst = false;
                if (chartsFragment == null) {
                    // 第一次不显示，点击才会显示，所以走提交数据
                    submitDate("0", index);
                } else {
                    if (isBangDanChange) {
                        submitDate("0", index);
                    } else {
                        // The keyword is unchanged, so the stored fragment is shown again without
                        // a network request.
                        fragmentManager.beginTransaction().replace(R.id.search_fragment, chartsFragment)
                                .commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.guest_tv:
                isFirst = false;
                showTab(false);
                if (guestFragment == null) {
                    submitDate("1", index);
                } else {
                    if (isInsideChange) {
                        submitDate("1", index);
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.search_fragment, guestFragment)
                                .commitAllowingStateLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();

    }

    /**
     * 重写OnKeyDown事件，并转发给fragmentKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FcLog.d(TAG, "onKeyDown");
        // The fragment's result is ignored and default handling always runs afterwards, so Back
        // still reaches the activity.
        if (fragmentKeyDown != null) {
            fragmentKeyDown.onKeyDown(keyCode, event);
            FcLog.d(TAG, "fragmentKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }

    public void submitDate(String type, int index) {

        // type must parse as an integer or this throws. The callers shown pass only "0" or "1".
        SEARCH_RESULT = Integer.parseInt(type);
        // 排名 识别码为 0 点击排名时 请求
        // 内宾： 识别码为１ 内宾按钮点击 请求
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", key);
        // The page size is fixed at 48 results per request.
        map.put("pageSize", String.valueOf(48));
        map.put("pageIndex", String.valueOf(index));
        map.put("identification", type);
        // Reads the session id from AppState.result, which must already be set when a search is
        // sent.
        map.put("appSession", AppState.result.getsId());
        sendToInternet(AppState.SEARCH_LIST, map);
    }

    private void sendToInternet(final String URL, final Map<String, Object> map) {
        // Dismissing the earlier dialog keeps overlapping requests from stacking dialogs; the
        // earlier request's reply is still delivered and handled.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = Util.getLoading(this, "加载中...");
        mDialog.show();
        // SEARCH_RESULT is copied into a final local before the thread starts, so a later
        // submitDate cannot retag this request's reply.
        final int what = SEARCH_RESULT;
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = Message.obtain();
                // A blocking POST runs off the UI thread; a null result is passed on and the
                // handler skips it.
                JSONObject object = factory.getResultByPOST(URL, map);
                message.obj = object;
                FcLog.d(TAG, "LIPobject:" + object);
                message.what = what;
                // Hands the reply to mHandler, which processes it on the handler's thread.
                mHandler.sendMessage(message);

            }
        }).start();
    }

}
