/*
 * Opens the custom-repeat page with a weekly rule on Wednesday and finds the weekday picker in the
 * last row of its list. It then taps another day and tears the activity down. The new rule comes
 * back on the EventBus as an activity result with request code 14. It must arrive exactly once,
 * still contain Wednesday and differ from the rule passed in. The subscriber is registered only
 * around the tap and the teardown, so results posted before or after are not counted.
 */
package com.evmerel.calendar.event.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evmerel.calendar.Screens;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.evmerel.calendar.event.ActivityResultHolder;

@RunWith(RobolectricTestRunner.class)
public class CustomRepeatActivityTest {
    /**
     * Keeps the rule extra of each result whose request code is 14. Results with other codes are
     * ignored, so the count checked later covers only rules from this page.
     */
    public static class Results {
        final List<String> rules = new ArrayList<>();

        @Subscribe
        public void onResult(ActivityResultHolder result) {
            if (result.getRequestCode() == 14) {
                rules.add(result.getData().getStringExtra("event_rule"));
            }
        }
    }

    /**
     * Searches the view tree depth first. It checks the view itself before its children and
     * returns the first WeekFooterView it meets, or null when there is none.
     */
    private static WeekFooterView findWeekFooter(View view) {
        if (view instanceof WeekFooterView) {
            return (WeekFooterView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeekFooterView found = findWeekFooter(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aWeeklyRuleShowsItsDaysAndAnAddedDayGoesBackAsTheNewRule() throws Exception {
        Bundle data = new Bundle();
        data.putString("event_start_timezone", "UTC");
        data.putLong("event_start_mills", 1797206400000L);
        data.putString("event_rule", "FREQ=WEEKLY;WKST=SU;BYDAY=WE");
        ActivityController<CustomRepeatActivity> controller = Robolectric.buildActivity(CustomRepeatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomRepeatActivity.class).putExtra("data", data)).setup().visible();
        CustomRepeatActivity activity = controller.get();
        Screens.settle();
        // The page's list holds the rule heading and, below it, the weekday picker.
        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        // The last adapter position is the weekday picker row. It is asked for with no view to
        // reuse.
        WeekFooterView week = findWeekFooter(rows.getView(rows.getCount() - 1, null, list));
        assertTrue(week.getSelectionStates().size() >= 1);

        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            // Tapping child 1 must add a day other than Wednesday, since the rule is then expected
            // to keep WE and still change.
            week.getChildAt(1).performClick();
            // The result is expected during pause, stop and destroy, so the teardown runs inside
            // the try, before the subscriber is unregistered.
            controller.pause().stop().destroy();
        } finally {
            // Unregistering in finally keeps this subscriber off the default bus for later tests,
            // even when a step throws.
            EventBus.getDefault().unregister(results);
        }
        assertEquals(1, results.rules.size());
        // The returned rule is the assertion's message, so a failure shows what came back.
        assertTrue(results.rules.get(0), results.rules.get(0).contains("WE"));
        assertNotEquals("FREQ=WEEKLY;WKST=SU;BYDAY=WE", results.rules.get(0));
    }
}
