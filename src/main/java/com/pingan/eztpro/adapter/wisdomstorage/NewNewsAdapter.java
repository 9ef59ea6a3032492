/*
 * Lists market-research sections, each row showing the section title and up to four article
 * titles. getView fills the four article views from the first four entries of the section's
 * article list and hides the views past the list's size. Hot articles get an icon prefix from
 * addImageSpan. A tap opens the article through goToH5, which starts WebViewActivity and then
 * records a browse event via StatisticsUtil, labelled by the section's value.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.dto.wisdomstorage.NewNewsDetailDto;
import com.pingan.eztpro.dto.wisdomstorage.NewNewsDto;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StatisticsUtil;

import java.util.List;

public class NewNewsAdapter extends BaseAdapter{

	private List<NewNewsDto> datalist;
	private Context context;
	
	public NewNewsAdapter(List<NewNewsDto> datalist,Context context) {
		this.datalist = datalist;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder vh = null;
		if(contentView == null){
			vh = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.new_news_title, null);
			vh.titleTv = (TextView) contentView.findViewById(R.id.title_tv);
			vh.newsTv1 = (TextView) contentView.findViewById(R.id.new_tv1);
			vh.newsTv2 = (TextView) contentView.findViewById(R.id.new_tv2);
			vh.newsTv3 = (TextView) contentView.findViewById(R.id.new_tv3);
			vh.newsTv4 = (TextView) contentView.findViewById(R.id.new_tv4);
			contentView.setTag(vh);
		}else{
			vh = (ViewHolder) contentView.getTag();
		}
		
		vh.titleTv.setText(datalist.get(position).getVal());
		// A null article list and an empty one are handled the same way: all four article views
		// are hidden, and only the section title remains.
		if(datalist.get(position).getMarketreSearchArticlelist() == null){
			vh.newsTv1.setVisibility(View.GONE);
			vh.newsTv2.setVisibility(View.GONE);
			vh.newsTv3.setVisibility(View.GONE);
			vh.newsTv4.setVisibility(View.GONE);
		}else if(datalist.get(position).getMarketreSearchArticlelist().size() == 0){
			vh.newsTv1.setVisibility(View.GONE);
			vh.newsTv2.setVisibility(View.GONE);
			vh.newsTv3.setVisibility(View.GONE);
			vh.newsTv4.setVisibility(View.GONE);
		}else{
			vh.newsTv1.setVisibility(View.VISIBLE);
			// Only an isHot of exactly "1" shows the title with the icon prefix; any other value,
			// null included, sets the plain title.
			if("1".equals(datalist.get(position).getMarketreSearchArticlelist().get(0).getIsHot())){
				addImageSpan(context, vh.newsTv1, datalist.get(position).getMarketreSearchArticlelist().get(0).getTiele(), 1);
			}else{
				vh.newsTv1.setText(datalist.get(position).getMarketreSearchArticlelist().get(0).getTiele());
			}
			
			// Listeners capture position and read the list when tapped, so they open whatever
			// article is then at that slot. They are set on every bind because the views are
			// recycled.
			vh.newsTv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToH5(datalist.get(position).getMarketreSearchArticlelist().get(0).getArticleId(),position);
				}
			});
			
			// The size checks nest, and each level shows one more view until the size is reached.
			// For a list of 2, views one and two are shown and three and four are hidden; for a
			// list of 6, only the first four articles appear.
			if(datalist.get(position).getMarketreSearchArticlelist().size() == 1){
				vh.newsTv2.setVisibility(View.GONE);
				vh.newsTv3.setVisibility(View.GONE);
				vh.newsTv4.setVisibility(View.GONE);
			}else{
			vh.newsTv2.setVisibility(View.VISIBLE);
			if("1".equals(datalist.get(position).getMarketreSearchArticlelist().get(1).getIsHot())){
				addImageSpan(context, vh.newsTv2, datalist.get(position).getMarketreSearchArticlelist().get(1).getTiele(), 1);
			}else{
				vh.newsTv2.setText(datalist.get(position).getMarketreSearchArticlelist().get(1).getTiele());
			}
			
			vh.newsTv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToH5(datalist.get(position).getMarketreSearchArticlelist().get(1).getArticleId(),position);
				}
			});
			
			if(datalist.get(position).getMarketreSearchArticlelist().size() == 2){
				vh.newsTv3.setVisibility(View.GONE);
				vh.newsTv4.setVisibility(View.GONE);
			}else{
			vh.newsTv3.setVisibility(View.VISIBLE);
			if("1".equals(datalist.get(position).getMarketreSearchArticlelist().get(2).getIsHot())){
				addImageSpan(context, vh.newsTv3, datalist.get(position).getMarketreSearchArticlelist().get(2).getTiele(), 1);
			}else{
				vh.newsTv3.setText(datalist.get(position).getMarketreSearchArticlelist().get(2).getTiele());
			}
			
			vh.newsTv3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToH5(datalist.get(position).getMarketreSearchArticlelist().get(2).getArticleId(),position);
				}
			});
			
			if(datalist.get(position).getMarketreSearchArticlelist().size() == 3){
				vh.newsTv4.setVisibility(View.GONE);
			}else{
			vh.newsTv4.setVisibility(View.VISIBLE);
			if("1".equals(datalist.get(position).getMarketreSearchArticlelist().get(3).getIsHot())){
				addImageSpan(context, vh.newsTv4, datalist.get(position).getMarketreSearchArticlelist().get(3).getTiele(), 1);
			}else{
				vh.newsTv4.setText(datalist.get(position).getMarketreSearchArticlelist().get(3).getTiele());
			}
			
			vh.newsTv4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToH5(datalist.get(position).getMarketreSearchArticlelist().get(3).getArticleId(),position);
				}
			});
			
		}
			
 }
		
  }
		
 }
		
		return contentView;
	}

	/**
	 * Puts a drawable before the title: type 0 uses laba, and any other type uses recommend. The
	 * text is cleared first because append would otherwise add to the old text.
	 */
	private void addImageSpan(Context context,TextView tv,String s,int type){
		int drawable = 0;
		if(type == 0){
			drawable = R.drawable.laba;
		}else{
			drawable =R.drawable.recommend;
		}
		tv.setText(null);
		// The leading s is a placeholder that the image span covers. For s equal to "Bond" the
		// string is "s Bond", and index 0 becomes the icon, followed by a space and the title.
		SpannableString spanString = new SpannableString("s "+s);
		Drawable d = context.getResources().getDrawable(drawable);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setTextSize(15);
		tv.append(spanString);
	}
	
	static class ViewHolder{
		TextView titleTv;
		TextView newsTv1;
		TextView newsTv2;
		TextView newsTv3;
		TextView newsTv4;
	}
	
	/**
	 * Starts WebViewActivity with a url extra built from H5Url.BaseUrl, the fixed page path and
	 * the article id, then logs the view.
	 */
	private void goToH5(String articleId,int position){
		Intent intent = new Intent(context,WebViewActivity.class);
		intent.putExtra("url",H5Url.BaseUrl + "ecpub/witDetail.html?articleId="+articleId);
		context.startActivity(intent);
		
		// The statistics labels are picked from the section's value. For example, 股权 gives
		// requestUrl 市场研究-股权 and currentWindowUrl 市场研究, and the other two known values follow the
		// same pattern. Any other value leaves both as empty strings.
		String requestUrl="";
		String currentWindowUrl="";
		if("固定收益".equals(datalist.get(position).getVal())){
			requestUrl="市场研究-固定收益";
			currentWindowUrl="市场研究";
		}else if("股权".equals(datalist.get(position).getVal())){
			requestUrl="市场研究-股权";
			currentWindowUrl="市场研究";
		}else if("金融同业".equals(datalist.get(position).getVal())){
			requestUrl="市场研究-金融同业";
			currentWindowUrl="市场研究";
		}
		// Only the first three arguments depend on the tap; the other four strings are the same
		// for every article opened from this list.
		StatisticsUtil.statistics(requestUrl, currentWindowUrl, articleId, "thinkTank", "all", "browse", context.getApplicationContext());
	}
	
	
}
