/*
 * Draws a soft drop shadow behind its children. It renders a rounded rectangle with a paint shadow
 * layer into a quarter-size bitmap and sets that bitmap as the background, which is stretched back
 * to the view's bounds. Shadow extent, offsets, color and corner settings are read once from
 * ShadowLayout attributes. Each side flagged to show gets padding equal to the shadow's reach, so
 * children sit inside the shadow. The shadow bitmap is rebuilt on every size change, and from
 * setCornerRadius or setShadowColor once the view has a size. The corner radius is either a
 * dimension or a fraction of the width that is resolved on the first rebuild.
 */
package com.evmerel.calendar.discover.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.evmerel.calendar.common.R;
import com.torviria.core.utils.DensityUtils;

/**
 * <p>Description: 阴影布局</p>
 */
public class FestivalShadowLayout extends RelativeLayout {

    /**
     * 阴影的圆角角度
     */
    protected float cornerRadius;

    /**
     * 阴影的范围
     */
    protected float shadowLimit;

    /**
     * 阴影水平方向的偏移
     */
    protected float shadowDx;

    /**
     * 阴影垂直方向的偏移
     */
    protected float shadowDy;

    /**
     * 阴影颜色
     */
    protected int shadowColor;

    /**
     * 阴影圆角的角度，占宽或高最短边的百分比
     */
    protected float cornerFraction;

    /**
     * 阴影的背景颜色
     */
    protected int backColor;

    /**
     * 按压状态时的背景颜色
     */
    protected int backColorClicked;

    /**
     * 是否显示左边阴影
     */
    protected boolean leftShow;

    /**
     * 是否显示右边阴影
     */
    protected boolean rightShow;

    /**
     * 是否显示顶部阴影
     */
    protected boolean topShow;

    /**
     * 是否显示底部阴影
     */
    protected boolean bottomShow;

    /**
     * 绘制阴影的画笔
     */
    protected Paint shadowPaint;

    /**
     * 绘制背景的画笔
     */
    protected Paint backPaint;

    /**
     * 默认的画布填充
     */
    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public FestivalShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FestivalShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 获取阴影
     * 求画阴影方法
     *
     * @param canvasWidth   画布宽度
     * @param canvasHeight  画布高度
     * @param cornerRadius  圆角角度
     * @param shadowLimit   阴影范围
     * @param shadowOffsetX 阴影左右偏移
     * @param shadowOffsetY 阴影上下偏移
     * @param shadowColor   阴影颜色
     * @param fillColor     填充颜色
     * @return
     */
    private Bitmap createShadowBitmap(int canvasWidth, int canvasHeight, float cornerRadius, float shadowLimit,
                                      float shadowOffsetX, float shadowOffsetY, int shadowColor, int fillColor) {
        //缩减倍数
        int reductTime = 4;
        // Every length is divided by 4 so that the bitmap uses a sixteenth of the pixels. For
        // example, a 400×200 view with a limit of 40 and a dy of 12 becomes 100×50, with a limit
        // of 10 and an offset of 3.
        float shadowOffsetXThis = shadowOffsetX / reductTime;
        float shadowOffsetYThis = shadowOffsetY / reductTime;
        canvasWidth = canvasWidth / reductTime;
        canvasHeight = canvasHeight / reductTime;
        cornerRadius = cornerRadius / reductTime;
        shadowLimit = shadowLimit / reductTime;

        // Integer division gives 0 for views under 4 px in a dimension; null then tells
        // updateShadow to keep the current background.
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            return null;
        }
        //画出阴影
        Bitmap output = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        //设置矩形大小
        RectF shadowRect = new RectF(shadowLimit,
                shadowLimit,
                canvasWidth - shadowLimit,
                canvasHeight - shadowLimit);

        //考虑到阴影的偏移量，缩小矩形
        if (shadowOffsetYThis > 0) {
            shadowRect.top += shadowOffsetYThis;
            shadowRect.bottom -= shadowOffsetYThis;
        } else if (shadowOffsetYThis < 0) {
            shadowRect.top += Math.abs(shadowOffsetYThis);
            shadowRect.bottom -= Math.abs(shadowOffsetYThis);
        }
        if (shadowOffsetXThis > 0) {
            shadowRect.left += shadowOffsetXThis;
            shadowRect.right -= shadowOffsetXThis;
        } else if (shadowOffsetXThis < 0) {
            shadowRect.left += Math.abs(shadowOffsetXThis);
            shadowRect.right -= Math.abs(shadowOffsetXThis);
        }
        // updateShadow passes 0 here, so only the shadow layer shows, not the rectangle's fill.
        shadowPaint.setColor(fillColor);

