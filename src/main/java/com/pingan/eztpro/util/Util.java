/*
 * Gathers UI helpers built in code (dialogs, badge, keyboard, list height), push-tag bookkeeping
 * and small formatters. The dialog builders share getDialogLayout, getDialogText and
 * R.style.dialog, and return dialogs without showing them. showDialog and dismissDialog check the
 * showing state first. pushTags is static state shared by setTag, which records each tag it
 * applies, and cleagTag, which undoes and clears them.
 */
package com.pingan.eztpro.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mrocker.push.PushManager;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.dto.userdto.PushMarkList;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具：对话框、键盘、推送标签等
 */
public class Util {

	/**
	 * 选择对话框的回调
	 */
	public interface AlertDialogCallBack {
		/**
		 * Receives the position in the items array passed to getSelectedDialog.
		 */
		void onselected(int index);
	}

	/** 已设置的推送标签 */
	private static List<String> pushTags = new ArrayList<String>();

	/**
	 * 加载中对话框（转圈 + 文字）
	 */
	public static Dialog getLoadingDialog(Context context, String text) {
		LinearLayout layout = getDialogLayout(context);
		layout.addView(new ProgressBar(context));
		layout.addView(getDialogText(context, text));
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		// Outside touches do not close it, but the back key still does, unlike getLoading.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 加载中对话框，返回键也不能关闭
	 */
	public static Dialog getLoading(Context context, String text) {
		Dialog dialog = getLoadingDialog(context, text);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 错误提示对话框，点击任意处关闭
	 */
	public static Dialog getErrorDialog(Context context, String text) {
		LinearLayout layout = getDialogLayout(context);
		layout.addView(getDialogText(context, text));
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		// The layout fills the dialog content, so a tap anywhere on it dismisses.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 图标 + 文字的提示对话框，点击任意处关闭
	 */
	public static Dialog getAlertDialog(Context context, int drawableRes, String text) {
		LinearLayout layout = getDialogLayout(context);
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		layout.addView(image);
		layout.addView(getDialogText(context, text));
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private static LinearLayout getDialogLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// dp converts density-independent pixels to pixels. At density 2.0, 20 dp gives 40 px; the
		// cast drops any fraction.
		int padding = dp(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		// ARGB: alpha CC (204 of 255) gives a mostly opaque black.
		layout.setBackgroundColor(Color.parseColor("#CC000000"));
		return layout;
	}

	private static TextView getDialogText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, dp(context, 10), 0, 0);
		return tv;
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static void showDialog(Dialog dialog) {
		// Skips null or already showing dialogs, so repeated calls do not stack.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		try {
			// Any exception from dismiss is logged instead of propagated.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			FcLog.e("Util", e.toString());
		}
	}

	/**
	 * 单选列表对话框，选中后回调序号（由调用方关闭对话框）
	 */
	public static Dialog getSelectedDialog(String[] items, final AlertDialogCallBack callBack, Context context) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// callBack must be non-null. The dialog is left open; the caller closes it.
				callBack.onselected(position);
			}
		});
		Dialog dialog = new Dialog(context, R.style.dialog);
		// Width is 80% of the screen width: 1080 px gives 864.
		dialog.setContentView(listView, new ViewGroup.LayoutParams(
				(int) (0.8 * ScreenUtils.getScreenWidth(context)), ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * 红点数字：0 时隐藏，超过 99 显示 99+
	 */
	public static void changeHongdian(int count, TextView badge) {
		if (badge == null) {
			return;
		}
		// Zero and negative counts hide the badge. 100 shows "99+", and 99 shows "99".
		if (count <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setVisibility(View.VISIBLE);
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
		}
	}

	/**
	 * 清除已设置的推送标签
	 */
	public static void cleagTag(Context context) {
		// Each tag recorded by setTag is passed to PushManager.tag with false. Clearing afterwards
		// means a second call does nothing.
		for (String tag : pushTags) {
			PushManager.tag(false, tag);
		}
		pushTags.clear();
	}

	/**
	 * 按登录结果设置推送标签
	 */
	public static void setTag(Context context, PushMarkList[] marks) {
		// marks must be non-null. Null entries and empty marks are skipped.
		for (PushMarkList mark : marks) {
			if (mark != null && !StringHelp.isEmpty(mark.getPush_mark())) {
				PushManager.ensureTag(mark.getPush_mark());
				pushTags.add(mark.getPush_mark());
			}
		}
	}

	/**
	 * 唯一文件名
	 */
	public static String createFileName() {
		// A random UUID without hyphens: 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 收起软键盘
	 */
	public static void disableKeyBoard(EditText editText, Context context) {
		// The window token comes from editText, so the view must be attached for it to refer to a
		// window.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 打开 H5 页面
	 */
	public static void gotoH5(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static String getNowTime() {
		// 14 digits from year to second, in the default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 按所有子项的高度设置 ListView 的高度（放在 ScrollView 里时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Adapter adapter, Context context) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each item is measured at most screen width and at its natural height. getView gets no
		// recycled view, so every item is created anew.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(context), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds dividers only between items. Three items of 100 px with a 2 px divider give 300 + 2
		// × 2 = 304. The ListView must already have layout params.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 编码后放入 URL 参数
	 */
	public static String URLDecoder(String value) {
		// Null gives "". URLEncoder applies form encoding in UTF-8, so "a b&c" becomes "a+b%26c".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
