package com.evmerel.calendar.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import drawing.DrawCanvas;

@RunWith(RobolectricTestRunner.class)
public class TextSwitcherTest {

    private final DrawCanvas canvas = new DrawCanvas(false);
    private final BoxData data = new BoxData();

    // Draws, then lets the clock run until the switcher moves on to another name, or 10 s pass.
    private String nextName(TextSwitcher switcher) {
        switcher.draw(canvas, new Paint(), data, 10, 40);
        String shown = data.extraText;
        for (int i = 0; i < 100 && shown.equals(data.extraText); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            switcher.draw(canvas, new Paint(), data, 10, 40);
        }
        return data.extraText;
    }

    // A day with several festival names shows them in turn and starts over after the last one;
    // a single name stays put.
    @Test
    public void cyclesThroughTheNamesAndWrapsAround() {
        canvas.setCanvas(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
        TextSwitcher switcher = new TextSwitcher(() -> { });
        switcher.start(new ArrayList<>(Arrays.asList("A", "B", "C")), () -> { });

        assertEquals("B", nextName(switcher));
        assertEquals("C", nextName(switcher));
        assertEquals("A", nextName(switcher));

        switcher.stop(true);
        switcher.start(new ArrayList<>(Arrays.asList("D")), () -> { });
        assertEquals("D", nextName(switcher));
    }
}
