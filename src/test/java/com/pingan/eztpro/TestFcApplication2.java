package com.pingan.eztpro;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

/**
 * The app as Robolectric creates it for each test (it picks up this "Test" class by name). Robolectric's native
 * graphics look up their buffer classes on first use with a JNI environment that a second thread can overwrite
 * meanwhile, which aborts the JVM; copying pixels once here does that lookup on the test thread, before the app
 * starts any worker.
 */
public class TestFcApplication2 extends FcApplication2 {
    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }
}
