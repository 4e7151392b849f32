package com.evmerel.calendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ScrollNumberPickerTest {

    @Test
    public void aSlowReleasePastHalfAnItemSettlesOnTheNextItem() {
        ScrollNumberPicker picker = laidOutWheel();
        List<String> selected = new ArrayList<>();
        picker.setOnSelectChangedListener((p, oldValue, newValue, position) -> selected.add(newValue));

        // Dragged up 1.7 items and let go without speed: 0.7 item is past half an item, so the
        // wheel goes on to item 2 (left where it was, it would read item 1).
        dragAndLetGo(picker, 400, 230);

        assertEquals("2", selected.get(selected.size() - 1));
        assertEquals(2, picker.getCurrentItemPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextSizeChangeKeepsTheWheelOnItsItem() {
        ScrollNumberPicker picker = laidOutWheel();
        picker.setItemTextSize(48);

        // Dragged up one whole item (100 px) and let go without speed: the wheel reads item 1.
        dragAndLetGo(picker, 400, 300);

        assertEquals(1, picker.getCurrentItemPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWrapContentWheelGivesEachVisibleRowTheHeightOfItsText() {
        ScrollNumberPicker picker = new ScrollNumberPicker(RuntimeEnvironment.getApplication(), null);
        picker.setAdaptor(new ArrayPickerAdapter(new Object[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        // As the event editor's hour wheel is laid out: full width, its height wrapping its rows.
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));

        int rowHeight = picker.getMeasuredHeight() / picker.getVisibleItemCount();
        assertTrue(rowHeight + "px rows for " + picker.getItemTextSize() + "px text", rowHeight >= picker.getItemTextSize());
    }

    /** A wheel of the ten digits with five visible rows in 500 px: one item is 100 px high. */
    private static ScrollNumberPicker laidOutWheel() {
        ScrollNumberPicker picker = new ScrollNumberPicker(RuntimeEnvironment.getApplication(), null);
        picker.setAdaptor(new ArrayPickerAdapter(new Object[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 300, 500);
        return picker;
    }

    /** Dragged from one height to another, let go without speed, then left to settle. */
    private static void dragAndLetGo(ScrollNumberPicker picker, float from, float to) {
        long t = SystemClock.uptimeMillis();
        touch(picker, t, MotionEvent.ACTION_DOWN, from);
        touch(picker, t + 400, MotionEvent.ACTION_MOVE, to);
        touch(picker, t + 800, MotionEvent.ACTION_UP, to);
        for (int frame = 0; frame < 120; frame++) {
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 16);
            picker.run();
        }
    }

    private static void touch(View view, long time, int action, float y) {
        SystemClock.setCurrentTimeMillis(time);
        MotionEvent event = MotionEvent.obtain(time, time, action, 150, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
