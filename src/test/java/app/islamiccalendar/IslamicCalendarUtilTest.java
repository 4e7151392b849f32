package app.islamiccalendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.threading.IslamicExecutor;

@RunWith(RobolectricTestRunner.class)
public class IslamicCalendarUtilTest {
    @Test
    public void theBundledCalendarGivesTheIslamicMonthAndDayOfADate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The application copies the bundled database on this executor at start.
        IslamicExecutor.getInstance().getExecutor().submit(() -> { }).get();

        // 11 March 2024 is 1 Ramadan 1445; 9 April 2024 is its 30th, the next day 1 Shawwal.
        assertEquals("9/1", IslamicCalendarUtil.getIslamicDayText(context, 2024, 3, 11));
        assertEquals("9/30", IslamicCalendarUtil.getIslamicDayText(context, 2024, 4, 9));
        assertEquals("10/1", IslamicCalendarUtil.getIslamicDayText(context, 2024, 4, 10));
    }
}
