/*
 * HandlerThread named with the given name prefixed by LiteThread_.
 */
package lite;

import android.os.HandlerThread;

public final class LiteThread extends HandlerThread {
    public LiteThread(String name) {
        super("LiteThread_" + name);
    }
}
