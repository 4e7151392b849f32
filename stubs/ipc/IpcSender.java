// Stand-in for the voice assistant's IPC sender (package ipc), which no registry serves: the
// assistant app that would receive the data is not on this device, so every send is refused.
package ipc;

import android.content.Context;

public class IpcSender {
    private static IpcSender instance;

    public static synchronized IpcSender getInstance(Context context) {
        if (instance == null) {
            instance = new IpcSender();
        }
        return instance;
    }

    /**
     * Sends the data (a vipc LiveData) on the given module channel under the given command; false
     * when it was not delivered.
     */
    public boolean send(String module, int command, Object data) {
        return false;
    }
}
