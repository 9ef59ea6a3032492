/*
 * Lists news items, binding each recycled row's date, author, title and image from a News entry.
 * The title color shows read state. An isHot of "1" prefixes the title with the recommend icon
 * through addImageSpan, and an isHead of "1" reveals the hot image.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.wisdomstorage.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private List<News> newsList;
	private Context context;

	public NewsAdapter(List<News> newsList, Context context) {
		this.newsList = newsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.news_layout, null);
			viewHolder.dateTv = (TextView) contentView.findViewById(R.id.news_date);
			viewHolder.nameTv = (TextView) contentView.findViewById(R.id.news_name);
			viewHolder.imageIv = (ImageView) contentView.findViewById(R.id.news_iv);
			viewHolder.titleTv = (TextView) contentView.findViewById(R.id.news_title);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// The image is hidden at the start of every bind, so a recycled row that showed it for a
		// head item does not keep it. Only the isHead branch turns it back on.
		viewHolder.imageIv.setVisibility(View.GONE);
		viewHolder.dateTv.setText(newsList.get(position).getPublishTiming());
		
		// A null author clears the text explicitly; otherwise a recycled row would still show the
		// previous item's author.
		if(newsList.get(position).getAuthor() != null){
			viewHolder.nameTv.setText(newsList.get(position).getAuthor());
		}else{
			viewHolder.nameTv.setText(null);
		}
		
		// Only an isRead of exactly "Y" grays the title; null or any other value gives black.
		if("Y".equals(newsList.get(position).getIsRead())){
			viewHolder.titleTv.setTextColor(Color.parseColor("#919191"));
		}else{
			viewHolder.titleTv.setTextColor(Color.parseColor("#000000"));
		}
		
		// The title text is set only when both isHot and isHead are non-null; otherwise it is cleared.
		if(newsList.get(position).getIsHot() != null && newsList.get(position).getIsHead() != null){
			
			if("1".equals(newsList.get(position).getIsHot())){
				// The title is cleared here as well as inside addImageSpan. Because the span is
				// appended, any leftover title would otherwise stay in front of it.
				viewHolder.titleTv.setText(null);
				addImageSpan(context, viewHolder.titleTv,newsList.get(position).getTitle());
			}else{
				viewHolder.titleTv.setText(newsList.get(position).getTitle());
			}
			
			if ("1".equals(newsList.get(position).getIsHead())) {
				viewHolder.imageIv.setVisibility(View.VISIBLE);
				viewHolder.imageIv.setBackgroundResource(R.drawable.hot);
			}
		}else{
			viewHolder.titleTv.setText(null);
		}
		
		return contentView;
	}

	/**
	 * The s in "s " + title is covered by the ImageSpan, so the view shows the recommend drawable,
	 * a space, then the title. Text size is forced to 15.
	 */
	private void addImageSpan(Context context,TextView tv,String s){
		tv.setText(null);
		SpannableString spanString = new SpannableString("s "+s);
		Drawable d = context.getResources().getDrawable(R.drawable.recommend);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setTextSize(15);
		tv.append(spanString);
	}
	
	static class ViewHolder {
		TextView nameTv;
		ImageView imageIv;
		TextView dateTv;
		TextView titleTv;
	}
}
