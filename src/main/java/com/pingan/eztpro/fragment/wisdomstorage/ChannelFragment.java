/*
 * Channel settings screen with a grid of the user's channels and a list of channel groups; both
 * adapters receive the same myChangeList and channelsList instances. initView builds the views and
 * the Gson instance. initData then fills channelsList from a JSON text embedded in getcList and
 * sets the list view's height to the total height of its rows. Only channelsList is filled here;
 * myChangeList starts and stays empty.
 */
package com.pingan.eztpro.fragment.wisdomstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.wisdomstorage.ChannelListAdapter;
import com.pingan.eztpro.adapter.wisdomstorage.MyChannelAdapter;
import com.pingan.eztpro.dto.wisdomstorage.ChannelList;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.view.MGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 频道设置 
 */  
public class ChannelFragment extends BaseFragment {

	private MGridView my_channel_gv = null;
	private ListView channels_lv = null;
	private Gson gson;
	public MyChannelAdapter madapter;
	private List<ChannelList> channelsList = new ArrayList<>();
	private List<MyChannel> myChangeList = new ArrayList<>();
	public ChannelListAdapter cadapter;
	/**
	 * Shared through getInstance, so every caller receives the same fragment object.
	 */
	private static ChannelFragment instance;
	private Button sub_btn;
	
	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static ChannelFragment getInstance(){
		if (instance == null) {
			instance = new ChannelFragment();
		}
		return instance;
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.channelsetting_activity, null);
		// getcList parses with this Gson, so initView must run before initData.
		gson = new Gson();
		sub_btn = (Button) view.findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		my_channel_gv = (MGridView) view.findViewById(R.id.my_channel_gv);
		my_channel_gv.setClickable(false);
		// Both adapters are built from the same two list instances, which later code only fills in
		// place and never reassigns.
		madapter = new MyChannelAdapter(myChangeList, getActivity(), channelsList);
		cadapter = new ChannelListAdapter(getActivity(), channelsList, myChangeList);
		my_channel_gv.setAdapter(madapter);
		channels_lv = (ListView) view.findViewById(R.id.channels_lv);
		channels_lv.setAdapter(cadapter);
		return view;
	}

	@Override
	public void initData() {
		// Nothing here adds to myChangeList, so the grid is refreshed as it is. The channel list
		// is refreshed only after getcList has appended its rows.
		madapter.notifyDataSetChanged();
		getcList();
		cadapter.notifyDataSetChanged();
		// Sizing must follow the refresh so that it measures the new rows.
		setListViewHeightBasedOnChildren();
	}

	/**
	 * Adds up the measured height of a freshly built view for each adapter position, plus one
	 * divider per gap between rows, and sets that sum as the list's layout height. For 4 rows of
	 * 60 px and a 2 px divider, the height is 240 + 2 × 3 = 246. Nothing happens when the list or
	 * its adapter is absent.
	 */
	public void setListViewHeightBasedOnChildren() {
		if (channels_lv != null) {
			ChannelListAdapter padapter = (ChannelListAdapter) channels_lv.getAdapter();
			if (padapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < padapter.getCount(); i++) {
					// Passing null as convertView asks the adapter for a new view for each
					// position.
					View listItem = padapter.getView(i, null, channels_lv);
					// Both measure specs of 0 mean UNSPECIFIED, so each row reports its natural
					// height, not one constrained by the list.
					listItem.measure(0, 0);
					totalHeight+=listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = channels_lv.getLayoutParams();
				params.height = totalHeight + (channels_lv.getDividerHeight() * (padapter.getCount() - 1));
				channels_lv.setLayoutParams(params);
			}
		}
	}

	/**
	 * Builds channelsList from the embedded JSON. Each element of its myChannelList array has
	 * curRowId, curVal and a childrenChannelList of entries with val, name and rowId. Each element
	 * is turned back into text and mapped by Gson onto ChannelList. Rows are appended without
	 * clearing, so each call adds the four groups again.
	 */
	private void getcList() {
		try {
			String dd = "{   \"myChannelList\": [   {    \"curRowId\": \"6-1BT5V\",   \"curVal\": \"政策法规\",   \"childrenChannelList\": [    {       \"val\": \"政策法规\",       \"name\": \"PolicieNRegulation\",       \"rowId\": \"6-1BT5Z\"    },    {      \"val\": \"政策解读\",      \"name\": \"PolicyInterpretation\",      \"rowId\": \"6-1BT60\"   },   {      \"val\": \"通知公告\",    \"name\": \"NoticeAnnouncement\",     \"rowId\": \"6-1BT61\"   },   {      \"val\": \"内部制度\",     \"name\": \"InternalSystem\",     \"rowId\": \"6-1BT62\"     }    ]    },   {    \"curRowId\": \"6-1BT64\",    \"curVal\": \"市场研究->股权\",    \"childrenChannelList\": [    {       \"val\": \"市场动态\",      \"name\": \"MarketDynamics\",        \"rowId\": \"6-1BT6A\"     },     {        \"val\": \"行业动态\",         \"name\": \"IndustryDynamics\",         \"rowId\": \"6-1BT6B\"        }      ]    },    {     \"curRowId\": \"6-1BT63\",    \"curVal\": \"市场研究->固定收益\",    \"childrenChannelList\": [     {        \"val\": \"每日新闻\",        \"name\": \"DailyNews\",        \"rowId\": \"6-1BT66\"     },     {         \"val\": \"市场动态\",         \"name\": \"MarketDynamics\",         \"rowId\": \"6-1BT67\"     },     {        \"val\": \"产品动态\",       \"name\": \"ProductDynamics\",         \"rowId\": \"6-1BT68\"     },     {         \"val\": \"宏观分析\",          \"name\": \"Macroanalysis\",          \"rowId\": \"6-1BT69\"        }       ]    },     {      \"curRowId\": \"6-1BT5X\",     \"curVal\": \"产品手册\",     \"childrenChannelList\": [      {          \"val\": \"产品简介\",          \"name\": \"ProductBrief\",          \"rowId\": \"6-1BT6H\"       },      {          \"val\": \"产品手册\",         \"name\": \"ProductManuals\",         \"rowId\": \"6-1BT6I\"      },      {          \"val\": \"培训材料\",         \"name\": \"TrainingMaterial \",         \"rowId\": \"6-1BT6J\"       },        {            \"val\": \"产品案例\",           \"name\": \"ProductCase\",           \"rowId\": \"6-1BT6K\"        },        {            \"val\": \"模板范本\",            \"name\": \"ProductTemplate\",              \"rowId\": \"6-1BT6L\"           }         ]       }    ] }";
			JSONObject json = new JSONObject(dd);
			JSONArray ja = json.getJSONArray("myChannelList");
			for (int i = 0; i < ja.length(); i++) {
				ChannelList cl = gson.fromJson(ja.getString(i), ChannelList.class);
				channelsList.add(cl);
			}

		} catch (JSONException e) {
			// A malformed text only logs the error; rows parsed before the failure stay in
			// channelsList.
			FcLog.e("TAG", e.toString());
		}

	}
}
