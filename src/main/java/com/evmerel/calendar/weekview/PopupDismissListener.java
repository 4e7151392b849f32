package com.evmerel.calendar.weekview;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

/**
 * When the event popup closes, announces the dismissal with the event title through the cross-hour
 * view.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final WeekViewFragment fragment;
    final CrossHourEvent event;

    PopupDismissListener(WeekViewFragment aFragment, CrossHourEvent aEvent) {
        fragment = aFragment;
        event = aEvent;
    }

    @Override
    public void onDismiss() {
        if (!Utils.isActivityAlive(fragment.mainActivity)) {
            return;
        }
        // No announcement for a null event or an empty title.
        if (event != null && !TextUtils.isEmpty(event.getTitle())) {
            // Without an edit dialog on screen, the announcement is made right away.
            if (fragment.editDialog == null || !fragment.editDialog.isShowing()) {
                fragment.currentEventView
                        .getCrossHourEventView()
                        .announceForAccessibility(fragment.mainActivity
                                .getString(R.string.dismiss_dialog_window, event.getTitle()));
                return;
            }

            // Announce once the edit dialog still on screen is dismissed
            if (fragment.editDialog.isShowing()) {
                // Replaces any dismiss listener already on the dialog. A dialog that exists but is
                // not showing got the announcement right away above.
                fragment.editDialog.setOnDismissListener(new AccessibilityDismissListener(this));
            }
        }
    }
}
