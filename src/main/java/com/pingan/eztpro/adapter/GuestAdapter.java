/*
 * Binds guest rows through ComAdapter's convert hook: a row of stars for the grade, the grade
 * number, name, position, company, description and an avatar. The avatar is fetched on a new
 * thread per bind through BitmapUtils, which uses the BaseDao opened in the constructor. The image
 * view is tagged with the request URL, and the result is applied on the UI thread only if the tag
 * still matches, so recycled rows ignore stale downloads. setList swaps the data and refreshes the
 * list.
 */
package com.pingan.eztpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.ViewHolder;
import com.pingan.eztpro.view.RoundImageView;

import java.util.List;

public class GuestAdapter extends ComAdapter<ChartsDto> {
    protected static final int RESULT_STRING = 0;
    private BaseDao db;
    private Handler mHandler;

    public void setList(List<ChartsDto> list) {
        // Replaces the data list inherited from ComAdapter by reference.
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public GuestAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
        db = new BaseDao(mContext);
        // Opened once and kept for the adapter's lifetime; every download thread uses this same
        // instance.
        db.open();
    }

    @Override
    public void convert(ViewHolder viewHodler, ChartsDto t, int postion) {
        LinearLayout ll = (LinearLayout) viewHodler.getView(R.id.rl_right);
        // The container is reused across binds, so stars and the count text from the previous
        // guest are removed first.
        ll.removeAllViews();
        int count = 0;
        if(t.getGrade() != null){
            // A null grade gives 0 stars. "3" gives three star views followed by the text "3". A
            // non-numeric grade throws NumberFormatException.
            count = Integer.parseInt(t.getGrade());
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 3, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(lp);
            imageView.setBackgroundResource(R.drawable.star);
            ll.addView(imageView);
        }
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(4, 0, 10, 0);
        textView.setLayoutParams(lp);
        // The single-argument setTextSize uses sp units.
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText( String.valueOf(count));
        ll.addView(textView);

        TextView tvName = viewHodler.getView(R.id.name);
        TextView tvPosition = viewHodler.getView(R.id.position);
        TextView tvCompany = viewHodler.getView(R.id.company);
        TextView tvDesc = viewHodler.getView(R.id.desc);

        RoundImageView ivUser = viewHodler.getView(R.id.iv_user);
        BitmapDrawable drawable = (BitmapDrawable) ivUser.getDrawable();
        // Cleared before loading so a recycled row does not keep showing the previous guest's
        // avatar while the new one is fetched.
        ivUser.setImageDrawable(null);
        downLoadImage(t, ivUser);
        tvName.setText(t.getUserName());
        // The label prefix is always shown, even when the value is empty.
        if(TextUtils.isEmpty(t.getPositionpost())){
            tvPosition.setText("职位:  ");
        }else{
            tvPosition.setText("职位:  " + t.getPositionpost());
        }
        if(TextUtils.isEmpty(t.getOrganize())){
            tvCompany.setText("公司:  " );
        }else{
            tvCompany.setText("公司:  " + t.getOrganize());
        }
        if(TextUtils.isEmpty(t.getShopDes())){
            tvDesc.setText("");
        }else{
            tvDesc.setText(t.getShopDes());
        }
    }

    private void downLoadImage(ChartsDto t, final RoundImageView ivUser) {
        final String url = AppState.DOWNLOAD_FILE+"?appSession="+AppState.result.getsId()+"&url="+t.getPortraitUrl()+"&fileType=image/png";
        // Stored under the key R.id.iv_user, so this tag is separate from the view's plain tag.
        ivUser.setTag(R.id.iv_user, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.getImageFromCacheNew(url, mContext, db, new BitmapUtils.ImageFromCacheCallBack() {
                    @Override
                    public void onImageSuccessed(String photoString) {
                        final  Bitmap bitmap =  BitmapUtils.stringtoBitmap(photoString);
                        ((Activity)mContext).runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // The tag is compared with this bind's URL; if the view was
                                // rebound to another guest in the meantime, the bitmap is
                                // discarded.
                                if (url.equals(ivUser.getTag(R.id.iv_user))) {
                                    ivUser.setImageBitmap(bitmap);
                                }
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
