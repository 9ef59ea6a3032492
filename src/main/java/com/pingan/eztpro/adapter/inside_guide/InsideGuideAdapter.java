/*
 * Shows the first-run guide as a ViewPager whose pages are built from a list of layout resource
 * IDs, each inflated when the pager asks for it. instantiateItem uses the layout ID to choose
 * which step button gets this adapter as its click listener and which background bitmap fills the
 * page. onClick logs a Umeng event tagged with the step, then either starts a screen for a result
 * or asks the hosting InsideIndexActivity to close the guide. The context passed in must be an
 * Activity, and closing needs it to be an InsideIndexActivity.
 */
package com.pingan.eztpro.adapter.inside_guide;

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
import com.pingan.eztpro.activity.CreateActivitiesActivity;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.UmengUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页引导图的adapter
 *
 */
public class InsideGuideAdapter extends PagerAdapter implements View.OnClickListener{

    private Context context;

    /**
     * Same object as context, cast once so onClick can call startActivityForResult.
     */
    private Activity activity;

    /**
     * Layout resource IDs, one per page; despite the name these are not positions.
     */
    private List<Integer> positionList;

    public InsideGuideAdapter(Context context, List<Integer> resIdList) {
        this.context = context;
        // Throws ClassCastException at construction if the context is not an Activity.
        activity = (Activity) context;
        this.positionList = resIdList;
    }

    @Override
    public int getCount() {
        return positionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates with a null parent, then attaches by hand below; every listed layout must
        // contain imageView1 and close_img or the lookups below fail.
        View view = LayoutInflater.from(context).inflate(positionList.get(position), null);
        ImageView backGroundIv= (ImageView)view.findViewById(R.id.imageView1);
        // Layouts outside the three known cases fall to default and get no step button or
        // background, only the close icon.
        switch (positionList.get(position)) {
            case R.layout.create_activity_fragment:  //创建活动
                Button step_one_button = (Button) view.findViewById(R.id.step_one_button);
                step_one_button.setOnClickListener(this);
                // The background is set through BitmapUtils.readBitmap rather than straight from
                // the resource.
                backGroundIv.setImageBitmap(BitmapUtils.readBitmap(context, R.drawable.inside_guide1));
                break;
            case R.layout.publish_club_fragment:  //发布商机
                Button step_two_button = (Button) view.findViewById(R.id.step_two_button);
                backGroundIv.setImageBitmap(BitmapUtils.readBitmap(context, R.drawable.inside_guide2));
                step_two_button.setOnClickListener(this);;
                break;
            case R.layout.message_remind_fragment:  //开启桌面消息通知
                Button step_three_button = (Button) view.findViewById(R.id.step_three_button);
                step_three_button.setOnClickListener(this);
                backGroundIv.setImageBitmap(BitmapUtils.readBitmap(context, R.drawable.inside_guide3));
                break;
            default:
                break;
        }

        ImageView closeImage = (ImageView) view.findViewById(R.id.close_img);
        closeImage.setOnClickListener(this);
        // The pager does not add the page itself; destroyItem removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        Map<String, String> map;
        // Every branch first records an InsideGuideEventId event whose tagName tells which action
        // was taken.
        switch (view.getId()) {
            case R.id.step_one_button: //第一步
                map=new HashMap<String, String>();
                map.put("tagName","从操作指引进入创建活动");
                UmengUtil.umengEvent(context, "InsideGuideEventId",map);
                intent = new Intent(context, CreateActivitiesActivity.class);
                intent.putExtra("isFromGuide","1");
                // Request code 111 returns to the hosting activity's onActivityResult; isFromGuide
                // marks the launch as coming from this guide.
                activity.startActivityForResult(intent,111);
                break;
            case R.id.step_two_button: //第二步
                map=new HashMap<String, String>();
                map.put("tagName","从操作指引发布商机");
                UmengUtil.umengEvent(context, "InsideGuideEventId",map);
                intent = new Intent(context, WebViewActivity.class);
                // The web page gets the same isFromGuide=1 flag in its query string, and the
                // result comes back under request code 112.
                intent.putExtra("url", H5Url.BaseUrl + "list/publicList.html?listType=general&isFromGuide=1");
                activity.startActivityForResult(intent, 112);
                break;
            case R.id.step_three_button: //第三步
                map=new HashMap<String, String>();
                map.put("tagName","完成所有操作");
                UmengUtil.umengEvent(context, "InsideGuideEventId",map);
                // Stores "false" under isOpenRecivedMessage in shared preferences before the guide
                // is closed.
                SpUtils.setValueToSP(context, "isOpenRecivedMessage", "false");
                ((InsideIndexActivity) context).closeGuideDialog();
                break;
            // The close icon is wired on every page, so this path can end the guide from any step.
            case R.id.close_img: //关闭
                map=new HashMap<String, String>();
                map.put("tagName","直接关闭操作");
                UmengUtil.umengEvent(context, "InsideGuideEventId",map);
                ((InsideIndexActivity) context).closeGuideDialog();
                break;

        }
    }
}
