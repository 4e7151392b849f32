// Stand-in for the usage-analytics SDK's configuration (com.vivo.vcodeimpl): it keeps the context it
// is given and names the app's module.
package com.vivo.vcodeimpl;

import android.content.Context;
import com.vivo.vcode.interf.ITrackerConfig;

public class TrackerConfigImpl implements ITrackerConfig {
    private static TrackerConfigImpl instance;
    private Context context;

    public TrackerConfigImpl(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        instance = this;
    }

    public static synchronized TrackerConfigImpl getInstance() {
        if (instance == null) {
            instance = new TrackerConfigImpl(null);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getModuleId() {
        return context == null ? "" : context.getPackageName();
    }
}
