/*
 * Shows chat function menus, such as picture or camera, as a grid whose items come from the
 * Callback. build copies the callback's list into menus, which the inner MenuAdapter reads for its
 * count, items and views, and then notifies the adapter; until build runs, the grid is empty. A
 * tap looks up the same menus entry by position and hands it back to the callback.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天功能菜单（图片、拍照等），菜单项由Callback.createFuntionMenus给出
 */
public class ChatFunctionMenuGridView extends GridView implements AdapterView.OnItemClickListener {

	public static interface Callback {
		/**
		 * 要显示的功能菜单
		 */
		List<ChatFunctionMenuItem> createFuntionMenus();

		/**
		 * 点击了功能菜单
		 */
		void onFunctionMenuClick(ChatFunctionMenuItem item);
	}

	private Callback callback;
	/**
	 * Copy of the callback's list that both the adapter and the click handler index into; only
	 * build changes it.
	 */
	private List<ChatFunctionMenuItem> menus = new ArrayList<ChatFunctionMenuItem>();
	private MenuAdapter adapter = new MenuAdapter();

	public ChatFunctionMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 向Callback取菜单项并刷新
	 */
	public void build() {
		// Cleared even when there is no callback or the list is null, so build then leaves an
		// empty grid.
		menus.clear();
		if (callback != null) {
			List<ChatFunctionMenuItem> list = callback.createFuntionMenus();
			if (list != null) {
				menus.addAll(list);
			}
		}
		// Without this notification the grid keeps drawing the old count and items.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			// Position indexes menus directly, because the adapter serves items in the same order.
			callback.onFunctionMenuClick(menus.get(position));
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses the emoji item layout; its image and description views are filled below
				// on every call, so recycled views show the right entry.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_emoji_item, parent, false);
			}
			ChatFunctionMenuItem item = menus.get(position);
			((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.getIconResId());
			((TextView) convertView.findViewById(R.id.description)).setText(item.getNameResId());
			return convertView;
		}
	}
}
