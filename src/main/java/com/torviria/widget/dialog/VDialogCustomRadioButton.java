/*
 * A radio button for dialogs that, when system colors are enabled, takes its text color from a
 * color resource looked up by name, and keeps reapplying that color. It remembers the uiMode seen
 * at construction. When a configuration change brings a different uiMode, it refreshes its colors
 * and then sets the resource color again; setTextAppearance reapplies it as well.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.widget.selection.VRadioButton;

import romstyle.RomStyleUtils;

public class VDialogCustomRadioButton extends VRadioButton {
    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyle, int otherStyleRes) {
        super(context, attrs, defStyle, otherStyleRes);
        // The uiMode is recorded so that onConfigurationChanged can tell a real mode switch from
        // any other configuration change.
        uiMode = context.getResources().getConfiguration().uiMode;
        if(RomStyleUtils.isSystemColorEnabled(context)) {
            // 获取颜色id
            textColorRes = DeviceUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
            // An id of 0 means no resource was found, and the styled color is left in place.
            if (textColorRes != 0) {
                setTextColor(context.getResources().getColor(textColorRes));
            }
        }
    }

    public VDialogCustomRadioButton(Context context, int themeResId) {
        super(context, themeResId);
        uiMode = context.getResources().getConfiguration().uiMode;
        if(RomStyleUtils.isSystemColorEnabled(context)) {
            // 获取颜色id
            textColorRes = DeviceUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
            if (textColorRes != 0) {
                setTextColor(context.getResources().getColor(textColorRes));
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RomStyleUtils.supportsNightModeChange()) {
            int newUiMode = newConfig.uiMode;
            // Only a uiMode that differs from the stored one triggers the refresh. The resource
            // color is set after refreshColors so that it is the last color applied.
            if (uiMode != newUiMode) {
                uiMode = newUiMode;
                refreshColors(getContext(),true,true,true);
                //强制更新颜色
                if (textColorRes != 0) {
                    setTextColor(getResources().getColor(textColorRes));
                }
            }
        }
    }

    /**
     * Field initializers run after the superclass constructor, so an override called from that
     * constructor sees textColorRes as 0.
     */
    private int uiMode = 0;
    private int textColorRes = 0;

    @Override
    public void setTextAppearance(Context context, int resId) {
        // Reapplies the resource color after the appearance, which may set its own text color.
        super.setTextAppearance(context, resId);
        if (textColorRes != 0) {
            setTextColor(context.getResources().getColor(textColorRes));
        }
    }

    /**
     * Only stores the id. It is applied at the next setTextAppearance call or uiMode change, not
     * right away.
     */
    public void setTextColorResId(int resId) {
        textColorRes = resId;
    }

}
