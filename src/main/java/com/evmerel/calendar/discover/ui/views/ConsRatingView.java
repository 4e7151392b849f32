/*
 * Shows a rating as a row of five star images, lit for the whole-number part of the rating and
 * gray for the rest. The constructor reads star sizes and spacing from dimension resources, then
 * rate, ratingMarginCenter and isShowFocus from XML, then inflates cons_rating_layout and applies
 * spacing and rating. Callers can later shrink the row to a width with scaleStars, change spacing
 * with setStarMarginHorizontal or change the rating with setRating.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.evmerel.calendar.discover.R;
import com.torviria.core.utils.DensityUtils;

public class ConsRatingView extends RelativeLayout {

    private Context context;

    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;

    /**
     * 整体高度的缩放比例
     */
    private float lastScale = -1;

    /**
     * Last value given to setRating or read from the rate attribute; only its integer part affects
     * the stars.
     */
    private float rating;
    /**
     * 星星间的间隔，单位dp
     */
    private int marginCenter;
    /**
     * These are static, so each new instance's constructor overwrites them for all instances;
     * scaleStars uses them as pixel sizes for the small outer, medium and large centre stars.
     */
    private static float starSizeSmall;
    private static float starSizeMedium;
    private static float starSizeLarge;
    private static float starMargin;
    private boolean showFocus;

    public ConsRatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsRatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        starSizeSmall = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        starSizeMedium = this.context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        starSizeLarge = this.context.getResources().getDimensionPixelSize(R.dimen.dp_22);
        starMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dp_6);

        // Attributes are loaded before inflation so initView can apply the margin and rating read
        // here.
        loadAttributes(attrs);
        initView();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.TextRatingView);
        rating = ta.getFloat(R.styleable.TextRatingView_rate, 0);
        // ratingMarginCenter defaults to 6 and is treated as dp by applyMargin.
        marginCenter = ta.getInt(R.styleable.TextRatingView_ratingMarginCenter, 6);
        showFocus = ta.getBoolean(R.styleable.TextRatingView_isShowFocus, false);
        ta.recycle();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.cons_rating_layout, this);

        firstStar = findViewById(R.id.star1);
        secondStar = findViewById(R.id.star2);
        thirdStar = findViewById(R.id.star3);
        fourthStar = findViewById(R.id.star4);
        fifthStar = findViewById(R.id.star5);

        setStarMarginHorizontal(marginCenter);
        setRating(rating);
        if (showFocus) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Sets equal left and right margins, converted from dp by DensityUtils.dp2Px, and keeps top
     * and bottom; a null star or layout params without margins are ignored.
     */
    private void applyMargin(ImageView star, int margin) {
        if (star == null) {
            return;
        }
        int value = DensityUtils.dp2Px(margin);
        ViewGroup.LayoutParams temp = star.getLayoutParams();
        if (temp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) temp;
            params.setMargins(value, params.topMargin, value, params.bottomMargin);
            star.setLayoutParams(params);
        }
    }

    /**
     * Shrinks the stars so the row fits leftWidth pixels but never enlarges them: the scale is
     * leftWidth over the full row width when the row is wider, else 1. For example, a 120 px row
     * with leftWidth 90 gives scale 0.75, so a 16 px star becomes 12 px and a 6 px margin becomes
     * 4 px after int truncation. Layout params are rewritten only on the first call or when the
     * scale changes.
     */
    public void scaleStars(int leftWidth) {
        // full width of the five stars and their margins
        float originWidth = starSizeSmall * 2 + starSizeMedium * 2 + starSizeLarge + starMargin * 4;
        float scale = leftWidth < originWidth ? leftWidth / originWidth : 1f;
        if (lastScale == -1f || scale != lastScale) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) firstStar.getLayoutParams();
            params.height = (int) (starSizeSmall * scale);
            params.width = (int) (starSizeSmall * scale);
            firstStar.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) secondStar.getLayoutParams();
            params.height = (int) (starSizeMedium * scale);
            params.width = (int) (starSizeMedium * scale);
            // These start and end margins come from starMargin times scale, not from marginCenter.
            params.setMarginStart((int) (starMargin * scale));
            params.setMarginEnd((int) (starMargin * scale));
            secondStar.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) thirdStar.getLayoutParams();
            params.height = (int) (starSizeLarge * scale);
            params.width = (int) (starSizeLarge * scale);
            thirdStar.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) fourthStar.getLayoutParams();
            params.height = (int) (starSizeMedium * scale);
            params.width = (int) (starSizeMedium * scale);
            params.setMarginStart((int) (starMargin * scale));
            params.setMarginEnd((int) (starMargin * scale));
            fourthStar.setLayoutParams(params);

            params = (ViewGroup.MarginLayoutParams) fifthStar.getLayoutParams();
            params.height = (int) (starSizeSmall * scale);
            params.width = (int) (starSizeSmall * scale);
            fifthStar.setLayoutParams(params);

            lastScale = scale;
        }
    }

    public void setRating(float rating) {
        this.rating = rating;
        ImageView[] stars = new ImageView[]{
                firstStar,
                secondStar,
                thirdStar,
                fourthStar,
                fifthStar
        };
        int count = 5;
        // The cast truncates toward zero and the result is clamped to 0..5, so 3.7 lights three
        // stars, -2 lights none and 8 lights all five.
        int num = Math.max(0, (int) rating);
        num = Math.min(count, num);

        int imageId;
        for (int i = 0; i < count; i++) {
            if (i < num) {
                imageId = R.drawable.icon_rating_star;
            } else {
                imageId = R.drawable.icon_rating_star_gray;
            }
            // Every star is reset on each call, so lowering the rating grays stars that were lit
            // before.
            stars[i].setImageResource(imageId);
        }
    }

    /**
     * 设置星星间的间隔
     * @param margin dp
     */
    public void setStarMarginHorizontal(@IntRange(from = 0) int margin) {
        // Margins on both sides of the second and fourth stars give the row four gaps, matching
        // the four margins counted in the row width in scaleStars.
        applyMargin(secondStar, margin);
        applyMargin(fourthStar, margin);
    }
}
