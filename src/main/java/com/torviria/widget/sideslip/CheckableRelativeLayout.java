/*
 * A RelativeLayout that acts as a Checkable row by handing its checked state and edit-mode
 * visibility to a CardHost it creates and draws over its own content. The constructor reads the
 * accessibility flag from XML before building the CardHost, because installing the accessibility
 * delegate depends on that flag. While the CardHost reports itself visible, accessibility services
 * see the row as a checkable CheckBox with its state; otherwise the class name is empty. toggle
 * and setEditControlVisible call invalidate so onDraw repaints the CardHost.
 */
package com.torviria.widget.sideslip;

import android.content.Context;
import android.content.res.TypedArray;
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

public class CheckableRelativeLayout extends RelativeLayout implements Checkable, EditControlHost {
    /**
     * Created once in initEditControl and owned by this view. The null checks below exist because
     * View's constructor can call drawable callbacks before this field is assigned.
     */
    private CardHost editControl;
    /**
     * Stays true unless XML sets it false; when false, no accessibility delegate is installed.
     */
    private boolean accessibilityCheckable = true;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled once the flag is read, as done below.
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.VSideSlipEditorMode);
        accessibilityCheckable = a.getBoolean(R$styleable.VSideSlipEditorMode_vSideSlipAccessibilityCheckable, true);
        a.recycle();

        initEditControl(context);
    }

    private void initEditControl(Context context) {
        // ViewGroups skip onDraw by default, so without this the CardHost would never be painted.
        setWillNotDraw(false);
        editControl = new CardHost(context, this);
        updateAccessibilityDelegate();
    }

    public boolean isEditModeActive() {
        return editControl.isVisible();
    }

    public void updateAccessibilityDelegate() {
        if (accessibilityCheckable) {
            AccessibilityDelegateCompat currentDelegate = ViewCompat.getAccessibilityDelegate(this);
            // Reinstalls only when another delegate or none is set, so repeated calls do nothing,
            // but any other delegate is replaced.
            if (currentDelegate == null || currentDelegate != accessibilityDelegate) {
                ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate);
            }
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Outside edit mode an empty name is reported rather than a RelativeLayout class, so the
        // row is not announced as a specific widget type.
        return isEditModeActive() ? CheckBox.class.getName() : "";
    }

    AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            if (isEditModeActive()) { //设置 checked 状态
                event.setChecked(isChecked());
            }
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (isEditModeActive()) {//设置 已选中或者未选中 状态
                info.setCheckable(true);
                info.setChecked(isChecked());
                // State descriptions exist only from API 30. If either lookup yields -1, the
                // method returns with checkable and checked set but no description.
                if (Build.VERSION.SDK_INT >= 30) {
                    int checked = ColorResUtils.getIdentifier(getContext(), "checked", "string", "android");
                    int notChecked = ColorResUtils.getIdentifier(getContext(), "not_checked", "string", "android");
                    if (checked == -1 || notChecked == -1) return;
                    final boolean isChecked = info.isChecked();
                    final Context stateContext = getContext();
                    info.setStateDescription(isChecked ? stateContext.getString(checked) : stateContext.getString(notChecked));
                }
            }
        }
    };

    @Override
    public CardHost getEditControl() {
        return editControl;
    }

    @Override
    public boolean isChecked() {
        return editControl.isChecked();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (editControl != null) editControl.jumpDrawablesToCurrentState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editControl != null) editControl.draw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        // Unlike toggle, this does not call invalidate.
        editControl.setChecked(checked);
    }
    
    /**
     * The visibility value goes straight to CardHost; isEditModeActive then reads it back through
     * isVisible.
     */
    public void setEditControlVisible(int visibility) {
        editControl.setVisible(visibility);
        invalidate();
    }

    @Override
    public void toggle() {
        editControl.toggle();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Repaints when the drawable belongs to the CardHost so its state changes show, but the
        // returned result comes only from the superclass.
        if (editControl != null && editControl.verifyDrawable(who)) invalidate();
        return super.verifyDrawable(who);
    }
}
