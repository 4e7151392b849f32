/*
 * A preference row whose widget is a loading switch: the constructor sets the widget type, fetches
 * the switch and applies the initial state. It then forwards each later toggle to
 * CalPreference.canChangeValue so the change listener sees it.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;

import com.evmerel.calendar.Utils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public class CalCheckBoxPreference extends CalPreference {
    private VLoadingMoveBoolButton checkButton;
    private boolean defaultChecked;
    private Context context;

    public CalCheckBoxPreference(Context context, PreferenceStore preferences, boolean initialChecked) {
        super(context, preferences);
        this.context = context;
        this.defaultChecked = initialChecked;
        setWidgetType(3);
        this.checkButton = Utils.getLoadingMoveBoolButton(this);
        this.checkButton.setCallbackType(1);
        // The initial state is set before the listener is attached, so it is not forwarded to
        // canChangeValue.
        setCheckBox(initialChecked);
        this.checkButton.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {
            @Override
            // It is invoked whenever it checked or unchecked
            public void V(VLoadingMoveBoolButton button, boolean isChecked) {
                canChangeValue(isChecked);
            }
        });
    }

    public VLoadingMoveBoolButton getCheckButton() {
        return checkButton;
    }

    /**
     * Sets the state from code; does nothing if the switch was not found.
     */
    public void setCheckBox(boolean isChecked) {
        if (checkButton != null) {
            this.checkButton.setCheckedDirectly(isChecked);
        }
    }
}
