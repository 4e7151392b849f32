/*
 * Button whose accessibility node is always reported as not selected, overriding whatever selected
 * state the base Button set, so screen readers never announce it as selected.
 */
package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

public class AccessibilityButton extends Button {
    public AccessibilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // 无障碍服务不把该按钮报告为已选中
        info.setSelected(false);
    }
}
