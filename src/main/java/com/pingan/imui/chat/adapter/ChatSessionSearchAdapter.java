/*
 * Backs the search results. setData swaps the list, and getView reuses row holders. Each row shows
 * an optional category header, an avatar loaded within the fragment's workspace, the display name,
 * and a hint line for matched messages. Which rows carry a header is decided by each bean's flag,
 * not here.
 */
package com.pingan.imui.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.beans.ChatSessionSearchBean;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索结果：每类结果的第一条上方显示分类标题；聊天记录显示匹配的条数或那一条消息
 */
public class ChatSessionSearchAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Its workspace scopes the avatar loads.
	 */
	private BaseFragment mFragment;
	private List<ChatSessionSearchBean> mList = new ArrayList<ChatSessionSearchBean>();

	public ChatSessionSearchAdapter(Context context, BaseFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	/**
	 * null清空列表
	 */
	public void setData(List<ChatSessionSearchBean> list) {
		// The list is used directly; null shows an empty list.
		mList = list == null ? new ArrayList<ChatSessionSearchBean>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check, so a bad position throws.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// Holders are made only for new rows and read back from the tag for recycled ones.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_session_search_item, parent, false);
			holder = new ContactViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.ivHead = (RoundAngleImageView) convertView.findViewById(R.id.image_item_avatar_iv);
			holder.tvHint = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		ChatSessionSearchBean bean = mList.get(position);
		// Header visibility comes from the bean. GONE collapses the header, so rows without one
		// take no extra space.
		if (bean.isShowCatalog()) {
			holder.tvCatalog.setText(bean.getCatalog());
			UiUtilities.setVisibilitySafe(holder.tvCatalog, View.VISIBLE);
		} else {
			UiUtilities.setVisibilitySafe(holder.tvCatalog, View.GONE);
		}

		// The placeholder resource comes from the bean, so each kind of result picks its own
		// default avatar.
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mFragment.getWorkspace(), bean.getImagePath(),
				PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), holder.ivHead,
				bean.getDefaultHeadImgResId());

		// 有备注名的联系人显示备注名
		holder.tvNickName.setText(TextUtils.isEmpty(bean.getRemarkName()) ? bean.getNickName() : bean.getRemarkName());

		if (bean.getMsgList() != null && bean.getMsgList().size() > 0) {
			// Several matches show a count through the format string, e.g. 3 matches pass 3 as its
			// argument; exactly one match shows that message's content.
			if (bean.getMsgList().size() > 1) {
				holder.tvHint.setText(mContext.getString(R.string.imchat_search_record_count, bean.getMsgList().size()));
			} else {
				holder.tvHint.setText(bean.getMsgList().get(0).getShowContent());
			}
			UiUtilities.setVisibilitySafe(holder.tvHint, View.VISIBLE);
		} else {
			// Rows with no matched messages hide the hint line entirely.
			UiUtilities.setVisibilitySafe(holder.tvHint, View.GONE);
		}
		return convertView;
	}

	public static class ContactViewHolder {
		public TextView tvCatalog;
		public TextView tvNickName;
		public RoundAngleImageView ivHead;
		public TextView tvHint;
	}
}
