/*
 * Builds the header of the custom repeat screen: a heading with the full recurrence text, a
 * repeat-type item and an interval item, all reading and writing one shared RecurrenceModel.
 * Picking a type in the single-choice dialog stores it in the model and tells the host
 * RepeatFragment to show the week footer, the month footer or no footer. Picking a number in
 * NumberPickerDialog stores the interval. Either way, updateSummary and updateTitle run
 * afterwards, so the summaries and heading follow the model. The host fragment is looked up once
 * in the constructor, so it must already be registered in the activity's fragment manager.
 */
package com.evmerel.calendar.event.repeat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.listener.NavigationCallback;

import com.evmerel.calendar.R;
import com.evmerel.calendar.dialog.NumberPickerDialog;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.listitem.VListContent;

import app.util.AppUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.Locale;

public class CustomRepeatHeaderView extends LinearLayout implements View.OnClickListener{

    private View rootView;
    private Context context;
    private CalendarListHeading headingView;
    private VListContent repeatItem;
    private VListContent monthItem;
    private String[] optionNames;
    /**
     * Shared with the caller; both dialogs write repeatType and interval into it directly.
     */
    private RecurrenceModel recurrenceModel;
    private AlertDialogBuilder optionDialog;
    private CompatDialog alertDialog;
    /**
     * Mirrors recurrenceModel.repeatType; the type dialog compares against it so that re-picking
     * the current type changes nothing.
     */
    private int repeatValue = RepeatFragment.REPEAT_TYPES[0];
    /**
     * Created on first use and then kept; its saved value records the repeat type its titles were
     * last set for.
     */
    private NumberPickerDialog categoryDialog;

    /**
     * Null when the context isn't a FragmentActivity or the lookup finds no RepeatFragment.
     * initViews and the type dialog call it without a null check, so this view must be built where
     * the lookup succeeds.
     */
    private RepeatFragment hostFragment;

    public CustomRepeatHeaderView(Context context, RecurrenceModel recurrenceModel) {
        super(context);
        this.context = context;
        // context is set first because findHostFragment reads it, and both fields must be ready
        // before initViews uses them.
        this.hostFragment = findHostFragment();
        this.recurrenceModel = recurrenceModel;
        this.repeatValue = recurrenceModel.repeatType;
        initViews();
    }

    private RepeatFragment findHostFragment() {
        if (context instanceof FragmentActivity) {
            // The activity must also implement NavigationCallback, or this cast throws
            // ClassCastException; the page count it returns is used as the id passed to
            // findFragmentById.
            int pageCount = ((NavigationCallback) context).getPageCount();
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(pageCount);
            if (fragment instanceof RepeatFragment) {
                return (RepeatFragment) fragment;
            }
        }
        return null;
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_repeat_headerview, this);
        headingView = rootView.findViewById(R.id.header_title);
        // Allows a long recurrence text in the heading to run over several lines.
        headingView.getTitleView().setSingleLine(false);
        repeatItem = rootView.findViewById(R.id.custom_repeat_content);
        repeatItem.setOnClickListener(this);
        optionNames = getResources().getStringArray(R.array.custom_repeat_options_values);
        // recurrenceModel.repeatType indexes optionNames here and the four-entry arrays in updateSummary
        // and onClick, so it must stay within 0..3.
        repeatItem.setSummary(optionNames[recurrenceModel.repeatType]);
        monthItem = rootView.findViewById(R.id.custom_repeat_option_month_content);
        if (!CommonUtils.isCardStyleEnabled()) {
            repeatItem.applyListStyle();
            monthItem.applyListStyle();
        }
        monthItem.setOnClickListener(this);
        updateSummary(recurrenceModel.interval);
        updateTitle();
        AppUtils.requestActivityFocus((Activity) context);
        int repeatType = recurrenceModel.repeatType;
        // Restores the footer for the incoming type: 1 shows the week footer, 2 shows the month
        // footer, and any other type adds none.
        switch(repeatType) {
            case 1:
                hostFragment.showWeekFooter();
                break;
            case 2:
                hostFragment.showMonthFooter();
                break;
            default:break;
        }

