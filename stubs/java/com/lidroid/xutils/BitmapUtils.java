package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for xUtils' image loader (com.lidroid.xutils.BitmapUtils): display() hands the
 * URL on to Picasso with the configured bitmap config.
 */
public class BitmapUtils {

    private Context context;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public void display(ImageView imageView, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Picasso.with(context).load(url).config(config).into(imageView);
    }
}
