package calendar.responsive;

import android.content.Context;

/**
 * The responsive state of the window a context shows in.
 */
public class ThemeManagerFactory {

    public static ResponsiveConfig getResponsiveState(Context context) {
        return ResponsiveConfig.from(context.getResources().getConfiguration());
    }
}
