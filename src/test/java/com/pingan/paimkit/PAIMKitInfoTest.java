/*
 * Starts the kit the way the application does, with the app's own package name, and checks that
 * the config values and the PALog tag, debug level and log folder are loaded; the storage tests
 * rely on the loopback server name checked here.
 */
package com.pingan.paimkit;

import static org.junit.Assert.*;

import android.app.Application;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PAIMKitInfoTest {

    @Test
    public void initAsTheApplicationDoesLoadsConfigAndLogSettings() {
        Application app = RuntimeEnvironment.getApplication();
        PAIMKitInfo.initPAIMKit(app.getPackageName(), app, true);

        assertEquals("im.loopback", PAConfig.getConfig("SERVER_NAME"));
        assertEquals("http://127.0.0.1:8090/im", PAConfig.getConfig("UserHost"));
        assertEquals("PAIM", PALog.LOG_TAG);
        assertEquals(2, PALog.DEBUG_LEVEL);
        assertEquals("eztpro_im_log", PALog.LOG_DIR);
    }
}
