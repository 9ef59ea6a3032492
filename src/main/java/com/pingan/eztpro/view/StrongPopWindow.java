/*
 * Shows a list of MenuInfo entries in a PopupWindow and reports the chosen entry to a
 * Resultcallback. The list has an optional title, a cancel row and an optional side label on each
 * row. Construction inflates the alert_dialog layout, styles rows by position through an anonymous
 * ComAdapter, and fits the ListView height to its rows. It then wires the item, cancel and
 * outside-touch handlers. Cancel always closes the window, and a tapped item closes it only when a
 * callback is set.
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
import com.pingan.eztpro.dto.view.MenuInfo;
import com.pingan.eztpro.util.ViewHolder;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StrongPopWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener{
	
	private List<MenuInfo> menus;
	private Context context;
	/**
	 * Receives the tapped MenuInfo, or null from the cancel row.
	 */
	private Resultcallback resultcallback;
	public void setResultcallback(Resultcallback resultcallback) {
		this.resultcallback = resultcallback;
	}
	private final TextView title;
	private String titleString;
	public StrongPopWindow(Activity context, String title, List<MenuInfo> menus) {
		super(context);
		this.menus = menus;
		this.context = context;
		this.titleString = title;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引用窗口布局
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		mListView = (ListView) mMenuView.findViewById(R.id.lv_activitys_type);
		cancael = (TextView) mMenuView.findViewById(R.id.cancel_name);
		this.title = (TextView) mMenuView.findViewById(R.id.title);
		
		// Hiding the title when it is empty also makes convert give the first row the top
		// background instead of middel.
		if (TextUtils.isEmpty(titleString)) {
			this.title.setVisibility(View.GONE);
		} else {
			this.title.setText(titleString);
		}
		
		// Read once here; getTotalHeightofListView uses it to cap the list height.
		windowHei = context.getWindowManager().getDefaultDisplay().getHeight();
		comAdapter = new ComAdapter<MenuInfo>(menus, context, R.layout.item_dialog_strong) {

			@Override
			public void convert(ViewHolder viewHodler, MenuInfo menuInfo, int postion) {
				TextView tvName = viewHodler.getView(R.id.tv_name);
				TextView roundTv = viewHodler.getView(R.id.round_text);
				// Position rules match PopWindow: three items without a title get top, middel and
				// down. A title switches the first row to middel so it joins the title. A single
				// item uses the cancel style without a title and the down style with one.
				if (menus.size() == 1) {
					if (TextUtils.isEmpty(titleString)) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_cancel);
					} else {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
					}
				} else if (menus.size() != 1 && postion == 0) {
					if (TextUtils.isEmpty(titleString)) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_top);						
					} else {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
					}
				} else if (postion == 0 || postion == menus.size() - 1) {
					if (menus.size() != 1 && postion == menus.size() - 1) {
						tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
					}
				} else {
					tvName.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
				}
				// The round_text label shows only when getMenuOtherInfo is non-empty, and is
				// hidden otherwise.
				if (StringUtils.isNotEmpty(menuInfo.getMenuOtherInfo())) {
					roundTv.setText(menuInfo.getMenuOtherInfo());
					roundTv.setVisibility(View.VISIBLE);
				} else {
					roundTv.setVisibility(View.GONE);
				}
				tvName.setText(menuInfo.getMenuName());
			}
		};

		mListView.setAdapter(comAdapter);
		getTotalHeightofListView();
		mListView.setOnItemClickListener(this);
		cancael.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (resultcallback != null) {
					// Reports null to mark a cancel, then dismisses whether or not a callback is
					// set.
					resultcallback.onResult(null);
				}
				dismiss();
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
				// The UP event of a touch above the top edge of pop_layout closes the window;
				// returning true consumes every touch that reaches the content view itself.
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
		// Without a callback, an item tap neither reports nor dismisses.
		MenuInfo item = comAdapter.getItem(position);
		if (resultcallback != null) {
			resultcallback.onResult(item);
			dismiss();
		}
		
	}
	
	
	public ComAdapter<MenuInfo> comAdapter;
	public ListView mListView;
	private final TextView cancael;
	private View mMenuView;
	private final int windowHei;

	/**
	 *			接口回调
	 */
	public interface Resultcallback{
		void onResult(MenuInfo result);
	}
	
	/**
	 * 计算并设置ListView的高度
	 */
	public void getTotalHeightofListView() {
		ListAdapter mAdapter = mListView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			// Each row is built fresh and measured with no size limit; dividers are added
			// afterwards.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, mListView);

				mView.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				totalHeight += mView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			// With a 1920 px window, rows summing to 2000 set the list to 1620. Four 100 px rows
			// with a 1 px divider give 403.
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
