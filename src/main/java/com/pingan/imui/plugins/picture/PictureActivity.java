/*
 * Shows a swipeable full-screen gallery of the PictureData items passed in the launching intent,
 * starting at a given page, under a header bar that can be hidden. Callers launch it through the
 * static actionStart methods, which also set a static save flag that later decides whether a long
 * press on an image offers the save menu. onCreate opens an image-fetch workspace that onDestroy
 * closes, and initData and initView read the intent extras in that order. Touches are intercepted
 * in dispatchTouchEvent: a short single tap in the picture area closes the screen after a delay,
 * while a second quick tap or a long press cancels that close.
 */
package com.pingan.imui.plugins.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.ImageWorkspace;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.plugins.picture.adapter.SamplePagerAdapter;
import com.pingan.imui.plugins.picture.entity.PictureData;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.views.PAHeadView;
import com.pingan.imui.views.dialog.PupDialog;

import java.util.ArrayList;

/**
 * 图片查看
 */
public class PictureActivity extends Activity implements View.OnClickListener, SamplePagerAdapter.OnImgClickListener {

	/**
	 * Pictures from the Param.INTENT_KEY_PICTURES extra, indexed by the pager's current item when
	 * saving.
	 */
	protected ArrayList<PictureData> mShowPictureList = null;
	protected ViewPager mViewPager;
	private Button mSaveBtn;
	/**
	 * Page shown first, read from Param.INTENT_KEY_INDEX and defaulting to 0.
	 */
	protected int defaultShowIndex;
	protected SamplePagerAdapter mPictureAdapter = null;
	protected PAHeadView mHeadView;
	private ImageWorkspace mImageWorkspace;
    /**
     * Static, so the value read in onCreate is shared by every instance and subclass; it is true
     * unless the intent passes isShowHeadView as false.
     */
    private static boolean isHeadViewShow = false;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float downX, downY;
    /**
     * Static flag set by the launch helpers and setIsSavePic before the activity starts;
     * save2Local opens the save menu only when it is true.
     */
    private static boolean isSavePicture = false;
    /**
     * Save menu, created on each long press; a tap while it is showing dismisses it instead of
     * closing the screen.
     */
    private PupDialog menuWindow;
    /**
     * Time onCreate finished; a touch that ends within 500 ms after it never schedules a close.
     */
    private long createTime;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Obtained through getWorkspace so that onDestroy releases the same instance.
        PAImageFetcher.getInstance().startWorkspace(getWorkspace());
		setContentView(getContentView());
		boolean isPorait = getIntent().getBooleanExtra(
				"isPorait", false);
		if (isPorait){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		isHeadViewShow = getIntent().getBooleanExtra(
                "isShowHeadView", true);
		// initData must run before initView, which hands mShowPictureList to the adapter.
		initData();
		initView();
		createTime = System.currentTimeMillis();
	}

	protected int getContentView() {
		return R.layout.layout_show_picture;
	}

	private void initData() {
		this.mShowPictureList = this.getIntent().getParcelableArrayListExtra(
				Param.INTENT_KEY_PICTURES);
	}

	private void initView() {
		defaultShowIndex = this.getIntent().getIntExtra(Param.INTENT_KEY_INDEX,
				0);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager_picture);
		mHeadView = (PAHeadView) findViewById(R.id.headview);
		mHeadView.setRightBtnBackground(R.drawable.show_larger_img_show_dailog);
		mHeadView.setRightBtnClickListener(this);
		if (mSaveBtn != null) {
			if (isSavePicture){
				mSaveBtn.setVisibility(View.VISIBLE);
			}else{
				mSaveBtn.setVisibility(View.GONE);
			}
		}
		mHeadView.setLeftBtnClickListener(this);

