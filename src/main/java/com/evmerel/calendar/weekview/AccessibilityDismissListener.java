/*
 * Says through accessibility that a dialog was closed, naming the event title kept by the wrapped
 * PopupDismissListener. That listener sets this as the edit dialog's dismiss listener when the
 * dialog is still showing as the popup closes, so the announcement waits until the dialog itself
 * goes away.
 */
package com.evmerel.calendar.weekview;

import android.content.DialogInterface;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

class AccessibilityDismissListener implements DialogInterface.OnDismissListener {

    final PopupDismissListener popupListener;

    AccessibilityDismissListener(PopupDismissListener aPopupListener) {
        popupListener = aPopupListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing is announced once Utils.isActivityAlive reports the activity is gone. This also
        // keeps the string lookup and view access below from running.
        if (!Utils.isActivityAlive(popupListener.fragment.mainActivity)) {
            return;
        }
        // The event is not null-checked here because PopupDismissListener installs this listener
        // only after checking that the event is non-null and has a non-empty title.
        popupListener.fragment.currentEventView
                .getCrossHourEventView()
                .announceForAccessibility(popupListener.fragment.mainActivity
                        .getString(R.string.dismiss_dialog_window,
                                popupListener.event.getTitle()));
    }
}
