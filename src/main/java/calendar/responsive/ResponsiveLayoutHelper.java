package calendar.responsive;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the responsive state of the listeners registered with it: each is bound with the state of
 * its activity's window and told again on every configuration change, with whether the window's
 * size in dp changed.
 */
public class ResponsiveLayoutHelper {
    private final List<ResponsiveListener> listeners = new ArrayList<>();
    private ResponsiveConfig config;

    public void register(ResponsiveListener listener) {
        if (listener == null || listener.getResponsiveSubject() == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        config = ResponsiveConfig.from(listener.getResponsiveSubject().getResources().getConfiguration());
        listener.onBindResponsive(config);
    }

    public void unregister(ResponsiveListener listener) {
        listeners.remove(listener);
    }

    public ResponsiveConfig getConfig() {
        return config;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ResponsiveConfig newState = ResponsiveConfig.from(newConfig);
        boolean dpChanged = config == null || config.width != newState.width || config.height != newState.height;
        config = newState;
        for (ResponsiveListener listener : new ArrayList<>(listeners)) {
            listener.onResponsiveLayout(newConfig, newState, dpChanged);
        }
    }
}
