/*
 * Singleton that passes on a process-kill notification. It flushes AppPrefs first, then calls
 * onKillProcess on each registered IKillProcess in registration order. Registration ignores null
 * and duplicates (checked by equals). Both registration and the notification loop lock on the
 * shared static list, so callbacks run while that lock is held. Each step is bracketed by
 * TraceUtil begin and end markers.
 */
package process.kill;

import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;

import prefs.AppPrefs;

public class KillProcessManager implements IKillProcess {

    private static final String TAG = RuleUtil.genTag(KillProcessManager.class);

    private KillProcessManager() {}

    public static KillProcessManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the singleton until getInstance is first called, and relies
     * on class initialization for thread safety.
     */
    private abstract static class InstanceHolder {
        private static final KillProcessManager INSTANCE = new KillProcessManager();
    }

    /**
     * Static and shared across the process; this class never removes an entry once it is added.
     */
    private static final ArrayList<IKillProcess> processes = new ArrayList<IKillProcess>();

    public void register(IKillProcess kill) {
        if ((kill == null)) {
            LogUtil.e(TAG, "registerKillProcess invalid params");
            return;
        }
        synchronized (processes) {
            if (!processes.contains(kill)) {
                processes.add(kill);
            }
        }
    }

    @Override
    public void onKillProcess() {
        TraceUtil.begin(TAG, "onKillProcess");
        TraceUtil.begin(TAG, "onKillProcess PrefsManager");
        // Preferences are flushed before any registered callback runs.
        AppPrefs.flush();
        TraceUtil.end(TAG, "onKillProcess PrefsManager");
        synchronized (processes) {
            for (IKillProcess kill : processes) {
                if (kill != null) {
                    TraceUtil.begin(TAG, "onKillProcess " + kill);
                    kill.onKillProcess();
                    TraceUtil.end(TAG, "onKillProcess " + kill);
                }
            }
        }
        TraceUtil.end(TAG, "onKillProcess");
    }
}
