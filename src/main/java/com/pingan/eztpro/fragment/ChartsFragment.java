/*
 * Shows search results inside SearchActivity, starting from the rows passed in through
 * getInstance; refresh and paging go through the host activity. JSON replies are parsed into
 * ChartsDto objects and pushed into the adapter, and the list is swapped with an empty-result
 * label when there are no rows. A fetch runs MyHttpFactory.getResultByPOST on a new thread and
 * posts the JSON to mHandler, which updates mData and the views. initHttp must run before
 * sendToInternet, because it creates both factory and mHandler. Tapping a row opens
 * WebViewActivity on a detail page chosen by the row's list kind.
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
import com.pingan.eztpro.adapter.ChartsListAdapter;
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

/**
 * Registers itself with the host through setFragmentKeyDown so the activity can forward key
 * presses to onKeyDown.
 */
public class ChartsFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        SearchActivity.FragmentKeyDown
{
    protected static final String TAG = ChartsFragment.class.getSimpleName();

    /** 处理搜索结果 */
    protected static final int SEARCH_RESULT = 0x00;

    private List<ChartsDto> mData;
    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore advances it before each
     * request.
     */
    private int pageIndex = 1;
    private XListView mListView;
    private ChartsListAdapter mAdapter;
    private TextView charts_Nullp;
    private Dialog mDialog;
    private MyHttpFactory factory;
    private Handler mHandler;
    private TextView null_Result;
    private SearchActivity mActivity;

