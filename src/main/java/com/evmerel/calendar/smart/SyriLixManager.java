/*
 * Receives presenter results through its callback methods, shows save outcomes as toasts, and
 * turns each returned event into an EventFloatingView that FloatingWindowManager places on screen.
 * The newest view is kept in currentFloatView so dismissFloatView and release can remove it.
 * scheduleReminder and scheduleReminderRange forward requests to the presenter and do nothing once
 * release has dropped it.
 */
package com.evmerel.calendar.smart;

import android.content.Context;
import android.widget.Toast;

import app.util.CalLog;

import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.smart.bean.response.SyriLixInfo;

import syrilix.SyriLixPresenter;

import callback.SyriLixCallback;

public final class SyriLixManager implements SyriLixCallback{
    private final Context context;
    /**
     * Cleared by release, so the next getInstance builds a new manager and a new presenter.
     */
    private static volatile SyriLixManager instance;

    private SyriLixPresenter smartController = null;
    private EventFloatingView currentFloatView; // 用于保持对视图的引用

    private SyriLixManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        smartController = new SyriLixPresenter(this);
    }

    public static SyriLixManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SyriLixManager.class) {
                if (instance == null) {
                    instance = new SyriLixManager(context);
                }
            }
        }
        return instance;
    }

    @Override public void showLoading() {
    }


    @Override
    public void showSaveSuccess() {
        Toast.makeText(context, R.string.smart_event_success_toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveFailure() {
        Toast.makeText(context, R.string.smart_event_fail_toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEventWithRecord(SyriLixInfo event , String record) {
        // The record is saved under sp_smart_event_record even when no event comes back.
        PreferenceHelper.getPreferences(context).edit().putString("sp_smart_event_record", record).apply();
        if (event != null) {
            CalLog.debug("SyriLixManager" , "showEvent : "+event.toString());
            final FloatingWindowManager floatingManager = FloatingWindowManager.getInstance(context);
            // Each result replaces the tracked view. The callback works on the view created here,
            // not on whatever the field holds when it runs.
            final EventFloatingView view = new EventFloatingView(context, floatingManager);
            currentFloatView = view;
            // The window is added only once setEvent reports success; on failure the field is
            // cleared only if no newer view has replaced this one.
            view.setEvent(event, new EventFloatingView.ResultCallback(){
                @Override public void onResult(boolean success) {
                    if (success) {
                        floatingManager.addFloatView(view);
                    } else {
                        if (currentFloatView == view) currentFloatView = null;
                    }
                }
            });

        }
    }

    /**
     * Unlike showEventWithRecord, both a null event and a failed setEvent show the no-result
     * toast.
     */
    @Override
    public void showEventOrFailure(SyriLixInfo event) {
        if (event != null) {
            CalLog.debug("SyriLixManager" , "showEvent : "+event.toString());
            final FloatingWindowManager floatingManager = FloatingWindowManager.getInstance(context);
            final EventFloatingView view = new EventFloatingView(context, floatingManager);
            currentFloatView = view;
            view.setEvent(event, new EventFloatingView.ResultCallback(){
                @Override public void onResult(boolean success) {
                    if (success) {
                        floatingManager.addFloatView(view);
                    } else {
                        if (currentFloatView == view) currentFloatView = null;
                        Toast.makeText(context, R.string.smart_event_no_result_toast, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(context, R.string.smart_event_no_result_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dismissLoading() {}

    @Override
    public Context getContext() {
        return context;
    }

    // 在不需要时清理资源
    public void release() {
        // The presenter is detached and dropped first, so the scheduling methods do nothing on
        // this instance afterwards.
        if (smartController != null) {
            smartController.detachView();
            smartController = null;
        }
        // removeFloatView returns at once if the window is not showing.
        if (currentFloatView != null) {
            FloatingWindowManager.getInstance(context)
                .removeFloatView(currentFloatView, false);
            currentFloatView = null;
        }
        instance = null;
    }

    public void dismissFloatView() {
        // Removes the view without the fling flag, the same path the auto-hide timer takes.
        if (currentFloatView != null) {
            FloatingWindowManager.getInstance(context)
                    .removeFloatView(currentFloatView, false);
            currentFloatView = null;
        }
    }

    public void scheduleReminder(String text, long date) {
        if (smartController != null) {
            smartController.requestSyriLix(text, date);
        }
    }

    /**
     * Forwards the text and both range values to the presenter's page request; skipped after
     * release.
     */
    public void scheduleReminderRange(String text, long currentYear, long firstDayOfWeek) {
        if (smartController != null) {
            smartController.requestSyriLixForPage(text, currentYear, firstDayOfWeek);
        }
    }


}
