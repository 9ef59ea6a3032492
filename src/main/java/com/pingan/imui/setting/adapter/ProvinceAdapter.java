/*
 * List adapter that shows each string of the supplied list as one province_item row, recycling
 * rows through a ViewHolder stored in the view tag. The hasNext flag is true unless the
 * three-argument constructor sets it, and when it is false the arrow icon in each row is hidden.
 */
package com.pingan.imui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private boolean hasNext = true;

	public ProvinceAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public ProvinceAdapter(List<String> list, Context context, boolean hasNext) {
		this.list = list;
		this.context = context;
		this.hasNext = hasNext;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so later changes to it show once the list view refreshes;
		// a null list throws here.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.province_item, null);
			vh.item_title = (TextView) convertView
					.findViewById(R.id.province_name);
			// The arrow is hidden only when a row is first inflated, and icon is only looked up in
			// that case. Recycled rows keep that state, which holds because hasNext is fixed for
			// the adapter's life.
			if (!hasNext) {
				// 让箭头图标不可见
				vh.icon = (ImageView) convertView.findViewById(R.id.arrows_icon);
				vh.icon.setVisibility(android.view.View.GONE);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only the title text is rebound on each call, for both new and recycled rows.
		vh.item_title.setText(list.get(position));
		return convertView;
	}

	public class ViewHolder {
		TextView item_title;
		ImageView icon;
	}
}
