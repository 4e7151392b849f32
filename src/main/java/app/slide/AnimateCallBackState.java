package app.slide;

import android.os.Handler;
import android.os.Looper;

import app.thread.WorkerHandler;
import util.Logger;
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

    private Handler handler = new Handler(Looper.getMainLooper());

    public void clearCallbacks() {
        Logger.d(logTag, "clear");
        WorkerHandler.getHandler().removeCallbacks(delayedEndTask);
    }

    /**
     * 动画结束
     */
    public void endAnimation() {
        Logger.d(logTag, "endAnimation : " + ended);
        if (isEnded()) {
            return;
        }
        ended = true;
        clearCallbacks();
        if (listener != null) {
            listener.onEnd();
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
        Logger.i(logTag, "release");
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
        Logger.d(logTag, "startAnimation : " + started);
        if (isStarted()) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onStart();
        }
        // end the animation after duration
        WorkerHandler.getHandler().postDelayed(delayedEndTask, duration + 100);
    }

    /**
     * 滑动动画进度更新
     * @param progress
     */
    public void updateAnimation(float progress) {
        if (!isStarted()) {
            Logger.i(logTag, "updateAnimation startAnimation");
            startAnimation();
        }
        if (listener != null) {
            listener.onUpdate(progress);
        }
    }

    Runnable delayedEndTask = new Runnable() {

        @Override
        public void run() {
            Logger.d(logTag, "delayedEndAnimation run");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    endAnimation();

                }
            });
        }
    };

}
