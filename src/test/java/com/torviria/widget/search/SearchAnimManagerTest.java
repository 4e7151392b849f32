/*
 * Checks the animator pool of the search animation manager. Within one round, requests with the
 * same duration, delay and interpolator return the same animator, and a different delay gets a new
 * one. Once playAnimators() has run and the looper has advanced a second, the manager is idle and
 * hands out the first animator again.
 */
package com.torviria.widget.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchAnimManagerTest {

    @Test
    public void animatorsAreSharedInARoundAndReusedAfterIt() {
        SearchAnimManager manager = new SearchAnimManager();
        ValueAnimator first = manager.obtainAnimatorNoDelay(100, SearchAnimManager.easeInterpolator);
        // obtainAnimatorNoDelay() matches obtainAnimator() with delay 0, so both calls share one
        // animator.
        assertSame(first, manager.obtainAnimator(100, 0, SearchAnimManager.easeInterpolator));
        // A 50 ms delay is a different request, so it gets its own animator.
        assertNotSame(first, manager.obtainAnimator(100, 50, SearchAnimManager.easeInterpolator));

        manager.playAnimators(new ArrayList<>());
        assertTrue(manager.isAnimating());
        // Advancing the main looper a full second lets the 100 ms animators finish, so the round
        // ends and the pool can be reused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(manager.isAnimating());
        assertSame(first, manager.obtainAnimatorNoDelay(100, SearchAnimManager.easeInterpolator));
    }
}
