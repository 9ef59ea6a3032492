/*
 * Shows one page of emoji faces: the constructor copies that page's slice out of the full face
 * list, and getView binds each face's image and optional caption into a row. Rows are inflated
 * from getItemLayoutResId and reused through the holder kept in the row's tag.
 */
package com.pingan.imui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.ExpressFace;
import com.pingan.imui.utils.UiUtilities;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

	private Context context;
	private List<ExpressFace> mList = null;
	
	/**
	 * Keeps indices start to end-1, where start = page*appSize; with 50 faces, page 2 and appSize
	 * 20 it keeps 40 to 49, because the loop also stops at the list size.
	 */
	public EmojiAdapter(Context ctx,List<ExpressFace> list,int page,int appSize){
		this.context = ctx;
		this.mList = new ArrayList<ExpressFace>();
		int start = page*appSize;
		int end = start + appSize;
		for (int i = start; i < list.size() && i < end; i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null || mList.isEmpty() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayoutResId(),
					parent, false);
			hodler = new AppItem();
			hodler.mAppIcon = (ImageView) convertView.findViewById(R.id.image);
			hodler.mDescription = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(hodler);
		}
		else{
			hodler = (AppItem)convertView.getTag();
		}
		ExpressFace item = mList.get(position);
		int resIcon = 0;
		if(item!=null){
			// Uses the display image when it is positive and otherwise getrName; a null face
			// leaves resource 0.
			resIcon = item.getDisplayImage() <= 0 ? item.getrName() : item.getDisplayImage();
		}
		hodler.mAppIcon.setImageBitmap(UiUtilities.decodeResourceBitmap(context,resIcon));
	
		// A positive description is passed to setText as a string resource id; otherwise the
		// caption is hidden, so a reused row never keeps an old caption.
		if (item != null && item.getDescription() > 0) {
			hodler.mDescription.setText(item.getDescription());
			hodler.mDescription.setVisibility(View.VISIBLE);
		} else {
			hodler.mDescription.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class AppItem {
		public ImageView mAppIcon;
		public TextView mDescription;
	}

	/**
	 * A subclass may return another layout, which must still contain the image and description
	 * ids.
	 */
	protected int getItemLayoutResId() {
		return R.layout.expression_emoji_item;
	}
}
