/*
 * Shows public account contacts as rows with nickname, summary text and avatar. setData must run
 * before the list view first calls getCount, because list starts as null. getView reuses inflated
 * rows through ViewHolder tags and asks PAImageFetcher for each avatar, with a default icon.
 */
package com.pingan.imui.publicAccount.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountListAdapter extends BaseAdapter {

	private BaseActivity context;

	private List<PublicAccountContact> list;

	public PublicAccountListAdapter(BaseActivity context) {
		this.context = context;
	}

	public void setData(List<PublicAccountContact> list) {
		// A null input becomes an empty list, so getCount returns 0 rather than failing. A
		// non-null list is kept by reference.
		this.list = (list == null ? new ArrayList<PublicAccountContact>() : list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflated with a null parent, and the holder is stored as the tag so recycled rows
			// skip findViewById.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.public_account_list_item, null);

			holder = new ViewHolder();
			holder.img_headPhone = (RoundAngleImageView) convertView.findViewById(R.id.img_headPhone);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PublicAccountContact dname = this.list.get(position);
		holder.tv_name.setText(dname.getNickname());
		holder.tv_mark.setText(dname.getCompendium());
		// Width and height come from the same dimension and are cast to int, which truncates; for
		// example, 40.6 pixels becomes 40.
		PAImageFetcher.getInstance().loadImage(
				new LoadImageUrl(this.context.getWorkspace(), dname.getImagePath(),
						(int) this.context.getResources().getDimension(R.dimen.avatar_content_smallest), (int) this.context.getResources().getDimension(R.dimen.avatar_content_smallest)),
				holder.img_headPhone, R.drawable.public_defualt_icon);
		PALog.i("headview", "PublicAccountListAdapter:"+dname.getImagePath());
		return convertView;
	}

	/**
	 * Holds the three views found once per inflated row.
	 */
	public static class ViewHolder {

		public RoundAngleImageView img_headPhone;

		public TextView tv_mark;

		public TextView tv_name;

	}

}
