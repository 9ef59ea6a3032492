/*
 * Shows one picture full screen with zoom. The static startActivity stores the caller's path in a
 * static field before launching. onCreate sets a placeholder icon, and each onResume extracts the
 * url query value, resolves it to a download address, downloads and decodes the stream, and shows
 * the bitmap with a PhotoViewAttacher whose tap closes the screen.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.util.HttpClient;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.PhotoView;
import com.pingan.iobs.storage.DownStreamCompletionHandler;

import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示图片的
 */
public class ShowPicActivity extends FcBaseFragmentActivity {

    /**
     * Static so startActivity can hand the path over without an Intent extra; it holds the last
     * path passed by any caller.
     */
    private static String  imageURL;
    private PhotoView mImageView;
    private PhotoViewAttacher mAttacher;

    public static void startActivity(Context context,String path){
        Intent intent = new Intent(context,ShowPicActivity.class);
        imageURL = path;
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpic);
        mImageView = (PhotoView) findViewById(R.id.imgv);

        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.defuleusericon));
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen downloads and decodes the image
        // again.
        initImage();
        super.onResume();
    }

    private void initImage(){
        final Dialog dialog=Util.getLoadingDialog(this,null);
        dialog.show();
        // Relaxes the StrictMode policy of the current thread to permit all operations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String newuRL = "";
        if(imageURL!=null){
            // Takes the text between the last "url=" and the last "&": for "...img?url=abc123&t=5"
            // the result is "abc123". With a null path an empty string is passed on.
            newuRL = imageURL.substring(imageURL.lastIndexOf("url=")+4,imageURL.lastIndexOf("&"));
        }
        HttpClient.getDownloadUrl(newuRL, new HttpClient.GetImageUrlCallBack() {
            @Override
            public void OnUrlCallBack(String imageUrl) {
                // The loading dialog closes as soon as the download address arrives, before the
                // image itself is fetched.
                dialog.dismiss();
                HttpClient.downLoadFromYun(imageUrl, new DownStreamCompletionHandler() {
                    @Override
                    public void complete(int i, String s, InputStream inputStream) {

                        // A stream that cannot be decoded gives null, which shows the load_fail
                        // toast and leaves the placeholder in place.
                        Bitmap bm = BitmapFactory.decodeStream(inputStream);
                        if(bm == null){
                            Toast.makeText(ShowPicActivity.this,ShowPicActivity.this.getString(R.string.load_fail),Toast.LENGTH_SHORT).show();
                        }
                        else{
                            mImageView.setImageBitmap(bm);
                            // The attacher is created only after a bitmap is set, so a tap closes
                            // the screen only once the picture has loaded.
                            mAttacher = new PhotoViewAttacher(mImageView);
                            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                @Override
                                public void onPhotoTap(View view, float x, float y) {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        },this);
    }
    /**
     * Replaces the current attacher and calls update on it.
     */
    public void setAttacher(PhotoViewAttacher photoViewAttacher) {
        mAttacher = photoViewAttacher;
        mAttacher.update();
    }

}
