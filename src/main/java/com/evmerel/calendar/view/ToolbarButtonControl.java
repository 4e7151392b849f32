/*
 * Contract for a toolbar button: visibility (optionally animated), clickability, its current view,
 * programmatic clicks and releasing animators.
 */
package com.evmerel.calendar.view;

import android.view.View;

public interface ToolbarButtonControl {
    int getButtonVisibilit();

    View getCurrentView();

    void setAnimalable(boolean animatable);

    void setButtonClickAble(boolean clickable);

    void setButtonVisibility(int visibility);

    void setVisibilityWithAnimation(int visibility, boolean animated);

    void releaseAnimators();

    void clickButton();
}
