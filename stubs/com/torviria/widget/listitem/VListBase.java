package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.popup.R;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

// Stand-in for the outside UI toolkit's list row (com.torviria.widget.listitem), which no registry serves:
// only the members callers use. A row shows an icon, a title with a subtitle under it, a summary at the end
// and a widget: none (type 1), an arrow (2), a switch (3) or a custom view (4), also from XML (widgetType: none, arrow, toggle, custom);
// a line under it when asked.
public class VListBase extends LinearLayout {
    public static final int WIDGET_NONE = 1;
    public static final int WIDGET_ARROW = 2;
    public static final int WIDGET_SWITCH = 3;
    public static final int WIDGET_CUSTOM = 4;
    public static final int ITEM_MARGIN_HORIZONTAL = DensityUtils.dp2Px(24);
    public static final int K0 = ITEM_MARGIN_HORIZONTAL;

    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final TextView summaryView;
    protected final FrameLayout widgetLayout;
    private final Paint dividerPaint = new Paint();
    private ImageView arrowView;
    private View switchView;
    private View customWidget;
    private int widgetType = WIDGET_NONE;
    private boolean dividerVisible;

    public VListBase(Context context) {
        this(context, null);
    }

    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2Px(context, 56));
        setPaddingRelative(ITEM_MARGIN_HORIZONTAL, 0, ITEM_MARGIN_HORIZONTAL, 0);
        setWillNotDraw(false);
        dividerPaint.setColor(Color.LTGRAY);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.setMarginEnd(DensityUtils.dp2Px(context, 12));
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(subtitleView);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        summaryView.setVisibility(GONE);
        LayoutParams summaryParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        summaryParams.setMarginStart(DensityUtils.dp2Px(context, 8));
        addView(summaryView, summaryParams);

        widgetLayout = new FrameLayout(context);
        LayoutParams widgetParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        widgetParams.setMarginStart(DensityUtils.dp2Px(context, 8));
        addView(widgetLayout, widgetParams);

        // The icon at the row's end that callers find by its id (right_icon) and fill themselves.
        ImageView rightIcon = new ImageView(context);
        rightIcon.setId(R.id.right_icon);
        addView(rightIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title, android.R.attr.summary, android.R.attr.icon});
            CharSequence title = a.getText(0);
            CharSequence summary = a.getText(1);
            Drawable icon = a.getDrawable(2);
            a.recycle();
            if (title != null) {
                setTitle(title);
            }
            if (summary != null) {
                setSummary(summary);
            }
            if (icon != null) {
                setIcon(icon);
            }
            TypedArray widget = context.obtainStyledAttributes(attrs, R.styleable.VListBase);
            int type = widget.getInt(R.styleable.VListBase_widgetType, WIDGET_NONE);
            widget.recycle();
            if (type != WIDGET_NONE) {
                setWidgetType(type);
            }
        }
    }

    // A view that a layout declares inside the row is its widget: a switch, or else a custom view.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 5 && getChildAt(5) instanceof VLoadingMoveBoolButton) {
            switchView = getChildAt(5);
            removeView(switchView);
            setOnClickListener(v -> switchView.performClick());
            setWidgetType(WIDGET_SWITCH);
        } else if (getChildCount() > 5) {
            setCustomWidgetView(getChildAt(5));
        }
    }

    // The summary takes the width it wants, but where that leaves the title less than its text and less than half
    // the row, the title keeps its text width (up to half the row) and the summary wraps in the rest.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View texts = (View) titleView.getParent();
        LayoutParams textsParams = (LayoutParams) texts.getLayoutParams();
        LayoutParams summaryParams = (LayoutParams) summaryView.getLayoutParams();
        textsParams.width = 0;
        textsParams.weight = 1;
        summaryParams.weight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int title = (int) Math.ceil(Layout.getDesiredWidth(titleView.getText(), titleView.getPaint()));
        int half = getMeasuredWidth() / 2;
        if (summaryView.getVisibility() != GONE && title > texts.getMeasuredWidth() && texts.getMeasuredWidth() < half) {
            textsParams.width = Math.min(title, half);
            textsParams.weight = 0;
            summaryParams.weight = 1;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // ---- texts and icon

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleViewEllipsize(TextUtils.TruncateAt where) {
        titleView.setEllipsize(where);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public void setSummaryColorResId(int colorRes) {
        summaryView.setTextColor(getContext().getColorStateList(colorRes));
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setIcon(int resId) {
        setIcon(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public ImageView getIconView() {
        return iconView;
    }

    // ---- widget

    public void setWidgetType(int type) {
        widgetType = type;
        widgetLayout.removeAllViews();
        if (type == WIDGET_ARROW) {
            widgetLayout.addView(getArrowView());
        } else if (type == WIDGET_SWITCH) {
            if (switchView == null) {
                switchView = new VLoadingMoveBoolButton(getContext());
                setOnClickListener(v -> switchView.performClick());
            }
            widgetLayout.addView(switchView);
        } else if (type == WIDGET_CUSTOM && customWidget != null) {
            widgetLayout.addView(customWidget);
        }
    }

    public int getWidgetType() {
        return widgetType;
    }

    // The arrow: a small grey placeholder shape.
    public ImageView getArrowView() {
        if (arrowView == null) {
            arrowView = new ImageView(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.GRAY);
            int size = DensityUtils.dp2Px(getContext(), 8);
            shape.setSize(size, size);
            arrowView.setImageDrawable(shape);
        }
        return arrowView;
    }

    public View getSwitchView() {
        return switchView;
    }

    public void setCustomWidgetView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customWidget = view;
        setWidgetType(WIDGET_CUSTOM);
    }

    public void setCustomWidgetView(int layoutId) {
        setCustomWidgetView(LayoutInflater.from(getContext()).inflate(layoutId, widgetLayout, false));
    }

    public View getCustomWidget() {
        return customWidget;
    }

    public float getWidgetMaxWidth() {
        return getWidth() / 2f;
    }

    // ---- divider, margins and paddings

    public void showDivider(boolean visible, boolean unused) {
        dividerVisible = visible;
        invalidate();
    }

    public void setDividerLines(boolean top, boolean bottom) {
        showDivider(bottom, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerVisible) {
            canvas.drawRect(getPaddingStart(), getHeight() - 1, getWidth() - getPaddingEnd(), getHeight(), dividerPaint);
        }
    }

    public void setMarginStartAndEnd(int margin) {
        setPaddingRelative(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setMarginStart(int margin) {
        setPaddingRelative(margin, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setMarginEnd(int margin) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), margin, getPaddingBottom());
    }

    // Top padding.
    public void setPaddingTop(int padding) {
        setPaddingRelative(getPaddingStart(), padding, getPaddingEnd(), getPaddingBottom());
    }

    // Bottom padding.
    public void setPaddingBottom(int padding) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd(), padding);
    }

    // Back to the plain list row: no card background, no extra vertical padding.
    public void applyListStyle() {
        setBackground(null);
        setPaddingTop(0);
        setPaddingBottom(0);
    }

    public void applyDefaultStyle() {
        applyListStyle();
        setMarginStartAndEnd(ITEM_MARGIN_HORIZONTAL);
    }

    public void clearCardMargin() {
        setMarginStartAndEnd(ITEM_MARGIN_HORIZONTAL);
    }

    public void setRowStyle(boolean first, boolean last) {
        showDivider(!last, false);
    }

    /**
     * The toolkit plays its row highlight here; this stand-in has none of its own (the app's
     * lists highlight a row through HighlightHelper).
     */
    public void startHighlight() {
    }
}
