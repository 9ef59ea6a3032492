/*
 * Shows a popup menu anchored below a given view; it opens either the add-friend or the
 * create-group screen and then closes itself. ShowUp builds the popup window once and reuses it on
 * later calls, and this same object handles both menu clicks.
 */
package com.pingan.imui.views;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pingan.eztpro.R;
import com.pingan.imui.contact.activity.AddFriendActivity;
import com.pingan.imui.contact.activity.CreateGroupActivity;

/**
 * @Title: AddChating.java
 * @Package com.pingan.imui.views
 * @Description: 会话页面右上角＋按钮
 */
public class AddChating implements View.OnClickListener{

	/**
	 * Created on the first ShowUp and kept for later calls. onClick relies on it being set, which
	 * holds because the listeners are only attached when the window is created.
	 */
	private PopupWindow window;
	private Context context;
	private View mParent;
	private View view;
	
	public AddChating(Context context, View parent) {
		this.context = context;
		mParent = parent;
	}
	
	/**
	* @Description: 展示弹框
	*/
	public void ShowUp() {
		// Any exception while building or showing the popup is swallowed, so nothing appears.
		try {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view is inflated on every call, but only the first one is wired up and
			// placed in the window; later ones are never shown.
			view = layoutInflater.inflate(R.layout.add_chat_popupwindow, null);

			if (window == null) {
				view.findViewById(R.id.add_chat_group).setOnClickListener(this);
				view.findViewById(R.id.add_chat_friend).setOnClickListener(this);
				
				// Measuring with UNSPECIFIED specs lets the layout take its natural size, which
				// then sizes the window exactly to its content.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);

				window = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
			}

			window.setFocusable(true);
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			// A fully transparent background is set so that touches outside the popup can dismiss
			// it.
			PaintDrawable dw = new PaintDrawable(0x00000000);

			window.setBackgroundDrawable(dw);
			window.showAsDropDown(mParent, 30, 30);
			window.update();
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_chat_friend:
			AddFriendActivity.actionStart(context);
			break;
		case R.id.add_chat_group:
			CreateGroupActivity.actionStart(context);
			break;
		}
		// Every click closes the popup, including a click on an id not matched above.
		window.dismiss();
	}

}
