package com.evmerel.calendar.view;

import android.view.View;

/**
 * A floating button whose visibility can change with an animation and whose click can be
 * turned off.
 */
public interface AnimatedButton {
    void setVisibleAnimated(int visibility, boolean isAnim);

    void cancelAnimators();

    void performClickAction();

    int getButtonVisibilit();

    View getCurrentView();

    void setAnimalable(boolean isAnimalable);

    void setButtonClickAble(boolean isClickAble);

    void setButtonVisibility(int visibility);
}
