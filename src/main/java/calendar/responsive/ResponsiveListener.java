package calendar.responsive;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Follows the responsive state of an activity's window: bound once, then told of each layout
 * change.
 */
public interface ResponsiveListener {

    Activity getResponsiveSubject();

    default void onBindResponsive(ResponsiveConfig config) {
    }

    void onResponsiveLayout(Configuration newConfig, ResponsiveConfig config, boolean dpChanged);
}
