/*
 * Lists group chats, one row per group showing its avatar and nickname. The adapter holds the
 * caller's list reference, so setData swaps it and refreshes, and getData returns that same list.
 * getView reuses rows through the tagged holder and asks the shared image fetcher to load each
 * avatar.
 */
package com.pingan.imui.chat.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.List;

/****************************************************
 * 类简介：群聊列表
 ****************************************************/
public class GroupChatListAdapter extends BaseAdapter{

	private List<GroupContact> data;
	private BaseFragment context;

	public GroupChatListAdapter (List<GroupContact> data, BaseFragment ct) {
		this.data = data;
		this.context = ct;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the list view redraws from the
	 * new rows.
	 */
	public void setData(List<GroupContact> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<GroupContact> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return data != null ? data.get(i) : null;
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if(view == null){
			// Inflated from the fragment's activity with no parent, so the row is not attached
			// here.
			view = View.inflate(context.getActivity(), R.layout.grouplist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundAngleImageView)view.findViewById(R.id.item_img);
			viewHolder.groupName = (TextView)view.findViewById(R.id.item_textview);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		GroupContact contact = data.get(i);
		if (contact != null) {
			String nameSpace = contact.getImagePath();

			// Loads the group's image path from the fragment's workspace at 100x100 and shows the
			// default group avatar drawable until it arrives.
			PAImageFetcher.getInstance().loadImage(new LoadImageUrl(context.getWorkspace(), nameSpace, 100, 100, true), viewHolder.headImg,R.drawable.common_groupchat_avatar_bg);
			viewHolder.groupName.setText(contact.getNickname());
		} else {
			// A null entry clears the avatar background and shows a "data not retrieved" text.
			viewHolder.headImg.setBackgroundDrawable(null);
			viewHolder.groupName.setText("数据未获取");
		}

		return view;
	}

	class ViewHolder{
		RoundAngleImageView headImg;
		TextView groupName;
	}


}
