/*
 * A stepper control that shows an integer with a unit suffix between a minus and a plus image
 * button. Each click changes `number` and reports the new value to the click listener. It then
 * routes through setNumber, which redraws the text, enables or dims each button against its limit,
 * and notifies the change listener. setNumber never clamps the value; the limits only disable
 * buttons. setMaxWidth picks a horizontal or vertical layout by comparing the width against the
 * children's current widths. It re-inflates the layout and reapplies all stored state, while
 * onMeasure caps the width at maxWidth.
 */
package com.evmerel.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DrawableUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;

public class AddSubtractView extends LinearLayout {
    private int number = 0;
    /**
     * Integer.MIN_VALUE means no lower limit: while it holds this value, setNumber leaves the
     * decrease button's enabled state and alpha untouched.
     */
    private int minNumber = Integer.MIN_VALUE;
    /**
     * Integer.MAX_VALUE means no upper limit, with the same effect on the increase button.
     */
    private int maxNumber = Integer.MAX_VALUE;
    /**
     * Width cap in pixels; zero or negative means onMeasure applies no cap and setMaxWidth chooses
     * the horizontal layout.
     */
    private float maxWidth;
    /**
     * Appended directly after the number in the text; the empty default shows the bare number.
     */
    private String unit = "";
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private TextView numberText;
    private OnNumberChangeListener numberChangeListener;
    private OnAddSubtractClickListener clickListener;
    /**
     * Kept so setMaxWidth can re-inflate a layout long after construction.
     */
    private Context context;

    public AddSubtractView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubtractView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AddSubtractView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        // LinearLayout starts out horizontal, which matches this layout, so a later setMaxWidth
        // that also wants horizontal skips re-inflating.
        initView(context, R.layout.widget_add_subtract_linea);
    }

    /**
     * 初始化视图布局和事件
     */
    private void initView(Context context, int layoutRes) {
        // The layout is attached to this view, so its children become this view's children;
        // setMaxWidth clears them first so two copies never coexist, and the three fields below
        // are rebound to the new children.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        decreaseButton = findViewById(R.id.decrease_button);
        increaseButton = findViewById(R.id.increase_button);
        numberText = findViewById(R.id.number_text);

        // 设置减按钮点击事件
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value changes before the click listener runs, so onDecrease receives the new
                // value, e.g. 3 becomes 2 and the listener sees 2; setNumber then also fires the
                // change listener, after the click listener.
                number--;
                if (clickListener != null) {
                    clickListener.onDecrease(AddSubtractView.this, number);
                }
                setNumber(number);
            }
        });

        // 设置加按钮点击事件
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                if (clickListener != null) {
                    clickListener.onIncrease(AddSubtractView.this, number);
                }
                setNumber(number);
            }
        });

        // 初始化按钮图标
        boolean isDarkMode = ScreenUtils.isNightMode(context);
        // Night mode selects one of two background specs passed to DrawableUtils.applyThemedIcon
        // for both buttons.
        String bgColor = isDarkMode ?
                "palette/white#100%_white#8%_white#8%" : "palette/#ff343434_#fff3f3f3_#fff3f3f3";

        DrawableUtils.applyThemedIcon(context, decreaseButton, 1061020,
                R.drawable.button_remove_background, 20, 400, 5, bgColor, true, 0);
        DrawableUtils.applyThemedIcon(context, increaseButton, 1061021,
                R.drawable.button_add_background, 20, 400, 5, bgColor, true, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The spec is only narrowed, never widened, and keeps its mode: with maxWidth 300.4 and a
        // spec size of 500 the new spec is 300 px; with maxWidth 600 it is left alone.
        if (maxWidth > 0 && maxWidth < specWidth) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int maxWidthSpec = MeasureSpec.makeMeasureSpec(Math.round(maxWidth), widthMode);
            widthMeasureSpec = maxWidthSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Re-running setNumber updates the increase button for the new limit; as a side effect it
        // also fires the change listener.
        setNumber(number); // 设置最大值后刷新状态
    }

    /**
     * 控制控件宽度变化导致View布局切换
     */
    public void setMaxWidth(float width) {
        maxWidth = width;
        // 宽度发生变化的时候判断，布局为水平还是垂直
        if ((maxWidth > 0 && maxWidth >= decreaseButton.getWidth() + increaseButton.getWidth() + numberText.getWidth() || maxWidth <= 0)) {
            if (getOrientation() != LinearLayout.HORIZONTAL) {
                // Re-inflation creates fresh buttons, so the click listeners and icons are
                // rebuilt, and the stored limits, number and unit are reapplied to them; setNumber
                // runs twice here and fires the change listener each time.
                removeAllViews();
                initView(context, R.layout.widget_add_subtract_linea);//切换成水平布局
                setMinNumber(minNumber);
                setMaxNumber(maxNumber);
                setNumber(number);
                setUnit(unit);
                setOrientation(LinearLayout.HORIZONTAL);
            }
        } else {
            if (getOrientation() != LinearLayout.VERTICAL) {
                removeAllViews();
                initView(context, R.layout.widget_add_subtract_vertical);//切换成垂直布局
                setMinNumber(minNumber);
                setMaxNumber(maxNumber);
                setNumber(number);
                setUnit(unit);
                setOrientation(LinearLayout.VERTICAL);
            }
        }
        requestLayout();
    }

    /**
     * Only stores the limit; the decrease button reflects it on the next setNumber call.
     */
    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    @SuppressLint("SetTextI18n")
    public void setNumber(int number) {
        this.number = number;
        numberText.setText(this.number + unit);
        // With min 0 and number 0 the decrease button is disabled at alpha 0.3; at number 1 it is
        // enabled at full alpha.
        if (minNumber != Integer.MIN_VALUE) {
            boolean canDecrease = this.number > minNumber;
            decreaseButton.setEnabled(canDecrease);
            decreaseButton.setAlpha(canDecrease ? 1.0f : 0.3f);
        }
        if (maxNumber != Integer.MAX_VALUE) {
            boolean canIncrease = this.number < maxNumber;
            increaseButton.setEnabled(canIncrease);
            increaseButton.setAlpha(canIncrease ? 1.0f : 0.3f);
        }
        // Fires on every setNumber call, including programmatic ones and limit or layout changes,
        // not only on clicks.
        if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(this, this.number);
        }
    }

    public void setNumberChangeListener(OnNumberChangeListener listener) {
        this.numberChangeListener = listener;
    }

    public void setOnAddSubtractClickListener(OnAddSubtractClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(View view, int number);
    }

    public interface OnAddSubtractClickListener {
        void onIncrease(View view, int number);

        void onDecrease(View view, int number);
    }

    /**
     * Only stores the suffix; the text shows it from the next setNumber call.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
