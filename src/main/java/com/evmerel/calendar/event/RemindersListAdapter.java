/*
 * Backs the reminder selection list, in which every row is a choice row except that, when summary
 * is not empty, the last row is a footer showing it. The selection is kept in selectedItems, a
 * SparseArray from position to the value at that position. selectEntries or
 * selectEntriesFromValues fill it from ReminderEntry lists, toggleSelection changes it, and
 * getSelectedEntries reads it back, subtracting defaultMinutes in minuteBased mode. setData only
 * accepts value and label lists of equal size; if it rejects them, getCount stays 0 and the
 * selection calls return false.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.R;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.selection.VRadioButton;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * Adapter for reminders ListView: multi choice items show a check box,
 * single choice items show a radio button, and a footer item is shown
 * when a summary is set.
 */
public class RemindersListAdapter extends BaseAdapter {

    private static final String TAG = "RemindersListAdapter";

    /**
     * Holder for the footer row, so reused footer views skip the lookup.
     */
    private static class ContentHolder {
        VListContent contentView;
    }

    /**
     * Holder for a choice row; both the radio button and the check box are looked up, and
     * updateChoiceView decides which one shows.
     */
    private static class ChoiceHolder {
        VListContent itemView;
        VRadioButton radioButton;
        VCheckBox checkBox;
    }

    private Context context;
    // Selected positions mapped to their values
    private SparseArray selectedItems;

    private ArrayList values;
    private ArrayList labels;
    /**
     * Cap on selectedItems, enforced by selectEntries, by toggleSelection and by disabling
     * unselected check box rows.
     */
    private int maxSelection;
    /**
     * When true, labels other than a none option at position 0 and the last row get the at_time
     * text and summary appended, and entries are matched through findPresetMatch.
     */
    private boolean minuteBased;
    /**
     * Time of day in minutes set through setReminderMinutes; it is also the source of summary.
     */
    private int defaultMinutes;
    /**
     * An empty summary removes the footer row: getViewTypeCount drops to 1 and every position
     * becomes a choice row.
     */
    private String summary = "";
    private int itemLayoutRes = R.layout.default_reminder_title_layout;
    private String unitSuffix;

    /**
     * Enabling the list with nothing selected selects defaultPosition; see setListEnabled.
     */
    private boolean listEnabled = true;
    /**
     * Set from the operation: true for any value other than "reminder_opt_set", and then tapping a
     * selected row unselects it.
     */
    private boolean singleChoice;
    private boolean hasNoneOption;
    private int defaultPosition = 0;

    /**
     * setData runs before defaultPosition is assigned, and a negative defaultPosition is raised to
     * 0.
     */
    RemindersListAdapter(Context context, int maxSelection, boolean minuteBased, String operation,
                         ArrayList values, ArrayList labels, int defaultMinute, int defaultPosition) {
        this.selectedItems = new SparseArray();
        this.context = context;
        this.maxSelection = maxSelection;
        this.minuteBased = minuteBased;

        if ("reminder_opt_set".equals(operation)) {
            singleChoice = false;
            hasNoneOption = true;
        } else {
            singleChoice = true;
            hasNoneOption = false;
        }
        unitSuffix = context.getString(R.string.at_time);
        this.setData(values, labels, defaultMinute);
        // Position selected when the list gets enabled without a selection
        this.defaultPosition = Math.max(defaultPosition, 0);
    }

