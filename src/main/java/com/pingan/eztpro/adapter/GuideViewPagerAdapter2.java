/*
 * Pager adapter for guide pages. Each page shows a full image from a resource id and has a button
 * that is visible only on the last page. When isFrom is "1", the button saves the guide version,
 * opens WebViewActivity with the login URL and finishes the current activity; otherwise it only
 * finishes it. Both branches cast the context, so it must be an Activity.
 */
package com.pingan.eztpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.UpdateUtil;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideViewPagerAdapter2 extends PagerAdapter {
    private static final String SHARE_NAME = "isfirst";
    List<Integer> views;
    private Context context;
    private String isFrom;


    public GuideViewPagerAdapter2(Context context, List<Integer> views, String isFrom) {
        this.context = context;
        this.views = views;
        this.isFrom = isFrom;
    }


    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.guidetitle, null);
        ImageView iv = (ImageView) view.findViewById(R.id.base);
        // Each entry in views is a drawable resource id, not a view.
        iv.setImageBitmap(BitmapUtils.readBitmap(context, views.get(position)));
        
        Button btn = (Button) view.findViewById(R.id.tiyan);
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(isFrom)){
                    // The current guide version is stored under the key guide_version before the
                    // login page opens.
                    SpUtils.setValueToSP(context, "guide_version", UpdateUtil.getGuideVersionByProperties(context));
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", H5Url.LoginUrl);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else{
                    ((Activity) context).finish();
                }
            }
        });

        // Example: with 3 pages only position 2 shows the button.
        if (position == views.size() -1) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        // The page is added to the container here and removed from it in destroyItem using the
        // same view object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
