/*
 * Lists the photo albums, one row each, with the album name, its count in parentheses and a 200 by
 * 200 cover thumbnail. Rows are inflated from photoalbum_item once and then reused through a
 * ViewHolder tag. The cover is loaded through PAImageFetcher from the album's local path and its
 * int bitmap value. The nested AsyncTask fetches a MediaStore micro thumbnail on a background
 * thread and posts it to an ImageView.
 */
package com.pingan.imui.plugins.photoalbum.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageThumb;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.plugins.photoalbum.entity.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {
    private List<PhotoAlbum> aibumList;
    private BaseActivity context;

    private class ViewHolder {
        private ImageView mImageView;
        private TextView mTVMessage;

    }

    private List<Integer> lstPosition = new ArrayList<Integer>();
    private List<View> lstView = new ArrayList<View>();

    public PhotoAlbumAdapter(List<PhotoAlbum> list, BaseActivity context) {
        aibumList = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return aibumList.size();
    }

    @Override
    public Object getItem(int position) {
        return aibumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoAlbum booking = aibumList.get(position);
        ViewHolder viewHolder;
        // A view without a ViewHolder tag is treated as new and inflated again.
        if (convertView != null && convertView.getTag() != null) {

            viewHolder = (ViewHolder) convertView.getTag();

        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.photoalbum_item, null);
            viewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.photoalbum_item_image);
            viewHolder.mTVMessage = (TextView) convertView
                    .findViewById(R.id.photoalbum_item_name);

            // The scale type is set once at inflation, and recycled rows keep it.
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(viewHolder);
        }

        // For a name "Camera" and count "12" the label reads "Camera ( 12 )"; a null name prints
        // as "null".
        viewHolder.mTVMessage.setText(booking.getName() + " ( "
                + booking.getCount() + " )");

        // Uses a fixed 200 by 200 size and passes the album's bitmap value in the slot where the
        // grid adapter passes a photo ID.
        PAImageFetcher.getInstance().loadImage(
                new LoadImageThumb(this.context.getWorkspace(), this.context,
                        booking.getBMLocalPath(),
                        1, booking.getBitmap(),
                        200, 200), viewHolder.mImageView,
                R.drawable.default_center);

        return convertView;
    }

    /**
     * Takes an ImageView as params[0] and an Integer image id as params[1], and carries both to
     * onProgressUpdate on the UI thread.
     */
    private class asynLoadBitmap extends AsyncTask<Object, Object, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            ImageView imageView = (ImageView) params[0];
            // Passing null options asks MediaStore for the micro thumbnail with default decoding;
            // the result can be null.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    PhotoAlbumAdapter.this.context.getContentResolver(),
                    ((Integer) params[1]).intValue(),
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            publishProgress(imageView, bitmap);
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            ImageView imageView = (ImageView) values[0];
            Bitmap bitmap = (Bitmap) values[1];
            // A null thumbnail falls back to the default_center placeholder, so the view never
            // keeps a stale image from a reused row.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.default_center);
            }
        }
    }

}
