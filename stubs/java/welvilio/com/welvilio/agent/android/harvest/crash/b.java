/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.com.welvilio.agent.android.harvest.crash;

import com.welvilio.sdk.proto.PBSDKData$CrashLog$Builder;

public class b {
    public static PBSDKData$CrashLog$Builder last;

    public static void a(PBSDKData$CrashLog$Builder builder) {
        last = builder;
    }
}
