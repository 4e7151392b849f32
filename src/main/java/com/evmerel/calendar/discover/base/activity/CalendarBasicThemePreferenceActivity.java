/*
 * Preference activity whose title-bar methods each route the call to the BbkTitleView held in
 * titleView when that field is set, and otherwise to the superclass, so callers use one title API
 * either way. On creation it also replaces the window background with a light drawable looked up
 * by name, but only on ROM version 4.0 or above and only if that drawable exists.
 */
package com.evmerel.calendar.discover.base.activity;

import android.os.Bundle;
import android.os.FtBuild;
import android.view.View;
import android.widget.Button;

import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;

public class CalendarBasicThemePreferenceActivity extends VivoPreferenceActivity {

    /**
     * When non-null, this view receives every title call below; when null, each call falls through
     * to the superclass.
     */
    private BbkTitleView titleView;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Returns the left button of whichever title bar is in use: the held view's, or the
     * superclass's.
     */
    @Override
    public Button getTitleLeftButton() {
        return titleView != null ? titleView.getLeftButton() : super.getTitleLeftButton();
    }

    @Override
    public void hideTitleLeftButton() {
        if (titleView != null) {
            titleView.hideLeftButton();
        } else {
            super.hideTitleLeftButton();
        }
    }

    @Override
    public void hideTitleRightButton() {
        if (titleView != null) {
            titleView.hideRightButton();
        } else {
            super.hideTitleRightButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ROM version is read before super.onCreate so the version check below does not depend
        // on anything the superclass sets up.
        final float romVersion = FtBuild.getRomVersion();
        super.onCreate(savedInstanceState);

        // Example: a ROM version of 3.5 skips the background change entirely, while 4.0 or above
        // attempts it.
        if (romVersion >= 4.0F) {
            // The drawable is resolved by name at runtime because it belongs to the platform's
            // "vivo" package, not to this app's R class.
            final int internalIdentifier = getResources().getIdentifier(
                    "vivo:drawable/vigour_window_settting_background_light", null, null);
            // getIdentifier returns 0 when no such resource exists, so the background is left
            // unchanged on devices that lack it.
            if (internalIdentifier > 0) {
                getWindow().setBackgroundDrawableResource(internalIdentifier);
            }
        }
    }

    /**
     * The listener is attached to the whole title view, not to one of its buttons.
     */
    @Override
    public void setOnTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        } else {
            super.setOnTitleClickListener(listener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setCenterText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitleCenterSubText(CharSequence subText) {
        if (titleView != null) {
            titleView.setCenterSubText(subText);
        } else {
            super.setTitleCenterSubText(subText);
        }
    }

    @Override
    public void setTitleCenterSubViewVisible(boolean visible) {
        if (titleView != null) {
            titleView.setCenterSubViewVisible(visible);
        } else {
            super.setTitleCenterSubViewVisible(visible);
        }
    }

    /**
     * Not an override; unlike the methods around it, its fallback is super.setTitle, so it behaves
     * like setTitle in both branches.
     */
    public void setTitleCenterText(CharSequence centerText) {
        if (titleView != null) {
            titleView.setCenterText(centerText);
        } else {
            super.setTitle(centerText);
        }
    }

    @Override
    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setLeftButtonClickListener(listener);
        } else {
            super.setTitleLeftButtonClickListener(listener);
        }
    }

    @Override
    public void setTitleLeftButtonEnable(boolean enable) {
        if (titleView != null) {
            titleView.setLeftButtonEnable(enable);
        } else {
            super.setTitleLeftButtonEnable(enable);
        }
    }

    @Override
    public void setTitleLeftButtonIcon(int leftIcon) {
        if (titleView != null) {
            titleView.setLeftButtonIcon(leftIcon);
        } else {
            super.setTitleLeftButtonIcon(leftIcon);
        }
    }

    @Override
    public void setTitleLeftButtonText(CharSequence leftText) {
        if (titleView != null) {
            titleView.setLeftButtonText(leftText);
        } else {
            super.setTitleLeftButtonText(leftText);
        }
    }

    @Override
    public void setTitleRightButtonClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setRightButtonClickListener(listener);
        } else {
            super.setTitleRightButtonClickListener(listener);
        }
    }

    @Override
    public void setTitleRightButtonEnable(boolean enable) {
        if (titleView != null) {
            titleView.setRightButtonEnable(enable);
        } else {
            super.setTitleRightButtonEnable(enable);
        }
    }

    @Override
    public void setTitleRightButtonIcon(int rightIcon) {
        if (titleView != null) {
            titleView.setRightButtonIcon(rightIcon);
        } else {
            super.setTitleRightButtonIcon(rightIcon);
        }
    }

    @Override
    public void setTitleRightButtonText(CharSequence rightText) {
        if (titleView != null) {
            titleView.setRightButtonText(rightText);
        } else {
            super.setTitleRightButtonText(rightText);
        }
    }

    @Override
    public void showTitleLeftButton() {
        if (titleView != null) {
            titleView.showLeftButton();
        } else {
            super.showTitleLeftButton();
        }
    }

    @Override
    public void showTitleRightButton() {
        if (titleView != null) {
            titleView.showRightButton();
        } else {
            super.showTitleRightButton();
        }
    }
}
