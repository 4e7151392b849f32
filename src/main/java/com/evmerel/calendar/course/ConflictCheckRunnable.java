/*
 * Deferred task that asks the fragment to check the gap between the row just saved (held by the
 * listener) and the row after it, which may be null.
 */
package com.evmerel.calendar.course;

import com.evmerel.calendar.uicomponent.SessionStartTimeInput;

class ConflictCheckRunnable implements Runnable {
    final SessionSaveClickListener saveListener;
    final SessionStartTimeInput input;

    ConflictCheckRunnable(SessionSaveClickListener listener, SessionStartTimeInput input) {
        this.saveListener = listener;
        this.input = input;
    }

    @Override
    public void run() {
        SessionSaveClickListener listener = saveListener;
        listener.fragment.checkConflict(listener.input, input);
    }
}
