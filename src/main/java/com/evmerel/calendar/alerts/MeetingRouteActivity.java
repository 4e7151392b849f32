/*
 * Forwards the meeting_url extra to MeetingIntentHandler.dispatch and then finishes. When the
 * device or keyguard is locked, it first asks the system to dismiss the keyguard and dispatches
 * only if that succeeds. The activity finishes without dispatching when the URL is missing or
 * empty, when dismissal fails or is cancelled, or when reading the intent throws.
 */
package com.evmerel.calendar.alerts;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.calendar.meeting.MeetingIntentHandler;
import util.LogUtils2;
import app.util.SystemServices;

public class MeetingRouteActivity extends Activity {
    private String meetingUrl;

    private void jumpToMeeting() {
        SystemServices systemServices = SystemServices.getInstance(this);
        KeyguardManager keyguardManager = systemServices.getKeyguardManager();
        // Either lock state goes through keyguard dismissal. A null KeyguardManager is treated as
        // unlocked and dispatches at once.
        if (keyguardManager != null && (keyguardManager.isDeviceLocked() || keyguardManager.isKeyguardLocked())) {
            dismissKeyguardAndJump();
        } else {
            MeetingIntentHandler.dispatch(this, this.meetingUrl);
            finish();
        }
    }

    private void dismissKeyguardAndJump() {
        LogUtils2.debug("MeetingRouteActivity", "dismissKeyguardThenJump");
        KeyguardManager keyguardManager = SystemServices.getInstance(this).getKeyguardManager();
        if (keyguardManager != null) {
            // Every callback finishes the activity, but only success opens the meeting.
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override // android.app.KeyguardManager.KeyguardDismissCallback
                public void onDismissCancelled() {
                    LogUtils2.debug("MeetingRouteActivity", "onDismissCancelled");
                    super.onDismissCancelled();
                    MeetingRouteActivity.this.finish();
                }

                @Override // android.app.KeyguardManager.KeyguardDismissCallback
                public void onDismissError() {
                    LogUtils2.debug("MeetingRouteActivity", "onDismissError");
                    super.onDismissError();
                    MeetingRouteActivity.this.finish();
                }

                @Override // android.app.KeyguardManager.KeyguardDismissCallback
                public void onDismissSucceeded() {
                    LogUtils2.debug("MeetingRouteActivity", "onDismissSucceeded");
                    super.onDismissSucceeded();
                    MeetingIntentHandler.dispatch(MeetingRouteActivity.this, MeetingRouteActivity.this.meetingUrl);
                    MeetingRouteActivity.this.finish();
                }
            });
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Intent intent = getIntent();
            this.meetingUrl = intent.getStringExtra("meeting_url");
            if (!TextUtils.isEmpty(this.meetingUrl)) {
                jumpToMeeting();
            } else {
                finish();
            }
        } catch (Exception e) {
            LogUtils2.error("MeetingRouteActivity", "get meeting_url from intent exception: " + e.getMessage());
            finish();
        }
    }
}
