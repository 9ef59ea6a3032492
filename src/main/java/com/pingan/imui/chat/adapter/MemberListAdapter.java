/*
 * Shows a list of UiMemberContact rows for choosing a group member, reusing the row layout and
 * view holder of ChatSessionSearchAdapter. Each row gets the member's nickname and avatar. A
 * letter header appears only where the catalog differs from the row above, so the list must
 * already be sorted by catalog for each letter to appear once.
 */
package com.pingan.imui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.beans.UiMemberContact;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择@群成员的列表：按拼音首字母分组，每组第一行显示字母
 */
public class MemberListAdapter extends BaseAdapter {

	private BaseActivity mContext;
	/**
	 * Starts empty so getCount is 0 before setData; setData keeps the caller's list as given and
	 * turns null into an empty list.
	 */
	private List<UiMemberContact> mList = new ArrayList<UiMemberContact>();

	public MemberListAdapter(BaseActivity context) {
		mContext = context;
	}

	public void setData(List<UiMemberContact> list) {
		mList = list == null ? new ArrayList<UiMemberContact>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatSessionSearchAdapter.ContactViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_session_search_item, parent, false);
			holder = new ChatSessionSearchAdapter.ContactViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.ivHead = (RoundAngleImageView) convertView.findViewById(R.id.image_item_avatar_iv);
			holder.tvHint = (TextView) convertView.findViewById(R.id.tv_content);
			// The hint line of the shared layout is hidden once, at inflation; recycled rows stay
			// hidden because nothing here shows it again.
			UiUtilities.setVisibilitySafe(holder.tvHint, View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ChatSessionSearchAdapter.ContactViewHolder) convertView.getTag();
		}

		UiMemberContact contact = mList.get(position);
		String catalog = contact.getCatalog();
		// 与上一行字母不同时显示字母
		if (position == 0 || catalog == null || !catalog.equals(mList.get(position - 1).getCatalog())) {
			holder.tvCatalog.setText(catalog);
			UiUtilities.setVisibilitySafe(holder.tvCatalog, View.VISIBLE);
		} else {
			UiUtilities.setVisibilitySafe(holder.tvCatalog, View.GONE);
		}
		holder.tvNickName.setText(contact.getNickName());
		// The avatar path comes from the wrapped GroupMemberContact, which must be non-null for
		// every row.
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mContext.getWorkspace(),
				contact.getGroupMemberContact().getImagePath(), PictureUtil.DISPAY_HEAD_IMAGE_SIZE,
				PictureUtil.DISPAY_HEAD_IMAGE_SIZE), holder.ivHead, R.drawable.common_contact_avatar_bg);
		return convertView;
	}
}