		// 预览图片
		mPictureAdapter = new SamplePagerAdapter(this, mShowPictureList);
		mViewPager.setAdapter(mPictureAdapter);
		// Must follow setAdapter, since the pager has no pages to select before it.
		mViewPager.setCurrentItem(defaultShowIndex);
		// Long presses reported by the adapter come back through onImgLongClick to save2Local.
		mPictureAdapter.setOnImgClickListener(this);
		this.changeOpertionDivVisible(isHeadViewShow);
	}

	/**
	 * 显示或隐藏操作区
	 */
	public void changeOpertionDivVisible(boolean isShow) {
		if (isShow) {
			mHeadView.setVisibility(View.VISIBLE);
		} else {
			mHeadView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更改标题
	 */
	public void changeTitle() {
		// Pager items are zero-based, so item 0 of 5 pictures shows as 1 / 5.
		int index = mViewPager.getCurrentItem() + 1;
		mHeadView.setTitle(index + " / " + this.mShowPictureList.size());
	}

    /**
     * 显示图片查看器
     *
     * @param context
     *            上下文
     * @param imgList
     *            图片集合
     * @param imgIndex
     *            图片索引
     */
    public static void actionStart(Context context,
            ArrayList<PictureData> imgList, int imgIndex) {
        Intent it = new Intent(context, PictureActivity.class);
        it.putParcelableArrayListExtra(Param.INTENT_KEY_PICTURES, imgList);
        // Brings an already running viewer to the front rather than stacking a new one.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra(Param.INTENT_KEY_INDEX, imgIndex);
        // The save flag travels through a static field, not the intent, so it must be set before
        // startActivity.
        isSavePicture = true;
        context.startActivity(it);
    }
    
    public static void actionStartByPorait(Context context,
            ArrayList<PictureData> imgList, int imgIndex) {
        Intent it = new Intent(context, PictureActivity.class);
        it.putParcelableArrayListExtra(Param.INTENT_KEY_PICTURES, imgList);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra(Param.INTENT_KEY_INDEX, imgIndex);
        // onCreate locks the screen to portrait when this extra is true.
        it.putExtra("isPorait", true);
        isSavePicture = true;
        context.startActivity(it);
    }
    
    public static void actionStart(Context context,
            ArrayList<PictureData> imgList, int imgIndex , boolean isSavePic) {
        Intent it = new Intent(context, PictureActivity.class);
        it.putParcelableArrayListExtra(Param.INTENT_KEY_PICTURES, imgList);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra(Param.INTENT_KEY_INDEX, imgIndex);
        isSavePicture = isSavePic;
        context.startActivity(it);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On press, any pending close is cancelled and the press time is stored in longtime to
        // measure how long the finger stays down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            handler.removeMessages(1);
            longtime = System.currentTimeMillis(); 
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            // A release within 500 ms of creation cancels any pending close and passes straight
            // through.
            if(System.currentTimeMillis() - createTime < 500){
                handler.removeMessages(1);
                return super.dispatchTouchEvent(ev);
            }
            // Releases inside the header height at the top, or within that height of the pager
            // bottom, skip the tap logic and go to the normal views.
            if (upY < mHeadView.getHeight() || 
            		upY > (mViewPager.getBottom() - mHeadView.getHeight()) ) {
                return super.dispatchTouchEvent(ev);
            }
            // Only releases that moved less than 50 px on both axes count as taps; for example,
            // down at (100,100) and up at (130,140) is a tap.
            if (Math.abs(downX - upX) < 50 && Math.abs(downY - upY) < 50) {
                // dTime is the gap since the previous tap; each tap cancels any pending close
                // before storing its own time in doubleTime.
                long dTime = System.currentTimeMillis() - doubleTime;
                handler.removeMessages(1);
                doubleTime = System.currentTimeMillis();
                // A tap more than 500 ms after the last one and held under 400 ms either dismisses
                // the open save menu or schedules a close in 500 ms. Example: taps at 1000 and
                // 1300 ms: the first schedules a close for 1500, the second has dTime 300, cancels
                // it and resets doubleTime, so a double tap leaves the screen open.
                if (dTime > 500) {
                    if (System.currentTimeMillis() - longtime < 400) {
                        if (menuWindow != null && menuWindow.isShowing()) {
                            handler.removeMessages(1);
                            menuWindow.dismiss();
                        }else{
                            handler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                } else {
                    // With doubleTime at 0, dTime for the next tap is far above 500, so that tap
                    // counts as a fresh single tap.
                    doubleTime = 0;
                }
            }
        }
        // Every path still dispatches the event, so the pager and adapter keep receiving swipes,
        // taps and long presses.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Message 1 is the delayed close scheduled by a single tap; it finishes the activity unless it
     * is already finishing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing())
                finish();
        }
    };

	@Override
	public void onClick(View v) {
		// Only the header's left button is handled; the right button is routed here too but falls
		// to default.
		switch (v.getId()) {
		case R.id.btn_left_title:
			finishReturn();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Time of the last ACTION_DOWN, used to tell a short tap (under 400 ms) from a long press.
	 */
	private long longtime;
	/**双击屏幕时间起始值*/
	private long doubleTime;

	private void save2Local(){
		// Without the static save flag a long press does nothing.
		if(isSavePicture){
			menuWindow = new PupDialog(this, "16", new PupDialog.PupEvent() {
				@Override
				public void itemOnClick(PupDialog dialog, View item,
						int position) {
					// The menu is dismissed before any item is handled; only item 0, the save
					// action, does work.
					menuWindow.dismiss();
					switch (position) {
					case 0:
						// Saves the picture on the page currently shown, not necessarily the one
						// the viewer opened on.
						PictureData pd = mShowPictureList.get(mViewPager
								.getCurrentItem());
						if (pd != null) {
							String sdPath = "";
							// Path type 2 is used as a file path directly; any other type is
							// treated as a URL and resolved to the fetcher's local copy.
							if(pd.getImagePathType() == 2){
								sdPath = pd.getImagePath();
							}else {
								sdPath = PAImageFetcher.getInstance().getLocalPathByUrl(pd.getImagePath());
							}
							// An empty path means no local file is available, so nothing is
							// copied.
							if(TextUtils.isEmpty(sdPath)){
								Toast.makeText(getApplicationContext(), R.string.fetch_source_bitmap_url_faied, Toast.LENGTH_LONG).show();
								return;
							}
							// The helper returns either the copied file's path or one of the
							// FileUiUtil status strings, each mapped to its own message below;
							// null or empty counts as failure.
							String resultPath = FileUiUtil.copyImageFile2SdCard(sdPath, FileUiUtil.COPY_FILE_PATH);
							
							if (resultPath == null || "".equals(resultPath)
									|| FileUiUtil.SAVE_FILE_STATUS_SYSTEM_ERROR.equals(resultPath)) {
								CommonUtils.ShowToastMsg(PictureActivity.this, getString(R.string.show_larger_img_save_fail), Toast.LENGTH_LONG);
							} else if (FileUiUtil.SAVE_FILE_STATUS_SDCARD_ERROR.equals(resultPath)) {
								CommonUtils.ShowToastMsg(PictureActivity.this, getString(R.string.show_larger_img_save_sdcard_isnull), Toast.LENGTH_LONG);
							} else if (FileUiUtil.SAVE_FILE_STATUS_MEMORY_ERROR.equals(resultPath)) {
								CommonUtils.ShowToastMsg(PictureActivity.this, getString(R.string.show_larger_img_save_memorry_error), Toast.LENGTH_LONG);
							} else {
		                        // The media scanner broadcast lets the system index the new file;
		                        // the finish message is shown in finally even if building or
		                        // sending the broadcast throws.
		                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		                        try {
		                            Uri uri = Uri.parse("file://" + resultPath);
		                            intent.setData(uri);
		                            PictureActivity.this.sendBroadcast(intent);
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        } finally {
									CommonUtils.ShowToastMsg(PictureActivity.this, getString(R.string.show_larger_img_save_finish), Toast.LENGTH_LONG);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			});
		    // Anchored to the pager at the bottom centre of the screen.
		    menuWindow.showAtLocation(PictureActivity.this.mViewPager,
					         Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 处理回退键方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishReturn first, so subclasses can attach a result before the
		// default key handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishReturn();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 处理回退方法
	 */
	protected void finishReturn() {
		finish();
	}

	/**
	 * Created lazily so onCreate and onDestroy share one workspace instance.
	 */
	public ImageWorkspace getWorkspace() {
		if (mImageWorkspace == null) {
			mImageWorkspace = new ImageWorkspace(this);
		}
		return mImageWorkspace;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the workspace opened in onCreate.
		PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
	}

	@Override
	public void onImgLongClick() {
		save2Local();
	}
	
	/**
	 * 设置是否可保存图片
	 * @param isSave
	 */
	public static void setIsSavePic(boolean isSave){
		// Affects every later viewer, since the field is static.
		isSavePicture = isSave;
	}
	
	/**
	 * Intent extra keys for the viewer launchers; the picture list and index keys are the ones
	 * read in onCreate.
	 */
	public class Param{
		public static final String INTENT_KEY_PICTURES = "pictures";
		public static final String INTENT_KEY_INDEX = "index";
		public static final String INTENT_KEY_CHOOSE_COUNT = "choose_count";
		public static final String INTENT_KEY_MAX_CHOOSE_COUNT = "max_choose_count";
		public static final String INTENT_KEY_SAVE = "save";
	}
}
