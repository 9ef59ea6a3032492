package com.pingan.eztpro.view.auto;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 自动完成下拉列表：每行一个匹配项，输入的文字标成蓝色。
 */
public class MyAutoAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private String text;

	public MyAutoAdapter(Context context, List<String> list, String text) {
		this.context = context;
		this.list = list;
		this.text = text;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		String item = list.get(position);
		SpannableString span = new SpannableString(item);
		int start = item.indexOf(text);
		if (start >= 0 && text.length() > 0) {
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#369BD8")), start, start + text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(span);
		return convertView;
	}
}
