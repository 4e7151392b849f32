/*
 * Lazily created singleton that finds theme drawable files under a fixed root directory and
 * returns the path of the first match.
 */
package theme;

import java.io.File;

public final class ThemeManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ThemeManager instance = null;

    private int defaultVersion = 999;

    private String customThemeRoot = "/custheme/";

    private String iconDir = null;
    private String fontDir = null;
    private String wallpaperDir = null;
    private String lockDir = null;
    /**
     * Field initialisers run in declaration order, so resourceDir picks up the "/custheme/" value
     * set above.
     */
    private String resourceDir = customThemeRoot;

    private ThemeManager(){

    }

    public static ThemeManager getInstance(){
        if (instance == null){
            synchronized (ThemeManager.class){
                if (instance == null){
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * For fName "icon" it checks "/custheme/drawable/icon.png" and then ".gif". The PNG wins if
     * both exist, and null is returned if neither does.
     */
    public String findDrawable(String fName){
        // png
        String fPath = this.resourceDir + "drawable/" + fName + ".png";
        if (new File(fPath).exists()){
            return fPath;
        }

        // gif
        fPath = this.resourceDir + "drawable/" + fName + ".gif";
        if (new File(fPath).exists()){
            return fPath;
        }
        return null;
    }

}
