/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.d;

public class b {
    private static final a_2 LOG = new a_2();

    public static a_2 a() {
        return LOG;
    }
}
