/*
 * Shows a swipeable guide built from a list of page entries, with a row of dot indicators kept in
 * step with the current page. onCreate reads the "isFrom" and "role" extras and builds one dot per
 * entry in views. It then hands views and isFrom to the pager adapter. On each page change the
 * listener calls chageImage, which re-highlights the dots and hides the whole dot row on the final
 * page.
 */
package com.pingan.eztpro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.GuideViewPagerAdapter2;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.util.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity2 extends FcBaseFragmentActivity {

    private ViewPager vp;

    /**
     * Page entries for the adapter; their count sets how many dots are made and which index is the
     * last page.
     */
    private List<Integer> views;

    private GuideViewPagerAdapter2 adapter;

    /**
     * Dots in page order, so index i here matches pager position i.
     */
    private List<ImageView> imageViews;

    private ViewGroup viewGroup;

    private String isFrom;

    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFrom = getIntent().getStringExtra("isFrom");
        role = getIntent().getStringExtra("role");
        setContentView(R.layout.guide2);
        initView();
        views = new ArrayList<Integer>();
        if ("2".equals(role)) {
            views.clear();
        } else {
            views.clear();
        }

        imageViews = new ArrayList<ImageView>();
        viewGroup = (ViewGroup) findViewById(R.id.welcomAct_LinearLayout);

        int length = views.size();
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margin is in pixels. Only the first dot starts as page_now, matching the initial
            // page 0.
            params.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageDrawable(i == 0 ? getResources().getDrawable(R.drawable.page_now)
                    : getResources().getDrawable(R.drawable.page));
            imageViews.add(imageView);
            viewGroup.addView(imageView, i);
        }

        adapter = new GuideViewPagerAdapter2(this, views, isFrom);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new MyOnPageChangerListener());
        // Keeps one page on each side of the current one alive during swipes.
        vp.setOffscreenPageLimit(1);

        // onPageSelected does not fire for the starting page, so dot state and row visibility are
        // set here for position 0.
        chageImage(0);
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.viewpager);
    }

    public class MyOnPageChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            chageImage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    private void chageImage(int position) {
        // With 3 entries, position 2 hides the dot row; swiping back to any earlier page shows it
        // again.
        if (position == views.size() - 1) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
        }
        int length = imageViews.size();

        // Every dot is reset on each call, so only the dot at position shows page_now.
        for (int i = 0; i < length; i++) {
            if (position == i) {
                imageViews.get(position)
                        .setImageDrawable(getResources().getDrawable(R.drawable.page_now));
            } else {
                imageViews.get(i).setImageDrawable(getResources().getDrawable(R.drawable.page));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same label.
        UmengUtil.umengPageStart(this, "引导");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.umengPageEnd(this, "引导");
    }

}
