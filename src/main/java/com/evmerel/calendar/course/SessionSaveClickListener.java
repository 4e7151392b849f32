/*
 * Confirm handler of the time picker: copies the times held in the fragment's fields into one row,
 * stores that row, rechecks all rows and the Save state, and 300 ms later asks the fragment to
 * check the gap to the next row.
 */
package com.evmerel.calendar.course;

import android.view.View;

import com.evmerel.calendar.uicomponent.SessionStartTimeInput;

class SessionSaveClickListener implements View.OnClickListener {
    final CourseStartSettingFragment fragment;
    final SessionStartTimeInput input;

    SessionSaveClickListener(CourseStartSettingFragment fragment, SessionStartTimeInput input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        SessionStartTimeInput session;
        // An end at or past 24:00 (minutes carry by integer division) is clamped to 23:59 in the
        // fragment's fields before it is applied.
        if (fragment.endHour + fragment.endMinute / 60 >= 24) {
            fragment.endHour = 23;
            fragment.endMinute = 59;
        }
        input.setTime(fragment.startHour, fragment.startMinute, fragment.endHour, fragment.endMinute);
        input.saveToSettings();
        input.updateTitleText();
        int sessionIndex = fragment.sessionInputs.indexOf(input);
        if (sessionIndex < fragment.sessionInputs.size() - 1) {
            session = (SessionStartTimeInput) fragment.sessionInputs.get(sessionIndex + 1);
        } else {
            session = null;
        }
        SessionStartTimeInput.checkOverlaps(fragment.sessionInputs);
        fragment.updateConfirmState();
        view.postDelayed(new ConflictCheckRunnable(this, session), 300L);
        fragment.courseSettingDialog.cancel();
    }
}
