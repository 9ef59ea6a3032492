/*
 * Shows an order screen built from a ViewPager of OrderFragments and a custom tab header whose
 * tabs depend on the "isBondUnderwriting" intent extra. An exact "N" gives two tabs (yuyue,
 * xiaoshou); any other value, including a missing extra, gives three tabs with peishou in the
 * middle. onCreate must set product_type before findViews and initData, because both branch on it.
 * Tab clicks and page swipes both go through hiddenAllView and then showView: every tab is grayed
 * first, then one is highlighted. updateSales jumps to page 1 and reloads that page's fragment.
 */
package com.pingan.eztpro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.order.OrderFragmentPagerAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.fragment.order.OrderFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.UmengUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */
public class OrderManagerActivity  extends FcBaseFragmentActivity  implements
        View.OnClickListener{
    private TextView titleText;
    private ImageButton leftImageButton;
    private RelativeLayout toplayout;
    private FrameLayout leftLayout;
    private ImageView yuyueImg,peishouImg, xiaoshouImg;
    private TextView peishouTv,xiaoshouTv, yuyueTv;
    private ViewPager vp;
    private String product_id, confirmOrderCounts;
    /**
     * Order kinds handed to OrderFragment.getInstance; they are the same codes in both modes,
     * though their pager positions differ.
     */
    private static final int YUYUE = 1;
    private static final int PEISHOU = 2;
    private static final int XIAOSHOU = 3;
    
    /**
     * Product type codes; ZHAIQUAN is also compared as the literal 1 in initData.
     */
    private static final int ZHAIQUAN = 1;
    private static final int NZHAIQUAN = 2;
    
    /**
     * Only a default; onCreate always overwrites it from the intent extra.
     */
    private int product_type = NZHAIQUAN;
    private OrderFragmentPagerAdapter orderAdapter;
    /**
     * List order equals pager position and the tab index used by showView, so fragments must be
     * added in header order.
     */
    private List<OrderFragment> flist = new ArrayList<OrderFragment>();
    private MyHttpFactory factory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_manager_activity);
        product_id = getIntent().getStringExtra("prodId");
        String isb = getIntent().getStringExtra("isBondUnderwriting");
        // Only the exact string "N" selects the two-tab mode; null or any other value selects the
        // three-tab mode.
        if("N".equals(isb)){
            product_type = NZHAIQUAN;
        }else{
            product_type = ZHAIQUAN;
        }
        factory = new MyHttpFactory(OrderManagerActivity.this);
        findViews();
        initData();
    }

    private void findViews(){
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("订单");
        toplayout = (RelativeLayout) findViewById(R.id.header);
        // In the two-tab branch the peishou views are never looked up and stay null, so any code
        // touching them must first check product_type, as hiddenAllView does.
        if(product_type ==ZHAIQUAN){
            View view = LayoutInflater.from(this).inflate(R.layout.order_title_y, null);
            yuyueImg = (ImageView) view.findViewById(R.id.order_yuyue_img);
            peishouImg = (ImageView) view.findViewById(R.id.order_peishou_img);
            xiaoshouImg = (ImageView) view.findViewById(R.id.order_xiaoshou_img);
            
            yuyueTv = (TextView) view.findViewById(R.id.order_yuyue_tv);
            peishouTv= (TextView) view.findViewById(R.id.order_peishou_tv);
            xiaoshouTv = (TextView) view.findViewById(R.id.order_xiaoshou_tv);
            
            yuyueImg.setOnClickListener(this);
            peishouImg.setOnClickListener(this);
            xiaoshouImg.setOnClickListener(this);
            
            yuyueTv.setOnClickListener(this);
            peishouTv.setOnClickListener(this);
            xiaoshouTv.setOnClickListener(this);
            toplayout.addView(view);
        }else{
            View view = LayoutInflater.from(this).inflate(R.layout.order_title_n, null);
            yuyueImg = (ImageView) view.findViewById(R.id.order_yuyue_img);
            xiaoshouImg = (ImageView) view.findViewById(R.id.order_xiaoshou_img);
            
            yuyueTv = (TextView) view.findViewById(R.id.order_yuyue_tv);
            xiaoshouTv = (TextView) view.findViewById(R.id.order_xiaoshou_tv);
            
            yuyueImg.setOnClickListener(this);
            xiaoshouImg.setOnClickListener(this);
            
            yuyueTv.setOnClickListener(this);
            xiaoshouTv.setOnClickListener(this);
            toplayout.addView(view);
        }
      
        leftImageButton = (ImageButton) findViewById(R.id.leftImageButton);
        leftImageButton.setBackgroundResource(R.drawable.back);
        leftLayout = (FrameLayout) findViewById(R.id.leftLayout);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });
        vp = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps up to two pages on each side alive, so with at most three pages no
        // fragment is destroyed while swiping.
        vp.setOffscreenPageLimit(2);
       
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Swipes reuse the tab-click highlighting so the header stays in step with the
                // visible page.
                hiddenAllView();
                showView(arg0);
                // Only page 0 re-runs its fragment's initData on selection; page 1 is reloaded
                // through updateSales instead.
                if(arg0==0){
                    flist.get(arg0).initData();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    
   
    /**
     * ViewPager初始化
     */
    private void initData() {
        // Bond mode gives YUYUE, PEISHOU and XIAOSHOU at positions 0, 1 and 2; otherwise YUYUE is
        // at 0 and XIAOSHOU at 1.
        if(1 == product_type){
            flist.add(OrderFragment.getInstance(product_type,YUYUE,product_id));
            flist.add(OrderFragment.getInstance(product_type,PEISHOU,product_id));
            flist.add(OrderFragment.getInstance(product_type,XIAOSHOU,product_id));
        }else{
            flist.add(OrderFragment.getInstance(product_type,YUYUE,product_id));
            flist.add(OrderFragment.getInstance(product_type,XIAOSHOU,product_id));
        }
        orderAdapter = new OrderFragmentPagerAdapter(getSupportFragmentManager(), flist);
        vp.setAdapter(orderAdapter);
        vp.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics page period covers exactly the time this screen is
        // in the foreground.
        UmengUtil.umengPageStart(OrderManagerActivity.this, "订单管理页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.umengPageEnd(OrderManagerActivity.this, "订单管理页面");
    }

    @Override
    public void onClick(View v) {
        
        // Image and text of a tab map to the same position: bond mode gives yuyue 0, peishou 1,
        // xiaoshou 2, and the other mode gives xiaoshou 1. setCurrentItem then also fires
        // onPageSelected when the page actually changes.
        if(product_type ==ZHAIQUAN){
            hiddenAllView();
            switch (v.getId()) {
            case R.id.order_yuyue_img:
                showView(0);
                vp.setCurrentItem(0);

                break;

            case R.id.order_yuyue_tv:

                showView(0);
                vp.setCurrentItem(0);

                break;
            case R.id.order_peishou_img:
                showView(1);
                vp.setCurrentItem(1);

                break;

            case R.id.order_peishou_tv:
                showView(1);
                vp.setCurrentItem(1);
                break;
                
            case R.id.order_xiaoshou_img:
                showView(2);
                vp.setCurrentItem(2);

                break;

            case R.id.order_xiaoshou_tv:
                showView(2);
                vp.setCurrentItem(2);

                break;
            default:
                break;
            }
        }else{
            hiddenAllView();
            switch (v.getId()) {
            case R.id.order_yuyue_img:
                showView(0);
                vp.setCurrentItem(0);

                break;

            case R.id.order_yuyue_tv:

                showView(0);
                vp.setCurrentItem(0);

                break;
               
            case R.id.order_xiaoshou_img:
                showView(1);
                vp.setCurrentItem(1);

                break;

            case R.id.order_xiaoshou_tv:
                showView(1);
                vp.setCurrentItem(1);

                break;
            default:
                break;
            }
        }
        
      

    }

    /**
     * Highlights one tab with its selected drawable and orange text; num is a pager position whose
     * meaning depends on the mode. For example, 1 is peishou in bond mode and xiaoshou otherwise.
     * Out-of-range values change nothing, leaving every tab gray after hiddenAllView.
     */
    private void showView(int num) {
    	if(product_type ==ZHAIQUAN){
    		switch (num) {
            case 0:
                yuyueImg.setImageResource(R.drawable.yuyue);
                yuyueTv.setTextColor(Color.parseColor("#ff6600"));
                break;
            case 1:
                peishouImg.setImageResource(R.drawable.peishou);
                peishouTv.setTextColor(Color.parseColor("#ff6600"));
                break;
            case 2:
                xiaoshouImg.setImageResource(R.drawable.xiaoshou);
                xiaoshouTv.setTextColor(Color.parseColor("#ff6600"));
                break;
                

            default:
                break;
            }
    	}else if(product_type ==NZHAIQUAN){
    		switch (num) {
            case 0:
                yuyueImg.setImageResource(R.drawable.yuyue);
                yuyueTv.setTextColor(Color.parseColor("#ff6600"));
                break;
            case 1:
                xiaoshouImg.setImageResource(R.drawable.xiaoshou);
                xiaoshouTv.setTextColor(Color.parseColor("#ff6600"));
                break;
            default:
                break;
            }
    	}
       
    }

    /**
     * Resets tabs to their unselected "_n" drawables and gray text; peishou is touched only in
     * bond mode because its fields are null in the other mode.
     */
    private void hiddenAllView() {
        yuyueImg.setImageResource(R.drawable.yuyue_n);
        xiaoshouImg.setImageResource(R.drawable.xiaoshou_n);
        yuyueTv.setTextColor(Color.parseColor("#999999"));
        xiaoshouTv.setTextColor(Color.parseColor("#999999"));
        if(product_type ==ZHAIQUAN){
        	peishouTv.setTextColor(Color.parseColor("#999999"));
        	peishouImg.setImageResource(R.drawable.peishou_n);
        }
       
    }
    
    /**
     * Page 1 is the PEISHOU fragment in three-tab mode but the XIAOSHOU fragment in two-tab mode,
     * so callers get different lists depending on product_type.
     */
    public void updateSales() {

        vp.setCurrentItem(1);

        flist.get(1).initData();

    }

}
