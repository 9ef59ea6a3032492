/*
 * Collects corner radius, border and oval settings through chained calls, converting dp to pixels
 * right away. build freezes them into a Picasso Transformation that paints the source through a
 * shader into the chosen shape and strokes a border on top when its width is positive.
 */
package com.pingan.eztpro.roundedimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

/**
 * 生成 Picasso 的圆角（或椭圆）图片变换，可加边框。
 */
public class RoundedTransformationBuilder {
    private float cornerRadius = 0;
    private int borderColor;
    private float borderWidth = 0;
    private boolean oval = false;

    private static float dpToPx(float dp) {
        // Uses the system display metrics: 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public RoundedTransformationBuilder cornerRadiusDp(float radius) {
        this.cornerRadius = dpToPx(radius);
        return this;
    }

    public RoundedTransformationBuilder borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public RoundedTransformationBuilder borderWidthDp(float width) {
        this.borderWidth = dpToPx(width);
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public Transformation build() {
        // These copies keep a built transformation unchanged if the builder is modified later.
        final float radius = cornerRadius;
        final int color = borderColor;
        final float width = borderWidth;
        final boolean isOval = oval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                if (isOval) {
                    canvas.drawOval(rect, paint);
                } else {
                    // Radius 0, the default, draws a plain rectangle; the oval branch ignores the
                    // radius.
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
                if (width > 0) {
                    Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                    border.setStyle(Paint.Style.STROKE);
                    border.setColor(color);
                    border.setStrokeWidth(width);
                    // A stroke straddles its path, so insetting by half the width keeps it inside
                    // the bitmap. Width 4 on a 100 by 100 image gives a rect from 2 to 98, and the
                    // stroke covers 0 to 4 and 96 to 100.
                    rect.inset(width / 2, width / 2);
                    if (isOval) {
                        canvas.drawOval(rect, border);
                    } else {
                        canvas.drawRoundRect(rect, radius, radius, border);
                    }
                }
                // Picasso expects the source to be recycled when a different bitmap is returned.
                source.recycle();
                return output;
            }

            @Override
            public String key() {
                // Picasso caches results by this key, so including every setting stops differently
                // configured transformations from sharing cached bitmaps.
                return "rounded(r=" + radius + ", b=" + width + ", c=" + color + ", o=" + isOval + ")";
            }
        };
    }
}
