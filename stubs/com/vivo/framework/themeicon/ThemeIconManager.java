package com.vivo.framework.themeicon;

// Stand-in for an outside view library (com.vivo.framework.themeicon), which no registry serves: only the members callers use.
public class ThemeIconManager {

    public static int getInstance() {
        return 0;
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

    public void registerSystemFilletChangeListener(Object a0) {
    }

    public void unregisterSystemFilletChangeListener(Object a0) {
    }
}
