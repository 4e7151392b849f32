/*
 * Holds the settings for one row of the preference list as public mutable fields, which
 * PreferenceListAdapter reads on each bind. viewType picks the row kind, cardType picks the row's
 * place in a card group, and cardItemPaddingType picks the top padding of spacer rows.
 */
package com.evmerel.calendar.settings.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import radio.OptionAdapter;
import radio.SelectAdapter;

public class PreferenceData implements Serializable {
    public static final int CARD_ITEM_PADDING_TYPE_12 = 12;
    public static final int CARD_ITEM_PADDING_TYPE_16 = 16;
    public static final int CARD_ITEM_PADDING_TYPE_8 = 8;
    /**
     * Card positions for cardType; the adapter maps each one to a background shape and a highlight
     * shape and ignores any other value.
     */
    public static final int CARD_TYPE_END = 3;
    public static final int CARD_TYPE_FIRST = 1;
    public static final int CARD_TYPE_MIDDLE = 2;
    public static final int CARD_TYPE_SINGLE = 4;
    public Class<? extends Activity> activityCls;
    public Bundle bundle;
    public int cardItemPaddingType;
    public int cardType;
    public String dialogTitle;
    /**
     * Rows are enabled unless this is cleared; the adapter copies the flag to the row view on
     * every bind.
     */
    public boolean enable = true;
    public Class<? extends Fragment> fragmentCls;
    public Intent intent;
    public String key;
    public CalPreference.OnChangeCallback onPreferenceChangeListener;
    public CalPreference.OnClickCallback onPreferenceClickListener;
    public OptionAdapter preferenceCalendarChoiceAdapter;
    public SelectAdapter preferenceChoiceAdapter;
    public boolean showDialog;
    public SpannableString spanTitle;
    public String subTitle;
    public String summary;
    public String title;
    public String value;
    /**
     * Checked state for checkbox rows (viewType 3), written to the row on each bind.
     */
    public boolean valueB;
    public int viewType;
    public int widgetType;
}
