/*
 * Wraps one eased run's listener so that start and end are each reported at most once. It also
 * posts a main-thread timer that ends the run after its duration plus 33 ms if no end arrives
 * first. The flags are never reset, so each instance serves a single run.
 */
package com.vivo.rxui.view.sideview;

import android.os.Handler;
import android.os.Looper;

import app.util.CalLog;

class AnimateCallBackState {
    private final String tag = "AnimateCallBackState";

    private boolean started = false;
    private boolean ended = false;
    private int duration;
    private AnimateListener listener;
    private Handler handler;

    public AnimateCallBackState(AnimateListener listener, int duration) {
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        this.duration = duration;
    }

    public void clearCallbacks() {
        CalLog.debug(tag, "clear");
        handler.removeCallbacks(endRunnable);
    }

    public void endAnimation() {
        CalLog.info(tag, "endAnimation : " + ended);
        if (isEnded()) {
            return;
        }
        ended = true;
        clearCallbacks();
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    /**
     * Field initializers run before the constructor body, so this runnable exists whenever
     * clearCallbacks or startAnimation use it.
     */
    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            CalLog.info(tag,"delayedEndAnimation run");
            endAnimation();
        }
    };

    public boolean isEnded() {
        return ended;
    }

    public boolean isStarted() {
        return started;
    }

    public void startAnimation() {
        CalLog.info(tag, "startAnimation : " + started);
        if (isStarted()) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onAnimationStart();
        }
        // ends the animation after its duration if no end callback arrives first
        handler.postDelayed(endRunnable, duration + 33);

    }

    public void updateAnimation(float value) {
        // An update that arrives before any start callback starts the run first, so the listener
        // always sees onAnimationStart before its first value.
        if (!isStarted()) {
            CalLog.debug(tag, "updateAnimation startAnimation");
            startAnimation();
        }
        if (listener != null) {
            listener.onAnimationUpdate(value);
        }
    }
}
