package almanac.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.ui.DailyTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import caldav.model.AccountInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class DiscoverPagesTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A day's text as the daily-text loader hands it on: the day, the sentence, its author and its picture. */
    private static AccountInfo dailyText(int julianDay, String sentence, String author) {
        AccountInfo text = new AccountInfo();
        text.setCode(julianDay);
        text.setUserName(sentence);
        text.setEmail(author);
        text.setMessage("file:///nonexistent.png");
        return text;
    }

    @Test
    public void theDailyTextPageShowsTheTextsItsLoaderHandsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        FragmentActivity activity = Robolectric.buildActivity(DailyTextActivity.class).setup().visible().get();
        idle();
        DailyTextFragment page = (DailyTextFragment) activity.getSupportFragmentManager().getFragments().get(0);
        CalendarTime today = new CalendarTime();
        today.setNow();
        int day = CalendarTime.julianDay(today.getYear(), today.getMonth() + 1, today.getDayOfMonth());
        ArrayList<AccountInfo> texts = new ArrayList<>();
        texts.add(dailyText(day - 1, "Well begun is half done", "Aristotle"));
        texts.add(dailyText(day, "Seize the day", "Horace"));
        page.showDailyText(texts);
        idle();
        StringBuilder shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("Seize the day") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Horace") >= 0);
    }
}
