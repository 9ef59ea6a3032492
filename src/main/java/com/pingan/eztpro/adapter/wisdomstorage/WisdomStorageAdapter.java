/*
 * Binds a list of MyChannel entries to rows of a list or grid widget, each row inflated once from
 * the title layout and reused through a ViewHolder stored as the view's tag. getView sets the row
 * text from getChannelVal and marks the entry whose isNow is true with blue text and a visible
 * button label. It then calls resetTVLayoutParams to size the text view. That sizing gives every
 * label a fixed 40dp height and a width of at least a third of the screen minus 35dp, growing only
 * when the measured text needs more.
 */
package com.pingan.eztpro.adapter.wisdomstorage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;
import com.pingan.eztpro.util.ScreenUtils;

import java.util.List;

public class WisdomStorageAdapter extends BaseAdapter{
    private Context context;
    private List<MyChannel> list;

    public WisdomStorageAdapter(List<MyChannel> list, Context context) {
        this.list = list;
        this.context = context;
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
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.wisdomstorage_title, null);

            viewHolder.tv=(TextView) convertView.findViewById(R.id.channel_name);
            viewHolder.button_tv=(TextView) convertView.findViewById(R.id.button_tv);
            
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(list.get(position).getChannelVal());
        resetTVLayoutParams(viewHolder.tv);
        // Both branches set colour and visibility because a recycled row keeps whatever the
        // previous entry left on it.
        if(list.get(position).isNow()){
            viewHolder.tv.setTextColor(Color.parseColor("#369ad8"));
            viewHolder.button_tv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv.setTextColor(Color.BLACK);
            viewHolder.button_tv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    /**
     * Width is the text measured at 16sp plus 16sp of padding, but never below the one-third
     * minimum; height is 40dp. For example, with density and scaledDensity 2 on a 1080px-wide
     * screen, the minimum is (1080 - 70) / 3, about 336px. A label measuring 60px (92px with
     * padding) therefore still gets 336px. RelativeLayout params are built, so the text view's
     * parent must be a RelativeLayout.
     */
    private void resetTVLayoutParams(TextView tv) {
        int tvHeight = (int) (40*ScreenUtils.getScreenDensity(context.getApplicationContext()));
        final float scale = this.context.getResources().getDisplayMetrics().scaledDensity;
        int textSize= (int) (scale*16+0.5f);
        TextPaint paint=tv.getPaint();
        paint.setTextSize(textSize);
        int tvWidth = (int) (paint.measureText(tv.getText()+"")+16*scale);

        int screenWidth=(int) ((ScreenUtils.getScreenWidth(context.getApplicationContext())-35*ScreenUtils.getScreenDensity(context.getApplicationContext()))/3);
        if(tvWidth>screenWidth){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(tvWidth,tvHeight);
            tv.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth,tvHeight);
            tv.setLayoutParams(params);
        }
    }
    
    static class ViewHolder{
        TextView tv;
        TextView button_tv;
    }
}
