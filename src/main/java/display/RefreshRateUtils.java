package display;

import android.content.Context;
import android.view.WindowManager;

public class RefreshRateUtils {
    /** The refresh rate of the display the context shows on, in whole Hz. */
    public static int getRefreshRate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return Math.round(wm.getDefaultDisplay().getRefreshRate());
    }
}
