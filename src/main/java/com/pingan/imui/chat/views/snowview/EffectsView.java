/*
 * Draws short full-screen effects: either bitmap flakes that fall and drift across this view, or a
 * GIF played in a separate child view for a set number of seconds. setView must be called first,
 * since it supplies the handler, the GIF view, the sizes and the speeds every later call uses.
 * doStart resolves a rule bean into a bitmap or GIF path, and start routes it by animation type. A
 * daemon Timer then moves flakes off the UI thread and posts invalidate or visibility changes
 * through the handler. runEffectsType records which effect is live, so starting one effect first
 * stops the other.
 */
package com.pingan.imui.chat.views.snowview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.GifMovieView;
import com.pingan.imui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EffectsView extends View {

	public static final String TAG = "EffectsView";
	/**
	 * 下雪效果
	 */
	public final static int EFFECTSTYPE_SNOW = 0;
	
	/**
	 * GIF效果
	 */
	public final static int EFFECTSTYPE_GIF = 1;
	
	/**
	 * 无效果
	 */
	public final static int EFFECTSTYPE_NONE = -1;
	
	private static final Random random = new Random();
	
	Resources resources = getContext().getResources();
	
	/**画笔*/
	private final Paint mPaint = new Paint();;
	
	private GifMovieView effectsGifView;//动画
	
	/**下雪效果的图片*/
	private Bitmap effectsBitmap = null;
	
	/**默认下雪效果的图片*/
	private Bitmap oldBitmap = null;
	
	/**计时器*/
	private Timer timer;
	
	/**总共要下多少次雪*/
	private int snowCount = 12;
	
	/**每次下多少雪*/
	private int sonwAmounts = 2;
	
	/**线程通信*/
	private Handler mHandler;
	
	/**已经下了多少次雪*/
	private int doCount;
	
	/**雪花的集合*/
	private List<EffectsBean> effectsBeanList = Collections.synchronizedList(new ArrayList<EffectsBean>());
	
	/**当前view宽*/
	private int viewWidth;
	
	/**当前view高*/
	private int viewHeight;
	
	/**当前gifview宽*/
	private int gifWidth;
	
	/**当前gifview高*/
	private int gifHeight;
	
	/**雪花每次沿y轴下落的像数*/
	private int ySpeed;
	
	/**雪花每次沿x轴飘移的像数*/
	private int xSpeed;
	
	/**当前正在运行那种效果*/
	private int runEffectsType = EFFECTSTYPE_NONE;
	
	/**保存特效图片*/
	private HashMap<String, Bitmap> picMap = new HashMap<String, Bitmap>();
	
	public EffectsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setEffectsImage(int res) {
		oldBitmap = ((BitmapDrawable)resources.getDrawable(res)).getBitmap();
	}
	
	/**
	 * Example: width 900 and height 1600 give a 600x600 GIF view, ySpeed 20 and xSpeed 7 pixels
	 * per tick.
	 */
	public void setView(View view, int height, int width, Handler mHandler) {
		this.viewHeight = height;
		this.viewWidth = width;
		this.mHandler = mHandler;
		effectsGifView = (GifMovieView)view.findViewById(R.id.effectsGifView);
		gifWidth = width * 2 / 3;
		gifHeight = gifWidth;
		ViewGroup.LayoutParams gifLayoutParams = effectsGifView.getLayoutParams();
		gifLayoutParams.height = gifHeight;
		gifLayoutParams.width = gifWidth;
		effectsGifView.setLayoutParams(gifLayoutParams);
		ySpeed = viewHeight / 80;
		xSpeed = viewWidth / 120;
	}
	
	/**设置下雪view的状态*/
	private void setSnowViewState(final int visibleState) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(visibleState);
			}
		});
	}
	
	/**设置gifview的状态*/
	private void setGifViewState(final int visibleState) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				effectsGifView.setVisibility(visibleState);
			}
		});
	}
	
	/**停止正在播放的效果*/
	private void stopEffects() {
		// With EFFECTSTYPE_NONE nothing matches, so nothing is stopped.
		switch (runEffectsType) {
		case EFFECTSTYPE_SNOW:
			stopSnowEffects();
			break;
		case EFFECTSTYPE_GIF:
			stopGifEffects();
			break;
		}
	}
	
	/**清除定时器*/
	private void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**停止下雪效果*/
	private void stopSnowEffects() {
		//清空雪花列表
		effectsBeanList.clear();
		stopTime();
		runEffectsType = EFFECTSTYPE_NONE;
		setSnowViewState(View.GONE);
	}
	
	/**停止gif效果*/
	private void stopGifEffects() {
		stopTime();
		runEffectsType = EFFECTSTYPE_NONE;
		this.setGifViewState(View.GONE);
	}
	
	/**
	 * 停止所有效果并释放资源
	 */
	public void doStop( ) {
		// Both stop paths run whatever type is active, so each view ends up GONE and the timer is
		// cancelled.
		stopSnowEffects();
		stopGifEffects();
		effectsBeanList.clear();
		//释放资源
		recycleBitmap();
	}
	
	/**
	 * 加载并缓存特效图片，图片可用时返回true
	 * @param bean
	 */
	private boolean setUsePic(ChatKeywordsEffectsRuleBean bean) {
		boolean istrue = true;
		// Bitmaps are cached by URL. Only snow-type rules are decoded here, so a GIF rule never
		// finds an entry and gets false.
		Bitmap bitmap = picMap.get(bean.getUrl());
		if (bitmap == null) {
			if (bean.getAnimationType() == EFFECTSTYPE_SNOW) {
				bitmap = BitmapFactory.decodeFile(bean.getUrl());
				if (bitmap != null) {
					// Each flake is scaled to a fifteenth of the view width, keeping its aspect
					// ratio. Example: width 900 gives s=60, and a 120x80 source becomes 60x40.
					double s = viewWidth / 15.0;
					double scaleWidth = s / bitmap.getWidth();
					double scaledHeight = bitmap.getHeight() * scaleWidth;
					Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)s, (int)scaledHeight, true);
					picMap.put(bean.getUrl(), scaled);
					// Only the scaled copy is cached, so the decoded source is recycled right
					// away unless scaling returned the same bitmap.
					if (scaled != bitmap) {
						bitmap.recycle();
					}
				}
			}
		}
		bitmap = picMap.get(bean.getUrl());
		if (bitmap == null) {
			istrue = false;
		} else if (bean.getAnimationType() == EFFECTSTYPE_SNOW) {
			bean.setEffectsBitmap(bitmap);
		}
		return istrue;
	}
	
	public void doStart(ChatKeywordsEffectsRuleBean bean) {
		if (bean.getUrl() != null) {
			setUsePic(bean);
		}
		start(bean);
	}
	
	public void doStart() {
		ChatKeywordsEffectsRuleBean bean = new ChatKeywordsEffectsRuleBean();
		bean.setEffectsBitmap(oldBitmap);
		bean.setAnimationType(EFFECTSTYPE_SNOW);
		start(bean);
	}
	
	private synchronized void start(ChatKeywordsEffectsRuleBean bean) {
		// A bean with neither a bitmap nor a URL is ignored and leaves the running effect
		// untouched.
		if (bean.getEffectsBitmap() != null || bean.getUrl() != null) {
			switch (bean.getAnimationType()) {
				case EFFECTSTYPE_SNOW:
					doStartSnow(bean);
					break;
				case EFFECTSTYPE_GIF:
					doShowGifView(bean);
					break;
				default:
					doStartSnow(bean);
					break;
			}
			// Any type other than GIF ran the snow path above, so it is recorded as snow.
			runEffectsType = bean.getAnimationType() == EFFECTSTYPE_GIF ? EFFECTSTYPE_GIF : EFFECTSTYPE_SNOW;
		}
	}
	
	/**
	 * 播放gif效果
	 */
	@SuppressLint("NewApi")
	private void doShowGifView(ChatKeywordsEffectsRuleBean bean) {
		// When a GIF is already showing, only its timer is cancelled, so the new GIF gets a full
		// duration from now.
		if (runEffectsType != EFFECTSTYPE_GIF) {
			stopEffects();
			setGifViewState(View.VISIBLE);
		} else {
			//先清除正在运行的定时器
			stopTime();
		}
		//使用软件渲染
		if (!CommonUtils.is233Version()) {
			effectsGifView.setLayerType(GifMovieView.LAYER_TYPE_SOFTWARE, null); 
		}
		try {
			effectsGifView.setMovieResource(bean.getUrl());
		} catch (Exception e) {
		}
		// The one-shot task hides the GIF after getAnimationTime() seconds. For example, 3 gives a
		// delay of 3000 ms.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				stopGifEffects();
			};
		}, bean.getAnimationTime() * 1000);
	}

	/**
	 * 雪花任务类
	 */
	class SnowTimerTask extends TimerTask {
		/**距上次下雪经过的次数*/
		private int tickCount = 30;
		
		@Override
		public void run() {
			try {
				_run();
			} catch (Exception e) {
				PALog.e(TAG, "下雪效果run中发生异常:" + e.getMessage());
			}
		}
		
		private void _run() {
			List<EffectsBean> removeBeanList = new ArrayList<EffectsBean>();
			for (EffectsBean effectsBean : effectsBeanList) {
				effectsBean.move(ySpeed);
				if (!effectsBean.isValidPosition()) {
					removeBeanList.add(effectsBean);
				}
			}
			// A batch spawns when tickCount reaches 9 again, which is every ninth 50 ms tick,
			// about every 450 ms. Only snowCount batches of sonwAmounts flakes are added, 24 at
			// most by default. doCount keeps counting after that.
			if (tickCount > 8) {
				if (doCount < snowCount) {
					for(int j = 0; j < sonwAmounts; j++) {
						if (effectsBitmap != null) {
							// nextInt(3) gives 0, 1 or 2. Mapping 2 to -1 lets a flake fall
							// straight, drift right or drift left by xSpeed.
							int k = random.nextInt(3);
							if (k == 2) {
								k = -1;
							}
							EffectsBean effectsBean = new EffectsBean(effectsBitmap, 
									random.nextInt(viewWidth), 0, viewWidth, viewHeight, k * xSpeed);
							effectsBeanList.add(effectsBean);
						}
					}
				}
				doCount++;
				tickCount = 0;
			}
			effectsBeanList.removeAll(removeBeanList);
			// The check follows the spawn step, so the effect ends once every flake has left the
			// view. If effectsBitmap is null, nothing ever spawns and the first tick stops it.
			if (effectsBeanList.size() == 0) {
				stopSnowEffects();
			}
			// Drawing must happen on the UI thread, so invalidate is posted rather than called
			// from the timer thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (effectsBeanList.size() > 0) {
						invalidate();
					}
				}
			});
			tickCount++;
		}
	}
	/**
	 * 开始下雪
	 */
	private void doStartSnow(ChatKeywordsEffectsRuleBean bean) {
		doCount = 0;
		effectsBitmap = bean.getEffectsBitmap();
		// While snow is already running, only the flake image and batch count are reset. The
		// existing timer keeps going, so new batches join the flakes still on screen.
		if (runEffectsType != EFFECTSTYPE_SNOW) {
			stopEffects();
			try {
				setSnowViewState(View.VISIBLE);
				timer = new Timer(true);
				// First tick after 500 ms, then every 50 ms.
				timer.schedule(new SnowTimerTask(), 500, 50);
			} catch (Exception e) {
				stopSnowEffects();
				PALog.e("下雪效果定时器启动失败", e.getStackTrace().toString());
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Locking on the synchronized list's own monitor makes adds and removes through the
			// list wait until this pass over it finishes.
			synchronized (effectsBeanList) {
				for (EffectsBean effectsBean : effectsBeanList) {
					canvas.drawBitmap(effectsBean.getBitmap(), effectsBean.getX(), effectsBean.getY(), mPaint);
				}
			}
		} catch (Exception e) {
			PALog.e(TAG, "下雪效果onDraw中发生异常:" + e.getMessage());
		}
	}
	
	/**
	 * 释放bitmap
	 */
	public void recycleBitmap() {
		if (effectsBitmap != null && !effectsBitmap.isRecycled()) {
			// oldBitmap is only dropped, not recycled, because it is the resource drawable's own
			// bitmap.
			if (effectsBitmap != oldBitmap) {
				effectsBitmap.recycle();
			}
			effectsBitmap = null;
		}
		if (oldBitmap != null) {
			oldBitmap = null;
		}
		Iterator<Bitmap> iterator = picMap.values().iterator();
		while (iterator.hasNext()) {
			Bitmap bitmap = iterator.next();
			// A cached bitmap may already have been recycled through effectsBitmap above, hence
			// the check.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		picMap.clear();
	}
}
