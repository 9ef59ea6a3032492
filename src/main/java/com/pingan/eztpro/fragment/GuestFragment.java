/*
 * Shows search results as a pull-to-refresh list inside SearchActivity, starting from a ChartsDto
 * list passed in the arguments. Pull-to-refresh and load-more do not fetch data here; they change
 * pageIndex and ask the host activity to run the search. A worker thread posts the JSON response
 * to mHandler on the thread that built it, and the handler fills mData and the adapter. Pages hold
 * 48 rows, and a full page turns load-more on. Tapping a row opens WebViewActivity on the store
 * page for that row's user.
 */
package com.pingan.eztpro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.SearchActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.adapter.GuestAdapter;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, SearchActivity.FragmentKeyDown {

    /**
     * Log tag for FcLog calls.
     */
    protected static final String TAG = GuestFragment.class.getSimpleName();
    private XListView mListView;
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int pageIndex = 1;
    private MyHttpFactory factory;
    private Handler mHandler;
    /**
     * The list shared by initViews, the response handler and the adapter, which receives it
     * through setData.
     */
    private List<ChartsDto> mData;
    private SearchActivity mActivity;
    private Dialog mDialog;
    /**
     * Value of message.what for search responses; the handler does not check it.
     */
    protected static final int SEARCH_RESULT = 0;//就搜索的结果
    private TextView guest_Nullp;
    private TextView null_Result;
    private GuestAdapter mAdapter;

    /**
     * Stores the list under "list", the key onActivityCreated reads back.
     */
    public static GuestFragment getInstance(ArrayList<ChartsDto> mData) {
        GuestFragment f = new GuestFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("list", mData);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() in initViews already returns the inflated layout.
        mData = getArguments().getParcelableArrayList("list");
        initViews();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a SearchActivity host; any other activity throws ClassCastException
        // here.
        mActivity = (SearchActivity) activity;
    }

    private void initViews() {
        guest_Nullp = (TextView) getView().findViewById(R.id.guest_nullp);
        null_Result = (TextView) getView().findViewById(R.id.guest_nullp);
        mListView = (XListView) getView().findViewById(R.id.guest_list);
        mAdapter = new GuestAdapter(getActivity(), R.layout.charts_search_item);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Registers this fragment so the activity can pass key presses to onKeyDown.
        mActivity.setFragmentKeyDown(this);
        //设置刷新时间
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        if (mData.size() == 0) {
            guest_Nullp.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            guest_Nullp.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // A list of 48 or more rows counts as a full page, so more may exist on the server.
        if (mData.size() >= 48) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mAdapter.setData(mData);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guest_list, container, false);
    }

    private void initHttp() {
        factory = new MyHttpFactory(getActivity());
        mHandler = new Handler() {
            // Runs on the thread that created the Handler, so it can touch views. The loading
            // dialog is dismissed before parsing. A null msg.obj leaves the list and indicators
            // untouched.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        Gson gson = new Gson();
                        // "000" is the only resultCode treated as success; any other code shows a
                        // toast and stops the indicators.
                        if (object.optString("resultCode").equals("000")) {
                            JSONArray array = object.optJSONObject("resultBody").optJSONArray("resultMap");
                            if (array.length() == 0) {
                                guest_Nullp.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                guest_Nullp.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                            // A full page of 48 or more rows is appended to mData. A shorter page
                            // replaces mData entirely: if page 2 returns 30 rows, the list is
                            // cleared to those 30 and load-more is turned off.
                            if (array.length() >= 48) {
                                mListView.setPullLoadEnable(true);
                                for (int i = 0; i < array.length(); i++) {
                                    ChartsDto dto = gson.fromJson(array.get(i).toString(), ChartsDto.class);
                                    mData.add(dto);
                                }
                            } else {
                                mData.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    ChartsDto dto = gson.fromJson(array.get(i).toString(), ChartsDto.class);
                                    mData.add(dto);
                                }
                                mListView.setPullLoadEnable(false);
                            }
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                            mAdapter.setData(mData);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            sToast("搜索失败");
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                        }
                    }
                } catch (JSONException e) {
                    FcLog.e(getTag(), e.toString());
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            }

            ;
        };
    }

    private void submitDate() {
        Map<String, Object> map = new HashMap<>();
        String key = getArguments().getString("key");

        // An empty or null key shows a toast and sends no request.
        if (TextUtils.isEmpty(key)) {
            sToast("搜索内容不能为空！");
        } else {
            map.put("content", key);
            map.put("identification", "1");
            // Page size sent as a string, matching the 48-row threshold used when results arrive.
            map.put("pageSize", String.valueOf(48));
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("appSession", AppState.result.getsId());
            sendToInternet(AppState.SEARCH_LIST, map);
        }
    }

    /**
     * Both branches build a fresh loading dialog. If Util.getLoading returns null, no request is
     * made.
     */
    private void sendToInternet(final String URL, final Map<String, Object> map) {
        if (mDialog == null) {
            mDialog = Util.getLoading(getActivity(), "加载中...");
            if (mDialog == null) {
                return;
            }
            mDialog.show();
        } else {
            mDialog = Util.getLoading(getActivity(), "加载中...");
            if (mDialog == null) {
                return;
            }
            mDialog.show();
        }
        // The POST runs off the main thread. Its result, possibly null, reaches handleMessage
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message message = Message.obtain();
                JSONObject object = factory.getResultByPOST(URL, map);
                message.obj = object;
                FcLog.d(TAG, "object" + object);
                message.what = SEARCH_RESULT;
                mHandler.sendMessage(message);

            }
        }).start();

    }

    public interface searchCallback {
        void searchDataListener(JSONObject result);
    }

    private void sToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // Spinners are stopped at once instead of when the response arrives. The search itself is
        // delegated to the activity with identification "1".
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pageIndex = 1;
        mActivity.submitDate("1", pageIndex);
    }

    @Override
    public void onLoadMore() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Moves to the next page before asking the activity for it.
        pageIndex++;
        mActivity.submitDate("1", pageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the position down by one, so tapping list position 1 reads adapter item 0.
        ChartsDto item = mAdapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if (item != null) {
            String userId = item.getIdUserInfo();
            // Builds the store page link by appending the row's user id as the userId query
            // parameter.
            String url = H5Url.storePage + "?" + "userId" + "=" + userId;
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FcLog.d(TAG, "onKeyDown");
        // Back is consumed only when a dialog has been created. mDialog is not reset after
        // dismissal, so later back presses are consumed here too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FcLog.d(TAG, "keyCode");
            if (mDialog != null) {
                FcLog.d(TAG, "dismiss");
                mDialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
