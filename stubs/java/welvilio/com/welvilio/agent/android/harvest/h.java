/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.com.welvilio.agent.android.harvest;

public class h {
    private static final h INSTANCE = new h();

    public static h c() {
        return INSTANCE;
    }

    public String l() {
        return "";
    }
}
