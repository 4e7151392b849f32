/*
 * Drives the flip screen's voice agenda. reloadEvents queries instances around selectedDate, and
 * onLoadComplete copies the cursor, builds a VoiceAgendaModel into currentModel and calls
 * updateView. updateView shows either the default view or the first day bucket's rows on
 * voiceViewFlipper. handleNluResult turns a recognized voice command into a new event and sets
 * recognizeMode. A receiver registered in the constructor reacts to the recents key and to screen
 * off; detachListeners unregisters it, stops voice input and releases the loader. Immediate
 * reloads and view updates are skipped while an event is being created or saved.
 */
package com.evmerel.calendar.flip.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.util.CalLog;
import app.util.TimeZoneUtils;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.flip.FlipActivity;
import com.evmerel.calendar.flip.voice.model.BaseAppModel;
import com.evmerel.calendar.flip.voice.model.CalendarEventModel;
import com.evmerel.calendar.flip.voice.model.EventHelper;
import com.evmerel.calendar.flip.voice.model.NluResult;
import com.evmerel.calendar.flip.voice.model.RowInfo;
import com.evmerel.calendar.flip.voice.model.VoiceAgendaModel;
import com.evmerel.calendar.flip.voice.model.VoiceEventModel;
import com.vivo.security.utils.SLog;

import java.util.LinkedList;

public final class VoiceManager extends BaseVoiceManager {

    public VoiceManager(Context context) {
        super(context);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // RECEIVER_EXPORTED lets the system's close-dialog and screen-off broadcasts reach the
        // receiver; the matching unregister is in detachListeners.
        this.context.registerReceiver(recentKeyReceiver, mIntentFilter, Context.RECEIVER_EXPORTED);
        CalLog.debug("VoiceManager",
                "VoiceManager registerReceiver mRecentKeyDeyReceiver = "
                        + recentKeyReceiver);

    }

    protected BaseAppModel buildAppModel(Context context, Cursor cursor, String tz) {
        // The model is built from the copied cursor, and any exception thrown here is caught in
        // handleLoadComplete.
        BaseAppModel model = new VoiceAgendaModel(context,tz, selectedDate, 1);
        model.buildFromCursor(cursor, tz);
        return model;
    }

    public void reloadEvents(boolean delay) {
        // delay = true bypasses the creating/saving guard, so that reload still runs; delay =
        // false is dropped in those states.
        if (!delay && (isSavingState() || isCreatingState())) {
            SLog.d("VoiceManager", "voice is in creating event, can not loading event now");
            return;
        }
        super.loadEvents(selectedDate.getMillisTruncated());
    }

    @Override
    protected void updateView() {
        SLog.d("VoiceManager", "update voice view");
        if (isCreatingState() || isSavingState() || (context instanceof FlipActivity && ((FlipActivity)context).isDestroyed())) {
            // don't update view when create|save event
            return;
        }
        // pendingUpdate ends true only when events are shown, and it is passed to setHasSchedule
        // at the end.
        pendingUpdate = false;
        Bundle bundle = new Bundle();
        VoiceEventModel voiceEventModel = new VoiceEventModel();
        voiceViewFlipper.stopSuccessAnimation();
        voiceViewFlipper.setCreateFlag(false);

        int bucket = findDisplayBucket();
        // findDisplayBucket returns 0 or -1, so bucket != 0 means the first bucket is missing or
        // empty.
        if (currentModel == null || currentModel.mEventInfos.isEmpty() || currentModel.mRowInfos.isEmpty() || bucket != 0) {
            SLog.d("VoiceManager", "No schedule");
            voiceViewFlipper.showDefaultView(isSuspended());
            setTextViewVisible(secondTitleText, View.VISIBLE, buildDateAgendaText());
        } else {
            pendingUpdate = true;
            LinkedList<RowInfo> rowInfos = currentModel.mBuckets.get(bucket);
            voiceEventModel.setRowInfos(rowInfos);
            voiceEventModel.setEventInfos(currentModel.mEventInfos);
            SLog.d("VoiceManager", rowInfos.toString());
            updateEvents(currentModel);
            setTextViewVisible(firstTitleText, View.VISIBLE, buildDateAgendaText());
            voiceViewFlipper.reset(isSuspended());
        }
        // Cleared after both branches have read isSuspended, so the flag applies to a single
        // rebuild.
        setSuspended(false);
        // The bundle always carries a model; in the no-schedule case it is an empty
        // VoiceEventModel.
        bundle.putParcelable("event_view_model", voiceEventModel);
        voiceViewFlipper.setEvents(bundle);
        voiceViewFlipper.setHasSchedule(pendingUpdate);
    }


