/*
 * Shows and edits the reminders of one calendar event inside a parent event-detail fragment: a
 * reminder row with a text summary, a countdown label, an optional alert-type radio pair and an
 * alert-settings link. Reminder rows arrive through initReminders from a cursor, are split into
 * kept and extra lists, and are summarised into the row. Tapping the row opens a picker page whose
 * result comes back over EventBus to onReceiveEditEventResult, which applies the new list and
 * writes it to the calendar provider in a batch. A minute-tick receiver registered in onResume and
 * removed in onPause keeps the countdown current, and EventBus registration spans onAttach to
 * onDetach.
 */
package app.calendar.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.EventInfoActivity;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.ReminderSelectionActivity;
import com.evmerel.calendar.event.ReminderSelectionFragment;
import com.evmerel.calendar.event.ReminderUtils;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.settings.RemindNewSettingActivity;
import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;
import com.torviria.widget.button.VButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.selection.VRadioButton;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.TextPaintUtil;

import app.listener.NavigationCallback;

import app.calendar.settings.RemindNewSettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.accessibility.AccessibilityDelegateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public abstract class ReminderBaseFragment extends Fragment {
    /**
     * Parent fragment that owns the event data (times, id, all-day flag, account); set in onAttach
     * only when the parent is of that type, so many methods here skip work or fail while it is
     * null.
     */
    public EventDetailFragment eventFragment;
    public PreferenceLinearLayout reminderRow;
    protected View rootView;
    /**
     * True unless the parent is read-only; onAttach forces it back to true when hosted by the
     * event-info activity.
     */
    protected boolean isEditMode = true;
    public FragmentActivity hostActivity2;
    /**
     * Page style code worked out from entrySource and entryAction in onAttach and onViewCreated;
     * stays "" when isEditMode is false.
     */
    protected String viewStyle = "";
    protected String entryAction = "";
    protected String entrySource = "";
    protected String sourceTag = "";

    private LinearLayout alertSection;
    private ViewGroup alertTypeContainer;
    private TextView alertTypePromptView;
    private RadioGroup alertRadioGroup;
    private VRadioButton alertRadioFirst;
    private VRadioButton alertRadioSecond;

    /**
     * Minute values and matching labels that back the summary text; index i of
     * reminderMinuteValues pairs with index i of reminderLabels, so both lists must be changed
     * together.
     */
    private ArrayList reminderMinuteValues;
    private ArrayList reminderLabels;
    /**
     * Filled from the reminder method arrays, not minute arrays; initReminders tests each row's
     * method against this list to decide which list the row joins.
     */
    private ArrayList alldayMinuteValues;
    private ArrayList alldayLabels;
    /**
     * All-day default reminder minute read from preferences in refreshReminderViews and passed to
     * the picker when nothing is selected yet.
     */
    private int defaultAllDayMinute;
    private SharedPreferences prefs4;
    /**
     * When true, a radio check change counts as a user change and is saved; updateAlertType clears
     * it while checking a button from code and sets it again afterwards.
     */
    public boolean ignoreCheckChanges;
    /**
     * Result of the last summary build in applySelectedReminders; when true in edit mode,
     * initReminders keeps the user's selection instead of reloading it from the cursor.
     */
    private boolean promptChanged = false;
    /**
     * Enabled state captured by disableReminderRow so restoreReminderRow can put the row back the
     * way it was.
     */
    private boolean rowWasEnabled = true;
    private boolean useThemeFillet = false;
    private ThemeIconManager themeIconManager;

    private TimeTickReceiver timeTickReceiver;
    /**
     * Reminders as last read or saved, compared against the new selection when building provider
     * operations.
     */
    private ArrayList originalReminders;
    /**
     * Current selection shown in the summary and sent to the picker; sorted in place each time the
     * summary is rebuilt.
     */
    private ArrayList selectedReminders;
    /**
     * Cursor rows whose method is not in alldayMinuteValues; they are not shown but are merged
     * back in on save so they are kept.
     */
    private ArrayList newReminders;
    /**
     * Alert type shown by the radio group: 1 checks the second button, any other value the first;
     * -1 until updateAlertType is called.
     */
    private int alertType;
    private String accountType;
    private int pendingIndex;

    /**
     * Sets up the receiver and empty lists so that lifecycle and result callbacks can run before
     * any reminders are loaded.
     */
    public ReminderBaseFragment() {
        this.timeTickReceiver = new TimeTickReceiver(this);
        this.originalReminders = new ArrayList();
        this.selectedReminders = new ArrayList();
        this.newReminders = new ArrayList();
        this.alertType = -1;
        this.accountType = "LOCAL";
        this.pendingIndex = -1;
        this.ignoreCheckChanges = false;
    }

    /**
     * Times are floored to whole minutes; the end is floored and then pushed one minute later, so
     * an end of 14:00:00 keeps the "now" label through the 14:00 minute.
     */
    public void updateTimeTickLabel() {
        if (this.eventFragment != null) {
            // Example: now 10:00:30 floors to 10:00, start 13:00 gives a 3-hour gap, inside the
            // 12-hour window, so a relative countdown is shown.
            long currentTime = (System.currentTimeMillis() / 60000) * 60000;
            long startTime = (this.eventFragment.startMillis / 60000) * 60000;
            long endTime = (this.eventFragment.endMillis / 60000 + 1) * 60000;
            // Countdown is shown only within 12 hours before the start
            if (currentTime < startTime && startTime - currentTime <= 43200000L) {
                setViewVisibility(R.id.countdown_text, View.VISIBLE);
                String countdownText = Utils.formatRelativeDuration(getActivity(), startTime, currentTime);
                setTextViewText(R.id.countdown_text, countdownText);
                return;
            } else if (currentTime >= startTime && currentTime < endTime) {
                setViewVisibility(R.id.countdown_text, View.VISIBLE);
                setTextViewText(R.id.countdown_text, getActivity().getString(R.string.now));
                return;
            } else {
                setViewVisibility(R.id.countdown_text, View.GONE);
                return;
            }
        }
        return;
    }

    /**
     * Synchronized so two callers cannot fill the lists at the same time. The lists are built once
     * and then reused, except when the parent has a custom reminder, which forces a rebuild every
     * time so that reminder is added again.
     */
    private synchronized void prepareReminderOptions() {
        if (this.eventFragment == null || this.eventFragment.getActivity() == null) {
            CalLog.error("BaseInfoFragment", "prepareReminders, activity is null .. ");
            return;
        }
        if (this.reminderMinuteValues != null && this.reminderLabels != null && this.alldayMinuteValues != null && this.alldayLabels != null && this.eventFragment.customReminder == null) {
            return;
        }
        Resources resources = getActivity().getResources();
        // All-day events use their own minute values and labels; timed events use the general set.
        if (this.eventFragment.allDay) {
            this.reminderMinuteValues = DrawableUtils.getIntArrayList(resources, R.array.reminder_minutes_values_allday);
            this.reminderLabels = DrawableUtils.getStringArrayList(resources, R.array.default_allday_reminders_labels);
        } else {
            this.reminderMinuteValues = DrawableUtils.getIntArrayList(resources, R.array.reminder_minutes_values);
            this.reminderLabels = DrawableUtils.getStringArrayList(resources, R.array.reminder_minutes_labels);
        }
        this.alldayMinuteValues = DrawableUtils.getIntArrayList(resources, R.array.reminder_methods_values);
        this.alldayLabels = DrawableUtils.getStringArrayList(resources, R.array.reminder_methods_labels);
        if (this.eventFragment.customReminder != null) {
            // The custom reminder is added to the method lists, not to the minute lists used for
            // labels.
            ReminderUtils.addCustomReminder(getActivity(), this.alldayMinuteValues, this.alldayLabels, this.eventFragment.customReminder);
        }
    }

    /**
     * Stores the alert type as an extended property of the event and touches the event row so the
     * change is seen; the three operations run in one asynchronous batch in list order.
     */
    private void saveAlertTypeToProvider() {
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(getActivity());
        ArrayList ops = new ArrayList(2);
        String[] selectArgs = {Long.toString(this.eventFragment.eventId), "reminder_alert_type"};
        Uri extPropUri = AccountUriBuilder.appendLocalAccount(CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()).build();
        // Deleting any existing row with this event id and name before inserting keeps at most one
        // alert-type row per event.
        ops.add(ContentProviderOperation.newDelete(extPropUri).withSelection("event_id=? AND name=?", selectArgs).build());
        ops.add(ContentProviderOperation.newInsert(extPropUri).withValue("event_id", Long.valueOf(this.eventFragment.eventId)).withValue("name", "reminder_alert_type").withValue("value", Integer.valueOf(this.alertType)).build());
        ContentValues eventValues = new ContentValues();
        // The event's sync_data8 column receives the current time as part of the same batch.
        eventValues.put("sync_data8", Long.valueOf(System.currentTimeMillis()));
        ops.add(ContentProviderOperation.newUpdate(AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.eventFragment.eventId).buildUpon()).build()).withValues(eventValues).build());
        queryHandler.startBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), ops, 0L);
    }

    /**
     * Merges the visible selection with the hidden extra reminders, asks EventOperationBuilder for
     * the operations that turn the old list into the merged one, and sends them only if there is a
     * change and the event still exists.
     */
    private boolean persistReminders() {
        ArrayList reminderOps = new ArrayList(3);
        ArrayList mergedReminders = new ArrayList();
        // Example: selected [10], extra [X], original [10, 30]; merged becomes [10, X] and
        // original becomes [10, 30, X], so the extra row appears on both sides and only the 30
        // entry differs.
        mergedReminders.addAll(selectedReminders);
        mergedReminders.addAll(newReminders);
        Collections.sort(mergedReminders);
        // The extra reminders are added to the original list too, so they are not treated as new
        // rows.
        this.originalReminders.addAll(newReminders);
        Collections.sort(this.originalReminders);
        CalLog.debug("BaseInfoFragment", "saveReminders reminders = " + mergedReminders + ", mOriginalReminders" + this.originalReminders);
        boolean hasChanges = EventOperationBuilder.saveReminders(reminderOps, this.eventFragment.eventId, mergedReminders, this.originalReminders, false, true);
        // The merged list becomes the new baseline before the change check, so a later save
        // compares against this state even when nothing is written.
        this.originalReminders = mergedReminders;
        if (!hasChanges) {
            return false;
        }
        Cursor cursor = null;
        boolean hasReminders;
        try {
            // The batch is sent only when this query succeeds and finds the event's row; any
            // exception ends the save with false.
            cursor = getActivity().getContentResolver().query(this.eventFragment.eventUri, new String[]{"_id"}, null, null, null);
            hasReminders = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            CalLog.error("BaseInfoFragment", "fail to save reminders, exception is ", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!hasReminders) {
            return false;
        }
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(getActivity());
        queryHandler.startBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), reminderOps, 0L);
        // After the reminder batch, the event's hasAlarm flag is updated only when "has at least
        // one reminder" differs from the value the parent holds.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.eventFragment.eventId);
        boolean needsUpdate = mergedReminders.size() > 0;
        if (needsUpdate != this.eventFragment.hasAlarm) {
            ContentValues eventValues = new ContentValues();
            eventValues.put("hasAlarm", Integer.valueOf(needsUpdate ? 1 : 0));
            queryHandler.startUpdate(0, null, eventUri, eventValues, null, null, 0L);
        }
        return true;
    }

    /**
     * Rebuilds the status-tip and clear-button backgrounds for the theme; a fillet level above 0
     * picks the second corner-radius dimension for the button.
     */
    private void applyFilletBackground(int filletLevel) {
        View statusRow = this.rootView.findViewById(R.id.event_follow_status_tip);
        if (statusRow != null) {
            int bgColor = ContextCompat.getColor(this.hostActivity2, R.color.click_events_card_color);
            statusRow.setBackground(CardBackgroundUtils.createCardDrawable(bgColor, CardBackgroundUtils.getCardRadius(this.hostActivity2)));
        }
        VButton clearBtn = (VButton) this.rootView.findViewById(R.id.event_status_clear_btn);
        // The button background is only rebuilt while the button is visible.
        if (clearBtn != null && clearBtn.getVisibility() == View.VISIBLE) {
            int btnBg = ContextCompat.getColor(this.hostActivity2, R.color.bg_button_color);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.reminder_base_stroke_width);
            int cardRadius = getResources().getDimensionPixelSize(filletLevel > 0 ? R.dimen.reminder_base_card_radius_2 : R.dimen.reminder_base_card_radius);
            clearBtn.setBackground(CardBackgroundUtils.createTintedCardDrawable(btnBg, ContextCompat.getColorStateList(this.hostActivity2, R.color.button_radius_color), strokeWidth, cardRadius));
        }
    }

    /**
     * The alert-settings section is shown only when the stored alerts-type preference is "2"
     * (default "1") and the summary is not the no-reminder text; prefs4 must already be set by
     * onCreate.
     */
    private void refreshAlertSectionVisibility() {
        if (this.reminderRow == null || this.alertSection == null) {
            return;
        }
        if (TextUtils.equals(this.reminderRow.getSummaryView().getText(), getActivity().getString(R.string.no_reminder)) || !TextUtils.equals(this.prefs4.getString("preferences_alerts_type", "1"), "2")) {
            if (this.alertSection.getVisibility() != View.GONE) {
                this.alertSection.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (this.alertSection.getVisibility() != View.VISIBLE) {
            this.alertSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only acts in card style. The reminder row's card shape, divider and height depend on whether
     * the alert-type container is visible, so this is called again after each visibility change of
     * that container.
     */
    private void adjustLayoutMargins() {
        if (CommonUtils.isCardStyleEnabled()) {
            if (this.alertTypeContainer.getVisibility() == View.VISIBLE) {
                // With the radio container visible below, the row and container are styled as the
                // two halves of one card.
                CardBackgroundUtils.applyCardListItem(this.reminderRow, true, false, false, false, true);
                this.reminderRow.setDividerVisible(true);
                this.reminderRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.reminder_base_minimum_height));
                CardBackgroundUtils.applyCardBackgroundSimple(this.alertTypeContainer, false, true, false);
                int horizontalMargin = this.hostActivity2.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin);
                int bottomMargin = this.hostActivity2.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end);
                this.alertTypeContainer.setPadding(horizontalMargin, 0, horizontalMargin, bottomMargin);
            } else {
                CardBackgroundUtils.applyCardListItem(this.reminderRow, false, false, false, true, true);
                this.reminderRow.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.reminder_base_minimum_height_2));
            }
            // These casts need the container, row and alert section to sit in parents whose layout
            // params are margin-based.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.alertTypeContainer.getLayoutParams();
            lp.setMarginStart(0);
            lp.setMarginEnd(0);
            this.alertTypeContainer.setLayoutParams(lp);
            ViewGroup.MarginLayoutParams reminderLp = (ViewGroup.MarginLayoutParams) this.reminderRow.getLayoutParams();
            reminderLp.topMargin = this.hostActivity2.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
            this.reminderRow.setLayoutParams(reminderLp);
            ViewGroup.MarginLayoutParams alertLp = (ViewGroup.MarginLayoutParams) this.alertSection.getLayoutParams();
            alertLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.calendar_settings_margin_start_and_end);
            alertLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.calendar_settings_margin_start_and_end);
            alertLp.topMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin_2);
            this.alertSection.setLayoutParams(alertLp);
            this.alertSection.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Picks the label for the "saved" toast from the event's owner account: four fixed account
     * names map to their own strings and any other account, including null, uses the general
     * agenda label.
     */
    private void showReminderSavedToast() {
        String toastKey;
        String account = this.eventFragment.ownerAccount;
        if ("Birthday".equals(account)) {
            toastKey = getString(R.string.BirthDay);
        } else if ("Vivo Anniversary".equals(account)) {
            toastKey = getString(R.string.anniversary);
        } else if ("Vivo Days Matter".equals(account)) {
            toastKey = getString(R.string.days_matter);
        } else if ("Vivo Others".equals(account)) {
            toastKey = getString(R.string.others);
        } else {
            toastKey = getString(R.string.agenda_string);
        }
        Toast.makeText(getActivity(), getString(R.string.format_saved, toastKey), Toast.LENGTH_SHORT).show();
    }

    /**
     * Lays the radio buttons out beside the prompt or stacked, after the next layout pass when
     * real widths are known; the listener removes itself so it runs once per call.
     */
    private void adjustAlertRadioLayout() {
        if (this.alertRadioGroup == null || this.alertTypePromptView == null || this.alertRadioFirst == null) {
            return;
        }
        // The orientation and prompt width are captured now; on the vertical orientation (1) the
        // first button's width is measured without its end padding, so paddingEnd is added back.
        final int orientation = this.alertRadioGroup.getOrientation();
        final int promptTextWidth = Utils.measureTextWidth(this.hostActivity2.getResources().getString(R.string.preferences_alerts_type_title), this.alertTypePromptView);
        final int paddingEnd = this.hostActivity2.getResources().getDimensionPixelOffset(R.dimen.reminder_base_padding_end);
        ViewTreeObserver vto = this.alertTypeContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ReminderBaseFragment.this.alertTypeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (ReminderBaseFragment.this.alertRadioGroup == null || ReminderBaseFragment.this.alertTypePromptView == null || ReminderBaseFragment.this.alertRadioFirst == null || ReminderBaseFragment.this.alertRadioSecond == null || ReminderBaseFragment.this.alertTypeContainer.getVisibility() == View.GONE) {
                    return;
                }
                int radioWidth = ReminderBaseFragment.this.alertRadioFirst.getWidth();
                int radioWidthAdjusted = orientation == 1 ? radioWidth + paddingEnd : radioWidth;
                int secondRadioWidth = ReminderBaseFragment.this.alertRadioSecond.getWidth();
                // Example: prompt 200, buttons 170 and 160, container 600 with side padding 2 x 24
                // and inner padding 16 gives bounds 536; 200 + 2 x 170 = 540 is at least 536, so
                // the group is stacked and both views get 268.
                int containerPadding = ReminderBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin) * 2;
                int boundsWidth = ReminderBaseFragment.this.alertTypeContainer.getWidth() - containerPadding;
                int innerPadding = ReminderBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.reminder_base_inner_padding);
                boundsWidth -= innerPadding;
                int maxRadioWidth = Math.max(radioWidthAdjusted, secondRadioWidth);
                int totalRequired = promptTextWidth + (maxRadioWidth * 2);
                ViewGroup.LayoutParams radioLp = ReminderBaseFragment.this.alertRadioGroup.getLayoutParams();
                ViewGroup.LayoutParams textLp = ReminderBaseFragment.this.alertTypePromptView.getLayoutParams();
                // Stack the radio buttons vertically when they do not fit beside the prompt
                if (totalRequired >= boundsWidth) {
                    if (orientation == 0) {
                        ReminderBaseFragment.this.alertRadioGroup.setOrientation(LinearLayout.VERTICAL);
                        // Switching to vertical drops the first button's end padding, which only
                        // separates the buttons side by side.
                        ReminderBaseFragment.this.alertRadioFirst.setPaddingRelative(ReminderBaseFragment.this.alertRadioFirst.getPaddingStart(), ReminderBaseFragment.this.alertRadioFirst.getPaddingTop(), 0, ReminderBaseFragment.this.alertRadioFirst.getPaddingBottom());
                    }
                    radioLp.width = boundsWidth / 2;
                    textLp.width = boundsWidth / 2;
                } else {
                    if (orientation == 1) {
                        ReminderBaseFragment.this.alertRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
                        // Switching back to horizontal restores the end padding removed when
                        // stacking.
                        ReminderBaseFragment.this.alertRadioFirst.setPaddingRelative(ReminderBaseFragment.this.alertRadioFirst.getPaddingStart(), ReminderBaseFragment.this.alertRadioFirst.getPaddingTop(), paddingEnd, ReminderBaseFragment.this.alertRadioFirst.getPaddingBottom());
                    }
                    radioLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                ReminderBaseFragment.this.alertRadioGroup.setLayoutParams(radioLp);
                ReminderBaseFragment.this.alertTypePromptView.setLayoutParams(textLp);
            }
        });
    }

    /**
     * Sorts the selection and joins the labels of at most two reminders, adding "..." when a third
     * exists; then hands the text to updateRemindersPrompt and returns whether the row text
     * changed.
     */
    private boolean buildReminderSummary() {
        Collections.sort(this.selectedReminders);
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < this.selectedReminders.size(); i++) {
            // Example: three reminders of 5, 10 and 30 minutes yield label5, separator, label10,
            // then "..." and the loop stops.
            if (i == 2) {
                summary.append("...");
                break;
            }
            CalendarEventModel.ReminderEntry entry = (CalendarEventModel.ReminderEntry) this.selectedReminders.get(i);
            if (entry != null) {
                String label = null;
                // Timed events look the minute up in reminderMinuteValues; a minute not in the
                // list gives no label, although the separator is still added.
                if (this.eventFragment == null || !this.eventFragment.allDay) {
                    int idx = this.reminderMinuteValues.indexOf(entry.getMinutes());
                    if (idx >= 0) {
                        label = (String) this.reminderLabels.get(idx);
                    }
                } else {
                    // All-day reminders get their label from ReminderUtils rather than the cached
                    // lists.
                    label = ReminderUtils.getAllDayLabel(getActivity(), entry.getMinutes());
                }
                if (i > 0) {
                    summary.append(getActivity().getString(R.string.dunhao));
                }
                if (!TextUtils.isEmpty(label)) {
                    summary.append(label);
                }
            }
        }
        return updateRemindersPrompt(summary.toString());
    }

    /**
     * Static, with a weak reference to the fragment, so the registered receiver does not keep a
     * discarded fragment alive; ticks are ignored once the fragment is gone.
     */
    private static class TimeTickReceiver extends BroadcastReceiver {
        private WeakReference ownerRef;

        TimeTickReceiver(ReminderBaseFragment owner) {
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            ReminderBaseFragment owner = (ReminderBaseFragment) this.ownerRef.get();
            if (owner != null) {
                if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
                    CalLog.debug("BaseInfoFragment", "Countdown");
                    owner.updateTimeTickLabel();
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.isEditMode) {
            this.entrySource = ((NavigationCallback) this.hostActivity2).getPageName();
            this.entryAction = ((NavigationCallback) this.hostActivity2).getPageTitle();
            this.viewStyle = "1";
            // "flip" as the action wins over the source; the widget source maps three actions to
            // styles 3, 2 and 5, and anything else keeps style 1.
            if ("flip".equals(this.entryAction)) {
                this.viewStyle = "4";
            } else if ("widget_agenda".equals(this.entrySource)) {
                if ("widget_agenda_voice".equals(this.entryAction)) {
                    this.viewStyle = "3";
                } else if ("widget_agenda_event".equals(this.entryAction)) {
                    this.viewStyle = "2";
                } else if ("widget_agenda_schedule".equals(this.entryAction)) {
                    this.viewStyle = "5";
                }
            }
        }
        refreshReminderViews();
        if (this.eventFragment != null) {
            this.eventFragment.refreshDisplay();
        }
    }

    /**
     * Saves the current enabled state before disabling, so a second call without a restore in
     * between overwrites the saved state with false.
     */
    public void disableReminderRow() {
        if (this.reminderRow != null) {
            this.rowWasEnabled = this.reminderRow.isEnabled();
            this.reminderRow.setEnabled(false);
        }
    }

    public void restoreReminderRow() {
        if (this.reminderRow != null) {
            this.reminderRow.setEnabled(this.rowWasEnabled);
        }
    }

    /**
     * Edit mode uses one set of padding, margins and minimum height with equal top and bottom
     * margins; read mode uses a second set with no top margin and needs the parent fragment's
     * activity. The view's params must be LinearLayout params.
     */
    protected void applyPaddingAndMargins(View view) {
        if (this.isEditMode) {
            Resources res = this.hostActivity2.getResources();
            view.setPadding(res.getDimensionPixelOffset(R.dimen.reminder_base_padding_left), res.getDimensionPixelOffset(R.dimen.reminder_base_padding_left), res.getDimensionPixelOffset(R.dimen.reminder_base_padding_left), 0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = res.getDimensionPixelOffset(R.dimen.reminder_base_left_margin);
            lp.rightMargin = res.getDimensionPixelOffset(R.dimen.reminder_base_left_margin);
            lp.topMargin = res.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3);
            lp.bottomMargin = res.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3);
            view.setMinimumHeight(res.getDimensionPixelOffset(R.dimen.reminder_base_minimum_height_3));
            return;
        }
        Resources res2 = this.eventFragment.getActivity().getResources();
        view.setPadding(res2.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2), res2.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3), res2.getDimensionPixelOffset(R.dimen.reminder_base_padding_left_2), 0);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp2.leftMargin = res2.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
        lp2.rightMargin = res2.getDimensionPixelOffset(R.dimen.reminder_base_left_margin_2);
        lp2.topMargin = 0;
        lp2.bottomMargin = res2.getDimensionPixelOffset(R.dimen.reminder_base_top_margin_3);
        view.setMinimumHeight(res2.getDimensionPixelOffset(R.dimen.reminder_base_minimum_height_4));
    }

    /**
     * Sets equal start and end padding and clears the top margin; the side margins are zero in
     * card style and a fixed dimension otherwise.
     */
    protected void applyHorizontalMargins(View view) {
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin);
        view.setPaddingRelative(horizontalMargin, view.getPaddingTop(), horizontalMargin, view.getPaddingBottom());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int marginVal = 0;
        if (!CommonUtils.isCardStyleEnabled()) {
            marginVal = getResources().getDimensionPixelSize(R.dimen.reminder_base_margin_val);
        }
        lp.setMarginStart(marginVal);
        lp.setMarginEnd(marginVal);
        lp.topMargin = 0;
        view.setLayoutParams(lp);
    }

    /**
     * All-day events read the default reminder minute first because the picker listener set up by
     * setupViews reads it; the preference defaults to 540 when unset.
     */
    protected void refreshReminderViews() {
        if (this.eventFragment != null && this.eventFragment.allDay) {
            this.defaultAllDayMinute = CalendarSettingsFragment2.getPreferences(getActivity()).getInt("preferences_default_reminder_allday_time", 540);
        }
        prepareReminderOptions();
        setupViews(this.rootView);
        if (this.useThemeFillet) {
            int themeFilletLevel = this.themeIconManager.getSystemFilletLevel();
            applyFilletBackground(themeFilletLevel);
        }
    }

    /**
     * Finds and wires the reminder row, alert-settings link and alert-type radio group. rootView
     * must already be set, because all views except the row are looked up through it.
     */
    protected void setupViews(View view) {
        this.reminderRow = (PreferenceLinearLayout) view.findViewById(R.id.reminder_row);
        Utils.applyClickBackground(getActivity(), this.reminderRow);
        AccessibilityDelegateUtils.disableAccessibilityAction(this.reminderRow);
        View.OnClickListener pickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker arguments: the minute options, the current selection, request
                // code 18, and the event id that onReceiveEditEventResult checks against when the
                // result returns.
                Bundle bundle = new Bundle();
                ArrayList minuteValues = null;
                ArrayList minuteLabels = null;
                if (ReminderBaseFragment.this.eventFragment != null && ReminderBaseFragment.this.eventFragment.allDay) {
                    Resources res = ReminderBaseFragment.this.getActivity().getResources();
                    int minute = ReminderBaseFragment.this.defaultAllDayMinute;
                    // For all-day events with a selection, the first selected minute is matched
                    // against the all-day presets and element [1] of the match is sent as the time
                    // to preselect.
                    if (!ReminderBaseFragment.this.selectedReminders.isEmpty()) {
                        int defaultMinute = ((CalendarEventModel.ReminderEntry) ReminderBaseFragment.this.selectedReminders.get(0)).getMinutes();
                        minute = ReminderUtils.findPresetMatch(DrawableUtils.getIntArrayList(res, R.array.reminder_minutes_values_allday), defaultMinute)[1];
                    }
                    bundle.putInt("reminder_time_minute", minute);
                    minuteValues = DrawableUtils.getIntArrayList(res, R.array.reminder_minutes_values_allday);
                    minuteLabels = DrawableUtils.getStringArrayList(res, R.array.default_allday_reminders_labels);
                } else {
                    if (ReminderBaseFragment.this.reminderMinuteValues != null) {
                        // The cached lists are copied so that removing the first option below does
                        // not change the lists used for the summary.
                        minuteValues = new ArrayList(ReminderBaseFragment.this.reminderMinuteValues);
                    }
                    if (ReminderBaseFragment.this.reminderLabels != null) {
                        minuteLabels = new ArrayList(ReminderBaseFragment.this.reminderLabels);
                    }
                }
                if (minuteValues != null) {
                    // The first entry of both the values and the labels is dropped, keeping the
                    // two lists aligned for the picker.
                    minuteValues.remove(0);
                    bundle.putIntegerArrayList("reminder_values", minuteValues);
                }
                if (minuteLabels != null) {
                    minuteLabels.remove(0);
                    bundle.putStringArrayList("reminder_labels", minuteLabels);
                }
                bundle.putSerializable("reminder_selected", ReminderBaseFragment.this.selectedReminders);
                bundle.putInt("requestCode", 18);
                if (ReminderBaseFragment.this.eventFragment != null) {
                    bundle.putString("reminder_owner_account", ReminderBaseFragment.this.eventFragment.ownerAccount);
                    bundle.putInt("reminder_max_num", ReminderBaseFragment.this.eventFragment.maxReminderNum);
                    bundle.putLong("eventinfo", ReminderBaseFragment.this.eventFragment.eventId);
                }
                // A main-activity host replaces its current page with the picker; other hosts push
                // it as a new page.
                if (ReminderBaseFragment.this.hostActivity2 instanceof MainActivity) {
                    ((NavigationCallback) ReminderBaseFragment.this.hostActivity2).replacePage(bundle, ReminderSelectionActivity.class);
                } else {
                    ((NavigationCallback) ReminderBaseFragment.this.hostActivity2).startPage(bundle, ReminderSelectionFragment.class);
                }
                ReminderBaseFragment.this.reportReminderEvent("1");
            }
        };
        this.reminderRow.setOnClickListener(pickerClickListener);
        this.alertSection = (LinearLayout) this.rootView.findViewById(R.id.alert_section_container);
        // Opens the reminder-settings page without arguments; the bundle built here is not passed
        // on.
        this.rootView.findViewById(R.id.alert_setting_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 603979776);
                if (ReminderBaseFragment.this.hostActivity2 instanceof MainActivity) {
                    ((NavigationCallback) ReminderBaseFragment.this.hostActivity2).replacePage(null, RemindNewSettingActivity.class);
                } else {
                    ((NavigationCallback) ReminderBaseFragment.this.hostActivity2).startPage(null, RemindNewSettingFragment.class);
                }
            }
        });
        this.alertTypeContainer = (ViewGroup) this.rootView.findViewById(R.id.alert_type_radio_container);
        this.alertTypePromptView = (TextView) this.rootView.findViewById(R.id.alert_type_prompt_view);
        // The prompt text uses a weighted typeface of weight 60.
        this.alertTypePromptView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        this.alertRadioFirst = (VRadioButton) this.rootView.findViewById(R.id.rb_first);
        this.alertRadioSecond = (VRadioButton) this.rootView.findViewById(R.id.rb_second);
        this.alertRadioGroup = (RadioGroup) this.rootView.findViewById(R.id.rg_alert_type);
        LinearLayout.LayoutParams typeContainerLp = (LinearLayout.LayoutParams) this.alertTypeContainer.getLayoutParams();
        typeContainerLp.setMarginStart(VListBase.ITEM_MARGIN_HORIZONTAL);
        typeContainerLp.setMarginEnd(VListBase.ITEM_MARGIN_HORIZONTAL);
        this.alertTypeContainer.setLayoutParams(typeContainerLp);
        adjustLayoutMargins();
        adjustAlertRadioLayout();
        this.alertRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The second button maps to type 1, any other checked id to type 0; the save only
                // happens when the type actually changes and the change came from the user.
                int newAlertType = checkedId == R.id.rb_second ? 1 : 0;
                if (ReminderBaseFragment.this.ignoreCheckChanges && ReminderBaseFragment.this.alertType != newAlertType) {
                    ReminderBaseFragment.this.alertType = newAlertType;
                    ReminderBaseFragment.this.saveAlertTypeToProvider();
                    ((CalendarApplication) ReminderBaseFragment.this.getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().trackEvent("1");
                }
            }
        });
        // A non-editable event keeps the row visible but unclickable.
        if (this.eventFragment != null && !this.eventFragment.editable) {
            this.reminderRow.setEnabled(false);
        }
        // Called again after the radio group setup so the row card matches the container's final
        // visibility.
        adjustLayoutMargins();
        if (!CommonUtils.isCardStyleEnabled()) {
            this.reminderRow.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.reminder_base_margin_start_and_end));
        }
    }

    /**
     * Lets each subclass record a reminder event; called with "1" when the picker is opened.
     */
    public abstract void reportReminderEvent(String str);

    public void onLocationChanged(LocationInfo locInfo) {
    }

    /**
     * Applies a picker result: marks the parent dirty, replaces the selection, refreshes summary
     * and radio group, and saves. A null list clears the selection and returns before the summary
     * or the provider is updated.
     */
    public void applySelectedReminders(ArrayList reminders) {
        if (!Utils.isActivityAlive(getActivity())) {
            return;
        }
        this.eventFragment.setReminderDirty(true);
        this.selectedReminders.clear();
        if (reminders == null) {
            return;
        }
        this.selectedReminders.addAll(reminders);
        this.promptChanged = buildReminderSummary();
        // Re-runs the radio logic with the stored values, since the new summary may switch between
        // the no-reminder text and real labels.
        updateAlertType(this.alertType, this.accountType);
        // The toast and the tracking event only follow a save that found changes and an existing
        // event.
        if (persistReminders()) {
            showReminderSavedToast();
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().trackEvent("2");
        }
    }

    /**
     * Disables the back arrow and divider, and hides the row's arrow when the row is visible but
     * disabled.
     */
    public void resetReminderSection() {
        setNavigationEnabled(false);
        if (this.reminderRow != null && this.reminderRow.getVisibility() == View.VISIBLE && !this.reminderRow.isEnabled()) {
            this.reminderRow.setArrowView(false);
        }
    }

    public void onSettingsReady() {
    }

    @Override
    public void onAttach(Context hostActivity) {
        super.onAttach(hostActivity);
        this.hostActivity2 = getActivity();
        Fragment parent = getParentFragment();
        if (parent instanceof EventDetailFragment) {
            this.eventFragment = (EventDetailFragment) parent;
        }
        if (this.eventFragment != null) {
            this.isEditMode = !this.eventFragment.readOnly;
            this.sourceTag = this.eventFragment.sourceTag;
        }
        if (getActivity() instanceof EventInfoActivity) {
            CalendarBasicThemeCardActivity activity = (EventInfoActivity) getActivity();
            this.isEditMode = true;
            this.entrySource = activity.getPageName();
            this.entryAction = activity.getPageTitle();
            this.viewStyle = "1";
            if ("flip".equals(this.entryAction)) {
                this.viewStyle = "4";
            } else if ("widget_agenda".equals(this.entrySource)) {
                if ("widget_agenda_voice".equals(this.entryAction)) {
                    this.viewStyle = "3";
                } else if ("widget_agenda_event".equals(this.entryAction)) {
                    this.viewStyle = "2";
                } else if ("widget_agenda_schedule".equals(this.entryAction)) {
                    this.viewStyle = "5";
                } else if ("widget_agenda_calendar_4x6".equals(this.entryAction)) {
                    this.viewStyle = "6";
                }
            }
        }
        // Registration here is paired with unregister in onDetach so picker results reach this
        // fragment only while attached.
        EventBus.getDefault().register(this);
    }

    /**
     * Only a visible row is changed; a hidden row keeps its current enabled and arrow state.
     */
    public void setReminderRowEnabled(boolean enabled) {
        if (this.reminderRow != null && this.reminderRow.getVisibility() == View.VISIBLE) {
            this.reminderRow.setArrowView(enabled);
            this.reminderRow.setEnabled(enabled);
        }
    }

    /**
     * Besides setting the text, makes the view focusable; missing root or view is ignored.
     */
    protected void setTextViewText(int viewId, CharSequence text) {
        if (this.rootView == null) {
            return;
        }
        TextView tv = (TextView) this.rootView.findViewById(viewId);
        if (tv == null) {
            return;
        }
        tv.setText(text);
        tv.setFocusable(true);
    }

    /**
     * Disables or enables the back arrow only while it is visible; with touch exploration on, the
     * arrow is also made focusable so it can still be reached.
     */
    public void setNavigationEnabled(boolean enabled) {
        if (this.rootView == null) {
            return;
        }
        View arrow = this.rootView.findViewById(R.id.back_arrow);
        ImageView divider = (ImageView) this.rootView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
            arrow.setEnabled(enabled);
            arrow.setClickable(enabled);
            if (Utils.isActivityAlive(getActivity()) && Utils.isTouchExplorationEnabled(getActivity())) {
                arrow.setFocusableInTouchMode(true);
                arrow.setFocusable(true);
            }
        }
    }

    protected void setViewVisibility(int viewId, int visibility) {
        if (this.rootView == null) {
            return;
        }
        View vw = this.rootView.findViewById(viewId);
        if (vw != null) {
            vw.setVisibility(visibility);
        }
    }

    /**
     * Stores the type and account, then shows the radio group only for the "LOCAL" or
     * "com.android.calendar" account types while the summary shows real reminders. Values are
     * stored even when views are missing or the activity is gone.
     */
    public void updateAlertType(int type, String accountType) {
        this.alertType = type;
        this.accountType = accountType;
        if (this.reminderRow != null && this.alertTypeContainer != null) {
            if (getActivity() == null) {
                CalLog.error("BaseInfoFragment", "updateAlertTypePrompt, activity is null .. ");
                return;
            }
            boolean isLocalAccount = ("LOCAL".equals(accountType) || "com.android.calendar".equals(accountType)) && !getActivity().getString(R.string.no_reminder).contentEquals(this.reminderRow.getSummaryView().getText());
            if (!isLocalAccount) {
                this.alertTypeContainer.setVisibility(View.GONE);
                adjustLayoutMargins();
                return;
            }
            this.alertTypeContainer.setVisibility(View.VISIBLE);
            adjustLayoutMargins();
            // Checking a button here must not be treated as a user change
            this.ignoreCheckChanges = false;
            // Checking from code fires the change listener; with ignoreCheckChanges false it
            // neither saves nor tracks.
            if (this.alertType == 1) {
                this.alertRadioGroup.check(this.alertRadioSecond.getId());
            } else {
                this.alertRadioGroup.check(this.alertRadioFirst.getId());
            }
            this.ignoreCheckChanges = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can change widths, so the radio layout is measured again.
        adjustAlertRadioLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme corner-radius styling is only used when CommonUtils reports the matching
        // system, and only then is the icon manager fetched.
        this.useThemeFillet = CommonUtils.isFuntouchOs();
        if (this.useThemeFillet) {
            this.themeIconManager = ThemeIconManager.getInstance();
        }
        // Shared preferences used by refreshAlertSectionVisibility; set here before onResume calls
        // it.
        this.prefs4 = CalendarSettingsFragment2.getPreferences(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume registration; the two calls must stay paired across pause and
        // resume.
        getActivity().unregisterReceiver(this.timeTickReceiver);
        CalLog.debug("BaseInfoFragment", "onPause unregisterReceiver mTimeTickReceiver = " + this.timeTickReceiver);
    }

    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder result) {
        int resultCode = result.getResultCode();
        int requestCode = result.getRequestCode();
        Intent data = result.getData();
        // Any code other than RESULT_OK, or missing data, is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            CalLog.warn("BaseInfoFragment", "onActivityResult params invalid,return");
            return;
        }
        // In read mode the result is only applied while the main activity is on top.
        if (!this.isEditMode && !Utils.isTopActivity(getContext(), "com.evmerel.calendar.MainActivity")) {
            return;
        }
        switch (requestCode) {
            case 18:
                long eventId = data.getLongExtra("eventinfo", -1L);
                // A result for another event is dropped; this requires the parent fragment to be
                // set.
                if (eventId != this.eventFragment.eventId) {
                    return;
                }
                ArrayList selectedReminders = (ArrayList) data.getSerializableExtra("reminder_selected");
                applySelectedReminders(selectedReminders);
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
        // Listens for the system minute tick to refresh the countdown, then refreshes once at once
        // so the label is current on resume.
        getActivity().registerReceiver(this.timeTickReceiver, filter, Context.RECEIVER_EXPORTED);
        CalLog.debug("BaseInfoFragment", "onResume registerReceiver mTimeTickReceiver = " + this.timeTickReceiver);
        updateTimeTickLabel();
        refreshAlertSectionVisibility();
    }

    /**
     * The selection is always cleared, but the baseline list and the radio group are only reset
     * once the views exist.
     */
    public void clearReminders() {
        this.selectedReminders.clear();
        if (this.alertTypeContainer != null) {
            this.originalReminders.clear();
            this.alertTypeContainer.setVisibility(View.GONE);
            adjustLayoutMargins();
        }
    }

    public void onAlertTypeChanged(int alertType) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventUpdated(String eventTitle, int startYear, int startMonth, int startDay, int responseType) {
    }

    public abstract void onEventCursorsLoaded(Cursor cursor, Cursor cursor2);

    public abstract void onReminderCursorLoaded(Cursor cursor);

    /**
     * Loads reminders from a cursor whose column 1 is minutes and column 2 is method; null or
     * closed cursors, detached state and a missing activity are logged and ignored.
     */
    public void initReminders(Cursor reminderCursor) {
        if (reminderCursor == null || reminderCursor.isClosed()) {
            CalLog.error("BaseInfoFragment", "init reminders, cursor is null .. ");
        } else if (isDetached()) {
            CalLog.error("BaseInfoFragment", "init reminders, fragment is detached .. ");
        } else if (getActivity() == null) {
            CalLog.error("BaseInfoFragment", "init reminders, activity is null .. ");
        } else {
            prepareReminderOptions();
            this.originalReminders.clear();
            this.newReminders.clear();
            while (true) {
                if (!reminderCursor.moveToNext()) {
                    break;
                }
                int minutes = reminderCursor.getInt(1);
                int method = reminderCursor.getInt(2);
                // Method 0 or a method found in alldayMinuteValues keeps the row in the visible
                // baseline; any other method is held aside in newReminders and merged back on
                // save.
                if (method == 0 || this.alldayMinuteValues.contains(Integer.valueOf(method))) {
                    this.originalReminders.add(CalendarEventModel.ReminderEntry.valueOf(minutes, method));
                } else {
                    this.newReminders.add(CalendarEventModel.ReminderEntry.valueOf(minutes, method));
                }
            }
            // After the user has changed the selection in edit mode, the reloaded lists update
            // only the baseline and the shown selection is kept.
            if (this.promptChanged && this.isEditMode) {
                return;
            }
            this.selectedReminders.clear();
            this.selectedReminders.addAll(this.originalReminders);
            // For timed events with an alarm, each loaded minute is added to the option lists so a
            // value outside the presets still gets a label.
            if (this.eventFragment != null && this.eventFragment.hasAlarm && !this.eventFragment.allDay) {
                ArrayList paletteReminders = this.originalReminders;
                for (int i = 0; i < paletteReminders.size(); i++) {
                    CalendarEventModel.ReminderEntry entry = (CalendarEventModel.ReminderEntry) paletteReminders.get(i);
                    ReminderUtils.addMinutesToList(getActivity(), this.reminderMinuteValues, this.reminderLabels, entry.getMinutes());
                }
            }
            buildReminderSummary();
        }
    }

    /**
     * Writes the summary and the row's accessibility text, disables the row when empty and no
     * reminders are allowed, and returns true when the summary text changed.
     */
    public boolean updateRemindersPrompt(String reminderText) {
        if (this.reminderRow == null) {
            return false;
        }
        if (getActivity() == null) {
            CalLog.error("BaseInfoFragment", "updateRemindersPrompt, activity is null .. ");
            return false;
        }
        // An empty summary is shown as the no-reminder text; when the parent allows at most zero
        // reminders the row and its arrow are also disabled.
        if (TextUtils.isEmpty(reminderText)) {
            reminderText = getActivity().getString(R.string.no_reminder);
            if (this.eventFragment.maxReminderNum <= 0) {
                this.reminderRow.setEnabled(false);
                this.reminderRow.setArrowView(false);
            }
            String alertDesc = getString(R.string.reminders_labels) + "," + reminderText;
            this.reminderRow.setContainerText(alertDesc);
        } else if (this.reminderRow == null || this.reminderRow.getVisibility() != View.VISIBLE || this.reminderRow.isEnabled()) {
            String alertDesc2 = getString(R.string.reminders_labels) + "," + reminderText + "," + getString(R.string.just_press_it_twice, getString(R.string.change_speak));
            this.reminderRow.setContainerText(alertDesc2);
        }
        // Compared before setSummary so the result reflects whether the shown text differs from
        // what was there.
        boolean promptWasChanged = !reminderText.contentEquals(this.reminderRow.getSummaryView().getText());
        this.reminderRow.setSummary(reminderText);
        refreshAlertSectionVisibility();
        return promptWasChanged;
    }
}
