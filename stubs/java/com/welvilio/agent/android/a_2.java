/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package com.welvilio.agent.android;

import android.content.Context;
import android.os.SystemClock;

public class a_2 {
    public static Context h_2;
    private static final a_2 INSTANCE = new a_2();
    private final long startTime = SystemClock.uptimeMillis();

    public static a_2 a() {
        return INSTANCE;
    }

    public long f() {
        return startTime;
    }
}
