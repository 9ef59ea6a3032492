/* Stand-in for the crash-report agent's obfuscated class of this name (outside code no registry serves); only what NativeCrashJniUtil calls. */
package welvilio.d;

import android.util.Log;

public class a_2 {
    public void f(String msg) {
        Log.e("CrashAgent", msg);
    }
}
