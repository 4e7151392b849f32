// Stand-in for the usage-analytics SDK's set-up (com.vivo.vcode): nothing is started, so tracking
// stays off.
package com.vivo.vcode;

import android.app.Application;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.identifier.IIdentifier;

public class TrackerConfig {
    public static void init(Application application, boolean debug, IIdentifier identifier) {
        TrackerConfigImpl.getInstance().setContext(application);
    }

    public static boolean isTrackerEnabled() {
        return false;
    }
}
