/*
 * A relative layout that acts as a checkable row in edit mode. An EditControl created in each
 * constructor holds the checked state and is painted over the row in onDraw, and isChecked,
 * setChecked and toggle all delegate to it. While the edit control is visible, the accessibility
 * delegate and getAccessibilityClassName present the row as a checkbox with its state; otherwise
 * no check state is reported.
 */
package com.evmerel.calendar.vsideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ColorResUtils;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable, EditControlProvider {
    private EditControl editControl;
    /**
     * Field initialisers run after the superclass constructor and before initEditControl, so this
     * delegate exists when it is installed.
     */
    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override // androidx.core.view.AccessibilityDelegateCompat
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            if (CheckableRelativeLayout.this.isCheckableState()) {
                event.setChecked(CheckableRelativeLayout.this.isChecked());
            }
        }

        @Override // androidx.core.view.AccessibilityDelegateCompat
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (CheckableRelativeLayout.this.isCheckableState()) {
                info.setCheckable(true);
                info.setChecked(CheckableRelativeLayout.this.isChecked());
                // On API 30 and above, a spoken state description is added from the framework's
                // checked and not_checked strings, only when neither lookup returns -1.
                if (Build.VERSION.SDK_INT >= 30) {
                    int checkedId = ColorResUtils.getIdentifier(CheckableRelativeLayout.this.getContext(), "checked", "string", "android");
                    int notCheckedId = ColorResUtils.getIdentifier(CheckableRelativeLayout.this.getContext(), "not_checked", "string", "android");
                    if (checkedId != -1 && notCheckedId != -1) {
                        info.setStateDescription(info.isChecked() ? CheckableRelativeLayout.this.getContext().getString(checkedId) : CheckableRelativeLayout.this.getContext().getString(notCheckedId));
                    }
                }
            }
        }
    };

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditControl(context);
    }

    public CheckableRelativeLayout(Context context) {
        super(context);
        initEditControl(context);
    }

    private void initEditControl(Context context) {
        // ViewGroups skip onDraw by default; turning that off is needed for the edit control to be
        // painted.
        setWillNotDraw(false);
        this.editControl = new EditControl(context, this);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityDelegate);
    }

    public boolean isCheckableState() {
        return this.editControl.isEditControlVisible();
    }

    @Override // android.view.View
    public CharSequence getAccessibilityClassName() {
        if (isCheckableState()) {
            return CheckBox.class.getName();
        }
        // Returns an empty class name when not in edit mode.
        return "";
    }

    @Override // com.evmerel.calendar.vsideslip.EditControlProvider
    public EditControl getEditControl() {
        return this.editControl;
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.editControl.isChecked();
    }

    @Override // android.view.View
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        EditControl editControl = this.editControl;
        // editControl is null until initEditControl runs, so these hooks check it in case the
        // superclass constructor calls them first.
        if (editControl != null) {
            editControl.refreshState();
        }
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EditControl editControl = this.editControl;
        if (editControl != null) {
            editControl.draw(canvas);
        }
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        this.editControl.setChecked(checked);
    }

    public void setEditControlVisible(int visibility) {
        this.editControl.setEditControlVisible(visibility);
        // Visibility and toggle changes redraw the row because the check mark is painted in
        // onDraw.
        invalidate();
    }

    @Override // android.widget.Checkable
    public void toggle() {
        this.editControl.toggle();
        invalidate();
    }

    @Override // android.view.View
    protected boolean verifyDrawable(Drawable who) {
        EditControl editControl = this.editControl;
        // When the check drawable asks to be redrawn, the whole row is invalidated, since that
        // drawable is painted by this view's onDraw.
        if (editControl != null && editControl.isCheckDrawable(who)) {
            invalidate();
        }
        return super.verifyDrawable(who);
    }
}
