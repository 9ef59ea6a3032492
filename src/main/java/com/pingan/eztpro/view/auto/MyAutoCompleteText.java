/*
 * An EditText that filters a string list supplied through setData by substring match on every text
 * change and shows the matches in a drop-down PopupWindow anchored under the field. Tapping a row
 * writes that row's text into the field, closes the popup and notifies the OnselectListener. The
 * isShow flag is shared between the row-click handler and the TextWatcher so that writing the
 * chosen text back does not start a new search. setData should be called before the user types, or
 * no popup appears.
 */
package com.pingan.eztpro.view.auto;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pingan.eztpro.util.StringHelp;

import java.util.ArrayList;
import java.util.List;

public class MyAutoCompleteText extends EditText {
	private PopupWindow mPopup;
	private ListView lv;
	private List<String> dataList;
	private List<String> dateListNew = new ArrayList<String>();
	private MyAutoAdapter adapter;
	private OnselectListener onselectListener;
	/**
	 * While false, afterTextChanged skips filtering; onItemClick clears it only around setText so
	 * the selected row does not reopen the popup as a new query.
	 */
	private boolean isShow = true;
	public MyAutoCompleteText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyAutoCompleteText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyAutoCompleteText(Context context) {
		super(context);
		init();
	}

	public void setOnselectListener(OnselectListener onselectListener) {
		this.onselectListener = onselectListener;

	}

	/**
	 * Registers the watcher and builds the list view once; the popup itself is created lazily by
	 * showPopup on the first match.
	 */
	private void init() {
		this.addTextChangedListener(myWatcher);
		lv = new ListView(getContext());
		lv.setBackgroundColor(Color.WHITE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mPopup exists here because rows can only be clicked after showPopup has created
				// it.
				mPopup.dismiss();
				isShow = false;
				setText(dateListNew.get(position));
				isShow = true;
				if (onselectListener != null) {
					onselectListener.onSelected();
				}
			}
		});
	}

	public void setData(List<String> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Rebuilds dateListNew from scratch and dismisses the popup when the list is null or empty,
	 * the text is empty, or nothing matches; for data ["abc","xbc","cd"] and text "bc" the matches
	 * are ["abc","xbc"], giving a popup two rows tall.
	 */
	private void setNewData(final String text) {
		dateListNew.clear();
		if (dataList == null) {
			dismissPopup();
			return;
		}
		int size = dataList.size();
		if (size == 0) {
			dismissPopup();
			return;
		}

		if (StringHelp.isEmpty(text)) {
			//传递一个空字符串进来时会到这里
			dismissPopup();
			return;
		}

		for (int i = 0; i < size; i++) {
			if (dataList.get(i).contains(text))// 匹配规则，可自已设计
				dateListNew.add(dataList.get(i));

		}
		if (dateListNew.size() == 0) {
			dismissPopup();
			return;
		}
		// A new adapter is built on each keystroke and also receives the query text.
		adapter = new MyAutoAdapter(getContext(), dateListNew, text);
		lv.setAdapter(adapter);
		// popup height covers at most four rows
		int totalHeight = 0;
		int listsize = dateListNew.size();
		if (listsize > 4) {
			listsize = 4;
		}

		// measure(0, 0) passes unspecified specs, so each item reports its own preferred height;
		// with six matches the loop runs four times and the remaining rows are reached by
		// scrolling.
		for (int i = 0; i < listsize; i++) {
			View listItem = adapter.getView(0, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		showPopup(totalHeight);

	}

	public void dismissPopup() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * The popup width is fixed from the field's measured width when it is first created; a height
	 * of 0 keeps the previous height, and dismissing before showAsDropDown re-shows it with the
	 * new height.
	 */
	private void showPopup(int height) {
		if (mPopup == null) {
			mPopup = new PopupWindow(getContext());
			mPopup.setWidth(getMeasuredWidth());
			mPopup.setContentView(lv);
		}
		if (height != 0) {
			mPopup.setHeight(height);
		}
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mPopup.showAsDropDown(this);
	}

	/**
	 * Returns false when the popup has never been created.
	 */
	public boolean getPopStatus() {
		if (mPopup != null) {
			return mPopup.isShowing();
		} else {
			return false;
		}
	}
	public interface OnselectListener {
		void onSelected();
	}

	TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isShow) {
				setNewData(s.toString());
			}
		}
	};
	
}
