/*
 * Backs a list view of chat search results, one row per message. A null list is swapped for an
 * empty one at construction, so the count and lookups always work on a real list. Each row is
 * inflated once, and its child views are cached in a holder kept as the view's tag so recycled
 * rows skip the lookups; rows then alternate background colour by position.
 */
package com.pingan.imui.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgSearchAdapter extends BaseAdapter {
	private List<BaseChatMessage> msgs;
	private Context ctx;
	private BaseFragment fragment;
	private Handler mHandler = new Handler();
	public ChatMsgSearchAdapter( Context ctx,List<BaseChatMessage> msgs, BaseFragment fragment) {
		this.ctx = ctx;
		// With a null list, getCount returns 0 instead of throwing.
		this.msgs = msgs == null ? new ArrayList<BaseChatMessage>() :msgs;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id follows the row, not the message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		BaseChatMessage message = msgs.get(position);
		// A recycled row already carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.chat_search_content_item, null);
			holder = new ViewHolder();
			holder.ivPersonIcon = (RoundAngleImageView) convertView.findViewById(R.id.iv_message_icon);
			holder.tvPersonName = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tvLastMsg = (TextView) convertView.findViewById(R.id.tv_message_lastmsg);
			holder.tvLastTime = (TextView) convertView.findViewById(R.id.tv_message_lasttime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 takes message_list_item_odd_bg and position 1 takes
		// message_list_item_even_bg.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.message_list_item_odd_bg));
		}else {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.message_list_item_even_bg));
		}
		return convertView;
	}

	/**
	 * Holds a row's child views, so findViewById runs once per inflated row.
	 */
	public static class ViewHolder{
		RoundAngleImageView ivPersonIcon;
		TextView tvPersonName;
		TextView tvLastMsg;
		TextView tvLastTime;
	}

}
