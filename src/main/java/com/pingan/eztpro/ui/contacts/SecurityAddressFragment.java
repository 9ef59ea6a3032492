/*
 * Shows a directory for picking meeting attendees, either as an expandable tree of first-level
 * organisations or as a flat list of search results. Network calls run off the main thread, on
 * plain threads or an AsyncTask. Their results come back through a main-looper Handler keyed by
 * four message codes, or through onPostExecute. Each organisation's members are fetched on first
 * tap and cached in dataSet by org code, while loadStatue on each department tracks whether that
 * fetch is pending, running or done. factory and gson are created in onCreateView and must exist
 * before any fetch starts.
 */
package com.pingan.eztpro.ui.contacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.dto.meeting.SecurityAddressDeptItem;
import com.pingan.eztpro.dto.meeting.SecurityAddressItem;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.ui.contacts.adapter.SecurityExpandListAdapter;
import com.pingan.eztpro.ui.contacts.adapter.SecurityListAdapter;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecurityAddressFragment extends BaseFragment {
    @BindView(R.id.empty_view)
    TextView emptyView;
    private List<SecurityAddressDeptItem> securityDeptListTemp = new ArrayList<>();
    /**
     * Caches each organisation's filtered member list under its orgCode; a failed load stores null
     * for that key.
     */
    private Map<String, List<SecurityAddressItem>> dataSet = new HashMap<>();
    private MyHttpFactory factory;
    private Gson gson;
    private Handler handler;
    /**
     * Message codes sent from the worker threads to handler: the first pair covers the department
     * load and the second pair the search.
     */
    private static final int GET_ORGLIST_SUCCESS = 1111;
    private static final int GET_ORGLIST_ERROR = 1112;
    private static final int GET_ORGLIST_SUCCESSBYSEARCH = 1113;
    private static final int GET_ORGLIST_ERRORBYSEARCH = 1114;
    @BindView(R.id.listView)
    ExpandableListView listView;
    private SecurityExpandListAdapter securityListAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SecurityListAdapter securityrecycleAdapter;
    private List<SecurityAddressItem> securityrecycleList = new ArrayList<>();
    private AddAttendeeActivity.AttendListener localAttendListener;
    /**
     * Index of the group currently expanded in listView, or -1 before any group has been expanded.
     */
    public int lastPosition = -1;
    /**
     * Meeting users read from the arguments Bundle and handed to both adapters.
     */
    private Map<String, MeetingUser> securityList;

    /**
     * The map is stored under the securityList key and read back in onCreate; it must actually be
     * Serializable, such as a HashMap, or the cast throws ClassCastException.
     */
    public static SecurityAddressFragment getInstance(Map<String, MeetingUser> securityList) {
        SecurityAddressFragment securityAddressFragment = new SecurityAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("securityList", (Serializable) securityList);
        securityAddressFragment.setArguments(bundle);
        return securityAddressFragment;
    }

    /**
     * true shows the organisation tree and hides the search list, false shows the search results
     * list.
     */
    public void showGroup(boolean isShow) {
        if (isShow) {
            listView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Pushes the current department list and cached members into the tree adapter before
     * refreshing both lists.
     */
    public void updateData() {
        securityrecycleAdapter.notifyDataSetChanged();
        securityListAdapter.updateList(securityDeptListTemp, dataSet);
        securityListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the search on a new thread, then posts a result code to handler, which updates the
     * views on the main thread.
     */
    public void searchByEdit(final String str) {
        loadingDialog.show();
        listView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("searchParam", str);
                map.put("personOnly", "Y");
                JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/user/searchPersonByParam.do", map);
                try {
                    // Reassigns the field to a fresh list object, not the one passed to the
                    // adapter in initData, so the success case builds a new adapter around it.
                    securityrecycleList = gson.fromJson(object.getJSONObject("resultBody").getString("personList"), new TypeToken<List<SecurityAddressItem>>() {
                    }.getType());
                    // An empty result list is treated the same as a failure and shows the empty
                    // view.
                    if (securityrecycleList.size() > 0)
                        handler.sendEmptyMessage(GET_ORGLIST_SUCCESSBYSEARCH);
                    else
                        handler.sendEmptyMessage(GET_ORGLIST_ERRORBYSEARCH);
                } catch (Exception e) {
                    // Also covers a null response and a missing resultBody or personList key, not
                    // only malformed JSON.
                    handler.sendEmptyMessage(GET_ORGLIST_ERRORBYSEARCH);
                }
            }
        }).start();
    }

    //获取证券一级机构
    private void getSecurityDeptList() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/user/queryFirstLevelMechanism.do", map);
                try {
                    // Here resultBody itself holds the JSON array of departments, unlike the
                    // search and member calls, where the list sits under personList.
                    List<SecurityAddressDeptItem> deptList = gson.fromJson(object.getString("resultBody"), new TypeToken<List<SecurityAddressDeptItem>>() {
                    }.getType());
                    Log.d("tttt", "size:" + deptList.size());
                    // The field is replaced on the worker thread and read by the handler only
                    // after the success message arrives.
                    securityDeptListTemp = deptList;
                    handler.sendEmptyMessage(GET_ORGLIST_SUCCESS);
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_ORGLIST_ERROR);
                }
            }
        }).start();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_security_address, null);
    }

    @Override
    public void initData() {
        // Both adapters receive localAttendListener when they are built, so setLocalAttendListener
        // must be called before this runs for these adapters to get it.
        securityListAdapter = new SecurityExpandListAdapter(getContext(), securityDeptListTemp, dataSet, localAttendListener, securityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        securityrecycleAdapter = new SecurityListAdapter(this, securityrecycleList, localAttendListener, securityList);
        recyclerView.setAdapter(securityrecycleAdapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Keeps at most one group open: with group 2 expanded, expanding group 5 collapses
                // 2 and sets lastPosition to 5.
                if (lastPosition >= 0 && lastPosition != i) {
                    //当打开本view时需要，先收起原来展开的view
                    listView.collapseGroup(lastPosition);
                }
                lastPosition = i;
                // Moves the selection to the newly expanded group so it is brought into view.
                listView.setSelectedChild(i, 0, true);
                listView.setSelectedGroup(i);

            }
        });
        listView.setAdapter(securityListAdapter);
        // Started after the adapter is attached, so the success message has an adapter to update.
        getSecurityDeptList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was given arguments, as getInstance does.
        securityList = (Map<String, MeetingUser>) getArguments().getSerializable("securityList");
        // Bound to the main looper so results from the worker threads are applied on the thread
        // that may touch views.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message code, success or failure, since each one ends a request
                // that showed loadingDialog.
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    case GET_ORGLIST_SUCCESS:
                        securityListAdapter.updateList(securityDeptListTemp, dataSet);
                        securityListAdapter.notifyDataSetChanged();
                        break;
                    case GET_ORGLIST_ERROR:
                        Toast.makeText(getContext(), "查询证券一级机构失败", Toast.LENGTH_SHORT).show();
                        break;
                    case GET_ORGLIST_SUCCESSBYSEARCH:
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter wraps the list just assigned by searchByEdit.
                        securityrecycleAdapter = new SecurityListAdapter(SecurityAddressFragment.this, securityrecycleList, localAttendListener, securityList);
                        recyclerView.setAdapter(securityrecycleAdapter);
                        break;
                    case GET_ORGLIST_ERRORBYSEARCH:
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the inflated root; listView is used right below.
        ButterKnife.bind(this, rootView);
        factory = new MyHttpFactory(getContext());
        gson = new Gson();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                boolean result = false;
                // loadStatue goes from 0 (not loaded) to 1 (loading) here, then to 2 on success or
                // back to 0 on failure in MyAsyncTask.onPostExecute. Returning true consumes the
                // click, so the group does not toggle on its own while it loads. At state 2, false
                // lets the list expand or collapse it normally.
                if (securityDeptListTemp.get(i).loadStatue.equals("0")) {
                    //加载数据，完成后展开
                    securityDeptListTemp.get(i).loadStatue = "1";
                    securityListAdapter.updateList(securityDeptListTemp, dataSet);
                    securityListAdapter.notifyDataSetChanged();
                    MyAsyncTask asyncTask = new MyAsyncTask(i);
                    asyncTask.execute();
                    result =true;
                } else if (securityDeptListTemp.get(i).loadStatue.equals("1")) {
                    //加载数据中，不允许收起
                    result =  true;
                }

                return result;
            }
        });
        return rootView;
    }

    public void setLocalAttendListener(AddAttendeeActivity.AttendListener localAttendListener) {
        this.localAttendListener = localAttendListener;
    }

    /**
     * Fetches the members of one organisation, given by its group index, and expands that group
     * once they arrive.
     */
    class MyAsyncTask extends AsyncTask<Object, Object, List<SecurityAddressItem>> {
        private int groupPosition;

        public MyAsyncTask(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        protected List<SecurityAddressItem> doInBackground(Object[] objects) {
            Map<String, Object> map = new HashMap<String, Object>();
            // groupPosition indexes securityDeptListTemp, so the department list must not be
            // replaced while this task runs.
            map.put("orgCode", securityDeptListTemp.get(groupPosition).orgCode);
            map.put("orgLevel", securityDeptListTemp.get(groupPosition).orgLevel);
            map.put("personOnly", "Y");
            JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/user/queryOrgPersonAndSubOrg.do", map);
            List<SecurityAddressItem> list = new ArrayList<>();
            try {
                List<SecurityAddressItem> listTemp = gson.fromJson(object.getJSONObject("resultBody").getString("personList"), new TypeToken<List<SecurityAddressItem>>() {
                }.getType());
                for (int i = 0; i < listTemp.size(); i++) {
                    // Drops people without a telephone or a name: of three entries where one has
                    // no telephone, two are kept.
                    if (!StringHelp.isEmpty(listTemp.get(i).telephone) && !StringHelp.isEmpty(listTemp.get(i).name))
                        list.add(listTemp.get(i));

                }
            } catch (Exception e) {
                // null marks failure for onPostExecute, as distinct from an empty but successful
                // list.
                list = null;
            }


            return list;
        }

        @Override
        protected void onPostExecute(List<SecurityAddressItem> o) {
            super.onPostExecute(o);
            if (o != null) {
                securityDeptListTemp.get(groupPosition).loadStatue = "2";
                if (o.size() == 0) {
                    // A single placeholder item built from empty strings gives the expanded group
                    // one child row when nobody passed the filter.
                    o.add(new SecurityAddressItem("", "", "", true));
                }
                dataSet.put(securityDeptListTemp.get(groupPosition).orgCode, o);
                securityListAdapter.updateList(securityDeptListTemp, dataSet);
                securityListAdapter.notifyDataSetChanged();
                // Expanded without animation and only after the adapter has the members, so the
                // children exist when the group opens.
                listView.expandGroup(groupPosition, false);
            } else {
                Toast.makeText(getContext(), "查询失败", Toast.LENGTH_SHORT).show();
                // Resetting to 0 lets the next tap on this group retry the fetch.
                securityDeptListTemp.get(groupPosition).loadStatue = "0";
                dataSet.put(securityDeptListTemp.get(groupPosition).orgCode, o);
                securityListAdapter.updateList(securityDeptListTemp, dataSet);
                securityListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike updateData, only refreshes both adapters and does not hand them the current lists.
     */
    public void notifityData() {
        securityrecycleAdapter.notifyDataSetChanged();
        securityListAdapter.notifyDataSetChanged();
    }
}
