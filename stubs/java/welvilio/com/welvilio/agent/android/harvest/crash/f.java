/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.com.welvilio.agent.android.harvest.crash;

public class f {
    public String a(long timeUs) {
        return "";
    }
}