        if (CommonUtils.isCardStyleEnabled()) {
            headingView.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.view_margin_card_style));
            CardBackgroundUtils.applyCardListItem(repeatItem, true, false, false, false, true);
            CardBackgroundUtils.applyCardListItem(monthItem, false, false, true, false, true);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showRepeatDialog() {
        if (optionDialog == null) {
            optionDialog = new AlertDialogBuilder(context, -4);
        }
        optionDialog.setTitle(context.getString(R.string.custom_repeat_title));

        // Preselects the entry at the model's current type; which is the tapped position in
        // optionNames.
        optionDialog.setSingleChoiceItems(optionNames, recurrenceModel.repeatType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Dismissal is posted 350 ms later, while the model update below runs at once;
                // re-picking the current type still closes the dialog but changes nothing.
                repeatItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 350L);

                if (repeatValue == RepeatFragment.REPEAT_TYPES[which]) {
                    return;
                }
                repeatValue = RepeatFragment.REPEAT_TYPES[which];
                repeatItem.setSummary(optionNames[which]);
                recurrenceModel.repeatType = RepeatFragment.REPEAT_TYPES[which];
                // Positions 1 and 2 bring up the week and month footers; 0, 3 and any other
                // position remove the footers.
                switch (which) {
                    case 0:
                        hostFragment.removeFooterViews();
                        break;
                    case 1:
                        hostFragment.showWeekFooter();
                        break;
                    case 2:
                        hostFragment.showMonthFooter();
                        break;
                    case 3:
                        hostFragment.removeFooterViews();
                        break;
                    default:
                        hostFragment.removeFooterViews();
                        break;
                }
                // The interval is kept across type changes; only its wording is rebuilt for the
                // new type.
                updateSummary(recurrenceModel.interval);
                repeatItem.setSummary(optionNames[recurrenceModel.repeatType]);
                updateTitle();
            }
        });

        optionDialog.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which));

        // The builder is configured on every call, but the dialog is created from it only the
        // first time and reused afterwards. show and the overscroll setting run only when the
        // dialog is not already visible.
        if (alertDialog == null) {
            alertDialog = optionDialog.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        CommonUtils.applyDialogTheme(context, alertDialog, -2);
    }

    private void updateTitle() {
        String title = RepeatTextUtils.getRecurrenceText(context, recurrenceModel);
        // An empty recurrence text leaves the previous heading in place.
        if (!TextUtils.isEmpty(title)) {
            // Only the exact locale fr_FR lowercases the inserted text, so "Weekly" becomes
            // "weekly"; fr_CA or plain fr take the other branch with the text unchanged.
            if ("fr_FR".equals(Locale.getDefault().toString())) {
                headingView.setTitle(String.format(Locale.getDefault(), context.
                        getString(R.string.repetition_content_new), title.toLowerCase(Locale.getDefault())));
            } else {
                headingView.setTitle(String.format(context.
                        getString(R.string.repetition_content_new), title));
            }
        }
    }

    private void updateSummary(int repeatEvery) {
        String summary;
        int repeatType = recurrenceModel.repeatType;
        // An interval of 1 uses the wording without a count, picked by repeat type from the first
        // array. Other intervals format the count into the second array; for example, type 2 with
        // interval 3 formats 3 into repeat_week_content.
        if (1 == repeatEvery) {
            int[] resIds = {R.string.month_default_content, R.string.every_month,
                    R.string.palmus_repeat_summary_week,
                    R.string.palmus_repeat_summary_day};
            summary = context.getString(resIds[repeatType]);
        } else {
            int[] resIds = {R.string.repeat_content, R.string.month_repeat_content,
                    R.string.repeat_week_content,
                    R.string.palmus_repeat_count_day};
            summary = String.format(context.getString(resIds[repeatType]), repeatEvery);
        }
        monthItem.setSummary(summary);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_repeat_content:
                showRepeatDialog();
                break;
            case R.id.custom_repeat_option_month_content:
                // Built once; a saved value of -1, which no repeat type in 0..3 equals, makes the
                // first open always load its titles.
                if (categoryDialog == null) {
                    categoryDialog = new NumberPickerDialog(context);
                    categoryDialog.setSavedValue(-1);
                    categoryDialog.setOnNumberSelectedListener(
                            new NumberPickerDialog.OnNumberSelectedListener() {
                        @Override
                        public void onNumberSelected(int number) {
                            // Stores the chosen number as the interval and refreshes the wording,
                            // leaving the repeat type and the footers as they are.
                            recurrenceModel.interval = number;
                            updateSummary(number);
                            updateTitle();
                        }
                    });
                    categoryDialog.setCanceledOnTouchOutside(true);
                }
                int repeatType = recurrenceModel.repeatType;
                // Titles and pick text are reset only when the type differs from the one last
                // loaded; for example, type 1 loads month_repeat_picker_title and
                // palmus_repeat_month_times.
                if (categoryDialog.getSavedValue() != repeatType) {
                    int[] leftRscIds = {R.string.repeat_picker_title, R.string.month_repeat_picker_title,
                            R.string.repeat_week_picker_title, R.string.palmus_repeat_picker_title_day};
                    int[] rightRscIds = {R.string.palmus_repeat_times, R.string.palmus_repeat_month_times,
                            R.string.palmus_repeat_week_times, R.string.palmus_repeat_picker_count_day};
                    categoryDialog.setTitleResIds(leftRscIds[repeatType], rightRscIds[repeatType]);
                    categoryDialog.setPickText(optionNames[repeatType]);
                    categoryDialog.setSavedValue(repeatType);
                }
                // The current interval is loaded on every open, so the picker always starts from
                // the model's value.
                categoryDialog.setValue(recurrenceModel.interval);
                if (!categoryDialog.isShowing()) {
                    categoryDialog.show();
                }
                break;

            default:
                break;
        }
    }
}
