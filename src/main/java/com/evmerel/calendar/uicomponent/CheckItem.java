/*
 * Shows either a checkbox or a radio button in a list row, chosen once by the
 * checkItemMultipleMode attribute, with the radio button used when the attribute is absent. A
 * click on the row goes to onClick, which passes the CheckedChangeListener the state before the
 * click and toggles the control only if the listener does not claim the click.
 * setAccessibilityInfo shapes how screen readers announce the row for either kind of control.
 */
package com.evmerel.calendar.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.view.ViewCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.selection.VRadioButton;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CommonUtils;

/**
 * 带勾选控件的列表选项
 */
public class CheckItem extends CalendarListContent implements View.OnClickListener {
    private CheckedChangeListener checkedChangeListener;
    private CompoundButton iconCheck;
    private Context context;


    public CheckItem(Context context) {
        this(context, null);
    }

    public CheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.CheckItem);
        String itemTitle = attributes.getString(R.styleable.CheckItem_checkItemLabel);
        boolean isMultipleMode = attributes.getBoolean(R.styleable.CheckItem_checkItemMultipleMode, false);
        attributes.recycle();
        // 初始化视图
        setupView(itemTitle, isMultipleMode);
        if (!CommonUtils.isCardStyleEnabled()) {
            applyListStyle();
        }

        // Runs after setupView's setOnClickListener, which had marked the view clickable, so the
        // row ends up not clickable.
        this.setClickable(false);
    }


    private void setupView(String titleText, boolean isMultipleMode) {
        this.setCustomWidgetView(R.layout.check_item_content);

        if (isMultipleMode) {
            iconCheck = this.findViewById(R.id.customCheckBox);
        } else {
            iconCheck = this.findViewById(R.id.customRadioButton);
        }

        iconCheck.setVisibility(VISIBLE);
        // 设置标题文本
        if (!TextUtils.isEmpty(titleText)) {
            // Only reached for a non-empty label; an empty or missing label leaves the title
            // untouched.
            setTitle(titleText);
        }
        this.setOnClickListener(this);
    }

    public CompoundButton getIconCheck() {
        return iconCheck;
    }

    public boolean isChecked() {
        return this.iconCheck.isChecked();
    }

    @Override
    public void onClick(View v) {
        // A listener returning true keeps the current state. With no listener, or a false return,
        // the state flips: for example, an unchecked row becomes checked.
        boolean preChecked = this.isChecked();
        if (checkedChangeListener == null || !checkedChangeListener.onCheckedChange(this, preChecked)) {
            this.setCheckState(!preChecked);
        }
    }

    /**
     * Hides the inner control from accessibility so the row itself is announced, and sets the
     * state description to the next-item or next-group hint. Radio buttons then get their own
     * delegate setup, and checkboxes get text as their content description.
     */
    public void setAccessibilityInfo(CheckItem checkItem, boolean isGroupItem, String text) {
        ViewCompat.setImportantForAccessibility(iconCheck, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        String clickActionLabel = this.context.getString(isGroupItem ? R.string.talkback_single_dialog_next_group : R.string.talkback_single_dialog_next);
        ViewCompat.setStateDescription(checkItem, clickActionLabel);
        if (iconCheck instanceof VRadioButton) {
            AccessibilityDelegateUtils.setRadioButtonAccessibility(this.context, checkItem, isGroupItem, text);
        } else if (iconCheck instanceof VCheckBox) {
            checkItem.setContentDescription(text);
            AccessibilityDelegateUtils.setAccessibilityDescription(checkItem, CheckBox.class.getName());
            // Replaces the label set above: the checked state picks deselect-all over select-all.
            clickActionLabel = this.context.getString(checkItem.isChecked() ? R.string.talkback_hr_plain_deselect_all : R.string.talkback_hr_plain_select_all);
            AccessibilityDelegateUtils.setClickActionLabel(checkItem, clickActionLabel);
        }
    }

    /**
     * Sets the control directly, without going through the listener that onClick checks.
     */
    public void setCheckState(boolean isChecked) {
        iconCheck.setChecked(isChecked);
    }

    public void setLabel(String label) {
        setTitle(label);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Return true to handle the click yourself and stop the automatic toggle; checked is the state
     * before the click.
     */
    public interface CheckedChangeListener {
        public boolean onCheckedChange(View view, boolean checked);
    }
}
