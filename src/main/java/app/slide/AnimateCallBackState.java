/*
 * Turns animation events into at most one onAnimationStart and one onAnimationEnd on an
 * AnimationCallback, passing progress updates along between them. Starting schedules a fallback
 * end on the worker handler for duration plus 100 ms; that task then hops to the main thread
 * before ending. Ending, or calling clearCallbacks, removes that pending task. After the end the
 * listener is dropped, so later updates are ignored.
 */
package app.slide;

import android.os.Handler;
import android.os.Looper;

import app.thread.WorkerHandler;
import app.util.CalLog;
import callback.AnimationCallback;

/**
 * description : 动画状态类
 */

public class AnimateCallBackState {
    private final String logTag = "AnimateCallBackState";


    private AnimationCallback listener;
    private int duration;

    public AnimateCallBackState(AnimationCallback listener, int duration) {
        this.listener = listener;
        this.duration = duration;
    }

    private boolean started = false;
    private boolean ended = false;

    /**
     * Main-looper handler used by the fallback task so that endAnimation runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void clearCallbacks() {
        CalLog.d(logTag, "clear");
        WorkerHandler.getHandler().removeCallbacks(delayedEndTask);
    }

    /**
     * 动画结束
     */
    public void endAnimation() {
        CalLog.d(logTag, "endAnimation : " + ended);
        if (isEnded()) {
            return;
        }
        ended = true;
        clearCallbacks();
        if (listener != null) {
            listener.onAnimationEnd();
            listener = null;
        }
    }

    /**
     * 动画是否被结束
     */
    public boolean isEnded() {
        return ended;
    }

    /**
     * 是否开始
     */
    public boolean isStarted() {
        return started;
    }

    public void release() {
        CalLog.i(logTag, "release");
        if (!isEnded()) {
            endAnimation();
        } else {
            clearCallbacks();
        }

    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        CalLog.d(logTag, "startAnimation : " + started);
        if (isStarted()) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onAnimationStart();
        }
        // end the animation after duration
        WorkerHandler.getHandler().postDelayed(delayedEndTask, duration + 100);
    }

    /**
     * 滑动动画进度更新
     * @param progress
     */
    public void updateAnimation(float progress) {
        // An update that arrives before any start event starts the state first, so the callback
        // sees onAnimationStart before the first progress.
        if (!isStarted()) {
            CalLog.i(logTag, "updateAnimation startAnimation");
            startAnimation();
        }
        if (listener != null) {
            listener.onAnimationUpdate(progress);
        }
    }

    /**
     * Fallback end: for a duration of 300 it runs 400 ms after start. If the animation has already
     * ended, endAnimation returns at once.
     */
    Runnable delayedEndTask = new Runnable() {

        @Override
        public void run() {
            CalLog.d(logTag, "delayedEndAnimation run");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    endAnimation();

                }
            });
        }
    };

}
