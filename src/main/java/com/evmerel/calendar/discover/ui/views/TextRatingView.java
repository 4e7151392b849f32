/*
 * Shows a title beside a platform RatingBar whose margin, scale and top padding come from XML
 * attributes. The constructor reads the attributes first, then inflates and configures the views,
 * and ends with setRating. setRating pushes the value into the bar and rebuilds the accessibility
 * description from the value the bar reports back.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;

import app.util.CommonUtils;

public class TextRatingView extends RelativeLayout {

    private Context context;

    private ScaleAbleTextView titleView;
    private RatingBar ratingBar;

    private String title;
    private float rating;
    private int textSize;
    private int ratingMarginStart;
    private float ratingScaleX, ratingScaleY;
    private int ratingPaddingTop;
    private boolean showFocus;
    private int maxScaleLevel;

    public TextRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initViews();
    }

    /**
     * Unset attributes leave textSize, ratingMarginStart and ratingPaddingTop at 0, both scales at
     * 1.0 and maxScaleLevel at -1, which initViews treats as "no change".
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextRatingView);
        title = ta.getString(R.styleable.TextRatingView_title);
        rating = ta.getFloat(R.styleable.TextRatingView_rate, 0.0f);
        textSize = ta.getDimensionPixelOffset(R.styleable.TextRatingView_textSize, 0);
        ratingMarginStart = ta.getDimensionPixelOffset(R.styleable.TextRatingView_ratingMarginStart, 0);
        ratingScaleX = ta.getFloat(R.styleable.TextRatingView_ratingScaleX, 1.0f);
        ratingScaleY = ta.getFloat(R.styleable.TextRatingView_ratingScaleY, 1.0f);
        ratingPaddingTop = ta.getDimensionPixelOffset(R.styleable.TextRatingView_ratingPaddingTop, 0);
        showFocus = ta.getBoolean(R.styleable.TextRatingView_isShowFocus, false);
        maxScaleLevel = ta.getInt(R.styleable.TextRatingView_maxScaleLevel, -1);
        ta.recycle();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.text_rating_layout, this);
        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (maxScaleLevel != -1) {
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), maxScaleLevel, textSize));
            }
        } else {
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        ratingBar = findViewById(R.id.rating_bar);

        // A zero margin keeps the margin from the layout. The scale calls below resize only the
        // drawing, not the measured bounds, so neighbouring views are laid out as if the bar were
        // unscaled.
        if (ratingMarginStart != 0) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) ratingBar.getLayoutParams();
            layoutParams.setMarginStart(ratingMarginStart);
        }
        ratingBar.setScaleX(ratingScaleX);
        ratingBar.setScaleY(ratingScaleY);
        ratingBar.setPadding(0, ratingPaddingTop, 0, 0);

        setRating(rating);
        if (showFocus) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        // The bar is dimmed to 0.9 alpha only when this call returns true.
        if (ScreenUtils.refreshNightModeSupported(context)) {
            ratingBar.setAlpha(0.9f);
        }
    }

    public void setRating(float rating) {
        this.rating = rating;
        ratingBar.setRating(rating);
        // The score is read back from the bar instead of taken from the argument, so the
        // description matches the value after the bar applies its step size. A score of "4.0"
        // yields the single character '4', while "3.5" is passed whole.
        String scoreStr = String.valueOf(ratingBar.getRating());
        if (scoreStr.endsWith("0")) {
            setContentDescription(context.getString(R.string.talk_back_rating_bar, title, scoreStr.charAt(0)));
        } else {
            setContentDescription(context.getString(R.string.talk_back_rating_bar, title, scoreStr));
        }
    }
}
