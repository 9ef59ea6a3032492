/*
 * Shows one PhotoAlbum's photos as a grid of square thumbnails for PhotoActivity. getView reuses a
 * PhotoGridItem kept in a ViewHolder tag and loads the thumbnail through PAImageFetcher. It also
 * stores the bound PhotoItem as the image view's tag. A tap hands that tagged item to the
 * activity's setPhotoCheck. A long press turns the whole album into PictureData entries and opens
 * PictrueChooseActivity at the pressed photo with request code 100. The static CHOOSE_PICTURE_SIZE
 * is shared by every instance and recomputed by each constructor.
 */
package com.pingan.imui.plugins.photoalbum.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageThumb;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.plugins.photoalbum.PhotoActivity;
import com.pingan.imui.plugins.photoalbum.PhotoGridItem;
import com.pingan.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.pingan.imui.plugins.photoalbum.entity.PhotoItem;
import com.pingan.imui.plugins.picture.PictrueChooseActivity;
import com.pingan.imui.plugins.picture.entity.PictureData;
import com.pingan.imui.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdappter extends BaseAdapter implements View.OnClickListener {
    private PhotoActivity mActivity;
    public static int HOME_ARTICLE_MOOD_ROW = -1;
    public static int CHOOSE_PICTURE_SIZE = 1;
    private PhotoAlbum aibum;

    private class ViewHolder {
        private PhotoGridItem mPhotoGridItem;
    }

    public PhotoAdappter(PhotoActivity context, PhotoAlbum bitList) {
        mActivity = context;
        aibum = bitList;
        // Three cells per row with the dip2px term taken off the screen width: for a 1080 px wide
        // screen and a 12 px dip2px term, each cell is (1080 - 12) / 3 = 356 px square.
        CHOOSE_PICTURE_SIZE = (Tools.getScreenWidth(context) - Tools
                .dip2px(context, 4.0F)) / 3;
    }

    @Override
    public int getCount() {
        return aibum.getBitList().size();
    }

    @Override
    public Object getItem(int position) {
        return aibum.getBitList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoItem booking = aibum.getBitList().get(position);
        PhotoGridItem itemView = null;

        // A view is reused only when it carries a ViewHolder tag; otherwise a new grid item is
        // built and its listeners are attached once.
        if (convertView != null && convertView.getTag() != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            itemView = viewHolder.mPhotoGridItem;

        } else {
            ViewHolder viewHolder = new ViewHolder();
            itemView = new PhotoGridItem(mActivity, CHOOSE_PICTURE_SIZE,
                    CHOOSE_PICTURE_SIZE);

            // 在onclick中进行处理，以复用Viewholder.对相应的控件进行检查到时候，进行判断
            itemView.getImageView().setOnClickListener(this);

            // The listener captures the position of the first bind, so on a recycled view that
            // position can be stale; the loop below keeps it only when no list item is the same
            // object as the view's tag.
            itemView.getImageView().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ArrayList<PictureData> pictures = new ArrayList<PictureData>();
                    List<PhotoItem> bitList = aibum.getBitList();
                    // 复用的视图需按当前绑定的图片确定位置
                    int index = position;
                    // Every photo in the album goes into the viewer's list, not only the selected
                    // ones, so the viewer can page through the whole album.
                    for (int i = 0; i < bitList.size(); i++) {
                        PhotoItem item = bitList.get(i);
                        if (item == v.getTag()) {
                            index = i;
                        }
                        PictureData pictureData = new PictureData();
                        pictureData
                                .setCacheThumbsKey(getCacheThumbsKey(item));
                        pictureData.setImagePath(item.getPhotoPath(),
                                2);
                        pictureData.setSelect(item.isSelect());
                        pictures.add(pictureData);
                    }
                    // The viewer gets the activity's current and maximum selection counts so that
                    // it can enforce the limit itself.
                    PictrueChooseActivity.actionStart(mActivity,
                            pictures, index, mActivity.getSelectSize(),
                            mActivity.getMaxSelectSize(),
                            100, false);
                    return true;
                }
            });
            viewHolder.mPhotoGridItem = itemView;
            // The holder is tagged on the item view, which is the view returned below, so the next
            // convertView for this row finds it.
            itemView.setTag(viewHolder);
        }

        // Runs on every bind, whether or not the view is reused, so a recycled cell is repointed
        // at the new photo and shows default_center until the load finishes.
        PAImageFetcher.getInstance().loadImage(
                new LoadImageThumb(mActivity.getWorkspace(), mActivity
                        .getApplicationContext(), booking.getPhotoPath(),
                        1,
                        booking.getPhotoID(), CHOOSE_PICTURE_SIZE,
                        CHOOSE_PICTURE_SIZE), itemView.getImageView(),
                R.drawable.default_center);

        // 设置是否被选中
        boolean flag = booking.isSelect();
        itemView.setChecked(flag);

        // 设置被选中的顺序
        itemView.getSerialNumber().setText(booking.getSelectedSerialNumber()
                + "");

        // Set on every bind, because both onClick and the long-press handler find the photo only
        // through this tag.
        itemView.getImageView().setTag(booking);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // Only the thumbnail image reacts, and the photo comes from its tag rather than from a
        // position.
        if (v.getId() == R.id.photo_img_view) {
            PhotoItem photoItem = (PhotoItem) v.getTag();

            // 封装函数进行管理
            mActivity.setPhotoCheck(photoItem);
        }

    }

    /**
     * Builds the same LoadImageThumb arguments that getView passes, so the key handed to the
     * viewer equals the one used for the grid load.
     */
    private String getCacheThumbsKey(PhotoItem item) {
        LoadImageThumb loadImageFromSDcard = new LoadImageThumb(this.mActivity.getWorkspace(), this.mActivity
                .getApplicationContext(), item.getPhotoPath(),
                1,
                item.getPhotoID(), CHOOSE_PICTURE_SIZE,
                CHOOSE_PICTURE_SIZE);
        return loadImageFromSDcard.getCacheKey();
    }

}
