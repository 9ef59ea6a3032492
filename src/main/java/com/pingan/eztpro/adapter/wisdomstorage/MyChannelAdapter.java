/*
 * Shows the user's chosen channels and handles their removal. A long press on any channel except
 * 政策解读 puts every removable entry into the selected state, which reveals each row's click_layout
 * overlay. A tap on an overlay first calls changeChannel to clear the matching child's flags in
 * channelsList. It then drops the entry from myClist and refreshes this adapter and the cadapter
 * and wsadapter of the WisdomStorageActivity that the context is cast to.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WisdomStorageActivity;
import com.pingan.eztpro.dto.wisdomstorage.ChannelList;
import com.pingan.eztpro.dto.wisdomstorage.ChildrenChannel;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;
import com.pingan.eztpro.util.StringHelp;

import java.util.List;

public class MyChannelAdapter extends BaseAdapter{

	private List<MyChannel> myClist;
	private Context context;
	private List<ChannelList> channelsList;
	
	public MyChannelAdapter(List<MyChannel> myClist,Context context,List<ChannelList> channelsList) {
		this.myClist = myClist;
		this.context = context;
		this.channelsList = channelsList;
	}

	@Override
	public int getCount() {
		return myClist.size();
	}

	@Override
	public Object getItem(int position) {
		return myClist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(contentView == null){
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.my_channel_title_, null);
			viewHolder.channelTv = (Button) contentView.findViewById(R.id.channel_tv);
			viewHolder.imgView = (ImageView) contentView.findViewById(R.id.click_iv);
			viewHolder.rl = (RelativeLayout) contentView.findViewById(R.id.click_layout);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// Entries with an empty channelId stay in the list and count in getCount, but their row is
		// hidden with GONE instead of being bound.
		if(StringHelp.isEmpty(myClist.get(position).getChannelId())){
			contentView.setVisibility(View.GONE);
		}else{
			contentView.setVisibility(View.VISIBLE);
			viewHolder.channelTv.setText(myClist.get(position).getChannelVal());
			
			// Listeners are set again on every bind because the button may be recycled from
			// another channel's row. 政策解读 gets a long press that only shows a toast, so it never
			// enters the removable state.
			if("政策解读".equals(myClist.get(position).getChannelVal())){
				viewHolder.channelTv.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Toast.makeText(context, "政策解读为默认频道，无法删除", Toast.LENGTH_SHORT).show();
						return false;
					}
				});
			}else{
				viewHolder.channelTv.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// The whole list is switched to selected, not just the pressed entry, so
						// one long press reveals the overlay on every removable channel.
						for(MyChannel nychannel : myClist){
							if(!"政策解读".equals(nychannel.getChannelVal())){
								nychannel.setSelected(true);
							}
						}
						notifyDataSetChanged();
						((WisdomStorageActivity)context).showSubmitBtn();
						return false;
					}
				});
				
			}
			
			
			// Setting both visibilities keeps a recycled row from showing a leftover overlay.
			if(myClist.get(position).isSelected()){
				viewHolder.rl.setVisibility(View.VISIBLE);
			}else{
				viewHolder.rl.setVisibility(View.GONE);
			}
			viewHolder.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//修改频道
					changeChannel(myClist.get(position).getChannelId());
					// changeChannel has to run before the removal, because it reads the channel id
					// from the entry still at this position.
					myClist.remove(position);
					notifyDataSetChanged();
					((WisdomStorageActivity)context).cadapter.notifyDataSetChanged();
					((WisdomStorageActivity)context).wsadapter.notifyDataSetChanged();
					((WisdomStorageActivity)context).isUpdateChannel=true;
				}
			});
		}
		
		return contentView;
	}

	/**
	 * Scans every child of every group and clears selected and myChannel on each child whose rowId
	 * equals id. The picker then shows that child as unchosen again; when nothing matches, no
	 * child changes.
	 */
	private void changeChannel(String id){
		for(ChannelList channelList : channelsList){
			for(ChildrenChannel children : channelList.getChildrenChannelList()){
				if(children.getRowId().equals(id)){
					children.setSelected(false);
				    children.setMyChannel(false);
				}
			}
		}
	}
	
	static class ViewHolder{
		Button channelTv;
		ImageView imgView;
		RelativeLayout rl;
	}
	
}
