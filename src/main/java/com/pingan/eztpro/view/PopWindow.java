/*
 * Shows a bottom-sheet style list of strings in a PopupWindow and reports the chosen string to a
 * Resultcallback. The list has an optional title and a cancel row. The constructor inflates the
 * layout, styles each row by its position through an anonymous ComAdapter, and sizes the ListView
 * to fit its rows. It then wires the item, cancel and outside-touch handlers. Set the callback
 * with setResultcallback before the user taps, because both handlers skip the report while it is
 * null.
 */
package com.pingan.eztpro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.ComAdapter;
import com.pingan.eztpro.util.ViewHolder;

import java.util.List;

public class PopWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener{
	
	private List<String> strings;
	private Context context;
	/**
	 * Receives the tapped string, or an empty string from the cancel row; while it is null, taps
	 * on items and cancel report nothing.
	 */
	private Resultcallback resultcallback;
	public  void setResultcallback(Resultcallback resultcallback) {
		this.resultcallback = resultcallback;
	}

	private final TextView title;
	private String titleString;
	
	public PopWindow(Activity context, String title, List<String> strings) {
		super(context);
		this.strings = strings;
		this.context = context;
		this.titleString = title;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引用窗口布局
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		mListView = (ListView) mMenuView.findViewById(R.id.lv_activitys_type);
		cancael = (TextView) mMenuView.findViewById(R.id.cancel_name);
		this.title = (TextView) mMenuView.findViewById(R.id.title);
		
		// An empty or null title hides the title view entirely, and convert below also picks
		// different row backgrounds in that case.
		if (TextUtils.isEmpty(titleString)) {
			this.title.setVisibility(View.GONE);
		} else {
			this.title.setText(titleString);
		}
		
		// Read once here; getTotalHeightofListView uses it to cap the list height.
		windowHei = context.getWindowManager().getDefaultDisplay().getHeight();
		comAdapter = new ComAdapter<String>(strings, context, R.layout.item_dialog) {

			@Override
			public void convert(ViewHolder viewHodler, String t, int postion) {
				TextView tvName = viewHodler.getView(R.id.tv_name);
				// Backgrounds give the rows grouped corners. With three items and no title, the
				// rows get top, middel and down in that order; with a title, the first row uses
				// middel so it joins the title above it. A single item uses the cancel style
				// without a title and the down style with one.
				if (PopWindow.this.strings.size() == 1) {
					if (TextUtils.isEmpty(titleString)) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_cancel);
					} else {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
					}
				} else if (PopWindow.this.strings.size() != 1 && postion == 0) {
					if (TextUtils.isEmpty(titleString)) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_top);						
					} else {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
					}
				} else if (postion == 0 || postion == PopWindow.this.strings.size() - 1) {
					if (PopWindow.this.strings.size() != 1 && postion == PopWindow.this.strings.size() - 1) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
					}
				} else {
					tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
				}
				tvName.setText(t);
			}
		};

		mListView.setAdapter(comAdapter);
		// Must run after setAdapter, because it measures rows through mListView.getAdapter() and
		// does nothing when no adapter is set.
		getTotalHeightofListView();
		mListView.setOnItemClickListener(this);
		cancael.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (resultcallback != null) {
					// Cancel reports an empty string rather than null and does not dismiss the
					// window itself; closing is left to the callback or to an outside tap.
					resultcallback.onResult("");
				}
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 // 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x55000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the UP event of a touch landing above the top edge of pop_layout dismisses
				// the window; returning true consumes every touch that reaches the content view
				// itself.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Does not dismiss the window; the callback receives the string and decides what happens
		// next.
		String item = comAdapter.getItem(position);
		if (resultcallback != null) {
			resultcallback.onResult(item);
		}
		
	}
	
	
	public ComAdapter<String> comAdapter;
	public ListView mListView;
	private final TextView cancael;
	private View mMenuView;
	private final int windowHei;

	/**
	 *			接口回调
	 */
	public interface Resultcallback{
		void onResult(String result);
	}
	
	/**
	 * 计算并设置ListView的高度
	 */
	public void getTotalHeightofListView() {
		ListAdapter mAdapter = mListView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			// Each row is built fresh and measured with no size limit, so the sum is the rows'
			// natural heights without dividers.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, mListView);

				mView.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				totalHeight += mView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			// With a 1920 px window and rows summing to 2000, the list is set to 1620. With three
			// 120 px rows and a 2 px divider, it becomes 364 once the dividers between rows are
			// added back.
			if (windowHei < totalHeight) {
				params.height = windowHei - 300;
				
			} else {
				params.height = totalHeight	+ (mListView.getDividerHeight() * (mAdapter.getCount() - 1));
			}
			mListView.setLayoutParams(params);
			mListView.requestLayout();
		}
	}
}
