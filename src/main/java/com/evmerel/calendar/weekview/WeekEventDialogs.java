/*
 * Builds the edit-scope choice dialog shown after a week-view event is changed, and starts a
 * background save with the chosen scope. buildOptionsDialog either returns a list dialog whose
 * items run executeTask with scope 1, 2 or 3 and whose discard button reloads the pages, or it
 * saves at once with scope 3 and returns null. executeTask queues an EventSaveTask on AsyncTask's
 * serial executor only when the basic permission check passes, so saves run one after another.
 * refreshWeekViews reloads the page at the centre tag and every page within the pager's offscreen
 * limit on both sides, and updateCrossHourEditing ties these together for an edited cross-hour
 * layout.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import calendar.permission.PermissionProxy;
import app.util.CommonUtils;

abstract class WeekEventDialogs {
    public static CompatDialog buildOptionsDialog(
            final WeekViewFragment fragment,
            MainActivity activity,
            final EventItem ei) {
        // Returns null without acting when either is missing, so in that case no dialog is shown
        // and no save is started.
        if (activity == null || fragment == null) {
            return null;
        }
        final String bd = activity.getString(R.string.modify_event);
        final String singleEvent = activity.getString(R.string.modify_all_following);
        final String followEvent = activity.getString(R.string.modify_all);

        boolean special  = "Birthday".equals(ei.getTitle()) || "Vivo Anniversary".equals(ei.getTitle());//是否是特殊事件
        boolean flag = CommonUtils.supportsFollowEvent(activity);
        // The dialog is offered only when the event has a non-empty getRule value or
        // supportsFollowEvent is true, it has a time zone name, and its title is not one of the
        // two special titles. For example, an event with an empty rule on a device where
        // supportsFollowEvent is false skips the dialog and is saved at once with scope 3.
        if ((!TextUtils.isEmpty(ei.getRule()) || flag) && !TextUtils.isEmpty(ei.getTzName()) && !special) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity, -1);
            builder.setTitle(activity.getString(R.string.edit_label));
            // Item order fixes the scope code: positions 0, 1 and 2 map to apply values 1, 2 and
            // 3, which are passed to EventSaveTask unchanged.
            builder.setItems(new String[]{bd, singleEvent, followEvent}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            WeekEventDialogs.executeTask(fragment, ei, 1);
                            break;
                        case 1:
                            WeekEventDialogs.executeTask(fragment, ei, 2);
                            break;
                        case 2:
                            WeekEventDialogs.executeTask(fragment, ei, 3);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            });
            // Discarding saves nothing and only reloads the visible pages.
            builder.setPositiveButton(activity.getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    WeekEventDialogs.refreshWeekViews(fragment);
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
        // Without the dialog, the change is saved at once with scope 3, the same code as the third
        // list item, and null tells the caller there is nothing to show.
        executeTask(fragment, ei, 3);
        return null;
    }

    private static void executeTask(WeekViewFragment fragment, EventItem ei, int apply) {
        Context context = fragment.getContext();
        if (PermissionProxy.checkBasicPermission(context)) {
            // The serial executor runs saves in the order they were submitted, even when several
            // are queued quickly.
            new EventSaveTask(fragment, ei).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, ei, Integer.valueOf(apply));
        }
    }

    public static void refreshWeekViews(WeekViewFragment fragment) {
        int centerTag;
        WeekEventView view;
        int i;
        final ViewPager2 eventPager = fragment.eventPager;
        final int viewType = fragment.getWeekCellType();
        // Pages are tagged by week position when the cell type is 7 and by a day-based value
        // otherwise. For example, with an offscreen limit of 1 and centre tag 50, tag 50 is
        // reloaded directly, and 49 and 51 are reloaded through refreshEventView.
        if (viewType == 7) {
            centerTag = fragment.getCurrentWeekPosition();
            view = (WeekEventView) eventPager.findViewWithTag(centerTag);
            if (view != null) {
                view.reloadEvents();
            }
            final int offscreenLimit = eventPager.getOffscreenPageLimit();
            for (i = 1; i <= offscreenLimit; i++) {
                fragment.refreshEventView(centerTag - i);
                fragment.refreshEventView(centerTag + i);
            }
        } else {
            // findViewWithTag finds the page only if the pager tagged its day pages with this same
            // value: the selected Julian day minus 2415386.
            centerTag = fragment.getSelectedJulianDay() - 2415386;
            view = (WeekEventView) eventPager.findViewWithTag(centerTag);
            if (view != null) {
                view.reloadEvents();
            }
            final int offscreenLimit = eventPager.getOffscreenPageLimit();
            for (i = 1; i <= offscreenLimit; i++) {
                fragment.refreshEventView(centerTag - i);
                fragment.refreshEventView(centerTag + i);
            }
        }
    }

    static CompatDialog updateCrossHourEditing(
            WeekViewFragment fragment,
            MainActivity activity,
            WeekLayoutHolder editState,
            int childPosition) {
        // A null layout means there is nothing to apply, so the pages are only reloaded.
        if (editState == null) {
            refreshWeekViews(fragment);
            return null;
        }
        WeekEventView view = (WeekEventView) fragment.eventPager.findViewWithTag(childPosition);
        if (view != null) {
            view.setCrossHourEventEditing(editState);
        }
        CrossHourEvent event = editState.getSecondEvent();
        // While the second event has focus, no dialog is built and nothing is saved. Once it has
        // lost focus, buildOptionsDialog either returns a dialog or saves at once.
        if (event.hasFocus) {
            return null;
        }
        return buildOptionsDialog(fragment, activity, event);
    }
}
