/*
 * Keeps one started HandlerThread per tag in a shared map, locked on the map itself. obtainThread
 * returns the live thread already stored under a tag. If that thread is dead, it quits and removes
 * it before starting and storing a new one. quitThread stops the thread for a tag and removes it
 * from the map, so the next obtainThread for that tag starts a fresh thread. The priority argument
 * applies only when a new thread is created.
 */
package app.thread;

import android.os.HandlerThread;
import android.text.TextUtils;

import app.util.CalLog;

import java.util.HashMap;

/**
 * 单例 HandlerThread 生产实现类
 */
public abstract class HandlerThreads {
    private static final  HashMap threadMap = new HashMap();

    /**
     * 获取指定标签的线程
     */
    public static HandlerThread obtainThread(String tag, int priority) {
        if (TextUtils.isEmpty(tag)) {
            CalLog.debug("HandlerThreadFactory", "makeHandlerThread priority: invalid tag , make default");
            // All callers with an empty tag share this one default-tagged thread.
            tag = "HandlerThreadFactory";
        }

        HandlerThread handlerThread = null;
        synchronized (threadMap) {
            handlerThread = (HandlerThread)threadMap.get(tag);
            if (handlerThread != null) {
                CalLog.info("HandlerThreadFactory", "makeHandlerThread: already exist thread for tag:" + tag + " id:" + handlerThread.getId() + " isAlive:" + handlerThread.isAlive());
                if (handlerThread.isAlive()) {
                    return handlerThread;
                }

                CalLog.warn("HandlerThreadFactory", "makeHandlerThread: already exist not alived thread for tag:" + tag + " id:" + handlerThread.getId());
                // Called while the map lock is held, which works because Java monitors are
                // reentrant. The dead entry is removed before it is replaced.
                quitThread(tag);
            }

            handlerThread = new HandlerThread(tag);
            // Set before start so the new thread runs at the requested priority from its first
            // instruction.
            handlerThread.setPriority(priority);
            // Started here so callers can take its Looper straight away.
            handlerThread.start();
            CalLog.info("HandlerThreadFactory", "makeHandlerThread for new Thread tag :" + tag + " id:" + handlerThread.getId());
            threadMap.put(tag, handlerThread);
            CalLog.info("HandlerThreadFactory", "makeHandlerThread: current HandlerThread size:" + threadMap.size());
        }

        return handlerThread;
    }

    /**
     * 停止指定标签的线程
     */
    public static void quitThread(String tag) {
        // An empty tag only logs a warning; nothing is stopped or removed.
        if (TextUtils.isEmpty(tag)) {
            CalLog.warn("HandlerThreadFactory", "quitSafely: invalid tag");
        } else {
            synchronized (threadMap) {
                HandlerThread handlerThread = (HandlerThread)threadMap.get(tag);
                if (handlerThread != null) {
                        // quitSafely lets messages that are already due finish before the looper
                        // stops. The entry is removed, so a later obtainThread starts a new
                        // thread.
                        handlerThread.quitSafely();
                        CalLog.info("HandlerThreadFactory", "quitSafely for tag :" + tag + " id:" + handlerThread.getId());
                        threadMap.remove(tag);
                        CalLog.info("HandlerThreadFactory", "quitSafely: current HandlerThread size" + threadMap.size());
                } else {
                    CalLog.info("HandlerThreadFactory", "quitSafely: this HandlerThread is not exist, tag :" + tag);
                }
            }
        }
    }
}
