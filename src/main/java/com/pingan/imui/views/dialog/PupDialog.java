/*
 * Builds a full-screen, dimmed bottom menu from a popup id. The id is looked up through XmlParser,
 * and the result is split on "/" into button labels. One button per label is stacked with
 * dividers, followed by a separate cancel button and an optional message line. Every click goes
 * through onClick to the caller's PupEvent with the button's index, which the caller reads against
 * the PupEvent constants for the id it passed, readable back via getId. Releasing a touch above
 * the button area dismisses the popup.
 */
package com.pingan.imui.views.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.XmlParser;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.UiUtilities;

public class PupDialog extends PopupWindow implements View.OnClickListener {
	/**
	 * Receives every button click, cancel included; set once by the constructor.
	 */
	private PupEvent mEvent;
	/**
	 * The id used for the menu lookup, returned by getId so one PupEvent can tell its popups
	 * apart.
	 */
	private String popupWindowid;

	// 设置背景
	public static final String ID_SET_BG = "5";
	// 保存二维码
	public static final String ID_SAVE_BARCODE = "9";
	// 拍摄/相册
	public static final String ID_PHOTOGRAPH = "7";
	// 选相册/取消
	public static final String ID_PHOTO = "6";
	// 选择性别
	public static final String ID_SEX = "8";
	/**
	 * Like the other ids, this is passed as pupid to pick the menu's labels, and PupEvent index
	 * constants are read against whichever id was used.
	 */
	public static final String ID_PUBLIC_SHARE = "2";
	// 通讯录好友
	public static final String ID_FRIENDS="12";
	// 黑名单
	public static final String ID_BLACK_LIST="13";
	public static final String ID_SHOW_PHONE="15";
	//分享链接
	public static final String ID_LINK_SHARE="18";
	//从通讯录中选择--是否加为好友
	public static final String ID_SHOW_PHONE_CONTACT_SELET="19";
	//三方匹配联系人
	public static final String ID_MATCH_PHONE="21";
	//GIF保存到本地
	public static final String ID_GIF_SAVE="25";
	// 清空会话
	public static final String ID_CLEAR_CHAT_CONTONT = "4";
	// (按钮）咨询/投诉/举报
	public static final String ID_ASK_REPORT="24";
	// （按钮)清空(头)
	public static final String ID_CLEAN_ALL="23";
	// 附近的人
	public static final String ID_NEARBY="22";


	/**
	 * Same as the four-argument form with no message, so the message line keeps its layout
	 * visibility.
	 */
	public PupDialog(Context context, String pupid, PupEvent event) {
		this(context, pupid, event, null);
	}

