/*
 * Shows a cyclic 1–99 number picker in a compat dialog and reports the chosen number through
 * OnNumberSelectedListener when OK is pressed. Each scroll selection and each setValue call go
 * through updateTitle, which stores currentValue and rewrites the title from the ids given to
 * setTitleResIds, so those ids should be set before setValue or the first scroll. OK hands over
 * currentValue, not savedValue; savedValue is only a slot callers set and read back. onCreate
 * centers the window on large screens and docks it at the bottom otherwise, and show sizes it
 * after the base show.
 */
package com.evmerel.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.ScreenModeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import device.WindowModeUtils;
import widget.ClickListenerWrapper;
import app.util.CommonUtils;

public class NumberPickerDialog extends CompatDialog {
    private final TextView tipView;
    private final VScrollNumberPicker picker;

    private Context context;
    private int titleResId;
    /**
     * Nullable: without a format id every value uses the plain title.
     */
    private Integer titleFormatResId;
    private int currentValue; // 用于存储正在操作的值
    private int savedValue;
    private OnNumberSelectedListener listener;

    public interface OnNumberSelectedListener {
        void onNumberSelected(int value);
    }

    public NumberPickerDialog(Context context) {
        this(context, R.style.Theme_AppCompat_DayNight_Dialog_NumberPicker);
    }

    public NumberPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        setDialogStyle(0);

        this.context = context;
        // The listener field is read at click time, so setting it after construction still works;
        // a null listener means OK reports nothing.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.dialog_ok), new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNumberSelected(currentValue);
                }
            }
        }));

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_dialog_number_picker, null);
        setView(layout);
        // 4 dp converted to pixels for the current display, used as the gap between the number and
        // its unit text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        tipView = layout.findViewById(R.id.tv_tip);

        picker = layout.findViewById(R.id.picker);
        // Values run from 1 to 99, and cyclic scrolling wraps around at the ends.
        picker.setNumberRange(1, 99, 5);
        picker.setCyclic(true);
        picker.setUnitTextGap(padding);
        picker.setScrollItemPositionByRange(1);
        picker.setVibrateNumber(102);
        picker.setOnItemSelectedListener(new VScrollNumberPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(VScrollNumberPicker picker, Object content, int position) {
                // Items arrive as strings; empty ones are skipped so Integer.parseInt never gets
                // an empty string.
                String selected = (String)content;
                if (!TextUtils.isEmpty(selected)) {
                    updateTitle(Integer.parseInt(selected));
                }
            }
        });

        View sep1 = layout.findViewById(R.id.sep1);
        // The extra separator is hidden from ROM version 4.5 upward and shown below it.
        if (FtBuild.getRomVersion() >= 4.5f) {
            sep1.setVisibility(View.GONE);
        } else {
            sep1.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(int value) {
        // currentValue is stored before the context checks, so OK reports the latest number even
        // when the title cannot be refreshed.
        currentValue = value;
        if (this.context == null) {
            return;
        }
        // The title is only touched while the context is a live Activity.
        if (this.context instanceof Activity && Utils.isActivityAlive((Activity)this.context)) {
            // Values of 1 or less, or a missing format id, use the plain title; otherwise the
            // value fills the format, e.g. 3 with a "%d"-style pattern shows 3 in the title.
            if (value <= 1 || titleFormatResId == null) {
                setTitle(getContext().getString(titleResId));
            } else {
                setTitle(String.format(getContext().getString(titleFormatResId), value));
            }
        }
    }

    public int getSavedValue() {
        return savedValue;
    }

    public void setTitleResIds(int normalResId, Integer nReminderResId) {
        this.titleResId = normalResId;
        this.titleFormatResId = nReminderResId;
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    public void setPickText(String text) {
        picker.setPickText(text);
    }

    public void setValue(int value) {
        // Updates the title and currentValue first, then scrolls the picker to the same value.
        updateTitle(value);
        picker.setScrollItemPositionByRange(value);
    }

    public void setSavedValue(int value) {
        this.savedValue = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Dims the background more in night mode, 0.6 against 0.3.
        window.setDimAmount(VThemeIconUtils.isNightMode(getContext()) ? 0.6f : 0.3f);
        // Large screens or large windows get a centered dialog; others sit at the bottom, with the
        // bottom animation only from ROM version 14.
        if (ScreenModeUtils.isLargeScreen() || WindowModeUtils.isLargeWindow(getContext())) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.vigour_dialog_anim_effect);
        } else {
            window.setGravity(Gravity.BOTTOM);
            if (DensityUtils2.getRomVersion(getContext()) >= 14) {
                window.setWindowAnimations(R.style.vigour_dialog_bottom_anim);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show(), once the dialog's window is shown.
        CommonUtils.applyDialogSize(context, this, -1);
    }
}
