/*
 * Base row for the custom settings list: it holds a key into the preference store, optional click
 * and change callbacks, and targets to open on click. handleClick runs the subclass hook
 * beforeClick and lets the click callback consume the click. Otherwise it opens, in this order, an
 * Intent, a fragment when preferenceData.showDialog is set, or an activity page through the host's
 * NavigationCallback. Subclasses report new values through canChangeValue and persistString, which
 * write through the store's editor, and register their dialogs with the store while shown.
 */
package com.evmerel.calendar.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.dialog.CompatDialog;

import util.LogUtils2;

import app.calendar.settings.SingleChoiceFragment;

import app.listener.NavigationCallback;

public class CalPreference extends CalendarListContent {
    private Class activityClass;
    private Bundle bundle;
    private Class fragmentClass;
    private Intent intent;
    private String key;
    private OnChangeCallback onChangeListener;
    private OnClickCallback onClickListener;
    private PreferenceStore preferenceHost;
    private PreferenceData preferenceData;
    private FragmentActivity activity;

    public CalPreference(Context context, PreferenceStore preferences) {
        super(context);
        // The context must be a FragmentActivity, or this cast throws ClassCastException; the
        // paths that open fragments or pages also need it to implement NavigationCallback.
        this.activity = (FragmentActivity) context;
        this.preferenceHost = preferences;
        // Width MATCH_PARENT, height WRAP_CONTENT.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }

    /**
     * Instantiates the class through its public no-argument constructor. A SingleChoiceFragment
     * also receives this row's preferenceData and its change listener, so preferenceData must be
     * set for it. The fragment is added over the page container and put on the back stack, so Back
     * removes it; instantiation errors are logged and nothing is shown.
     */
    private void showFragment(Class fragment) {
        try {
            Fragment cs = (Fragment) fragment.newInstance();
            if (cs instanceof SingleChoiceFragment) {
                ((SingleChoiceFragment) cs).setPreferenceData(this.preferenceData);
                ((SingleChoiceFragment) cs).setListener(this.preferenceData.onPreferenceChangeListener);
            }
            cs.setArguments(bundle);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(0);
            transaction.add(((NavigationCallback) activity).getPageCount(), cs);
            transaction.show(cs);
            transaction.addToBackStack((String) null);
            transaction.commit();
        } catch (IllegalAccessException | InstantiationException e) {
            LogUtils2.error("CalPreference", "create fragment error", e);
        }
    }

    /**
     * Uses apply, and falls back to the synchronous commit when the editor implementation lacks
     * apply and throws AbstractMethodError.
     */
    private void commitEditor(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (AbstractMethodError e) {
            editor.commit();
        }
    }

    public Class<? extends Activity> getActivityCls() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<? extends Fragment> getFragmentCls() {
        return fragmentClass;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getKey() {
        return key;
    }

    public OnChangeCallback getOnPreferenceChangeListener() {
        return onChangeListener;
    }

    public OnClickCallback getOnPreferenceClickListener() {
        return onClickListener;
    }

    public PreferenceData getPreferenceData() {
        return preferenceData;
    }

    void registerDialog(CompatDialog dialog) {
        preferenceHost.addDialog(dialog);
    }

    /**
     * With no listener, every change is accepted; otherwise the listener's result decides, and
     * false means the caller must not store the value.
     */
    protected boolean canChangeValue(Object val) {
        if (onChangeListener == null || onChangeListener.onPreferenceChange(preferenceData, val)) {
            return true;
        }
        return false;
    }

    /**
     * Without a key nothing is read, and the default comes back unchanged.
     */
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        return preferenceHost.getPreferences().getString(getKey(), defaultReturnValue);
    }

    public void handleClick() {
        beforeClick();
        OnClickCallback listener = getOnPreferenceClickListener();
        // A click callback that returns true consumes the click, and none of the targets below
        // open; beforeClick has already run either way.
        if (listener != null && listener.onPreferenceClick(preferenceData)) {
            return;
        }
        // Only the first configured target opens: intent, then fragment, then activity page.
        // Reaching the fragment check reads preferenceData.showDialog, so a row without an intent
        // needs preferenceData set.
        if (intent != null) {
            activity.startActivity(intent);
        } else if (preferenceData.showDialog && fragmentClass != null) {
            showFragment(fragmentClass);
        } else {
            if (activityClass != null) {
                ((NavigationCallback) activity).replacePage(bundle, activityClass);
            }
        }
    }

    /**
     * An empty or null key turns off both reading and writing.
     */
    public boolean shouldPersist() {
        return !TextUtils.isEmpty(key);
    }

    protected void beforeClick() {
    }

    public void setActivityCls(Class<? extends Activity> klass) {
        this.activityClass = klass;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setFragmentCls(Class<? extends Fragment> klass) {
        this.fragmentClass = klass;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnPreferenceChangeListener(OnChangeCallback onChange) {
        this.onChangeListener = onChange;
    }

    public void setOnPreferenceClickListener(OnClickCallback onPreferenceClickListener) {
        this.onClickListener = onPreferenceClickListener;
    }

    public void setPreferenceData(PreferenceData data) {
        this.preferenceData = data;
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    void unregisterDialog(CompatDialog dialog) {
        preferenceHost.removeDialog(dialog);
    }

    protected void persistString(String value) {
        // Skips the write when there is no key or when the value equals what is stored;
        // getPersistedString(null) yields null for a missing entry, so the first write of a
        // non-null value always goes through.
        if (!shouldPersist() || TextUtils.equals(value, getPersistedString((String) null))) {
            return;
        }
        SharedPreferences.Editor editor = preferenceHost.getEditor();
        editor.putString(getKey(), value);
        commitEditor(editor);
    }

    public interface OnChangeCallback {
        boolean onPreferenceChange(PreferenceData data, Object obj);
    }

    public interface OnClickCallback {
        boolean onPreferenceClick(PreferenceData data);
    }
}
