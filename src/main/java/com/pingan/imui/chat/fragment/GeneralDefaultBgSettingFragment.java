/*
 * Lets the user pick one of nine built-in chat backgrounds and returns the choice to the host
 * activity. Creating the view sizes nine square cells from the screen width and wires each
 * thumbnail to the click handler. Once the activity exists, one background task reads the stored
 * background id for the username and marks that cell, while another decodes the small thumbnails
 * and fills the cells one by one. A click or the stored id updates the shared backgroundID field,
 * which save or back returns as the activity result.
 */
package com.pingan.imui.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.utils.DensityUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.util.ArrayList;
import java.util.List;

public class GeneralDefaultBgSettingFragment extends BaseFragment implements View.OnClickListener{
    public final static String TAG = GeneralDefaultBgSettingFragment.class.getSimpleName();
    /** username,string*/
    private final static String EXTRA_USERNAME = "extra_username";
    /** 返回背景ID,String id:1*/
    public final static String EXTRA_BACKGROUND_ID = "extra_background_id";
    /**
     * Read from the arguments in onCreate and passed to the chat manager lookup in MyTask; stays
     * null when the fragment has no arguments.
     */
    private String username;
    /**
     * Host activity captured in onAttach; used for screen measurement and for setResult and finish
     * when saving.
     */
    private Activity context;
    /**
     * Thumbnails handed over by loadBg's onPostExecute and kept only so onDestroy can recycle
     * them; null until that task finishes.
     */
    private List<Bitmap> bitmaps;
    /**
     * Current choice as "id:N", where N is the 0-based cell index; null means nothing was chosen
     * or loaded, and saving then reports a cancel.
     */
    private String backgroundID;
    /** 系统背景图片id数组*/
    public static int[] resids = {R.drawable.default_chat_bg_5, R.drawable.default_chat_bg_2,
                                    R.drawable.default_chat_bg_3, R.drawable.default_chat_bg_6,
                                    R.drawable.default_chat_bg_7, R.drawable.default_chat_bg_12,
                                    R.drawable.default_chat_bg_1, R.drawable.default_chat_bg_8,
                                    R.drawable.default_chat_bg_1};
    /**
     * Marker views in cell order: index i here matches imgList index i, the index used in onClick
     * and the thumbnail order in loadBg.
     */
    private int[] flags = { R.id.default_bg_1_x_1_flag, R.id.default_bg_1_x_2_flag,
            R.id.default_bg_1_x_3_flag, R.id.default_bg_2_x_1_flag, R.id.default_bg_2_x_2_flag,
            R.id.default_bg_2_x_3_flag, R.id.default_bg_7_x_1_flag, R.id.default_bg_8_x_2_flag,
            R.id.default_bg_9_x_3_flag };
    /**
     * Filled by initView in the same cell order; onProgressUpdate uses the published index to pick
     * the view for each thumbnail.
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept by the framework, so they are read on every creation.
        if (getArguments() != null)
            username = getArguments().getString(EXTRA_USERNAME);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View setView = inflater.inflate(R.layout.general_default_bg_setting, container,false);
        // Must run before loadBg starts, because onProgressUpdate indexes into imgList.
        initView(setView);
        pictureDimenAdapter(setView);
        return setView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both tasks start only after the view exists and run independently, so the stored
        // selection and the thumbnails may arrive in either order.
        new MyTask().execute();
        loadBg();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If loadBg has not finished yet, bitmaps is still null and nothing is recycled here.
        destroyBitmaps(bitmaps);
    }
    private void destroyBitmaps(List<Bitmap> bitmaps){
        if( bitmaps != null ){
            for(Bitmap bitmap: bitmaps){
                bitmap.recycle();
            }
        }
    }
    
    private void pictureDimenAdapter(View root) {
        int[] layoutid = {R.id.framelayout_1,R.id.framelayout_2,R.id.framelayout_3,R.id.framelayout_4,R.id.framelayout_5,R.id.framelayout_6
                ,R.id.framelayout_7,R.id.framelayout_8,R.id.framelayout_9,};
        // Worked example: a 1080 px wide screen at density 3 gives (1080 - 90) / 3 = 330 px per
        // square cell.
        int withPx = (Tools.getScreenWidth(context) - DensityUtil.dip2px(context, 30))/3;
        int margin = DensityUtil.dip2px(context, 5);
        for (int i = 0; i < layoutid.length; i++) {
            FrameLayout frame = (FrameLayout) root.findViewById(layoutid[i]);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(withPx, withPx);
            // 5 dp on each side is 10 dp per cell and 30 dp per row of three, the same amount
            // subtracted above, so three cells fill the width exactly.
            param.setMargins(margin,margin,margin,margin);    
            frame.setLayoutParams(param);
            
        }
        
    }
    
    private void loadBg(){
        new AsyncTask<Void, Object, List<Bitmap>>(){
            // Small versions of the backgrounds, in the same order as the cells.
            private int[] drawableResId = {R.drawable.default_chat_bg_5_small, R.drawable.default_chat_bg_2_small,
                    R.drawable.default_chat_bg_3_small, R.drawable.default_chat_bg_6_small,
                    R.drawable.default_chat_bg_7_small, R.drawable.default_chat_bg_12_small,
                    R.drawable.default_chat_bg_1_small, R.drawable.default_chat_bg_8_small,
                    R.drawable.default_chat_bg_1_small}; 
            
            @Override
            protected List<Bitmap> doInBackground(Void... params) {
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                Bitmap bitmap = null;
                for(int i=0;i<drawableResId.length;i++){
                    try {
                        // Each decode has its own try, so a failure leaves only that cell empty
                        // and the loop continues.
                        bitmap = BitmapFactory.decodeResource(getResources(), drawableResId[i]);
                        // Publishing the index with the bitmap lets the UI thread fill cell i
                        // right away instead of waiting for all nine.
                        publishProgress(i,bitmap);
                        bitmaps.add(bitmap);
                    } catch (Exception e) {
                        PALog.e(TAG, "failed to decode bitmap." + PALog.getExceptionAllinformation(e));
                    }
                }
                return bitmaps;
            };
            
            @Override
            protected void onProgressUpdate(Object... values) {
                if( values[0] != null){
                    // values[0] is the Integer cell index and values[1] the bitmap, in the order
                    // published above.
                    imgList.get((Integer)values[0]).setImageBitmap((Bitmap)values[1]);
                }
            };
            
            
            @Override
            protected void onPostExecute(List<Bitmap> result) {
                // A detached fragment will neither show nor recycle these bitmaps later, so they
                // are recycled at once; otherwise the field takes them over for onDestroy.
                if( getActivity() == null ){
                    destroyBitmaps(result);
                }else{
                    GeneralDefaultBgSettingFragment.this.bitmaps = result;
                }
            }
        }.execute();
    }
    
    private void initView(View view) {
        imgList.add((ImageView) view.findViewById(R.id.default_bg_1_x_1));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_1_x_2));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_1_x_3));
        
        imgList.add((ImageView) view.findViewById(R.id.default_bg_2_x_1));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_2_x_2));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_2_x_3));
        
        imgList.add((ImageView) view.findViewById(R.id.default_bg_7_x_1));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_8_x_2));
        imgList.add((ImageView) view.findViewById(R.id.default_bg_9_x_3));
        
        initEvents(imgList);
    }

    private void initEvents(List<ImageView> imgList) {
        for (ImageView imgView : imgList) {
            imgView.setOnClickListener(this);
        }
    }

    /**
     * Parses a stored id of the form "id:N": for "id:4", substring(3) is "4", so cell 4 is marked.
     * Values that do not start with "id" are ignored.
     */
    private void updateSelectBackgroundId(String backgroundId) {
        if (backgroundId != null && backgroundId.startsWith("id")) {
            int i = Integer.parseInt(backgroundId.substring(3));
            setGivenFlagVisible(i);
        }
    }