    @Override
    protected boolean handleNluResult(String nluStr) {
        SLog.d("VoiceManager", "inCreatingEvent, show waiting view");
        voiceViewFlipper.setCreateFlag(false);

        boolean ret = false;
        NluResult nluResult = NluResult.getNluResult(nluStr);
        // An unparseable result returns true without touching recognizeMode.
        if (nluResult == null) {
            return true;
        }
        SLog.d("VoiceManager", "nlu action = " + nluResult.getAction());
        if ("schedule.nonsupport".equals(nluResult.getAction())) {
            recognizeMode = 1;
        } else if ("schedule.schedule_create".equals(nluResult.getAction())) {
            ret = true;
            CalendarEventModel created = CalendarEventModel.buildFromNlu(context, nluResult);
            if (EventHelper.checkValidModel(created)) {
                sendEventToSave(created);
            } else {
                ret = false;
                SLog.d("VoiceManager", "model is invalid");
                recognizeMode = 1;
            }
        } else {
            recognizeMode = 0;
        }
        // Returns false only for a valid create command that was sent for saving. Nonsupport and
        // invalid models set recognizeMode to 1, any other action sets it to 0, and all of these
        // return true.
        return !ret;
    }


    @Override
    public void onEventSaved(int eventId) {

    }

    @Override
    public void detachListeners() {
        super.detachListeners();
        stopVoiceInput();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch logs it.
        try {
            context.unregisterReceiver(recentKeyReceiver);
            CalLog.debug("VoiceManager",
                    "destroy,unregisterReceiver mRecentKeyDeyReceiver = "
                            + recentKeyReceiver);
            release();
        } catch (Exception e) {
            SLog.e("VoiceManager", e.toString());
        }
    }

    private BroadcastReceiver recentKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("VoiceManager", "mRecentKeyDeyReceiver onReceive:" + intent.getAction());
            // 获取Intent中的action
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if (!isCreatingState()) {
                    SLog.d("VoiceManager", "no event in creating, ignore to cancel");
                    return;
                }
                // 获取Intent中的reason
                String reason = intent.getStringExtra("reason");
                // Only the recents key, and only while an event is being created, restarts the
                // create flow; other close reasons are ignored.
                if (reason != null && reason.equals("recentapps")) {
                    startCreateFlow();
                }
            }
            // Checked separately from the branch above, so screen off always stops voice input,
            // even while creating.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopVoiceInput();
            }

        }
    };

    public void handleLoadComplete(Loader loader, Cursor cursor) {
        SLog.d("VoiceManager", "onLoadComplete");
        // A missing or closed cursor empties the model, so the view falls back to the default
        // screen.
        if (cursor == null || cursor.isClosed()) {
            if (cursor == null) {
                SLog.d("VoiceManager", "cursor is null");
            } else {
                SLog.d("VoiceManager", "cursor is closed");
            }
            if (this.currentModel != null) {
                this.currentModel.clearEvent();
            }
            updateView();
            return;
        }
        // The count is read before the cursor is closed in the finally block.
        int count = cursor.getCount();
        String tz = TimeZoneUtils.getTimeZone(context, reloadTask);

        // The model is built from a matrix copy, and both cursors are closed in finally even when
        // building fails.
        AbstractCursor mutableCursor = Utils.copyCursorAsMatrix(cursor);
        try {
            this.currentModel = buildAppModel(context, mutableCursor, tz);
        } catch (Exception e) {
            SLog.e("VoiceManager", "buildAppModel exception:", e);
        } finally {
            if (mutableCursor != null) {
                mutableCursor.close();
            }
            cursor.close();
        }
        // Zero rows clear the model built from them, so updateView shows the default view.
        if (count <= 0 && this.currentModel != null) {
            this.currentModel.clearEvent();
        }
        updateView();
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        // The cast holds because the only loader registered is a CursorLoader.
        handleLoadComplete(loader, (Cursor) data);
    }
}
