/*
 * Auto-rotating banner carousel built on ViewPager. The adapter reports an almost endless page
 * count and maps each page to a banner by position modulo the list size, and the constructor
 * starts near the middle so both swipe directions work. A Handler advances one page every 3
 * seconds. The touch listener pauses rotation on press, resumes it on release and reports short
 * taps as clicks. onPageSelected moves the highlight across the dot views given to setReadList.
 */
package com.pingan.eztpro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.RoleBannerData;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.xUtilsImageLoader;

import java.util.List;

public class MyViewPager extends ViewPager {

	private final String TAG = MyViewPager.class.getSimpleName();
	private TextView top_news_title;
	private List<String> titlelists;
	private List<View> dotList;
	private List<RoleBannerData> bannerlist;
	private boolean has_roll = false;
	private boolean isrunning;
	private MyOnTouchListener mOnTouchListener;
	private Context ct;
	/**
	 * The banner index, not the pager position, of the selected page. Click callbacks receive this
	 * value.
	 */
	private int currentPosition = 0;
	private int oldPosition = 0;
	private MyOnPagerClickListener myOnPagerClickListener;
	private float downX;
	private float downY;
	private BitmapUtils bitmapUtils;
	private xUtilsImageLoader xUtilsImageLoader;

    public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	public MyViewPager(Context context, List<RoleBannerData> lists, MyOnPagerClickListener myOnPagerClickListener) {
		super(context);
		this.ct = context;
		this.bannerlist = lists;
		bitmapUtils = new BitmapUtils(ct);
		xUtilsImageLoader =new xUtilsImageLoader(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		mOnTouchListener = new MyOnTouchListener();
		this.setAdapter(new ViewPagerAdapter());
		this.setOnPageChangeListener(new MyOnPageChangeListener());
		this.setOnTouchListener(mOnTouchListener);
		// 从中间附近、且为条目数整数倍的位置开始，便于左右循环滑动
		final int roopCount =1073741823;
		// Starting at a multiple of the list size makes the first page show banner 0. Example:
		// with 4 banners, 1073741823 % 4 = 3, so the pager opens at 1073741820. An empty list
		// fails here with division by zero.
		int roopItem  = roopCount-(roopCount%lists.size());
		this.setCurrentItem(roopItem);
		isrunning = true;
		// 发送延时消息
		handler.sendEmptyMessageDelayed(100, 3000);
		this.myOnPagerClickListener = myOnPagerClickListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing every message stops the self-reposting loop once the view leaves the window.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 
	 * 功能是 自动轮播
	 */
	public Handler handler = new Handler() {
		// Each message with what 100 moves one page forward and posts the next one. The rotation
		// keeps going as long as such a message is pending, and touches remove it and post it
		// again.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 切换下一页
			MyViewPager.this.setCurrentItem(MyViewPager.this.getCurrentItem() + 1);
		    
			// 继续发送延时消息
			handler.sendEmptyMessageDelayed(100, 3000);
		}
	};
	private int index=0;
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With a single banner the count is 1, so the page cannot be swiped. Otherwise
			// Integer.MAX_VALUE lets the banners repeat as positions grow.
			if (bannerlist.size() == 1) {
				return 1;
			} else {
				return Integer.MAX_VALUE;
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 初始化条目的布局
			View view = View.inflate(ct, R.layout.viewpager_item, null);
			// 获取条目的布局条目
			ImageView image = (ImageView) view.findViewById(R.id.image);
			// Example: with 4 banners, position 1073741821 shows banner 1.
			index = position%(bannerlist.size());
			// 设置背景图片
			xUtilsImageLoader.display(image, bannerlist.get(index).getBannerImg());
			MyViewPager.this.setOnTouchListener(mOnTouchListener);
			// 把初始化条目的布局添加到container里面去
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 把我们的条目移除换掉
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 当页面选择的时候  更新小圆点
		@Override
		public void onPageSelected(int position) {

			// Reducing the position to a banner index keeps dotList access in range, as long as
			// there is at least one dot per banner.
			position = position % (bannerlist.size());

			currentPosition = position;// 设置ViewPager当前的位置
			// 更新红点
			if (dotList != null) {
				dotList.get(currentPosition).setBackgroundResource(R.drawable.point_focus);
				// The previous dot is reset using oldPosition, which was saved from the last
				// selection.
				dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			}

			// 把当前的位置赋值给上一个位置
			oldPosition = position;
		}

		// 当页面状态发生变化的时候
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}


	public void setPointList(View view) {
		if (view != null) {
			view.setBackgroundResource(R.drawable.point_focus);
		} else {
			return;
		}
	}

	public void setReadList(List<View> readList) {
		this.dotList = readList;
	}

	private class MyOnTouchListener implements View.OnTouchListener {

		private float touchDownX;
		private float touchDownY;
		private long startTimeMillis;

		//当手指按在控件上并开始滑动时触发方法
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				//down事件
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					startTimeMillis = System.currentTimeMillis();
					// Removing pending advances stops rotation while the finger is down.
					handler.removeMessages(100);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				//up事件
				case MotionEvent.ACTION_UP:
					//相对于xy坐标
					float touchUpX = event.getX();
					float touchUpY = event.getY();
					//获取当前系统时间
					long endTimeMillis = System.currentTimeMillis();
					//计算本次touch事件的时长
					long timeLast = endTimeMillis - startTimeMillis;
					float sensitivityScalde = ScreenUtils.getScreenDensity(ct) * 3;
					//如果X轴上滑动距离小于3倍屏幕密度，且时间小于1000毫秒，视为发生了“点击”事件
					if (Math.abs(touchDownX - touchUpX) < sensitivityScalde && timeLast < 1000) {
						myOnPagerClickListener.OnPagerClickListener(currentPosition);
					}
					//3秒后继续轮播事件
					handler.sendEmptyMessageDelayed(100, 3000);
					break;
				case MotionEvent.ACTION_CANCEL:
					handler.sendEmptyMessageDelayed(100, 3000);
					break;
				default:
					break;
			}
			// Returning false lets ViewPager still handle the event for swiping.
			return false;
		}
	}

	public interface MyOnPagerClickListener {

		void OnPagerClickListener(int currentItem);

	}


	public boolean dispatchTouchEvent(MotionEvent ev){



        switch(ev.getAction()){

        case MotionEvent.ACTION_DOWN:


            // Claiming the gesture on press stops an enclosing scroll container from taking it
            // before its direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);

            downX = ev.getX();
            downY = ev.getY();

            break;
        case MotionEvent.ACTION_MOVE:

            float nowX = ev.getX();
            float nowY = ev.getY();
            float diffX = Math.abs(nowX - downX);
            float diffY = Math.abs(nowY - downY);

            // Mostly horizontal moves stay with the pager, and mostly vertical ones are released
            // so the parent can scroll.
            if(diffX > diffY){
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            break;
        }

        return super.dispatchTouchEvent(ev);
    }

	private Bitmap geiImageByName (String imgName){
		String path = H5Url.BaseRoleBannerImgUrl + imgName;
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

}
