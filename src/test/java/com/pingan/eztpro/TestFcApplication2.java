package com.pingan.eztpro;

import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * The app as Robolectric creates it for each test (it picks up this "Test" class by name). Robolectric's native
 * graphics look up their buffer classes on first use with a JNI environment that a second thread can overwrite
 * meanwhile, which aborts the JVM; copying pixels once here does that lookup on the test thread, before the app
 * starts any worker. Robolectric also keeps the support library's LocalBroadcastManager from test to test, bound
 * to the first test's app (its preferences, its push receiver); each app gets its own here, as in the app's process.
 */
public class TestFcApplication2 extends FcApplication2 {
    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
