package app.analytics;

import android.content.Context;

import com.evmerel.calendar.UpgradeChecker;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;

/**
 * Each getter lazily builds one instance from the application context. synchronized makes
 * concurrent first calls share that single instance.
 */
public class AppComponents {
    private Context context;
    private FfpmReporter reporter;
    private HolidayPreferenceReader holidayManager;
    private UpgradeChecker database;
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

    public synchronized HolidayPreferenceReader getHolidayManager() {
        if (holidayManager == null) {
            holidayManager = new HolidayPreferenceReader(context.getApplicationContext());
        }
        return holidayManager;
    }

    public synchronized UpgradeChecker getDatabase() {
        if (database == null) {
            database = new UpgradeChecker(context.getApplicationContext());
        }
        return database;
    }

    public synchronized VcdTracker getVcdTracker() {
        if (vcdTracker == null) {
            vcdTracker = new VcdTracker(context.getApplicationContext());
        }
        return vcdTracker;
    }

    /**
     * Replaces the instance unconditionally. References already handed out by getDatabase keep
     * pointing at the old one.
     */
    public synchronized void resetDatabase() {
        database = new UpgradeChecker(context.getApplicationContext());
    }

}
