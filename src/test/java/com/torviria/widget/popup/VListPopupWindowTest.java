/*
 * Exercises the list popup menu on a real anchor in an activity. One test fills it with two items,
 * shows it, reads the rows back through the list adapter and the copied item list, and checks
 * which dismiss listener fires. The other gives it an empty list and checks that show() leaves it
 * hidden and the anchor unselected. Each test idles the main looper after show() and dismiss(), so
 * posted work has run before the state is read.
 */
package com.torviria.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VListPopupWindowTest {

    @Test
    public void aReusedMenuShowsItsItemsAndKeepsOnlyTheLatestDismissListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        VListPopupWindow popup = new VListPopupWindow(activity);
        popup.setAnimationDirection(0);
        popup.resetDefaultMargins();
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem("Delete"));
        items.add(new ListItem("Copy"));
        popup.setItemInfoList(items);
        popup.setAnchorView(anchor);
        // heard[0] counts calls to the first listener and heard[1] counts calls to the second; an
        // array is used because the lambdas can only capture effectively final locals.
        int[] heard = new int[2];
        popup.setOnDismissListener(() -> heard[0]++);
        // Clearing before the second registration leaves only the second listener to run on
        // dismiss.
        popup.clearOnDismissListeners();
        popup.setOnDismissListener(() -> heard[1]++);
        popup.show();
        ShadowLooper.idleMainLooper();

        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // copyItemList() keeps insertion order, so index 1 is the second item added.
        assertEquals("Copy", ((ListItem) popup.copyItemList().get(1)).getTitle());
        // Building row 0 through the adapter with no recycled view checks the title text that the
        // popup binds into each row.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.item_title);
        assertEquals("Delete", title.getText().toString());

        popup.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // The cleared first listener never runs, and the second runs exactly once.
        assertEquals(0, heard[0]);
        assertEquals(1, heard[1]);
    }

    @Test
    public void aMenuWithNoItemsShowsNothingAndLeavesItsAnchorUnselected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        VListPopupWindow popup = new VListPopupWindow(activity);
        popup.setAnimationDirection(0);
        // An empty item list: show() must then neither open the popup nor mark the anchor as
        // selected.
        popup.setItemInfoList(new ArrayList<>());
        popup.setAnchorView(anchor);
        popup.show();
        ShadowLooper.idleMainLooper();

        assertFalse(popup.isShowing());
        assertFalse(anchor.isSelected());
    }
}
