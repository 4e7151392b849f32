package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.evmerel.calendar.R;
import com.torviria.widget.dialog.h;
import com.torviria.widget.dialog.i_2;

import app.util.CommonUtils;

import widget.ClickListenerWrapper;

import radio.OptionAdapter;
import radio.SelectAdapter;

/**
 * List preference shown as a single-choice dialog. The chosen value is stored when the dialog is
 * dismissed, not when a row is tapped.
 */
public class CalListPreference extends CalPreference implements DialogInterface.OnDismissListener {
    private String value;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String dialogTitle;
    private h dialog;
    private i_2 dialogBuilder;
    private int clickedIndex;
    private Handler dismissHandler = new Handler();

    public void setChoiceAdapter(SelectAdapter adapter) {
    }

    public void setCalendarChoiceAdapter(OptionAdapter adapter) {
    }

    public void setEntries(int entriesResId) {
        entries = getContext().getResources().getTextArray(entriesResId);
    }

    public void setEntryValues(int entriesResId) {
        entryValues = getContext().getResources().getTextArray(entriesResId);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public CalListPreference(Context context, PreferenceStore preferences) {
        super(context, preferences);
    }

    private void showDialog(Bundle state) {
        Context context = getContext();
        dialogBuilder = new i_2(context, -4).G(this.dialogTitle).C(null, null).x(null, null);
        int checked = getValueIndex();
        // clickedIndex starts at the current value's index. Cancel, back or an outside touch then
        // re-applies the current value, and -1 (value not in entryValues) stores nothing.
        clickedIndex = checked;
        // entries and entryValues must line up index for index, because the tapped index into
        // entries selects the stored entryValue.
        dialogBuilder.D(entries, checked, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickedIndex = which;
                // Dismissal waits 350 ms after a tap. A second tap within that window replaces
                // clickedIndex, and onDismiss drops any runnable still pending.
                dismissHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 350);
            }
        })).w(R.string.cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));
        dialog = dialogBuilder.c();
        h dialog2 = this.dialog;
        if (state != null) {
            dialog2.onRestoreInstanceState(state);
        }
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setOnDismissListener(this);
        dialog2.show();
        CommonUtils.applyDialogTheme(context, dialog2, -2);
        registerDialog(dialog2);
    }

    private int getValueIndex() {
        return findValueIndex(value);
    }

    public SelectAdapter getChoiceAdapter() {
        return null;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels a delayed dismiss that has not run yet, so it cannot fire after the dialog has
        // closed.
        dismissHandler.removeCallbacksAndMessages(null);
        unregisterDialog(this.dialog);
        this.dialog = null;
        // Runs on every dismissal, including cancel. The change listener is therefore called even
        // when the value did not change.
        if (clickedIndex >= 0 && entryValues != null) {
            String value = entryValues[clickedIndex].toString();
            this.value = value;
            // The value field is updated even when the listener rejects the change. Only the write
            // to storage is vetoed.
            if (canChangeValue(value)) {
                persistString(value);
            }
        }
    }

    @Override
    protected void beforeClick() {
        // Ignores clicks while the dialog is open, so a second dialog is never stacked.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        showDialog(null);
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Scans from the end, so with duplicate values the last match wins. A null value or null
     * entryValues gives -1.
     */
    public int findValueIndex(String val) {
        if (val == null || entryValues == null) {
            return -1;
        }
        for (int i = entryValues.length - 1; i >= 0; i--) {
            if (entryValues[i].equals(val)) {
                return i;
            }
        }
        return -1;
    }
}
