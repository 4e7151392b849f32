/*
 * Shows a title and a row of five star images whose fill follows a float rating, with one partly
 * filled star for the fractional part. The constructor reads the star dimensions into static
 * fields, then reads the XML attributes, then inflates the layout and applies the initial rating,
 * so the attributes must be read before initViews runs. setRating gives each star a lit image, an
 * unlit image or a clipped composite, and then refreshes the accessibility description. applyScale
 * resizes the title, the star sizes and the gaps between stars from the static base dimensions.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;

import app.util.CommonUtils;

public class TextConsRatingView extends RelativeLayout {

    /**
     * Base pixel values shared by every instance and overwritten by each constructor. applyScale
     * multiplies these bases by its factor instead of reading the current layout params, so
     * repeated calls do not compound.
     */
    private static int ratingMarginStartBase;
    private static int starSize;
    private static int starSpacing;
    private Context context;
    private String title;
    private float rating;
    private int textSize;
    private boolean showFocus;
    private int maxScaleLevel;
    private int layoutRes;
    private int lightStarRes;
    private int unlightStarRes;

    private ScaleAbleTextView titleView;
    private LinearLayout ratingContainer;
    private ImageView star1, star2, star3, star4, star5;

    public TextConsRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextConsRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ratingMarginStartBase = context.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        starSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_9);
        starSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_3);
        readAttributes(attrs);
        initViews();
    }

    /**
     * 通过 Drawable 裁剪绘制部分填充的星星
     *
     * @param imageView 绘制的控件
     * @param ratio     进度 (0.0 - 1.0)
     */
    private void drawPartialStar(ImageView imageView, float ratio) {
        // 从 Android 资源获取完全填充的和完全空心的星星 Drawable
        Drawable starFilledDrawable = ContextCompat.getDrawable(context,lightStarRes);
        Drawable starEmptyDrawable  = ContextCompat.getDrawable(context,unlightStarRes);

        // 资源获取失败时显示空心星星
        if (starFilledDrawable == null || starEmptyDrawable == null) {
            imageView.setImageResource(unlightStarRes);
            return;
        }

        // 将 ratio 控制在 0.0 到 1.0 之间
        ratio = Math.max(0f, Math.min(1f, ratio));

        // When a drawable reports no intrinsic size (a color drawable, for example, returns -1), a
        // 20-pixel square is used so the bitmap still has valid dimensions.
        int width = starFilledDrawable.getIntrinsicWidth() > 0 ? starFilledDrawable.getIntrinsicWidth() : 20;
        int height = starFilledDrawable.getIntrinsicHeight() > 0 ? starFilledDrawable.getIntrinsicHeight() : 20;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        starFilledDrawable.setBounds(0, 0, width, height);
        starEmptyDrawable.setBounds(0, 0, width, height);

        // The empty star is drawn across the full width, and the filled star is then painted only
        // inside the left clip. For example, width 40 and ratio 0.5 give coveredWidth 20, so the
        // left half shows filled and the right half shows empty.
        starEmptyDrawable.draw(canvas);

        canvas.save();
        // The (int) cast truncates, so a ratio too small to reach one pixel leaves the star
        // looking empty.
        int coveredWidth = (int) (width * ratio);

        canvas.clipRect(0, 0, coveredWidth, height);

        starFilledDrawable.draw(canvas);
        canvas.restore();

        // 将拼接好的图片设置给原来的 ImageView
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Reads the same TextRatingView styleable that TextRatingView uses. A missing textSize yields
     * 0 and a missing maxScaleLevel yields -1, and the later code treats both as "not set". The
     * layout and both star drawables fall back to built-in defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextRatingView);
        title = ta.getString(R.styleable.TextRatingView_title);
        rating = ta.getFloat(R.styleable.TextRatingView_rate, 0.0f);
        textSize = ta.getDimensionPixelOffset(R.styleable.TextRatingView_textSize, 0);
        showFocus = ta.getBoolean(R.styleable.TextRatingView_isShowFocus, false);
        maxScaleLevel = ta.getInt(R.styleable.TextRatingView_maxScaleLevel, -1);
        layoutRes = ta.getResourceId(R.styleable.TextRatingView_layoutRes, R.layout.text_cons_rating_layout);
        lightStarRes = ta.getResourceId(R.styleable.TextRatingView_startLight, R.drawable.icon_desc_rating_star);
        unlightStarRes = ta.getResourceId(R.styleable.TextRatingView_startUnlight, R.drawable.icon_desc_rating_star_white);
        ta.recycle();
    }

    private void initViews() {
        // The inflated layout must supply the ids title, star1 to star5 and rating_container,
        // because later calls use these views without null checks.
        LayoutInflater.from(context).inflate(layoutRes, this);
        titleView = findViewById(R.id.title);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);

        ratingContainer = findViewById(R.id.rating_container);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // When maxScaleLevel is set, the size goes through CommonUtils.scaleFontSize with that
        // level; otherwise the raw pixel size is applied. A textSize of 0 keeps whatever size the
        // layout defines.
        if (maxScaleLevel != -1) {
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), maxScaleLevel, textSize));
            }
        } else {
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }


        setRating(rating);
        if (showFocus) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        ScreenUtils.refreshNightModeSupported(context);
    }

    /**
     * The title text is rescaled only when maxScaleLevel is set. The start margin of the star row
     * and each star's size and gap are recomputed from the static bases. For example, a starSize
     * of 27 px with scaleFactor 1.5 gives 40 px, because 40.5 is truncated.
     */
    public void applyScale(float scaleFactor) {
        if (maxScaleLevel != -1) {
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), maxScaleLevel, textSize * scaleFactor));
            }
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) ratingContainer.getLayoutParams();
        int marginStart = (int) (ratingMarginStartBase * scaleFactor);
        layoutParams.setMarginStart(marginStart);


        // star1 gets a size only; stars 2 to 5 also get a left margin, so each gap sits between
        // neighbouring stars.
        MarginLayoutParams star1Layout = (MarginLayoutParams) star1.getLayoutParams();
        star1Layout.height= (int) (starSize*scaleFactor);
        star1Layout.width= (int) (starSize*scaleFactor);

        star1.setLayoutParams(star1Layout);

        MarginLayoutParams star2Layout = (MarginLayoutParams) star2.getLayoutParams();
        star2Layout.height= (int) (starSize*scaleFactor);
        star2Layout.width= (int) (starSize*scaleFactor);

        star2Layout.leftMargin= (int) (starSpacing*scaleFactor);

        star2.setLayoutParams(star2Layout);

        MarginLayoutParams star3Layout = (MarginLayoutParams) star3.getLayoutParams();
        star3Layout.height= (int) (starSize*scaleFactor);
        star3Layout.width= (int) (starSize*scaleFactor);

        star3Layout.leftMargin= (int) (starSpacing*scaleFactor);
        star3.setLayoutParams(star3Layout);

        MarginLayoutParams star4Layout = (MarginLayoutParams) star4.getLayoutParams();
        star4Layout.height= (int) (starSize*scaleFactor);
        star4Layout.width= (int) (starSize*scaleFactor);

        star4Layout.leftMargin= (int) (starSpacing*scaleFactor);

        star4.setLayoutParams(star4Layout);

        MarginLayoutParams star5Layout = (MarginLayoutParams) star5.getLayoutParams();
        star5Layout.height= (int) (starSize*scaleFactor);
        star5Layout.width= (int) (starSize*scaleFactor);

        star5Layout.leftMargin= (int) (starSpacing*scaleFactor);

        star5.setLayoutParams(star5Layout);

    }

    /**
     * Example: a rating of 3.5 gives fullStars 3 and fraction 0.5, which lights indexes 0 to 2,
     * draws index 3 half filled and leaves index 4 unlit. A rating of 5 or more lights all five
     * stars. A negative rating truncates toward zero and leaves a fraction of 0 or less, so all
     * stars stay unlit.
     */
    public void setRating(float rating) {
        this.rating = rating;

        ImageView[] stars = {star1, star2, star3, star4, star5};

        int fullStars = (int) rating;
        float fraction = rating - fullStars;

        for (int i = 0; i < 5; i++) {
            if (i < fullStars) {
                stars[i].setImageResource(lightStarRes);
            } else if (i == fullStars && fraction > 0) {
                drawPartialStar(stars[i], fraction);
            } else {
                stars[i].setImageResource(unlightStarRes);
            }
        }

        // String.valueOf on a whole number such as 4.0f gives "4.0", so only its first character
        // '4' goes into the description, while 3.5 is passed as "3.5".
        String scoreStr = String.valueOf(rating);

        if (scoreStr.endsWith("0")) {
            setContentDescription(context.getString(R.string.talk_back_rating_bar, title, scoreStr.charAt(0)));
        } else {
            setContentDescription(context.getString(R.string.talk_back_rating_bar, title, scoreStr));
        }
    }
}
