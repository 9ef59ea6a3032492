/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.b;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static final e INSTANCE = new e();
    public final List<Object> events = new ArrayList<Object>();

    public static e a() {
        return INSTANCE;
    }

    public synchronized void a(Object event) {
        events.add(event);
    }
}