    /**
     * Reuses convertView only if it holds a ChoiceHolder, because footer rows in the same list
     * carry a ContentHolder.
     */
    private View getChoiceView(int position, View convertView) {
        ChoiceHolder holder;
        boolean selected;
        if (convertView != null && convertView.getTag() instanceof ChoiceHolder) {
            holder = (ChoiceHolder) convertView.getTag();
        } else {
            CheckItem itemView = new CheckItem(this.context);
            convertView = itemView;

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
            holder = new ChoiceHolder();
            holder.itemView = itemView;
            holder.radioButton = (VRadioButton) convertView.findViewById(R.id.customRadioButton);
            holder.checkBox = (VCheckBox) convertView.findViewById(R.id.customCheckBox);
            convertView.setTag(holder);
        }
        final String label = getItem(position);
        holder.itemView.setTitle(label);

        // If list view item selected
        selected = selectedItems.get(position) == null ? false : true;
        updateChoiceView(holder, label, convertView, selected);
        // Example: with 5 rows and a summary, the footer is position 4, so position 0 is first, 1
        // and 2 are middle and 3 is last; with no summary, position 4 would be last.
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardListItem(((VListContent) convertView),
                    position == 0,
                    position > 0 && position < getCount() - (TextUtils.isEmpty(summary) ? 1 : 2),
                    position == getCount() - (TextUtils.isEmpty(summary) ? 1 : 2),
                    false,
                    true
            );
        }
        return convertView;
    }

    /**
     * Reuses convertView only when it carries a ContentHolder; otherwise it inflates itemLayoutRes
     * without a parent.
     */
    private View getFooterView(int position, View convertView) {
        ContentHolder holder;
        if (convertView != null && convertView.getTag() instanceof ContentHolder) {
            holder = (ContentHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.context).inflate(itemLayoutRes, null);
            holder = new ContentHolder();
            holder.contentView = (VListContent) convertView.findViewById(R.id.default_reminder_title);
            convertView.setTag(holder);
        }
        // Press feedback is drawn only when the list is enabled and card style is off; in card
        // style the card background applied below is used instead.
        holder.contentView.setBackground(
                listEnabled && !CommonUtils.isCardStyleEnabled()
                        ? new com.torviria.widget.vclickdrawable.PressFeedbackDrawable(convertView.getContext()) : null);
        holder.contentView.setSummary(summary);
        holder.contentView.setTitle(getItem(position));
        holder.contentView.setEnabled(this.listEnabled);
        if (CommonUtils.isCardStyleEnabled()) {
            View mDivider = convertView.findViewById(R.id.item_divider);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mDivider.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin
                    = context.getResources().getDimensionPixelOffset(R.dimen.reminder_title_top_margin);
            mDivider.setLayoutParams(marginLayoutParams);
            mDivider.setVisibility(View.INVISIBLE);
            CardBackgroundUtils.applyCardListItem(holder.contentView,
                    false, false, false, true, true);
        }
        return convertView;
    }

    /**
     * Rejects null or mismatched lists without changing anything, so values, labels and summary
     * keep their earlier state, which is null, null and empty on first use.
     */
    private void setData(ArrayList values, ArrayList labels, int defaultMinute) {
        if (values == null || labels == null) {
            CalLog.error("set Reminder Labels null");
            return;
        }
        if (values.size() != labels.size()) {
            CalLog.error("set Reminder size error");
            return;
        }
        this.values = values;
        this.labels = labels;
        setReminderMinutes(defaultMinute);
    }

    /**
     * Update choice style view: a check box for multiple choice,
     * a radio button otherwise.
     *
     * @param holder   holder of the item views
     * @param title    item title
     * @param view     item view
     * @param selected whether the item is selected
     */
    private void updateChoiceView(ChoiceHolder holder, String title, View view, boolean selected) {
        // With singleChoice the check box is shown and the selection is capped. Once maxSelection
        // rows are selected, unselected rows are disabled, and every row is disabled while the
        // list is disabled.
        if (singleChoice) {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selected);

            if (selectedItems.size() >= maxSelection && !selected || !listEnabled) {
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setEnabled(true);
            }
            ViewCompat.setImportantForAccessibility(holder.checkBox, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ViewCompat.setStateDescription(
                    view, context.getString(selected
                            ? R.string.accessibility_doubleClickActiveIt : R.string.view_selected));
            AccessibilityDelegateUtils.setAccessibilityDescription(view, CheckBox.class.getName());
            AccessibilityDelegateUtils.setClickActionLabel(view, context.getString(
                    selected ? R.string.accessibility_clickActionExpand : R.string.actionbar_activate));
        } else {
            // The radio button carries the state and the check box is only unchecked. Radio rows
            // are not disabled here, and their click action label is set only when unselected.
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setChecked(selected);
            holder.checkBox.setChecked(false);

            ViewCompat.setImportantForAccessibility(holder.radioButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            ViewCompat.setStateDescription(view, context.getString(selected ? R.string.accessibility_doubleClickActiveIt : R.string.view_selected));
            AccessibilityDelegateUtils.setAccessibilityTextAndClickable(
                    view, RadioButton.class.getName(), selected);
            if (!selected) {
                AccessibilityDelegateUtils.setClickActionLabel(view, context.getString(R.string.actionbar_activate));
            }
        }
        // The title is set as the content description, so accessibility services read the row by
        // its full label.
        view.setContentDescription(title);
    }

    /**
     * If Value is empty or reminderList will not reset data.
     *
     * @param reminderList options
     */
    boolean selectEntries(ArrayList<ReminderEntry> reminderList) {
        // Adds matching entries on top of the current selection and stops at maxSelection. It
        // returns true only if something ends up selected, and only then redraws.
        if (values == null || values.isEmpty()) {
            CalLog.error(TAG, "init reminder null");
            return false;
        }
        // A null reminderList throws NullPointerException here.
        if (reminderList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < reminderList.size(); i++) {
            ReminderEntry entry = reminderList.get(i);
            if (selectedItems.size() >= maxSelection) {
                break;
            }
            if (minuteBased) {
                // Values carry a time of day, find the selected item position
                int[] result = ReminderUtils.findPresetMatch(values, entry.getMinutes());
                int position = result[0];
                int timeindex = result[1];
                if (position < 0) {
                    continue;
                }
                if (position == 0) {
                    // First item is selected regardless of the time
                    selectedItems.append(position, (int) values.get(position));
                } else {
                    // Set the selected data
                    if (timeindex == defaultMinutes) {
                        selectedItems.append(position, (int) values.get(position));
                    }
                }
            } else {
                // Plain minute values
                int position = values.indexOf(entry.getMinutes());
                if (position < 0) {
                    continue;
                }
                selectedItems.append(position, (int) values.get(position));
            }
        }
        if (selectedItems.size() == 0) {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Example in minuteBased mode: a stored value of 1440 with defaultMinutes 540 gives an entry
     * of 900 minutes. Entries come out in ascending position order, since SparseArray keeps its
     * keys sorted.
     */
    ArrayList getSelectedEntries() {
        ArrayList<ReminderEntry> selectedEntries = new ArrayList<ReminderEntry>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedEntries.add(
                    ReminderEntry.valueOf(minuteBased ? (int) selectedItems.valueAt(i) - defaultMinutes :
                            (int) selectedItems.valueAt(i), 1));
        }
        return selectedEntries;
    }

    boolean isSingleChoice() {
        return singleChoice;
    }

    public String getSummaryText() {
        return summary;
    }

    /**
     * Also rebuilds summary, which controls the footer row and the text getItem appends; it does
     * not call notifyDataSetChanged itself.
     */
    public void setReminderMinutes(int minutes) {
        defaultMinutes = minutes;
        summary = ReminderUtils.formatReminderLabel(context, minutes);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types only when summary is set, matching getItemViewType, which returns 1 only
        // for the last position in that case.
        return TextUtils.isEmpty(summary) ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.isEmpty(summary)) {
            return 0;
        } else {
            return position == getCount() - 1 ? 1 : 0;
        }
    }

    /**
     * Create the view of the reminders list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 builds a choice row and type 1 builds the footer, following getItemViewType.
        int type = getItemViewType(position);
        View view = null;

        switch (type) {
            case 0:
                view = getChoiceView(position, convertView);
                break;
            case 1:
                view = getFooterView(position, convertView);
                break;
        }
        return view;
    }

    /**
     * With singleChoice, tapping a selected row removes it, and other rows are added up to
     * maxSelection. Otherwise the selection is cleared first, so exactly one row stays selected. A
     * position beyond values is not added but still triggers a redraw.
     */
    void toggleSelection(int pos) {
        if (singleChoice) {
            // Remove the existing entry if it exist
            if (selectedItems.indexOfKey(pos) >= 0) {
                selectedItems.remove(pos);
                notifyDataSetChanged();
                return;
            }
        } else {
            selectedItems.clear();
        }
        // Add the new entry
        if (selectedItems.size() < maxSelection && values != null && values.size() > pos) {
            selectedItems.append(pos, (int) values.get(pos));
        }
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions give null, which getChoiceView passes on to setTitle.
        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            // In minuteBased mode, position 0 keeps its plain label when there is a none option,
            // and the last position always does; every other label gets at_time and summary
            // appended, including position 0 when there is no none option.
            if (minuteBased) {
                if (position == 0 && hasNoneOption) {
                    // First item has no time appended
                    return (String) labels.get(position);
                } else if (getCount() - 1 == position) {
                    // Last item has no time appended
                    return (String) labels.get(position);
                } else {
                    // Append the time of day
                    return (String) labels.get(position) + unitSuffix + summary;
                }
            } else {
                // Plain minute labels
                return (String) labels.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return labels != null ? labels.size() : 0;
    }

    /**
     * Uses the same matching as selectEntries but without the maxSelection check, so more than
     * maxSelection positions can end up selected.
     */
    boolean selectEntriesFromValues(ArrayList<ReminderEntry> reminders) {
        if (values == null || values.isEmpty()) {
            CalLog.error(TAG, "init reminder null");
            return false;
        }
        if (reminders.size() <= 0) {
            return false;
        }
        for (int i = 0; i < reminders.size(); i++) {
            ReminderEntry rt = reminders.get(i);
            if (minuteBased) {
                // Values carry a time of day, find the selected item position
                int[] result = ReminderUtils.findPresetMatch(values, rt.getMinutes());
                int position = result[0];
                int timeindex = result[1];
                if (position < 0) {
                    continue;
                }
                if (position == 0) {
                    // First item is selected regardless of the time
                    selectedItems.append(position, (int) values.get(position));
                } else {
                    // Set the selected data
                    if (timeindex == defaultMinutes) {
                        selectedItems.append(position, (int) values.get(position));
                    }
                }
            } else {
                // Plain minute values
                int position = values.indexOf(rt.getMinutes());
                if (position < 0) {
                    continue;
                }
                selectedItems.append(position, (int) values.get(position));
            }
        }
        if (selectedItems.size() == 0) {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    boolean isListEnabled() {
        return this.listEnabled;
    }

    void setListEnabled(boolean listEnabled) {
        // Returns early when the state does not change. Enabling with no selection selects
        // defaultPosition, or position 0 if defaultPosition is past the last row, and
        // toggleSelection then redraws.
        if (this.listEnabled == listEnabled) {
            return;
        }
        this.listEnabled = listEnabled;
        if (listEnabled && this.selectedItems.size() == 0) {
            if (getCount() > defaultPosition) {
                toggleSelection(defaultPosition);
            } else {
                // defaultPosition bigger than size, set first item selected
                toggleSelection(0);
            }
        } else {
            notifyDataSetChanged();
        }
    }
}
