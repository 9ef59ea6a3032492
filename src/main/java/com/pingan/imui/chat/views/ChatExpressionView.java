/*
 * Shows the emoji panel as horizontal pages. preLoadData cuts the list from
 * Expression.getExpressFaces into pages of faceCountForPage emojis plus one delete key, puts each
 * page in a seven-column GridView inside a ScrollLayout, and binds the PageControlView below to
 * it. A tap on any grid resolves the tapped ExpressFace through that grid's adapter and passes it
 * to the Callback, if one is set.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pingan.imui.chat.adapter.EmojiAdapter;
import com.pingan.imui.utils.Tools;

import java.util.List;

/**
 * 表情面板：表情按页放在ScrollLayout中，每页一个GridView，下方PageControlView显示页码
 */
public class ChatExpressionView extends LinearLayout implements AdapterView.OnItemClickListener {

	public static interface Callback {
		/**
		 * 点击了表情或删除键（face.getFlag()为Expression.FLAG_DELETE）
		 */
		void onExpressionItemClick(ExpressFace face);
	}

	private static final int NUM_COLUMNS = 7;

	private ScrollLayout scrollLayout;
	private PageControlView pageControlView;
	private Callback callback;
	/**
	 * Set on the first preLoadData, so later calls without reload keep the pages already built.
	 */
	private boolean loaded = false;

	public ChatExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scrollLayout = new ScrollLayout(context);
		addView(scrollLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pageControlView = new PageControlView(context);
		pageControlView.setGravity(Gravity.CENTER);
		pageControlView.setChildMargin(Tools.dip2px(context, 3));
		addView(pageControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 生成表情页。reload为true时重新生成，否则只在还没有生成过时生成
	 */
	public void preLoadData(boolean reload) {
		if (loaded && !reload) {
			return;
		}
		loaded = true;
		// Removing the old grids first keeps a reload from appending a second set of pages.
		scrollLayout.removeAllViews();
		List<ExpressFace> faces = Expression.getExpressFaces();
		// 每页的表情加一个删除键
		int pageSize = ExpressFace.faceCountForPage + 1;
		// Ceiling division. If faceCountForPage were 20, the 40-emoji table gives 42 items,
		// pageSize is 21, and (42 + 20) / 21 = 2 pages.
		int pageCount = (faces.size() + pageSize - 1) / pageSize;
		for (int page = 0; page < pageCount; page++) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(NUM_COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new EmojiAdapter(getContext(), faces, page, pageSize));
			grid.setOnItemClickListener(this);
			scrollLayout.addView(grid);
		}
		// Binding comes after all grids are added, so the page indicator sees the final page
		// count.
		pageControlView.bindScrollViewGroup(scrollLayout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position counts within the tapped grid, and that page's EmojiAdapter maps it to an
		// ExpressFace; a null result is ignored.
		ExpressFace face = (ExpressFace) parent.getItemAtPosition(position);
		if (face != null && callback != null) {
			callback.onExpressionItemClick(face);
		}
	}
}
