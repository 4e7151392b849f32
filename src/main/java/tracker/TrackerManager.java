/*
 * Static holder for tracking components. init creates the tracker, a tracker config bound to the
 * given context, the network traffic object and a module config manager, and the getters return
 * them. Each getter returns null until init has run, and calling init again replaces every
 * instance.
 */
package tracker;

import android.content.Context;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.interf.config.IModuleConfig;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ModuleConfigManager;

import traffic.NetworkTrafficProvider;

public abstract class TrackerManager {

    private static final String TAG = RuleUtil.genTag(TrackerManager.class);

    private static ITrackerConfig trackerConfig;
    private static ITracker tracker;
    private static INetworkTraffic networkTraffic;
    private static IModuleConfig moduleConfig;

    public static INetworkTraffic getNetworkTraffic() {
        return networkTraffic;
    }

    /**
     * Must run before any getter is used; the fields are plain statics with no locking.
     */
    public static void init(Context context) {
        tracker = new TrackerImpl();
        trackerConfig = new TrackerConfigImpl(context);
        networkTraffic = NetworkTrafficProvider.getNetworkTraffic();
        moduleConfig = new ModuleConfigManager();
    }

    public static ITrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public static ITracker getTracker() {
        return tracker;
    }
}
