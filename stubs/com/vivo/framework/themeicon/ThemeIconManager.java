package com.vivo.framework.themeicon;

import vivo.app.themeicon.SystemFilletListener;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the phone maker's theme icon service (com.vivo.framework.themeicon), which no registry serves:
// only the members callers use. This device has no system theme: fillet level 0, no system colour mode and no
// primary colour; listeners are kept but never told of a change, as the setting cannot change here.
public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();
    private final List<SystemFilletListener> filletListeners = new ArrayList<>();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemFilletLevel() {
        return 0;
    }

    public int getSystemColorMode() {
        return 0;
    }

    public int getSystemPrimaryColor() {
        return 0;
    }

    public void registerSystemFilletChangeListener(SystemFilletListener listener) {
        filletListeners.add(listener);
    }

    public void unregisterSystemFilletChangeListener(SystemFilletListener listener) {
        filletListeners.remove(listener);
    }
}