    /**
     * Shows the marker of cell imv, hides the others and records "id:"+imv as the choice. Markers
     * are looked up through the activity's view tree, so the fragment must be attached.
     */
    private void setGivenFlagVisible(int imv) {
        for (int i = 0; i < flags.length; i++) {
            View flagIv = getActivity().findViewById(flags[i]);
            UiUtilities.setVisibilitySafe(flagIv, imv == i ? View.VISIBLE
                    : View.GONE);
            
        }
        backgroundID = "id:"+imv;
    }

    @Override
    public void onClick(View v) {
        // Maps each thumbnail id to its 0-based cell index, row by row; any other view id does
        // nothing.
        switch (v.getId()) {
        case R.id.default_bg_1_x_1:
            setGivenFlagVisible(0);
            break;
        case R.id.default_bg_1_x_2:
            setGivenFlagVisible(1);
            break;
        case R.id.default_bg_1_x_3:
            setGivenFlagVisible(2);
            break;
        case R.id.default_bg_2_x_1:
            setGivenFlagVisible(3);
            break;
        case R.id.default_bg_2_x_2:
            setGivenFlagVisible(4);
            break;
        case R.id.default_bg_2_x_3:
            setGivenFlagVisible(5);
            break;
        case R.id.default_bg_7_x_1:
            setGivenFlagVisible(6);
            break;
        case R.id.default_bg_8_x_2:
            setGivenFlagVisible(7);
            break;
        case R.id.default_bg_9_x_3:
            setGivenFlagVisible(8);
            break;
        }
    }
    
    /**
     * With a choice, sends RESULT_OK and the "id:N" string under EXTRA_BACKGROUND_ID; without one,
     * sends RESULT_CANCELED. The activity finishes either way.
     */
    public void onClickSaveBG() {
        if( backgroundID != null ){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_BACKGROUND_ID, backgroundID);
            context.setResult(Activity.RESULT_OK, intent);
        }else{
            context.setResult(Activity.RESULT_CANCELED);
        }
        context.finish();
    }
    
    @Override
    public void handleMessage(Message msg) {
        
    }
    
    @Override
    public boolean onBackPressed() {
        // Back saves the current choice rather than just leaving, then returns true.
        onClickSaveBG();
        return true;
    }
    
    /**
     * Reads the stored background id for username off the main thread.
     */
    class MyTask extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... params) {
            return PMChatManager.getInstance().getChatBackground(username);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skipped when nothing is stored or the fragment has detached, because marking a cell
            // needs getActivity().
            if( result != null && getActivity() != null){
                updateSelectBackgroundId(result);
            }
        }
    }
}
