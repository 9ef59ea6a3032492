/*
 * Binds ChartsDto rows to a list-item layout showing the list name, user name, position, company
 * and a rounded portrait. Each portrait is loaded on its own thread through BitmapUtils using a
 * database opened in the constructor. The result comes back as a string to a per-call handler,
 * which draws it only if the ImageView is still tagged with that request's URL.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.ViewHolder;

/**
*  @description 通过 ViewHolder 绑定 ChartsDto 的列表适配器
 */
public class ChartsAdapter extends ComAdapter<ChartsDto>{
	protected static final int RESULT_STRING = 0;
	private Handler mHandler;
	private BaseDao db;
	public ChartsAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
		db = new BaseDao(mContext);
		db.open();
	}
	
	

	@Override
	public void convert(ViewHolder viewHodler, ChartsDto t,int postion) {
		TextView tvListName = (TextView) viewHodler.getView(R.id.listname);
		TextView tvName = (TextView) viewHodler.getView(R.id.guest_name);
		TextView tvPosition = (TextView) viewHodler.getView(R.id.guest_position);
		TextView tvCompany = (TextView) viewHodler.getView(R.id.guest_company);
		ImageView ivUser = (ImageView) viewHodler.getView(R.id.iv_user);
		
		downLoadImage(t,ivUser);
		
		
		tvListName.setText(t.getListName());
		tvName.setText(t.getUserName());
		tvPosition.setText("职位:  "+t.getPositionpost());
		tvCompany.setText("公司:  "+t.getOrganize());
	}
	/**
	 * The portrait URL is encoded before being appended as a query parameter.
	 */
	private void downLoadImage(final ChartsDto t, final ImageView ivUser) {
		// The session id and portrait URL go to DOWNLOAD_FILE as query parameters; the portrait
		// URL is encoded.
		final  String url = AppState.DOWNLOAD_FILE+"?appSession="+AppState.result.getsId() +"&url="+Uri.encode(t.getPortraitUrl())+ "&fileType=image/png";
		// Tagging the view with its URL lets the handler drop a result that arrives after the view
		// was rebound to another row.
		ivUser.setTag(url);
		
		// 每次加载使用各自的 Handler，保证图片显示到对应的 ImageView 上
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.obj != null && url.equals(ivUser.getTag())){
					// The string result is decoded to a bitmap, then rounded before display; a
					// null result leaves the image unchanged.
					Bitmap bitmap = BitmapUtils.stringtoBitmap((String) msg.obj);
					ivUser.setImageBitmap(BitmapUtils.toRound(bitmap));
				}
			}
		};
		mHandler = handler;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				String  sBitmap = BitmapUtils.getImageFromCache("", url, mContext, db);
				Message msg = handler.obtainMessage();
				msg.obj = sBitmap;
				msg.what = RESULT_STRING;
				handler.sendMessage(msg);
			}
		}).start();
	}

	

}
