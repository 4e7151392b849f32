/*
 * Hosts the custom repeat editor: it reads the event start, time zone and rule from savedArgs into
 * an EventRecurrence and a RecurrenceModel, then shows a list whose header shows the rule text and
 * whose footer is either a weekday picker or a month picker. Picker callbacks copy the picker
 * state into the model and rebuild the heading through RepeatTextUtils. On close, the current
 * footer state is saved once more, and if RecurrenceModel.hasChanges reports a difference, the
 * rule string is posted on the default EventBus. Accessibility listeners registered through attach
 * are told to enable accessibility when touch exploration turns on between onResume and onPause.
 */
package com.evmerel.calendar.event.repeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.torviria.widget.dialog.CompatDialog;
import com.evmerel.calendar.event.EventMessage2;
import com.evmerel.calendar.event.EventRecurrence;
import com.evmerel.calendar.view.CalendarListHeading;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.toolbar.VToolbar;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.SystemServices;

import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class RepeatFragment extends CalendarBaseFragment implements WeekFooterView.OnWeekCheckedChangeListener,
        MonthFooterCategoryPicker.OnMonthCheckedChangeListener, GestureListener {

    private CalendarListHeading headingView;
    private String recurrenceText;
    /**
     * The repeatType values that RepeatTextUtils.getRecurrenceText turns into daily, weekly,
     * monthly and yearly text.
     */
    public static final int[] REPEAT_TYPES = {0, 1, 2, 3};
    /**
     * Created in onCreateView; updateAccessibility posts listener callbacks through it, and
     * onPause drops whatever is still queued.
     */
    private Handler handler;
    private ChildScrollListView listView;
    private MonthFooterCategoryPicker monthFooter;

    // Dialog
    private CompatDialog dialog;
    /**
     * Event start instant in the event's own zone; it seeds both pickers and is the start given to
     * recurrence.
     */
    CalendarTime startTime = new CalendarTime();
    private String ruleText = null;

    // Recurrence
    private RecurrenceModel model = new RecurrenceModel();
    private WeekFooterView weekFooter;
    /**
     * Parsed form of the incoming rule, kept for comparison with model in onClose.
     */
    private EventRecurrence recurrence = new EventRecurrence();
    /**
     * Receivers of enableAccessibility, managed through attach and detach and emptied in onClose.
     */
    private ArrayList<AccessibilityListener> selectionListeners = new ArrayList<>();

    /**
     * Last known touch exploration state, read by isActive; writes happen on the UI thread inside
     * updateAccessibility.
     */
    private AtomicBoolean accessibilityEnabled = new AtomicBoolean(false);
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            // Only acts on a real change of state, so repeated notifications with the same value
            // do not re-post callbacks.
            if (isActive() != enabled) {
                updateAccessibility(enabled);
            }
        }
    };

    private void initViews() {
        navBarView = (NavigationBarFakeView)contentView.findViewById(R.id.navigation_bar_fake_view);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setEditMode(false);
        toolbar.setTitle(hostActivity.getResources().getString(R.string.custom_repeat_text));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(hostActivity.getResources().getString(R.string.talkback_close));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.onBackPressed();
            }
        });

        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listView == null) {
                    return;
                }
                CommonUtils.scrollToTop(listView);
            }
        });
        // With a null adapter the list holds only the header and the footer that showWeekFooter or
        // showMonthFooter attaches.
        listView = (ChildScrollListView)contentView.findViewById(android.R.id.list);
        listView.setScrollBarEnabled(true);
        // Posted so the scroll bar is shown only after the list has been laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setScrollBarShow(true);
            }
        });

        // When isNightMode is set, the bottom padding reserves room equal to the dialog button
        // height.
        if (isNightMode) {
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.vigour_dialog_button_height));
        }

        setupListenerLayout(listView, null, new PaddingListener() {
            @Override
            public void onPaddingChanged(int start, int end) {
                if (listView != null) {
                    listView.setScrollBarInsets(start, end);
                }
            }
        }, toolbar);

        listView.setOnScrollListener(this);
        listView.setOnScrollChangeListener(this);

        // The header is built around the shared model, and headingView is taken from it so that
        // updateTitle can rewrite its title later.
        View headerView = new CustomRepeatHeaderView(hostActivity, model);
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(null);
        headingView = (CalendarListHeading)headerView.findViewById(R.id.header_title);
    }

    /**
     * Returns false when the arguments are missing or incomplete, or when a non-empty rule cannot
     * be mapped into model; an empty rule keeps the default model and succeeds.
     */
    private boolean parseArguments() {
        if (savedArgs == null) {
            CalLog.error("RepeatActivity", "intent is null .. ");
            return false;
        }
        String timezone = savedArgs.getString("event_start_timezone");
        long eventStartMills = savedArgs.getLong("event_start_mills", -1L);
        ruleText = savedArgs.getString("event_rule");
        // A start of -1 is the default used when "event_start_mills" is absent, so it is treated
        // as missing.
        if (timezone == null || -1L == eventStartMills) {
            CalLog.error("RepeatActivity", "timezone=" + timezone + ",mills:" + eventStartMills);
            return false;
        } else {
            // The zone is applied first and the millis after, so the stored instant is exactly
            // eventStartMills, seen in the event's zone.
            startTime.setTimeZoneKeepingInstant(timezone);
            startTime.setMillis(eventStartMills);
            // The week start comes from the user's first day of week and is set before parse, so
            // the parsed rule does not overwrite it unless the rule text names its own week start.
            recurrence.wkst = EventRecurrence.weekdayToByDay(Utils.getFirstDayOfWeek());
            recurrence.setStart(startTime);
            if (!TextUtils.isEmpty(ruleText)) {
                recurrence.parse(ruleText);
                recurrenceText = recurrence.toString();
                return RecurrenceModel.fromRecurrence(recurrence, model);
            } else {
                return true;
            }
        }
    }

    /**
     * Hops to the UI thread, stores the state, and only when it is enabled queues
     * enableAccessibility for every current listener; nothing runs if the activity is no longer
     * alive.
     */
    private void updateAccessibility(final boolean enabled) {
        final Activity fragAttached = getActivity();
        if (Utils.isActivityAlive(fragAttached)) {
            fragAttached.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessibilityEnabled.set(enabled);
                    if (accessibilityEnabled.get()) {
                        for (int i = 0; i < selectionListeners.size(); i++) {
                            final AccessibilityListener listener = selectionListeners.get(i);
                            // Each callback is queued separately on handler, so onPause can cancel
                            // the ones that have not run yet.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.enableAccessibility();
                                }
                            });
                        }
                    }

                    CalLog.debug("RepeatActivity", "Accessibility open : " + accessibilityEnabled.get());
                }
            });
        }
    }

    /**
     * Only repeatType 1 (weekday footer) and 2 (month footer) carry picker state; other types need
     * nothing copied back.
     */
    private void saveRecurrence() {
        switch (model.repeatType) {
            case 1:
                saveWeekSelection();
                break;
            case 2:
                saveMonthSelection();
                break;
            default:
        }

    }

    private void saveMonthSelection() {
        if (monthFooter == null) {
            return;
        }

        // The picker's week option picks monthlyType 1 (nth weekday of the month); otherwise it is
        // 0 (chosen days of the month), and only the fields of that mode are overwritten.
        model.monthlyType = monthFooter.isWeekChecked() ? 1 :
                0;
        switch (model.monthlyType) {
            case 0:
                model.monthDays = monthFooter.getMonthSelections();
                break;
            case 1:
                model.weekday = monthFooter.getWeekValueSelection();
                model.weekOfMonth = monthFooter.getNthDayOfWeekSelection();
        }
    }

    private void saveWeekSelection() {
        if (weekFooter == null) {
            return;
        }
        // Days missing from the sparse array read as false, so a day that was cleared in the
        // picker clears its slot in model.weekDays; the loop is bounded by the model array's
        // length.
        SparseBooleanArray states = weekFooter.getSelectionStates();
        for (int i = 0; i < model.weekDays.length; i++) {
            model.weekDays[i] = states.get(i, false);
        }
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card layout, grid indent and card style are on only outside dialog mode; in dialog mode
        // horizontal padding is set instead.
        if (isNightMode) {
            listView.setCardLayoutEnabled(!isDialogMode);
            listView.setGridIndent(!isDialogMode);
            listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(listView);
            }
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(listView);
        }
    }

    @Override
    public void onWeekSelectionChanged() {
        // The same guard as onSelectionChanged: the model and heading are touched only while the
        // fragment is attached and its activity is not finishing.
        if (this.isAdded() && !this.isRemoving() && getActivity() != null &&
                !getActivity().isFinishing()) {
            saveWeekSelection();
            updateTitle();
        }
    }

    @Override
    public void attach(AccessibilityListener listener) {
        selectionListeners.add(listener);
    }

    public void clearListeners() {
        selectionListeners.clear();
    }

    public void removeFooterViews() {
        listView.removeFooterView(weekFooter);
        listView.removeFooterView(monthFooter);
    }

    @Override
    public boolean isActive() {
        return accessibilityEnabled.get();
    }

    @Override
    public void detach(AccessibilityListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Removes the weekday footer first so that only one picker is in the list; the month picker is
     * built once and reused on later calls.
     */
    public void showMonthFooter() {
        listView.removeFooterView(weekFooter);
        if (monthFooter == null) {
            // Seeded from the model's nth-week, weekday and day-of-month choices plus the start's
            // day of month and weekday index; the last argument is true when monthlyType is 1.
            monthFooter = new MonthFooterCategoryPicker(hostActivity, listView, model.weekOfMonth,
                    model.weekday, model.monthDays, startTime.getDayOfMonth(),
                    startTime.getWeekdayIndex(), 1 ==
                    model.monthlyType);
            monthFooter.setOnMonthCheckedChangeListener(this);
            monthFooter.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Writes the new picker's initial state straight into model so that model matches what
            // is shown before any user change.
            saveMonthSelection();
        }
        listView.addFooterView(monthFooter, null, false);
    }

    public void showWeekFooter() {
        listView.removeFooterView(monthFooter);
        if (weekFooter == null) {
            // Only days set to true are copied, at most seven, so an absent key means the day is
            // not selected.
            SparseBooleanArray weekDays = new SparseBooleanArray(7);
            if (model.weekDays != null) {
                for (int i = 0; i < model.weekDays.length && i < 7; i++) {
                    if (model.weekDays[i]) {
                        weekDays.put(i, true);
                    }
                }
            }

            // The start's weekday index is passed as this argument to the picker.
            int firstDayOfWeek = startTime.getWeekdayIndex();
            weekFooter = new WeekFooterView(hostActivity, weekDays, firstDayOfWeek);
            weekFooter.setOnWeekCheckedChangeListener(this);
            saveWeekSelection();
        }
        listView.addFooterView(weekFooter, null, false);
    }

    /**
     * The heading keeps its previous title when the text is empty; for fr_FR the text is
     * lowercased before it goes into the R.string.event_rule format.
     */
    public void updateTitle() {
        String recurrenceText = RepeatTextUtils.getRecurrenceText(hostActivity, model);
        if (!TextUtils.isEmpty(recurrenceText)) {
            if ("fr_FR".equals(Locale.getDefault().toString())) {
                headingView.setTitle(String.format(this.hostActivity.getString(R.string.event_rule),
                        recurrenceText.toLowerCase(Locale.getDefault())));
            } else {
                headingView.setTitle(String.format(this.hostActivity.getString(R.string.event_rule),
                        recurrenceText));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView is true, the existing view is returned and the arguments are not
        // read again.
        if (this.removeContentView()) {
            return contentView;
        }
        // On failed arguments a back press is requested, but the layout is still inflated and
        // returned.
        if (!this.parseArguments()) {
            this.hostActivity.onBackPressed();
        }
        contentView = inflater.inflate(R.layout.repeate_activity, null);
        initViews();
        handler = new Handler();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page closes with its activity or its removal; the rule goes back then.
        onClose();
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemServices.getInstance(this.hostActivity).getAccessibilityManager()
                .removeTouchExplorationStateChangeListener(this.touchExplorationListener);
        // A null token removes every pending callback and message, so queued enableAccessibility
        // calls do not run while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the current state before registering, so a change that happened while paused is
        // applied even though no callback reported it.
        this.updateAccessibility(Utils.isTouchExplorationEnabled(this.hostActivity));
        SystemServices.getInstance(this.hostActivity).getAccessibilityManager()
                .addTouchExplorationStateChangeListener(this.touchExplorationListener);
    }

    /**
     * Any open dialog is dismissed and cleared first, then the visible picker state is saved into
     * model before comparing it with recurrence.
     */
    public void onClose() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        saveRecurrence();
        if (RecurrenceModel.hasChanges(model, recurrence)) {
            Intent intent = new Intent();
            // The extra carries recurrence's string form under "event_rule".
            intent.putExtra("event_rule", this.recurrence.toString());
            EventBus.getDefault().post(new EventMessage2(14, -1, intent));
        }
        // Listeners are dropped last so that none is left holding a reference after the page
        // closes.
        clearListeners();
    }

    @Override
    public void onSelectionChanged() {
        if (this.isAdded() && !this.isRemoving() && getActivity() != null &&
                !getActivity().isFinishing()) {
            saveMonthSelection();
            updateTitle();
        }
    }
}