    /**
     * Stores the rows under the "list" key in the argument bundle, which onActivityCreated reads
     * back. A fragment created any other way has no arguments, and that read fails.
     */
    public static ChartsFragment getInstance(ArrayList<ChartsDto> data)
    {
        ChartsFragment f = new ChartsFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("list", data);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be a SearchActivity; any other activity throws
        // ClassCastException here.
        mActivity = (SearchActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() inside initViews already returns the inflated
        // charts_list layout.
        mData = getArguments().getParcelableArrayList("list");

        initViews();
    }

    private void initViews()
    {
        charts_Nullp = (TextView)getView().findViewById(R.id.charts_nullp);
        null_Result = (TextView)getView().findViewById(R.id.charts_nullp);
        mListView = (XListView)getView().findViewById(R.id.charts_list);
        mAdapter = new ChartsListAdapter(getActivity());
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mActivity.setFragmentKeyDown(this);

        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (mData.size() == 0)
        {
            charts_Nullp.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else
        {
            charts_Nullp.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // 48 matches the pageSize sent in submitDate, so a full page means more rows may follow:
        // 48 rows turn pull-to-load on, and 47 or fewer turn it off.
        if (mData.size() >= 48)
        {
            mListView.setPullLoadEnable(true);
        } else
        {
            mListView.setPullLoadEnable(false);
        }
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mAdapter.setList(mData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.charts_list, container, false);
    }

    public void initHttp()
    {

        factory = new MyHttpFactory(getActivity());

        // The Handler is built with no Looper argument, so it binds to the thread that calls
        // initHttp. When that is the main thread, handleMessage runs there and may touch the
        // views.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
                try
                {
                    JSONObject object = (JSONObject)msg.obj;

                    if (object != null)
                    {
                        Gson gson = new Gson();
                        String resultCode = object.optString("resultCode");
                        // Only resultCode "000" counts as success. Any other code shows a toast
                        // and stops the refresh and load spinners, leaving mData untouched. A null
                        // msg.obj skips everything after the dialog is dismissed.
                        if (resultCode.equals("000"))
                        {
                            JSONObject mJSObject = object.optJSONObject("resultBody");
                            JSONArray array = mJSObject.optJSONArray("resultMap");

                            if (array.length() == 0)
                            {
                                charts_Nullp.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else
                            {
                                charts_Nullp.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                            // A full page of 48 rows is appended to mData, extending what is
                            // already shown, while a shorter page clears mData first and then
                            // fills it. For example, 48 new rows on 48 shown give 96, while 10
                            // rows replace the list with 10 and turn pull-to-load off.
                            if (array.length() >= 48)
                            {
                                mListView.setPullLoadEnable(true);
                                for (int i = 0; i < array.length(); i++)
                                {
                                    ChartsDto dto = gson.fromJson(array.get(i).toString(),
                                            ChartsDto.class);

                                    mData.add(dto);
                                }
                            } else
                            {
                                mData.clear();
                                for (int i = 0; i < array.length(); i++)
                                {
                                    ChartsDto dto = gson.fromJson(array.get(i).toString(),
                                            ChartsDto.class);

                                    mData.add(dto);
                                }
                                mListView.setPullLoadEnable(false);
                            }
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                            mAdapter.setList(mData);
                        } else
                        {

                            sToast("搜索失败");
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                        }
                    }
                } catch (JSONException e)
                {
                    // JSON errors from array.get are logged and only end the spinners; mData keeps
                    // whatever rows were added before the failure.
                    FcLog.e(getTag(), e.toString());
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            };
        };
    }

    private void submitDate()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // The "key" argument holds the search text; when it is null or empty, no request is sent
        // and only a toast appears.
        String key = getArguments().getString("key");
        // 搜索内容不能为空
        if (TextUtils.isEmpty(key))
        {
            sToast("搜索内容不能为空！");
        } else
        {
            map.put("content", key);
            // This page size must stay in step with the 48 thresholds in initViews and the
            // handler, which decide paging by row count.
            map.put("pageSize", String.valueOf(48));
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("identification", "0");
            map.put("appSession", AppState.result.getsId());

            sendToInternet(AppState.SEARCH_LIST, map);
        }
    }

    private void sendToInternet(final String URL, final Map<String, Object> map)
    {
        /** 加载框 */
        if (mDialog == null)
        {
            mDialog = Util.getLoading(getActivity(), "加载中...");
            // If Util.getLoading returns no dialog, the request is dropped and no thread starts.
            if (mDialog == null)
            {
                return;
            }
            mDialog.show();
        } else
        {
            mDialog = Util.getLoading(getActivity(), "加载中...");
            if (mDialog == null)
            {
                return;
            }
            mDialog.show();
        }

        // The network call runs off the calling thread, and its result, which may be null, is
        // posted to mHandler under SEARCH_RESULT.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = Message.obtain();
                JSONObject object = factory.getResultByPOST(URL, map);

                message.obj = object;
                FcLog.d(TAG, "LIPobject:" + object);

                message.what = SEARCH_RESULT;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void sToast(String str)
    {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh()
    {
        // Pull-down restarts from page 1. The fetch itself is handed to the host's submitDate with
        // "0" and the page number, so the spinners are stopped here at once rather than when data
        // arrives.
        pageIndex = 1;
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mActivity.submitDate("0", pageIndex);
    }

    @Override
    public void onLoadMore()
    {
        // pageIndex is advanced before the request, so the first load-more asks for page 2.
        pageIndex++;
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mActivity.submitDate("0", pageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The index is shifted down by one before reading the adapter, so a tap at position 1
        // reads item 0.
        ChartsDto dto = mAdapter.getItem(position - 1);

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // When the row is null or lacks a kind or id, url stays null and is passed as the extra
        // unchanged.
        String url = null;
        if (dto != null && !TextUtils.isEmpty(dto.getListKind())
                && !TextUtils.isEmpty(dto.getListId()))
        {
            // Kind "1" selects the company detail page, and any other non-empty kind opens the
            // guest list page; both get list_id appended as a query parameter.
            if (dto.getListKind().equals("1"))
            {
                url = H5Url.COMPANY_LISTDETAILS + "?list_id=" + dto.getListId();
            } else
            {
                url = H5Url.GUEST_LIST + "?list_id=" + dto.getListId();
            }
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        FcLog.d(TAG, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            FcLog.d(TAG, "keyCode");

            // Back is consumed (true) whenever a dialog object exists, dismissing it; otherwise
            // false lets the activity handle the key.
            if (mDialog != null)
            {
                FcLog.d(TAG, "dismiss");
                mDialog.dismiss();
                return true;
            }

        }
        return false;
    }

}
