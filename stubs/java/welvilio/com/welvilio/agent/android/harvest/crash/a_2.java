/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.com.welvilio.agent.android.harvest.crash;

public class a_2 {
    public final String dump;

    public a_2(String dump) {
        this.dump = dump;
    }
}