        // The shadow layer is skipped in the layout editor preview.
        if (!this.isInEditMode()) {
            shadowPaint.setShadowLayer(shadowLimit, shadowOffsetXThis, shadowOffsetYThis, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }

    /**
     * 读取属性
     *
     * @param attrs 属性集
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (typedArray != null) {
            try {
                // Each side shows its shadow unless the attribute turns it off.
                leftShow = typedArray.getBoolean(R.styleable.ShadowLayout_shadowLeftShow, true);
                rightShow = typedArray.getBoolean(R.styleable.ShadowLayout_shadowRightShow, true);
                bottomShow = typedArray.getBoolean(R.styleable.ShadowLayout_shadowBottomShow, true);
                topShow = typedArray.getBoolean(R.styleable.ShadowLayout_shadowTopShow, true);
                int type = R.styleable.ShadowLayout_shadowCornerRadius;
                TypedValue typedValue = typedArray.peekValue(type);
                // A dimension value sets a fixed radius and leaves cornerFraction at 0, so
                // updateShadow never overrides it.
                if (typedValue != null && typedValue.type == TypedValue.TYPE_DIMENSION) {
                    cornerRadius = typedArray.getDimension(type, DensityUtils.dpToPx(60));
                } else if (typedValue != null && typedValue.type == TypedValue.TYPE_FRACTION) {
                    // A fraction is clamped to 0..1 and later multiplied by the width; for
                    // example, 0.5 on a 300 px wide view gives 150.
                    cornerFraction = typedArray.getFraction(type, 1, 1, 0.5f);
                    if (cornerFraction > 1) {
                        cornerFraction = 1;
                    }
                    if (cornerFraction < 0) {
                        cornerFraction = 0;
                    }
                } else {
                    // With no attribute or another type, the fraction defaults to 0.5.
                    cornerFraction = typedArray.getFraction(type, 1, 1, 0.5f);
                }
                shadowLimit = typedArray.getDimension(R.styleable.ShadowLayout_shadowLimit, DensityUtils.dpToPx(10));
                shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_shadowDx, 0);
                // The default of 12 is in raw pixels, while the limit's default is converted from
                // dp.
                shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_shadowDy, 12);
                shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, getResources().getColor(com.evmerel.calendar.discover.R.color.default_shadow_color));
                backColor = typedArray.getColor(R.styleable.ShadowLayout_shadowBackColor, getResources().getColor(com.evmerel.calendar.discover.R.color.default_shadowback_color));
                // -1 marks "not set"; any other value makes the layout clickable.
                backColorClicked = typedArray.getColor(R.styleable.ShadowLayout_shadowBackColorClicked, -1);
                if (backColorClicked != -1) {
                    setClickable(true);
                }
            } finally {
                typedArray.recycle();
            }

        }

    }

    /**
     * 初始化
     *
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Attributes must be read first, because the paint color and updatePadding use the values
        // they set.
        readAttributes(attrs);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(backColor);
        updatePadding();
    }


    /**
     * 刷新背景阴影图片
     */
    private void updateShadow(int canwidth, int canheight) {
        // The fraction is resolved only while cornerRadius is 0; after the first rebuild the
        // radius stays fixed even if the width changes later.
        if (cornerFraction != 0f && cornerRadius == 0f) {
            cornerRadius = cornerFraction * getWidth();
        }
        Bitmap shadow = createShadowBitmap(
                canwidth,
                canheight,
                cornerRadius,
                shadowLimit,
                shadowDx,
                shadowDy,
                shadowColor, 0);
        if (shadow != null) {
            setBackground(new BitmapDrawable(shadow));
        }
    }

    /**
     * 更新填充
     */
    public void updatePadding() {
        // Each side's padding is the blur limit plus the offset's magnitude on that axis. For
        // example, a limit of 30 with dx 0 and dy 12 gives 30 left and right and 42 top and bottom
        // when all sides show.
        int shadowW = (int) (shadowLimit + Math.abs(shadowDx));
        int shadowH = (int) (shadowLimit + Math.abs(shadowDy));
        paddingLeft = leftShow ? shadowW : 0;
        paddingTop = topShow ? shadowH : 0;
        paddingRight = rightShow ? shadowW : 0;
        paddingBottom = bottomShow ? shadowH : 0;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because createShadowBitmap cannot make a bitmap for them.
        if (w > 0 && h > 0) {
            updateShadow(w, h);
        }
    }

    /**
     * 重新设置圆角角度
     *
     * @param cornerRadius
     */
    public void setCornerRadius(int cornerRadius) {
        // Before layout the new radius is only stored and applied by onSizeChanged. A nonzero
        // radius also stops the fraction from replacing it.
        this.cornerRadius = cornerRadius;
        if (getWidth() != 0 && getHeight() != 0) {
            updateShadow(getWidth(), getHeight());
        }

    }

    /**
     * 重置阴影颜色
     *
     * @param colorId 阴影颜色值
     */
    public void setShadowColor(int colorId) {
        // The value is stored directly as a color int, not resolved as a resource.
        shadowColor = colorId;
        if (getWidth() != 0 && getHeight() != 0) {
            updateShadow(getWidth(), getHeight());
        }
    }
}
