/*
 * Feeds a list of MoreIcon entries to an adapter view, one icon button with a title per entry.
 * Rows are inflated once and recycled through a ViewHolder kept in the view tag, and each button
 * carries its MoreIcon as its own tag. A single shared click listener reads that tag back and
 * hands the entry to the OnMenuListener, if one is set. MoreIcon.Factory builds the common entries
 * with a type, title and icon.
 */
package com.pingan.imui.webview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.utils.Utils;

import java.util.List;

public class CommonShareAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 and no row is requested.
	 */
	private List<MoreIcon> mData;
	
	private LayoutInflater mInflater;
	private OnMenuListener mOnMenuListener;
	
	private Context context;
	
	public CommonShareAdapter(Context context, List<MoreIcon> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.context = context;
	}

	

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an entry's id changes if the list is reordered.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so layout params from the item's root are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.share_pup_item, null);
			viewHolder.btn = (Button) convertView.findViewById(R.id.share_item_icon);
			viewHolder.text = (TextView) convertView.findViewById(R.id.share_item_text);
			
			// Text size is set in pixels once per newly inflated row; recycled rows keep it.
			int textsize = Utils.calcOfProportionWidth(context,1080, 42);
			viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoreIcon more = mData.get(position);
		viewHolder.text.setText(more.title);
		// Disabled entries show iconEnableResId, which stays -1 unless set; enabled entries show
		// iconResId.
		if (more.isEnabled) {
			viewHolder.btn.setBackgroundResource(more.iconResId);
		}else{
			viewHolder.btn.setBackgroundResource(more.iconEnableResId);
		}
		// Binding the entry to the button lets one listener serve every row, including recycled
		// ones whose tag is overwritten here.
		viewHolder.btn.setTag(more);
		viewHolder.btn.setOnClickListener(clickListener);
		return convertView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MoreIcon more = (MoreIcon) v.getTag();
			// Clicks are dropped while no OnMenuListener has been set.
			if (more != null && mOnMenuListener != null) {
				mOnMenuListener.onMenuClick(more);
			}
		}
	};
	
	static class ViewHolder {
		public Button btn;
		public TextView text;
	}
	
	/**
	 * Plain data for one entry; the adapter reads title, isEnabled, iconResId and iconEnableResId,
	 * while type is left for the listener to act on.
	 */
	public static class MoreIcon {
		public static final int MORE_TYPE_DEFAULT = 100;
		public static final int MORE_TYPE_OUT_SHARE = 200;
		public static final int MORE_TYPE_SHARE = 300;

		/**
		 * Values for type; checked by the listener, not by this adapter.
		 */
		public static final int TYPE_REFRESH_PAGE = 0;
		public static final int TYPE_SHARE_TO_FRIEND = 1;
		public static final int TYPE_COPY_LINK = 2;
		public static final int TYPE_OPEN_BROWSER = 3;
		public static final int TYPE_SHARE_TO_XINA_WEIBO = 4;
		public static final int TYPE_SHARE_TO_WEIXIN_FRIEND = 5;
		public static final int TYPE_SHARE_TO_WEIXIN_FRIEND_CIRCLE = 6;
		public static final int TYPE_SHARE_FORWARD = 7;
		/**
		 * type 来区分当前item的类型，如刷新、复制链接、外部浏览器打开等
		 */
		public int type;
		/**
		 * true:加载正常item
		 * false:加载不可用item
		 */
		public boolean isEnabled = true;
		public String title;
		public int iconResId;
		public int iconEnableResId = -1;
		/**
		 * moreIcon创建的工厂类
		 *
		 */
		public static final class Factory{

			/**
			 * Factory entries keep isEnabled true, so only iconResId is shown for them.
			 */
			public static MoreIcon createShareForward(Context context){
				MoreIcon icon = new MoreIcon();
				icon.type =TYPE_SHARE_FORWARD;
				icon.title = context.getString(R.string.share_forward);
				icon.iconResId = R.drawable.share_forward;
				return icon;
			}

			public static MoreIcon createRefreshIcon(Context context) {
				MoreIcon icon = new MoreIcon();
				icon.type =TYPE_REFRESH_PAGE;
				icon.title = context.getString(R.string.share_refresh_page);
				icon.iconResId = R.drawable.share_refresh;
				return icon;
			}

			public static MoreIcon createCopyLinkIcon(Context context) {
				MoreIcon icon = new MoreIcon();
				icon.type =TYPE_COPY_LINK;
				icon.title = context.getString(R.string.scanner_clip_link);
				icon.iconResId = R.drawable.share_clip_link;
				return icon;
			}

			public static MoreIcon createOpenBrowserIcon(Context context) {
				MoreIcon icon = new MoreIcon();
				icon.type =TYPE_OPEN_BROWSER;
				icon.title = context.getString(R.string.share_open_browser);
				icon.iconResId = R.drawable.share_open_browser;
				return icon;
			}

			/**
			 * Same type as createRefreshIcon, but with the share_refresh2 drawable.
			 */
			public static MoreIcon createShareRefreshIcon(Context context) {

				MoreIcon icon = new MoreIcon();
				icon.type =TYPE_REFRESH_PAGE;
				icon.title = context.getString(R.string.share_refresh_page);
				icon.iconResId = R.drawable.share_refresh2;
				return icon;
			}

		}
	}
	
	
	/**
	 * May be set after the adapter is attached; clicks read the field at click time.
	 */
	public void setOnMenuListener(OnMenuListener listener) {
		mOnMenuListener = listener;
	}

	public interface OnMenuListener {
		void onMenuClick(MoreIcon icon);
	}

}
