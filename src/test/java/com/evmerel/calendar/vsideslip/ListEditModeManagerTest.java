/*
 * Checks that the edit-mode manager of a SlipRecyclerView flips an item's check when toggled and
 * tells its selection listener each time. The manager is attached to the list, given a listener
 * and multi-select, then switched to edit mode before any toggle.
 */
package com.evmerel.calendar.vsideslip;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListEditModeManagerTest {

    @Test
    public void aLongPressedRowFlipsItsCheckAndTheListHearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        SlipRecyclerView list = new SlipRecyclerView(context, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        ListEditModeManager manager = new ListEditModeManager(context);
        list.setListAnimatorManager(manager);
        List<String> heard = new ArrayList<>();
        // Records each callback as the position list and the new checked flag, in the order they
        // arrive.
        manager.setSelectionListener((positions, checked) -> heard.add(positions + " " + checked));
        manager.setMultiSelectEnable(true);

        manager.switchToEditModeDirectly();
        // Toggling position 3 twice checks it and then unchecks it.
        manager.toggleItemChecked(3);
        manager.toggleItemChecked(3);

        assertEquals(4098, manager.getState());
        // One call per toggle: first checked, then unchecked.
        assertEquals(Arrays.asList("[3] true", "[3] false"), heard);
    }
}
