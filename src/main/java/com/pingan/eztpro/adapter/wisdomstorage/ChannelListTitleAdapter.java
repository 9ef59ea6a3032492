/*
 * Shows one group's child channels as buttons, and a tap adds a channel to the shared my-channel
 * list. Each bind styles a button by the child's myChannel flag. A tap on an unchosen child sets
 * that flag, appends a MyChannel built from the child, and refreshes this grid and two adapters
 * held by the hosting WisdomStorageActivity. The context must be that activity, since it is cast
 * to it.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WisdomStorageActivity;
import com.pingan.eztpro.dto.wisdomstorage.ChildrenChannel;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;

import java.util.List;

public class ChannelListTitleAdapter extends BaseAdapter {

	private List<ChildrenChannel> myClist;
	private Context context;
	private List<MyChannel> myChangeList;
	
	public ChannelListTitleAdapter(List<ChildrenChannel> myClist,Context context
			,List<MyChannel> myChangeList
			) {
		this.myClist = myClist;
		this.context = context;
		this.myChangeList = myChangeList;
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
		viewHolder.channelTv.setText(myClist.get(position).getVal());
		// A child whose value is 政策解读 is forced into the chosen state on every bind, so it always
		// renders as chosen and its tap never adds it.
		if("政策解读".equals(myClist.get(position).getVal())){
			myClist.get(position).setMyChannel(true);
		}
		// Both branches set both the background and the text color, so a recycled button never
		// keeps the other state's look.
		if(myClist.get(position).isMyChannel()){
			viewHolder.channelTv.setBackgroundResource(R.drawable.bg_edittext_normal_channel_y);
			viewHolder.channelTv.setTextColor(Color.parseColor("#369ad8"));
		}else{
			viewHolder.channelTv.setBackgroundResource(R.drawable.bg_edittext_normal_channel_n);
			viewHolder.channelTv.setTextColor(Color.parseColor("#333333"));
		}
		
		viewHolder.channelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on an already chosen child does nothing, which keeps myChangeList from
				// getting a second entry for it.
				if(!myClist.get(position).isMyChannel()){
					myClist.get(position).setSelected(false);
					myClist.get(position).setMyChannel(true);
					//添加我的频道
					myChangeList.add(new MyChannel(null, myClist.get(position).getName(), "1", myClist.get(position).getVal(), myClist.get(position).getRowId()));
					// This grid and the activity's madapter and wsadapter redraw from the shared,
					// now changed data; isUpdateChannel is then raised on the activity.
					notifyDataSetChanged();
					((WisdomStorageActivity)context).madapter.notifyDataSetChanged();
					((WisdomStorageActivity)context).wsadapter.notifyDataSetChanged();
					((WisdomStorageActivity)context).isUpdateChannel=true;
				}
			}
		});
		return contentView;
	}

	static class ViewHolder{
		Button channelTv;
		ImageView imgView;
		RelativeLayout rl;
	}
	
}
