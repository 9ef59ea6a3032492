/*
 * Shows a searchable company directory as an expandable list, where each group is a person and its
 * children are that person's phone numbers, fetched the first time the group is tapped.
 * searchByEdit posts the search word on a plain thread, and MyAsyncTask fetches one person's
 * numbers. Both hand their results back to the main thread, through the handler or onPostExecute,
 * before touching the adapter. nameList and phoneMap (person UID to number list) are the shared
 * state the adapter is refreshed from. Each person's loadStatue string drives a group click: "0"
 * starts a fetch, "1" swallows taps while it runs, and any other value lets the list expand or
 * collapse normally.
 */
package com.pingan.eztpro.ui.contacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.pingan.eztpro.dto.meeting.GroupAddressItem;
import com.pingan.eztpro.dto.meeting.GroupAddressPhoneFinalItem;
import com.pingan.eztpro.dto.meeting.GroupAddressPhoneItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.ui.contacts.adapter.GroupListAdapter;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupAddressFragment extends BaseFragment {
    /**
     * Message codes for the handler: success refreshes the adapter and failure shows a toast, and
     * both dismiss the loading dialog first.
     */
    private static final int GET_NAME_SUCCESS = 1111;
    private static final int GET_NAME_FAIL = 1112;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    private GroupListAdapter adapter;
    private List<GroupAddressItem> nameList = new ArrayList<>();

    /**
     * Phone lists keyed by person UID. Entries are only written by put, never removed, so numbers
     * fetched before a new search stay cached under the same UID.
     */
    private Map<String, List<GroupAddressPhoneFinalItem>> phoneMap = new HashMap<>();
    private MyHttpFactory factory;
    private Gson gson;
    private Handler handler;
    /**
     * Members already chosen, passed to the adapter; onCreate reads it back from the arguments
     * written by getInstance.
     */
    private Map<String, MeetingUser> selectedList;

    /**
     * The map is stored as a Serializable bundle argument, so the caller must pass a Map
     * implementation that is Serializable (HashMap is), or the cast throws ClassCastException.
     */
    public static GroupAddressFragment getInstance(Map<String, MeetingUser> selectedList) {
        GroupAddressFragment fragment = new GroupAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) selectedList);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Runs the fuzzy search off the main thread and replaces nameList with the parsed USERINFO
     * array; a null parse becomes an empty list, so the adapter shows the empty view. Any
     * exception, including a null response or a missing resultBody, is reported as GET_NAME_FAIL.
     */
    public void searchByEdit(final String searchStr) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("fuzzyWord", searchStr);
                JSONObject result = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQuerycompany.do", params);
                try {
                    // Assigns a new list object rather than filling the old one, so the adapter
                    // only sees the results once the handler calls updateList on success.
                    nameList = gson.fromJson(result.getJSONObject("resultBody").getString("USERINFO"), new TypeToken<List<GroupAddressItem>>() {
                    }.getType());
                    if (nameList == null) {
                        nameList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_NAME_FAIL);
                    return;
                }
                // This is sent only when parsing succeeded; failures send GET_NAME_FAIL, and either
                // message dismisses the loading dialog.
                handler.sendEmptyMessage(GET_NAME_SUCCESS);
            }
        }).start();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_group_address, null);
    }

    @Override
    public void initData() {

    }

    private AddAttendeeActivity.AttendListener localAttendListener;

    /**
     * Must be set before onCreateView, because the adapter captures the listener when it is built
     * there.
     */
    public void setLocalAttendListener(AddAttendeeActivity.AttendListener localAttendListener) {
        this.localAttendListener = localAttendListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by getInstance; getArguments() returns null for a fragment
        // created any other way.
        selectedList = (Map<String, MeetingUser>) getArguments().getSerializable("list");
        factory = new MyHttpFactory(getContext());
        gson = new Gson();
        // Bound to the main looper, so the worker thread in searchByEdit can post results while
        // the adapter is only touched on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Util.dismissDialog(loadingDialog);
                switch (msg.what) {
                    case GET_NAME_SUCCESS:
                        adapter.updateList(nameList, phoneMap);
                        adapter.notifyDataSetChanged();
                        break;
                    case GET_NAME_FAIL:
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "查询失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Lets the host refresh the list from the current nameList and phoneMap. Only valid after
     * onCreateView, since adapter is null before then.
     */
    public void updateData() {
        adapter.updateList(nameList, phoneMap);
        adapter.notifyDataSetChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        adapter = new GroupListAdapter(nameList, phoneMap, getContext(), selectedList, localAttendListener);
        listView.setEmptyView(emptyTv);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Example: a person with loadStatue "0" is marked "1" and redrawn, and a fetch
                // starts. Returning true consumes the click, so the group stays closed until
                // onPostExecute expands it. A second tap while the value is "1" is also consumed,
                // which prevents a duplicate request. With "2" the method returns false and the
                // list toggles the group itself.
                if (nameList.get(groupPosition).loadStatue.equals("0")) {
                    //加载数据
                    nameList.get(groupPosition).loadStatue = "1";
                    adapter.updateList(nameList, phoneMap);
                    adapter.notifyDataSetChanged();
                    new MyAsyncTask(groupPosition).execute();
                    return true;
                } else if (nameList.get(groupPosition).loadStatue.equals("1")) {
                    return true;
                }
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

            }
        });
        return root;
    }

    /**
     * Redraws without passing new data to the adapter, unlike updateData.
     */
    public void notifityData() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Fetches one person's numbers by UID. The item is captured in the constructor, so the result
     * attaches to that object even if a new search replaces nameList in the meantime.
     */
    class MyAsyncTask extends AsyncTask<Object, Object, ArrayList<GroupAddressPhoneFinalItem>> {
        private int groupPosition;
        private GroupAddressItem item;

        public MyAsyncTask(int groupPosition) {
            this.groupPosition = groupPosition;
            this.item = nameList.get(groupPosition);
        }

        @Override
        protected ArrayList<GroupAddressPhoneFinalItem> doInBackground(Object[] objects) {
            Map<String, Object> params = new HashMap<>();
            params.put("queryUM", item.UID);
            JSONObject result = factory.getResultByPOST(AppState.Base_url + "do/app/esb/esbQueryMo.do", params);
            ArrayList<GroupAddressPhoneFinalItem> finalItemList = new ArrayList<>();
            try {
                List<GroupAddressPhoneItem> list = gson.fromJson(result.getJSONObject("resultBody").getString("queryList"), new TypeToken<List<GroupAddressPhoneItem>>() {
                }.getType());
                if (list != null) {
                    Map<String, String> map = new HashMap<>();
                    // Flattens each returned record into up to three entries, in the order office
                    // IP number, IP phone, mobile. It skips empty values, values containing
                    // Chinese characters, and any number already added for this person. Example:
                    // records with office "8001" and mobile "9002", followed by a record with
                    // office "8001", yield two entries, because the second "8001" is already a key
                    // in map.
                    for (int i = 0; i < list.size(); i++) {
                        GroupAddressPhoneItem gp = list.get(i);
                        if (!StringHelp.isEmpty(gp.IP_NO_OFFICE) && !map.containsKey(gp.IP_NO_OFFICE) && !StringHelp.isContainChinese(gp.IP_NO_OFFICE)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.IP_NO_OFFICE, "IP_NO_OFFICE"));
                            map.put(gp.IP_NO_OFFICE, gp.IP_NO_OFFICE);
                        }
                        if (!StringHelp.isEmpty(gp.IP_TEL) && !map.containsKey(gp.IP_TEL) && !StringHelp.isContainChinese(gp.IP_TEL)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.IP_TEL, "IP_TEL"));
                            map.put(gp.IP_TEL, gp.IP_TEL);
                        }
                        if (!StringHelp.isEmpty(gp.MOBILE_NO) && !map.containsKey(gp.MOBILE_NO) && !StringHelp.isContainChinese(gp.MOBILE_NO)) {
                            finalItemList.add(new GroupAddressPhoneFinalItem(gp.SURNAME, gp.UID, gp.MOBILE_NO, "MOBILE_NO"));
                            map.put(gp.MOBILE_NO, gp.MOBILE_NO);
                        }
                    }
                }
                return finalItemList;
            } catch (Exception e) {
                // Any failure, including a null response or missing keys, returns null, which
                // onPostExecute treats as a failed load.
                Log.d("tttt", "根据人员查询号码异常:" + e.toString());
                try {
                    return null;
                } catch (Exception e1) {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<GroupAddressPhoneFinalItem> groupAddressPhoneItems) {
            super.onPostExecute(groupAddressPhoneItems);
            // Success marks the person loaded ("2"), so later taps expand and collapse the group
            // normally.
            if (groupAddressPhoneItems != null) {
                item.loadStatue = "2";

                // An empty result gets one placeholder child built with the boolean flag set, so
                // the group still has a row to show when expanded.
                if (groupAddressPhoneItems.size() == 0) {
                    groupAddressPhoneItems.add(new GroupAddressPhoneFinalItem("", "", "", true, ""));
                }
                phoneMap.put(item.UID, groupAddressPhoneItems);
                adapter.updateList(nameList, phoneMap);
                adapter.notifyDataSetChanged();
                // indexOf is -1 when a newer search has replaced nameList with one that no longer
                // holds this item, and in that case nothing is expanded.
                int position = nameList.indexOf(item);
                if (position >= 0) {
                    listView.expandGroup(position, false);
                }
            } else {
                // Failure resets the status to "0" so the next tap retries the fetch, and the UID
                // is mapped to null in phoneMap.
                item.loadStatue = "0";
                if (getContext() != null) {
                    Toast.makeText(getContext(), "查询失败", Toast.LENGTH_SHORT).show();
                }
                phoneMap.put(item.UID, groupAddressPhoneItems);
                adapter.updateList(nameList, phoneMap);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
