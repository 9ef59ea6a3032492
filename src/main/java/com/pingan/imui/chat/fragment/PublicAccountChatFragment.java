/*
 * Shows a public account's chat screen, with a bottom menu built from the account's stored menu
 * data. onCreate reads the account name from the arguments and starts LoadMenu, which fetches the
 * account in the background and then, on the UI thread, parses its menu JSON and calls dynamicMenu
 * to fill the bottom container with one button per entry. Every menu view, including popup
 * sub-items, carries its PublicButton as its tag and routes clicks to onClick. onClick opens a
 * popup of sub-buttons for "list" entries and sends the entry's key for "click" or "message"
 * entries.
 */
package com.pingan.imui.chat.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItem;
import com.pingan.imui.publicAccount.PublicButton;
import com.pingan.imui.publicAccount.PublicMenu;
import com.pingan.paimkit.module.DeviceUtil;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccountChatFragment extends AbstractChatFragment implements
		View.OnClickListener {

	private String username;

	private PopupWindow window;

	private PublicAccountContact publicAccountContact;

	/**
	 * Opens the chat without a searched message, passing -1 as the search index and null as the
	 * forwarded message.
	 */
	public static Fragment newInstance(String userName, String type) {
		return newInstance(userName, type, -1, null);
	}

	public static Fragment newInstance(String userName, String type,
			int searchMsgIndex, BaseChatMessage mBaseChatMessage) {
		Fragment fragment = new PublicAccountChatFragment();
		Bundle args = new Bundle();
		args.putString("arg_user_name", userName);
		args.putString("arg_user_type", type);
		args.putInt("arg_searchchat_flag", searchMsgIndex);
		args.putSerializable("arg_forward_message", mBaseChatMessage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSendMessage(CharSequence message, int modelFlag) {
		super.onSendMessage(message, modelFlag);
	}

	@Override
	public View.OnTouchListener getTalkTouchListener() {
		return null;
	}

	@Override
	public List<ChatFunctionMenuItem> createFuntionMenus() {
		return super.createFuntionMenus();
	}

	@Override
	public void onClick(View button) {

		// The tag is set by dynamicMenu and initPopupWindow, so both top-level buttons and popup
		// sub-items reach this method, and any other view is ignored.
		PublicButton menu = (PublicButton) button.getTag();
		if (menu != null) {
			// close older popupwindow
			if (window != null && window.isShowing()) {
				window.dismiss();
			}

			String menuType = menu.getType();

			if ("list".equals(menuType)) {
				List<PublicButton> sub_buttons = menu.getSub_button();
				if (sub_buttons != null && sub_buttons.size() > 0) {
					window = initPopupWindow(sub_buttons);
					View popViewGroup = window.getContentView();
					// Measuring with unspecified specs gives the popup's natural width before it
					// is shown.
					popViewGroup.measure(0, 0);
					int w = popViewGroup.getMeasuredWidth();
					// Centres the popup under the button: a 300px popup under a 200px button is
					// shifted left by 50px.
					int otherPadding = (w - button.getWidth()) / 2;
					int[] buttonlocation = new int[2];
					button.getLocationOnScreen(buttonlocation);
					// If the popup would run past the right screen edge with a 10px margin, it is
					// shifted left instead so that its right edge sits 10px inside the button's
					// right edge: 300 - 200 + 10 = 110px.
					if (buttonlocation[0] + w + 10 > DeviceUtil
							.getResolutionWidth(activity)) {
						otherPadding = (w - button.getWidth()) + 10;
					}
					window.showAsDropDown(button, -otherPadding, 0);
				}
			} else if ("click".equals(menuType) || "message".equals(menuType)) {
				String eventKey = menu.getKey();
				// The menu key is sent as the message text, with 8 as the model flag.
				onSendMessage(eventKey, 8);
			} else if ("view".equals(menuType) || "link".equals(menuType)) {
				String url = menu.getUrl();
				String name = menu.getName();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name must be read before LoadMenu, because the background task looks the account up
		// by it.
		username = getArguments().getString("arg_user_name");
		LoadMenu();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mView = super.onCreateContentView(inflater, container,
				savedInstanceState);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void LoadMenu() {
		// The lookup runs off the UI thread, and the result goes through the shared
		// publicAccountContact field to onPostExecute, which runs on the UI thread and may touch
		// views.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				publicAccountContact = PMPublicAccountManager.getInstance()
						.getPublicAccount(username);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// parse json string to menu object and set dynamic menu
				if (publicAccountContact != null
						&& !TextUtils.isEmpty(publicAccountContact.getMenus())) {
					String menuStr = publicAccountContact.getMenus();
					try {
						// Expects an object whose "menu" object holds a "button" array. If "menu"
						// is absent, optJSONObject returns null and the next call throws, so
						// control reaches the catch and the public menu is never enabled.
						JSONArray menuArray = new JSONObject(menuStr)
								.optJSONObject("menu")
								.optJSONArray("button");
						PublicMenu menu = new PublicMenu();
						menu.parser(menuArray);
						// set dynamic menu
						bottomContainer.setPublicMenuEnabled(true);
						dynamicMenu(menu.getButton());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void dynamicMenu(List<PublicButton> buttonList) {
		LayoutInflater factory = activity.getLayoutInflater();
		ViewGroup addContainer = bottomContainer
				.getAddPublicMenuContainer();
		// Clearing first keeps a repeated load from adding a second set of buttons.
		addContainer.removeAllViews();
		for (PublicButton menu : buttonList) {
			// add divider
			View divider = factory.inflate(R.layout.common_divider_horizontal,
					addContainer, false);
			addContainer.addView(divider);
			View buttonView = factory.inflate(R.layout.chat_bottom_menu_button,
					addContainer, false);
			TextView menu_text = (TextView) buttonView
					.findViewById(R.id.tv_public_menu);
			menu_text.setText(menu.getName());
			String type = menu.getType();
			// The tips image appears only on "list" entries, which open a popup of sub-buttons
			// when clicked.
			if ("list".equals(type)) {
				buttonView.findViewById(R.id.imageview_tips).setVisibility(
						View.VISIBLE);
			} else {
				buttonView.findViewById(R.id.imageview_tips).setVisibility(
						View.GONE);
			}
			buttonView.setTag(menu);
			buttonView.setOnClickListener(this);

			addContainer.addView(buttonView);
		}
	}

	private PopupWindow initPopupWindow(List<PublicButton> sub_buttons) {
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.chat_public_self_defination, null);
		// 获取自定义布局中的控件
		LinearLayout contentLayout = (LinearLayout) layout
				.findViewById(R.id.dynamic_menu_content);

		// Item height depends on screen density: below 300 dpi it is 70, from 300 to 399 it is
		// 100, and from 400 up it is 130.
		int buttonHeight = 100;
		if (DeviceUtil.getScreenDensityDPI(activity) < 300) {
			buttonHeight = 70;
		} else if ((DeviceUtil.getScreenDensityDPI(activity) < 400 && 300 < DeviceUtil
				.getScreenDensityDPI(activity))
				|| DeviceUtil.getScreenDensityDPI(activity) == 300) {
			buttonHeight = 100;
		} else if (DeviceUtil.getScreenDensityDPI(activity) >= 400) {
			buttonHeight = 130;
		}
		// The popup height is the item count times the item height plus 50: three items at 320 dpi
		// give 3 * 100 + 50 = 350.
		PopupWindow popWin = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT, sub_buttons.size() * buttonHeight
						+ 50);

		// Setting a background together with outside-touchable and focusable lets a touch outside
		// the popup dismiss it.
		popWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 设置按钮的点击事件
		int i = 0;
		for (PublicButton menu : sub_buttons) {
			// A one-pixel separator goes between items but not before the first one.
			if (i != 0) {
				View view = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(params);
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.public_dynamic_menu_vertical_line));
				contentLayout.addView(view);
			}
			i++;
			TextView button = new TextView(activity);
			button.setBackgroundResource(R.drawable.public_dynamic_menu_item);
			button.setText(menu.getName());
			button.setTextAppearance(activity,
					R.style.public_dynamic_menu_item_txt);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
			button.setGravity(Gravity.CENTER);
			button.setLayoutParams(layoutParams);
			button.setOnClickListener(this);
			button.setTag(menu);
			contentLayout.addView(button);
		}
		return popWin;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads messages each time the fragment comes back to the foreground.
		loadMessages();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The session is closed only if the parent created one.
        if(baseChatSession != null){
            baseChatSession.colseSession();
        }
	}

}
