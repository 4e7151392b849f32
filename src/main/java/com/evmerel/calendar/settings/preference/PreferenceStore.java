/*
 * Gives preference rows one lazily opened SharedPreferences, created through MMKVUtils from the
 * device-protected storage context with a fixed file name and mode, plus one cached Editor. It
 * also keeps a list of dialogs that rows add and remove, so dismissAll can close any that are
 * still showing.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.torviria.widget.dialog.CompatDialog;

import app.util.MMKVUtils;
import app.util.StorageContextHolder;

import java.util.ArrayList;

public class PreferenceStore {
    private Context context;
    private SharedPreferences.Editor editor;
    private ArrayList dialogs;
    private String fileName;
    private int mode;
    private SharedPreferences sharedPreferences;

    public PreferenceStore(Context context) {
        this.mode = 1;
        this.dialogs = new ArrayList();
        this.context = context;
        this.fileName = "com.evmerel.calendar_preferences";
    }

    /**
     * Duplicates are kept; removeDialog removes only the first matching entry.
     */
    void addDialog(CompatDialog dialog) {
        this.dialogs.add(dialog);
    }

    /**
     * Skips null and hidden dialogs, then empties the list in every case.
     */
    public void dismissAll() {
        int i = 0;

        for (; i < this.dialogs.size(); ++i) {
            CompatDialog dialog = (CompatDialog) this.dialogs.get(i);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        this.dialogs.clear();
    }

    /**
     * Returns the same Editor on every call, so changes from different callers accumulate until
     * one of them commits or applies.
     */
    public SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.getPreferences().edit();
        }

        return this.editor;
    }

    public SharedPreferences getPreferences() {
        if (this.sharedPreferences == null) {
            this.sharedPreferences =
                    MMKVUtils.getSharedPreferencesWithMode(
                            StorageContextHolder.getInstance(this.context).getDeviceProtectedContext(),
                            this.fileName,
                            this.mode);
        }

        return this.sharedPreferences;
    }

    void removeDialog(CompatDialog dialog) {
        this.dialogs.remove(dialog);
    }
}
