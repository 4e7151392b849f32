package com.evmerel.calendar.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.CalendarSettingsFragment;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

/**
 * Opened by the action com.vivo.action.calendar.GO_AUXILIARY (the settings row and the almanac's
 * guide popup): hosts the page with the ads optimisation and discover switches.
 */
public class AuxiliarySettingActivity extends CalendarBasicThemeCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), new CalendarSettingsFragment()).commit();
        }
    }
}
