/*
 * Holds one lazily built instance each of FfpmReporter, HolidayPreferenceReader, UpgradeChecker
 * and VcdTracker, each constructed on first request from the application context of the stored
 * Context. The getters and resetDatabase synchronize on this object, so concurrent first calls
 * build a single instance. Other classes reach the shared instances through
 * CalendarApplication.getLazyHelper().
 */
package app.analytics;

import android.content.Context;

import com.evmerel.calendar.UpgradeChecker;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;

public class AppComponents {
    /**
     * Only getApplicationContext() is ever passed on, so the helpers are built on the application
     * context rather than on the context given here.
     */
    private Context context;
    private FfpmReporter reporter;
    private HolidayPreferenceReader holidayReader;
    private UpgradeChecker upgradeChecker;
    private VcdTracker vcdTracker;

    public AppComponents(Context ctx) {
        this.context = ctx;
    }

    public synchronized FfpmReporter getReporter() {
        if (reporter == null) {
            reporter = new FfpmReporter(context.getApplicationContext());
        }
        return reporter;
    }

    public synchronized HolidayPreferenceReader getHolidayReader() {
        if (holidayReader == null) {
            holidayReader = new HolidayPreferenceReader(context.getApplicationContext());
        }
        return holidayReader;
    }

    public synchronized UpgradeChecker getUpgradeChecker() {
        if (upgradeChecker == null) {
            upgradeChecker = new UpgradeChecker(context.getApplicationContext());
        }
        return upgradeChecker;
    }

    public synchronized VcdTracker getVcdTracker() {
        if (vcdTracker == null) {
            vcdTracker = new VcdTracker(context.getApplicationContext());
        }
        return vcdTracker;
    }

    /**
     * Replaces the instance unconditionally. References already handed out by getUpgradeChecker keep
     * pointing at the old one.
     */
    public synchronized void resetDatabase() {
        upgradeChecker = new UpgradeChecker(context.getApplicationContext());
    }

}
