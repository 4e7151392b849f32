/*
 * Checks that TimeZoneUtils formats times in a chosen home zone and returns to the device zone
 * when set to auto. setUp fixes the default zone to Berlin and tearDown restores the saved one, so
 * later tests keep their own default.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.DateUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneUtilsTest {
    private static final int TIME_24H = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
    private Context context;
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        context = RuntimeEnvironment.getApplication();
        MMKVUtils.initMMKV(context);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void homeZoneConvertsTimesUntilSetBackToAuto() {
        // 12:00 UTC on 2024-01-15.
        long noonUtc = 1705320000000L;
        // Berlin is UTC+1 in January, so noon UTC formats as 13:00.
        assertEquals("Europe/Berlin", TimeZoneUtils.getTimeZone(context, null));
        assertEquals("13:00", TimeZoneUtils.formatDateRange(context, noonUtc, noonUtc, TIME_24H));

        // Tokyo is UTC+9 with no daylight saving, so the same instant shows as 21:00;
        // getTimeZoneId gives the home zone even with null arguments.
        TimeZoneUtils.setTimeZone(context, "Asia/Tokyo");
        assertEquals("Asia/Tokyo", TimeZoneUtils.getTimeZoneId(null, null));
        assertEquals("21:00", TimeZoneUtils.formatDateRange(context, noonUtc, noonUtc, TIME_24H));
        // FORMAT_UTC ignores the home zone.
        assertEquals("12:00", TimeZoneUtils.formatDateRange(context, noonUtc, noonUtc, TIME_24H | DateUtils.FORMAT_UTC));

        // auto hands back to the device default, which setUp made Berlin.
        TimeZoneUtils.setTimeZone(context, "auto");
        assertEquals("Europe/Berlin", TimeZoneUtils.getHomeTimeZone(context, null));
    }
}