	public PupDialog(Context context, String pupid, PupEvent event, String message) {
		super(context);
		mEvent = event;
		popupWindowid = pupid;
		String content = XmlParser.getPupWindow(context, pupid);
		// When CommonUtils.StringIsNull reports the looked-up content as empty, init is skipped
		// and the popup is left with no content view or buttons.
		if (!CommonUtils.StringIsNull(content)) {
			// E.g. "A/B/C" gives three labels, so three menu buttons tagged 0, 1 and 2.
			String[] curWondowInfo = content.split("/");
			init(curWondowInfo, context, event, message);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void init(String[] curWondowInfo, Context context,
					  PupEvent event, String message) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final
		LinearLayout lin = (LinearLayout) mInflater.inflate(
				R.layout.cpopupwindow_layout, null);
		LinearLayout win = (LinearLayout) lin.findViewById(R.id.pop_layout);
		// Labels are added in order with a 2 px divider only between neighbours, so n labels give
		// n buttons and n-1 dividers.
		for (int i = 0; i < curWondowInfo.length; i++) {
			Button button = createBotton(context, win, curWondowInfo[i], i,
					curWondowInfo.length);
			win.addView(button);
			if (i != curWondowInfo.length - 1) {
				// 按钮之间的分割线
				View test = new View(context);
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				test.setLayoutParams(parms);
				test.setBackgroundResource(R.color.cut_off_rule);
				win.addView(test);
			}
		}
		LinearLayout winCancel = (LinearLayout) lin
				.findViewById(R.id.pop_layout_cancel);
		// The cancel button is tagged with the label count (3 for "A/B/C"), one past the last menu
		// index, so callers see cancel as index n.
		Button button_cancel = createCancelBotton(context, win, "取消",
				curWondowInfo.length);
		winCancel.addView(button_cancel);


		// Without a message the pop_message view is left as the layout defines it.
		if(!TextUtils.isEmpty(message)) {
			TextView messageTv = (TextView) lin.findViewById(R.id.pop_message);
			messageTv.setText(message);
			UiUtilities.setVisibilitySafe(messageTv,View.VISIBLE);
		}


		// Full-screen size with the translucent black background dims everything behind the menu;
		// focusable lets the popup take focus and key input.
		this.setContentView(lin);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);

		// 点击按钮区域上方时关闭
		lin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on each touch, since the menu's top depends on how many buttons were laid
				// out.
				int height = lin.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Only the release counts, and only above the menu's top edge; the background is
				// darkened just before dismissing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ColorDrawable ssdw = new ColorDrawable(0xb0000000);
						PupDialog.this.setBackgroundDrawable(ssdw);
						PupDialog.this.dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root layout, including
				// releases below the menu's top that do not dismiss.
				return true;
			}

		});

	}

	private Button createBotton(Context context,ViewGroup root, String text, int index, int num) {

		Button mButton = (Button) LayoutInflater.from(context).inflate(R.layout.pup_menu_button, root,false);
		// Background by position: with 3 buttons, 0 gets top, 1 middle and 2 down; with 2 buttons,
		// top then down; a single button matches no branch and keeps the layout's own background.
		if (num != 1 && index == 0) {
			mButton.setBackgroundResource(R.drawable.btn_style_alert_dialog_top);
		} else if (index != 0 && index != num - 1) {
			mButton.setBackgroundResource(R.drawable.btn_style_alert_dialog_middel);
		} else if (num != 1 && index == num - 1) {
			mButton.setBackgroundResource(R.drawable.btn_style_alert_dialog_down);
		}

		mButton.setText(text);
		// This tag is the index unboxed in onClick and passed to PupEvent.
		mButton.setTag(index);
		mButton.setOnClickListener(this);

		return mButton;
	}

	private Button createCancelBotton(Context context,ViewGroup root, String text, int index) {

		// Shares onClick with the menu buttons; only its tag, the label count, sets it apart.
		Button mButton = (Button) LayoutInflater.from(context).inflate(R.layout.pup_cancel_button, root,false);

		mButton.setText(text);
		mButton.setTag(index);
		mButton.setOnClickListener(this);

		return mButton;
	}

	/**
	 * 回调接口
	 */

	public interface PupEvent {
		// 点击通讯录好友
		public static final int FRIENDS_SEND_VCARD=0;//发送名片
		public static final int FRIENDS_REMARK_NAME=1;//修改备注
		public static final int FRIENDS_ADD_BLACK_LIST=2;//加入黑名单
		public static final int FRIENDS_DELETE_FRIEND=3;//删除好友
		// 黑名单列表
		public static final int BLACK_LIST_SEND_VCARD=0;//发送名片
		public static final int BLACK_LIST_REMARK_NAME=1;//修改备注
		public static final int BLACK_LIST_REMOVE_BLACK_LIST=2;//移除黑名单
		public static final int BLACK_LIST_DELETE_FRIEND=3;//删除好友

		//设置背景
		public static final int SET_BG_CHOOSE = 0;
		public static final int SET_BG_CAPTURE = 1;
		public static final int SET_BG_CHOOSE_GALLERY = 2;

		//保存二维码
		public static final int SAVE_BARCODE_TO_GALLERY = 0;

		public static final int SHARE_FRIEND_CIRCLE = 0;

		// 拍摄/相册
		public static final int PHOTOGRAPH_GALLERY = 1;
		public static final int PHOTOGRAPH_REC = 0;


		// 选相册/拍照
		public static final int PHOTO_GALLERY = 1;
		public static final int PHOTO_CAPTURE = 0;


		// 性别
		public static final int SEX_MAN = 0;
		public static final int SEX_WOMAN = 1;
		public static final int SEX_NA = 2;

		public static final int SHOW_PHONE_DIAL=0;//拨打电话

		//三方匹配联系人
		public static final int MATCH_PHONE_TEL=0;//拨打
		public static final int MATCH_PHONE_CREATE=1;//创建（添加至手机联系人）
		public static final int MATCH_PHONE_COPY=2;//复制（复制手机号码）

		//分享链接
		public static final int LINK_CONTENT_COPY=0;//复制
		public static final int LINK_SHARE_FRIENDCIRCLE=1;//分享至朋友圈
		public static final int LINK_BROWSER_OPEN=2;//用浏览器打开

		//清空会话
		public static final int CLEAR_CHAT=0;
		public static final int CLEAN_CONTENT=1;
		// （按钮）附近人
		public static final int NEARBY_CLEAN=0;
		public static final int NEARBY_CANCEL=1;
		// （按钮）清空(头)
		public static final int CLEAN_ALL=0;
		// （按钮）咨询/投诉/举报
		public static final int ASK_REPORT=0;
		//GIF保存到本地
		public static final int GIF_SAVE=0;
		//复制内容
		public static final int CONTENT_COPY=0;

		public static final int DELETE_REPLY = 0;

		/**
		 * Called for every button with its tag index. Index values overlap across menus (FRIENDS_*
		 * and BLACK_LIST_* both use 0 to 3), so the popup passed in, via getId, decides which
		 * constants apply. onClick does not dismiss, so the implementation must if it wants to.
		 */
		public void itemOnClick(PupDialog popup, View v, int index);
	}

	@Override
	public void onClick(View v) {
		// Every button this class builds gets an Integer tag in createBotton or
		// createCancelBotton, so the cast holds for them.
		int index = (Integer) v.getTag();
		mEvent.itemOnClick(this, v, index);

	}


	public String getId() {
		return popupWindowid;
	}
}
