/*
 * Builds a chat list view by inflating a fresh row for each position. Group chats (listKind "1")
 * use a company layout with a description, and other rows show the user's name, position, company,
 * a bonus marker and a portrait. Portraits are fetched on a background thread through BitmapUtils
 * with a database opened in the constructor, then set on the UI thread via the hosting Activity.
 */
package com.pingan.eztpro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewHolder")
public class ChartsListAdapter extends BaseAdapter{
	
	private List<ChartsDto> list = new ArrayList<ChartsDto>(); 
	private Context context;
	protected static final int RESULT_STRING = 0;
	
	private Handler mHandler;
	private BaseDao db;
	
	/**
	 * Keeps the given list reference without copying it, and refreshes the view.
	 */
	public void setList(List<ChartsDto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public  ChartsListAdapter(Context context) {
		this.context = context;
		db = new BaseDao(context);
		db.open();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChartsDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.guest_search_item, null);
		ChartsDto t = list.get(position);
		// getListKind must be non-null for any non-null item, because equals is called on it
		// directly.
		if (t != null && t.getListKind().equals("1")) {// 群聊
			v = View.inflate(context, R.layout.charts_companylist_item, null);	
			TextView tvListName = (TextView) v.findViewById(R.id.listname);
			TextView tvDesc = (TextView) v.findViewById(R.id.desc);
			TextView tvBonus = (TextView) v.findViewById(R.id.bonus);
			tvBonus.setVisibility(View.GONE);
			tvDesc.setText(t.getListDescription());
			tvListName.setText(t.getListName());
		} else {//单聊
			TextView tvListName = (TextView) v.findViewById(R.id.listname);
			TextView tvBonus = (TextView) v.findViewById(R.id.bonus);
			// addRewards must be empty or an integer string. For example, "3" shows the bonus,
			// while "0" or "" hides it.
			if(!TextUtils.isEmpty(t.getAddRewards())){
				int reward = Integer.parseInt(t.getAddRewards());
				if(reward > 0){
					tvBonus.setVisibility(View.VISIBLE);
				}else{
					tvBonus.setVisibility(View.GONE);
				}
			}else{
				tvBonus.setVisibility(View.GONE);
			}
			TextView tvName = (TextView) v.findViewById(R.id.guest_name);
			TextView tvPosition = (TextView) v.findViewById(R.id.guest_position);
			TextView tvCompany = (TextView) v.findViewById(R.id.guest_company);
			
			RoundImageView ivUser = (RoundImageView) v.findViewById(R.id.iv_user);
			BitmapDrawable drawable = (BitmapDrawable) ivUser.getDrawable();
			downLoadImage(t,ivUser);
			
			tvListName.setText(t.getListName());
			tvName.setText(t.getUserName());
			if(TextUtils.isEmpty(t.getPositionpost())){
				tvPosition.setText("职位:  ");
			}else{
				tvPosition.setText("职位:  "+t.getPositionpost());
			}
			
			if(TextUtils.isEmpty(t.getOrganize())){
				tvCompany.setText("公司:  ");
			}else{
				// A doubled branch-office suffix is collapsed to one and written back into the
				// DTO, so later binds of the same item already see the corrected name.
				String organize = t.getOrganize();
				if(organize.contains("分公司分公司")){
					organize = organize.replace("分公司分公司", "分公司");
					t.setOrganize(organize);
				}
				tvCompany.setText("公司:  "+t.getOrganize());
			}
		}

		return v;
	}
	
	private void downLoadImage(final ChartsDto t, final RoundImageView ivUser) {
		// Unlike ChartsAdapter, the portrait URL is appended without encoding.
		final String url = AppState.DOWNLOAD_FILE+"?appSession="+AppState.result.getsId() +"&url="+t.getPortraitUrl()+ "&fileType=image/png";
		new Thread(new Runnable() {
			@Override
			public void run() {
				BitmapUtils.getImageFromCacheNew(url, context, db, new BitmapUtils.ImageFromCacheCallBack() {
					@Override
					public void onImageSuccessed(final String base64) {
						final Bitmap bitmap = BitmapUtils.stringtoBitmap(base64);
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivUser.setImageBitmap(bitmap);
							}
						});
					}

					@Override
					public void onImageFailed() {

					}
				});
			}
		}).start();
	}
}
