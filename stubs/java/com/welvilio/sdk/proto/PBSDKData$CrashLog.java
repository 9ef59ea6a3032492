/* Stand-in for the crash-report agent's generated protobuf message PBSDKData.CrashLog (outside code no registry serves); only what NativeCrashJniUtil calls. */
package com.welvilio.sdk.proto;

public class PBSDKData$CrashLog {
    public static PBSDKData$CrashLog$Builder newBuilder() {
        return new PBSDKData$CrashLog$Builder();
    }
}
