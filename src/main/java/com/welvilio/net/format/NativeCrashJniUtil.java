/*
 * Turns a native crash dump string into a crash log record and passes it on. throwNativeCrash logs
 * the dump and computes a start time from the current uptime. It takes the first line of the dump
 * as the cause and fills a CrashLog builder with it, a new random GUID, the device state and, when
 * available, the package name. It then hands the builder on and sends a second object that wraps
 * the raw dump.
 */
package com.welvilio.net.format;

import android.os.SystemClock;

import welvilio.b.e;
import welvilio.com.welvilio.agent.android.harvest.crash.f;
import welvilio.com.welvilio.agent.android.harvest.h;
import welvilio.d.a_2;
import welvilio.d.b;

import com.welvilio.sdk.proto.PBSDKData$CrashLog;
import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;

import java.util.UUID;

public class NativeCrashJniUtil {
    private static final a_2 log = b.a();

    public void throwNativeCrash(String err) {
        if (err != null && err.length() > 0) {
            log.f("Native crash : \n" + err);
            long currentTime = SystemClock.uptimeMillis();
            // Uptime minus the value from a_2.a().f(), times 1000. For example, 5500 and 2000 give
            // 3500000.
            long timeSinceLaunch = (currentTime - com.welvilio.agent.android.a_2.a().f()) * 1000;
            int n = err.indexOf("\n");
            // first line of the dump, or the whole dump if it has only one line
            String errName = n < 0 ? err : err.substring(0, n);
            // A dump that starts with "\n" produces an empty cause here.
            if (errName.length() <= 0) {
                errName = "";
            }
            PBSDKData$CrashLog$Builder builder = PBSDKData$CrashLog.newBuilder();
            builder.setStartTimeUs(timeSinceLaunch);
            builder.setCausedBy(errName);
            builder.setExceptionName("Signal exception");
            builder.setErrordump(err);
            f af = new f();
            builder.setActivityStream(af.a(timeSinceLaunch));
            // Each call draws a new random UUID, so the same dump reported twice still gets two
            // different ids.
            String crashGuid = UUID.randomUUID().toString();
            builder.setCrashGuid(crashGuid);
            builder.setDevState(h.c().l());
            // The app name is set only when that static field is not null; otherwise the builder
            // leaves it unset.
            if(com.welvilio.agent.android.a_2.h_2 != null){
                builder.setAppName(com.welvilio.agent.android.a_2.h_2.getPackageName());
            }

            welvilio.com.welvilio.agent.android.harvest.crash.b.a(builder);

            e.a().a(new welvilio.com.welvilio.agent.android.harvest.crash.a_2(err));
        } else {
            // A null or empty dump only logs this line; nothing is built or passed on.
            log.f("Error native crash");
        }
    }
}
