/*
 * Robolectric tests for dragging a card: a fast fling released near the lower position must settle
 * at the top, and a short list that cannot scroll must let an upward drag move the card. The first
 * test drives CardFlingHelper by hand with a begin call, a changed translation, and an end call
 * with a filled VelocityTracker. The second lays out a RecyclerView and asks RecyclerScrollChecker
 * whether the card may move.
 */
package com.evmerel.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardSlideTest {

    /** A card flung up fast from just above its lower snap point goes on to the upper one. */
    @Test
    public void aFastUpwardFlingTakesTheCardToItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = new View(activity);
        activity.setContentView(card, new FrameLayout.LayoutParams(100, 100));
        // The test treats 0 and 300 as the card's upper and lower translations, as its start value
        // and final assertion show.
        CardFlingHelper helper = new CardFlingHelper(activity, null, 0f, 300f, 0f, 300f);
        card.setTranslationY(300f);
        // The drag starts at the lower position, 300.
        helper.onMoveBegin(card, 0, 300);
        // Before release the card has moved up 10 px, to 290, so it is still far from the top.
        card.setTranslationY(290f);
        VelocityTracker tracker = VelocityTracker.obtain();
        // Five samples 10 ms apart, y falling from 500 to 460, 10 px per 10 ms: an upward speed of
        // about 1000 px/s.
        for (int i = 0; i <= 4; i++) {
            tracker.addMovement(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, 500 - i * 10, 0));
        }
        helper.onMoveEnd(card, 0, 0, 290, 290, tracker);
        // Advancing the main looper by one second lets the settle animation run to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, card.getTranslationY(), 0.5f);
    }

    /** A short list whose rows end flush with its bottom cannot scroll up, so an upward drag moves the card. */
    @Test
    public void anUpwardDragOnAFlushShortListMovesTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Three rows of 100 px in a 300 px tall list fill it exactly, with no space left
                // below.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(100, 300));
        activity.setContentView(root);
        // Idling runs the pending layout so the rows get their positions.
        ShadowLooper.idleMainLooper();
        // The last row's bottom at 300 confirms the rows end flush with the list.
        assertEquals(300, list.getChildAt(2).getBottom());
        assertTrue(RecyclerScrollChecker.createScrollCondition(list).canMove(list, 0, 100, 0, 200));
    }
}
