/* Stand-in for the crash-report agent's generated protobuf builder PBSDKData.CrashLog.Builder (outside code no registry serves); only what NativeCrashJniUtil calls. */
package com.welvilio.sdk.proto;

/**
 * The setters here accept null and store it, while generated protobuf builders throw
 * NullPointerException when a string field is set to null.
 */
public class PBSDKData$CrashLog$Builder {
    public long startTimeUs;
    public String causedBy, exceptionName, errordump, activityStream, crashGuid, devState, appName;

    public PBSDKData$CrashLog$Builder setStartTimeUs(long v) { startTimeUs = v; return this; }

    public PBSDKData$CrashLog$Builder setCausedBy(String v) { causedBy = v; return this; }

    public PBSDKData$CrashLog$Builder setExceptionName(String v) { exceptionName = v; return this; }

    public PBSDKData$CrashLog$Builder setErrordump(String v) { errordump = v; return this; }

    public PBSDKData$CrashLog$Builder setActivityStream(String v) { activityStream = v; return this; }

    public PBSDKData$CrashLog$Builder setCrashGuid(String v) { crashGuid = v; return this; }

    public PBSDKData$CrashLog$Builder setDevState(String v) { devState = v; return this; }

    public PBSDKData$CrashLog$Builder setAppName(String v) { appName = v; return this; }
}
