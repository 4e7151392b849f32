/*
 * Coordinates search-view animations by pooling 0-to-1 ValueAnimators keyed by duration and
 * playing them together with extra animators. obtainAnimator hands out an animator for a duration,
 * start delay and interpolator, reusing one already active for this run, then one from the cache,
 * and only then creating a new one, which it puts in both maps. playAnimatorsWithListener starts
 * every active animator with the given ones in one AnimatorSet; when that set ends it strips their
 * listeners and empties the active map, while the cache keeps them for later runs. isAnimating
 * reports whether any of this is still running.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.LogUtils2;
import animation.AnimationParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAnimManager {

    /**
     * Shared instances, so passing the same one to obtainAnimator lets its reference comparison
     * find a pooled animator; an equal but separate PathInterpolator never matches.
     */
    static final Interpolator decelerateInterpolator;
    static final Interpolator emphasizedInterpolator;
    static final Interpolator easeInterpolator;
    static final Interpolator easeInOutInterpolator;

    static {
        decelerateInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
        emphasizedInterpolator = new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f);
        easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        easeInOutInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    }

    /** How the search layout changes state: the content slides, or the title fades. */
    public static final int ANIM_TYPE_SLIDE = 0;
    public static final int ANIM_TYPE_FADE = 1;

    /**
     * Public and mutable, so a change here affects every later caller that reads them.
     */
    public static int shortDuration = 100, longDuration = 200;

    private final String TAG = "vsearchview_6.1.0.5_VSearchAnimManager";

    private ValueAnimator contentAlphaAnimator, contentScaleAnimator, shadowAnimator, maskAnimator, listAlphaAnimator, listScaleAnimator;

    private AnimationParams primarySpring, secondarySpring;

    /**
     * cachedAnimators keeps every animator ever created, per duration; activeAnimators holds those
     * handed out since the last play ended. Both are plain HashMaps used without locking, so calls
     * belong on one thread.
     */
    private Map<Long, List<ValueAnimator>> cachedAnimators = new HashMap<>();
    private Map<Long, List<ValueAnimator>> activeAnimators = new HashMap<>();



    /**
     * Fetches, appends and puts back, so the first animator for a duration creates its list and
     * later ones extend it.
     */
    private void cacheAnimator(long duration, ValueAnimator animator) {
        List<ValueAnimator> list = cachedAnimators.get(duration);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(animator);
        cachedAnimators.put(duration, list);
    }

    private void addActiveAnimator(long duration, ValueAnimator animator) {
        List<ValueAnimator> list = activeAnimators.get(duration);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(animator);
        activeAnimators.put(duration, list);
    }

    /**
     * Removes listeners only from the pooled animators captured at play time, so a caller must
     * re-add its update listener each time it obtains a reused animator. Clearing the whole active
     * map also drops animators obtained after that play began; they stay in the cache.
     */
    private void releaseAnimators(List<Animator> activeAnimatorList) {
        for (Animator executeAnimator : activeAnimatorList) {
            if (executeAnimator instanceof ValueAnimator) {
                ((ValueAnimator) executeAnimator).removeAllUpdateListeners();
            }
            executeAnimator.removeAllListeners();
        }
        activeAnimators.clear();
    }

    private boolean hasStartedActiveAnimator() {
        // isStarted is true from start() through the start delay until the end, so a delayed
        // animator counts as running before its value moves.
        if(activeAnimators == null || activeAnimators.isEmpty()) return false;
        for (List<ValueAnimator> executeAnimatorList : activeAnimators.values()) {
            if (executeAnimatorList != null && !executeAnimatorList.isEmpty()) {
                for (ValueAnimator executeAnimator : executeAnimatorList) {
                    if (executeAnimator.isStarted()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Example: two calls with (200, 0, easeInterpolator) before a play return the same animator,
     * so both callers' update listeners run off one timeline; after that play ends the next such
     * call finds it in the cache, puts it back in the active map and returns it with no listeners.
     */
    public ValueAnimator obtainAnimator(long duration, long startDelay, TimeInterpolator interpolator) {
        if (LogUtils2.isDebug) {
            LogUtils2.debug(TAG, "checkExecuteAnim duration=" + duration + ",startDelay=" + startDelay + ",interpolator=" + interpolator);
        }
        List<ValueAnimator> executeAnimatorList = activeAnimators.get(duration);
        if (executeAnimatorList != null && !executeAnimatorList.isEmpty()) {
            for (ValueAnimator executeAnimator : executeAnimatorList) {
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(TAG, "executeAnimatorList duration=" + executeAnimator.getStartDelay() + ",interpolator=" + executeAnimator.getInterpolator());
                }
                // A match needs the same start delay and the very same interpolator object; the
                // duration is already fixed by the map key.
                if (startDelay == executeAnimator.getStartDelay() && interpolator == executeAnimator.getInterpolator()) {
                    return executeAnimator;
                }
            }
        }
        List<ValueAnimator> cachesAnimatorList = cachedAnimators.get(duration);
        if (cachesAnimatorList != null && !cachesAnimatorList.isEmpty()) {
            for (ValueAnimator cachesAnimator : cachesAnimatorList) {
                if (LogUtils2.isDebug) {
                    LogUtils2.debug(TAG, "cachesAnimatorList duration=" + cachesAnimator.getStartDelay() + ",interpolator=" + cachesAnimator.getInterpolator());
                }
                if (startDelay == cachesAnimator.getStartDelay() && interpolator == cachesAnimator.getInterpolator()) {
                    addActiveAnimator(duration, cachesAnimator);
                    return cachesAnimator;
                }
            }
        }
        if (LogUtils2.isDebug) {
            LogUtils2.debug(TAG, "checkExecuteAnim create new  ValueAnimator");
        }
        // Every pooled animator runs from 0f to 1f, so listeners receive the interpolated fraction
        // as the animated value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(interpolator);
        // Goes into both maps: the cache for reuse after this run, the active map so the next play
        // starts it.
        cacheAnimator(duration, valueAnimator);
        addActiveAnimator(duration, valueAnimator);
        return valueAnimator;
    }


    public ValueAnimator obtainAnimatorNoDelay(long duration, TimeInterpolator interpolator) {
      return obtainAnimator(duration, 0, interpolator);
    }

    /**
     * Created on first use and then shared, so a change made through the returned object is seen
     * by every later caller.
     */
    public AnimationParams getPrimarySpring() {
        if (primarySpring == null) {
            primarySpring = new AnimationParams(0f, 1f, 0.5f, 0f, 1);
            primarySpring.setThreshold(0.0000001f);
        }
        return primarySpring;
    }

    public AnimationParams getSecondarySpring() {
        if (secondarySpring == null) {
            secondarySpring = new AnimationParams(0f, 1f, 0.5f, 0f, 1);
            // Built with the same arguments as the primary spring; only the threshold differs.
            secondarySpring.setThreshold(0f);
        }
        return secondarySpring;
    }


    public boolean isAnimating() {
        return (contentAlphaAnimator != null && contentAlphaAnimator.isStarted()) || (listScaleAnimator != null && listScaleAnimator.isStarted()) || (contentScaleAnimator != null && contentScaleAnimator.isStarted()) || (listAlphaAnimator != null && listAlphaAnimator.isStarted()) || (maskAnimator != null && maskAnimator.isStarted()) || (shadowAnimator != null && shadowAnimator.isStarted()) || hasStartedActiveAnimator();
    }

    public void playAnimators(List<Animator> animators) {
        playAnimatorsWithListener(animators, null);
    }

    /**
     * The passed list must be mutable, because the active animators are appended to it; a
     * fixed-size or unmodifiable list makes addAll throw UnsupportedOperationException. Animators
     * obtained after this call are not in the set.
     */
    public void playAnimatorsWithListener(final List<Animator> animators, final Animator.AnimatorListener listener) {
        final List<Animator> activeAnimatorList = new ArrayList<>();
        for (List<ValueAnimator> executeAnimatorList : activeAnimators.values()) {
            if (executeAnimatorList != null) {
                activeAnimatorList.addAll(executeAnimatorList);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animators.addAll(activeAnimatorList);
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also calls onAnimationEnd after a cancel, so the caller's listener
                // and the release run whether the set finishes or is cancelled.
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // The release follows the caller's listener, so that listener still sees the
                // pooled animators with their listeners attached.
                releaseAnimators(activeAnimatorList);
            }
        });
        animatorSet.start();

    }

}
