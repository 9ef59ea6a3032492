/*
 * Lists channel groups, each row showing the group's title above a grid of its child channels.
 * Each row's grid gets a ChannelListTitleAdapter that shares this adapter's myChangeList, so a
 * channel picked in any group lands in one list.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.wisdomstorage.ChannelList;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;
import com.pingan.eztpro.view.MGridView;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter{

	private Context context;
	private List<ChannelList> clist;
	private List<MyChannel> myChangeList;
	
	public ChannelListAdapter(Context context,List<ChannelList> clist,List<MyChannel> myChangeList) {
		this.context = context;
		this.clist = clist;
		this.myChangeList = myChangeList;
	}

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A fresh child adapter is built on every bind, even for a recycled row, so the grid shows
		// the current group's children and their current chosen state.
		ChannelListTitleAdapter cyadapter = new ChannelListTitleAdapter(clist.get(position).getChildrenChannelList(),context
				,myChangeList);
		ViewHolder viewholder = null;
		// Row views are inflated once and then recycled; the holder caches the title and grid so
		// later binds skip the view lookups.
		if(contentView == null){
			viewholder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.channel_list_title, null);
			viewholder.ctv = (TextView) contentView.findViewById(R.id.channel_name_tv);
			viewholder.mgv = (MGridView) contentView.findViewById(R.id.my_channel_gv);
			contentView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) contentView.getTag();
		}
		viewholder.ctv.setText(clist.get(position).getCurval());
		viewholder.mgv.setAdapter(cyadapter);
		return contentView;
	}
	
	static class ViewHolder{
		TextView ctv;
		MGridView mgv;
	}

}
