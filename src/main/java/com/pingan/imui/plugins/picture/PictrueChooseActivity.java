/*
 * Shows pictures full screen in a ViewPager that it inherits, and lets the user tick them on and
 * off up to a maximum. actionStart passes the list, the start index and the current and maximum
 * counts. onCreate then reads the counts and wires the tick box and bottom bar. A tick on the
 * current page flips that PictureData's select flag and the running count, and the header button
 * shows the new count. finishReturn sends the whole list back under "select_list" with result code
 * 0.
 */
package com.pingan.imui.plugins.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.plugins.picture.entity.PictureData;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;

import java.util.ArrayList;

public class PictrueChooseActivity extends PictureActivity
{
    /**
     * Seeded from the caller's count, so it includes selections the caller already had, not just
     * changes made here.
     */
    private int mCurSelectedCount = 0;
    private int mMaxSelectedCount = 0;
    private ImageView mSelectCheckBox = null;
    private View mBottomView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initMyView uses the inherited mHeadView and mViewPager, so it runs after the superclass
        // setup.
        super.onCreate(savedInstanceState);
        
        initMyData();
        
        initMyView();
    }

    @Override
    protected int getContentView()
    {
        return R.layout.layout_show_picture_for_choose;
    }

    /**
     * The head and the bottom bar always change together, driven by the head's current visibility.
     */
    public void changeOpertionDivVisible()
    {
        if(mHeadView.getVisibility() == View.VISIBLE)
        {
            mHeadView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
        else
        {
            mHeadView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        }
    }

    private void initMyData()
    {
        // Without extras the limit is 8 and the starting count is 0.
        mMaxSelectedCount = getIntent().getIntExtra("max_choose_count", 8);
        mCurSelectedCount = getIntent().getIntExtra("choose_count", 0);
    }
    
    private void initMyView()
    {
        // The header button text shows the running count from the start, through the sure_choose
        // format.
        mHeadView.setRightBtnBackground(android.R.color.transparent, 
                String.format(getString(R.string.sure_choose), mCurSelectedCount));
        mBottomView = this.findViewById(R.id.bottomview);
        mSelectCheckBox = (ImageView)this.findViewById(R.id.imageview_check);
        mSelectCheckBox.setOnClickListener(this);
        
        // The tick box starts in the state of the first page shown, which is the inherited
        // defaultShowIndex.
        refreshCheckBox(defaultShowIndex);
        changeOpertionDivVisible();
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Re-synced on every page change, so the tick always reflects the page on screen.
                refreshCheckBox(position);
            }
            
            @Override
            public void onPageScrolled(int arg0,
                    float arg1, int arg2){}
            
            @Override
            public void onPageScrollStateChanged(int arg0){}
        });
    }
    
    private void refreshCheckBox(int position)
    {
        // When the list is null or the position is out of range, the box is left as it was.
        if(mShowPictureList != null && mShowPictureList.size() > position)
        {
            PictureData item = mShowPictureList.get(position);
            mSelectCheckBox.setBackgroundDrawable(item.isSelect() ? getResources().getDrawable(R.drawable.common_checked1_state) : getResources().getDrawable(R.drawable.common_uncheck_state));
        }
    }
    
    /**
     * The extra keys written here are the ones initMyData reads back; the start index goes under
     * "index".
     */
    public static void actionStart(Activity activity, ArrayList<PictureData> pictures,
            int index, int curChooseCount, int maxChooseCount, int requestCode, boolean isSave)
    {
        Intent intent = new Intent(activity, PictrueChooseActivity.class);
        intent.putParcelableArrayListExtra("pictures", pictures);
        intent.putExtra("index", index);
        intent.putExtra("max_choose_count", maxChooseCount);
        intent.putExtra("choose_count", curChooseCount);
        intent.putExtra("save", isSave);
        // The viewer opens with its head hidden, so initMyView's flip shows the head and the bottom
        // bar with the tick together; opened with the head shown, the flip hid both and left the
        // tick out of reach.
        intent.putExtra("isShowHeadView", false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.imageview_check)          //选择的勾
        {
            // The tick acts on whichever page is showing, not on a stored position.
            int position = mViewPager.getCurrentItem();
            PictureData item = mShowPictureList.get(position);
            boolean isSelect = item.isSelect();
            if(!isSelect)
            {
                // With 8 chosen out of 8, 8 + 1 > 8 refuses the pick with a toast; with 7 chosen
                // the pick goes ahead.
                if(mCurSelectedCount + 1 > mMaxSelectedCount)
                {
                    Toast.makeText(this, String.format(getString(
                            R.string.photo_max_choose), mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                }
                else 
                {
                    //如果是gif文件，限制文件大小
                    String filePath = item.getImagePath();
                    if (FileUiUtil.isGifFile(filePath)) {
                        long gifFileSize = FileUiUtil.getFileSize(filePath);
                        // A GIF whose formatted size is over 200 is refused before the flag or the
                        // count changes, and the early return also skips the header update.
                        if (FileUiUtil.getFileSizeFormat(gifFileSize, 1) > 200) {
                            Toast.makeText(this, CommonUtils.getStringById(R.string.photo_gif_warn), Toast.LENGTH_SHORT).show();
                            return;
                        }
                         
                    }
                    
                    mSelectCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_checked1_state));
                    mCurSelectedCount++;
                    item.setSelect(true);
                }
            }
            else
            {
                // Deselecting is never blocked by the limit.
                mSelectCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_uncheck_state));
                mCurSelectedCount--;
                item.setSelect(false);
            }
            // Runs after every tick, including a pick refused at the limit, when it rewrites the
            // same count.
            mHeadView.setRightBtnBackground(android.R.color.transparent, 
                    String.format(getString(R.string.sure_choose), mCurSelectedCount));
        }
        else 
        {
            // Clicks that are not on the tick go to the superclass.
            super.onClick(v);
        }
    }
    
    @Override
    protected void finishReturn()
    {
        Intent intent = new Intent();
        // The whole list goes back with every item's select flag, so the caller reads the picks
        // from those flags.
        intent.putExtra("select_list", mShowPictureList);
        this.setResult(0, intent);
        finish();
    }
    
}
