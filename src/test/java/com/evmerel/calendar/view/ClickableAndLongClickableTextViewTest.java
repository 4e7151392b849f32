package com.evmerel.calendar.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickableAndLongClickableTextViewTest {

    /** With link clicking off, plain text is kept as it is, and hiding the view refreshes its link color without failing. */
    @Test
    public void plainTextWithLinksOffSurvivesHiding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickableAndLongClickableTextView view = new ClickableAndLongClickableTextView(activity, null);
        activity.setContentView(view);
        view.setLinkClickable(false);
        view.setText("Room 4");
        view.setVisibility(View.GONE);
        assertEquals("Room 4", view.getText().toString());
    }
}
