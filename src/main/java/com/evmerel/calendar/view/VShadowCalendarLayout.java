/*
 * A FrameLayout that paints a blurred, rounded shadow as its own background and scales itself like
 * a pressed button. updateBackground rebuilds the shadow bitmap when the size, corner radius or
 * shadow color changes. The side flags, shadow limit and offsets change only the padding that
 * keeps children inside the shadow area. dispatchTouchEvent shrinks the view on press and springs
 * it back on release, cancel or a drag past the touch slop. setVisibilityWithAnimation runs the
 * grow-and-fade-in and shrink-and-fade-out transitions, which share the scale and alpha properties
 * with the press animators it cancels first.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.evmerel.calendar.common.R;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DrawUtils;

import app.util.CalLog;

/**
 * A layout with a background blurred shadow.
 */
public class VShadowCalendarLayout extends FrameLayout implements ToolbarButtonControl {

    //录入按钮按压动画插值器
    private static final PathInterpolator RECOGNIZE_BUTTON_MOVE =
            new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    // 点中录入按钮缩放系数
    public static final float PRESS_BUTTON_ANIM_VALUE = 0.85f;
    //录入按钮按下缩小时长
    private static final int PRESS_BUTTON_ANIM_TIME = 200;
    //录入按钮抬起恢复时长
    private static final int RELEASE_BUTTON_ANIM_TIME = 250;

    //打开录入时长
    private static final int SHOW_APP_IN_DURATION = 400;
    //关闭录入时长
    private static final int HIDE_APP_IN_DURATION = 200;
    //关闭页面动画插值器
    private static final PathInterpolator HIDE_DURATION =
            new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    //打开页面动画插值器
    private static final PathInterpolator SHOW_DURATION =
            new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f);


    /**
     * The corner radius of the shadow.
     */
    private float mCornerRadius;
    /**
     * Corner radius as a fraction of the view width, read from XML. updateBackground turns it into
     * mCornerRadius only while that is still 0, so the pixel radius is fixed at the width seen on
     * that first draw.
     */
    private float mCornerRadiusFraction;
    /**
     * Shadow blur radius in pixels and the base of every padded side; the offset setters clamp
     * mOffsetX and mOffsetY to plus or minus this value.
     */
    private float mShadowLimit;
    /**
     * Horizontal shadow shift in pixels; its absolute value adds to the left and right padding,
     * and it reaches the shadow layer divided by four.
     */
    private float mOffsetX;
    /**
     * Vertical shadow shift in pixels; its absolute value adds to the top and bottom padding, and
     * it reaches the shadow layer divided by four.
     */
    private float mOffsetY;
    private int mShadowColor;
    /**
     * Only used as the color of mBackPaint in init.
     */
    private int mShadowBackColor;
    private int mShadowBackColorClicked;

    /**
     * Padding last applied by updatePadding, one value per side.
     */
    private int mLeftInset;
    private int mTopInset;
    private int mRightInset;
    private int mBottomInset;

    /**
     * Which sides reserve padding for the shadow; each defaults to true in XML, and a false side
     * gets 0 padding.
     */
    private boolean mLeftShow;
    private boolean mRightShow;
    private boolean mTopShow;
    private boolean mBottomShow;

    // The touch slop distance.
    private long mTouchSlop;

    private RectF mBounds = new RectF();
    /**
     * Reused for every shadow bitmap; createShadowBitmap sets its color and, outside edit mode,
     * its shadow layer on each call.
     */
    private Paint mShadowPaint;
    private Paint mBackPaint;
    //录入消失动画
    private ValueAnimator mAppHideAnime = ValueAnimator.ofFloat();
    //录入显示动画
    private ValueAnimator mAppShowAnime = ValueAnimator.ofFloat();
    //录入透明度动画
    private ValueAnimator mFadeAnime = ValueAnimator.ofFloat();
    //点击录入按钮缩小
    private ValueAnimator mButtonPressAnime = ValueAnimator.ofFloat();
    //松开录入按钮恢复
    private ValueAnimator mButtonReleaseAnime = ValueAnimator.ofFloat();

    /**
     * Set by setVisibilityWithAnimation before a hide starts; the hide's end listener applies
     * INVISIBLE when true and GONE when false.
     */
    private boolean mBackInvisible = false;

    /**
     * Set on a completed tap while disappear is on, so the next hide starts from the pressed scale
     * of 0.85 instead of 1.
     */
    private boolean mPendingDisappear = false;

    /**
     * Set when a move leaves the view bounds widened by the touch slop. It stays set if the finger
     * comes back, so the following ACTION_UP springs back without a click.
     */
    private boolean mTouchCancelled = false;

    /**
     * True from an ACTION_DOWN that started the press animation until ACTION_UP or ACTION_CANCEL,
     * or until setVisibilityWithAnimation plays the release for an already visible view.
     */
    private boolean mIsButtonPressed = false;

    //判断点击事件后显示消失效果
    private boolean mIsCancelDisappear = true;

    //是否要执行按压动画
    private boolean mIsAnimalable = true;


    /**
     * Inflation constructor; passes 0 as the default style attribute, so all setup happens in the
     * three-argument constructor.
     */
    public VShadowCalendarLayout(Context context,
                                 AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the radius in pixels. An int argument picks this overload and a float picks the
     * fractional one, so setCornerRadius(1) and setCornerRadius(1f) differ widely. Before layout
     * the value is only stored and takes effect at the first onSizeChanged.
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        if (getWidth() != 0 && getHeight() != 0) {
            updateBackground(getWidth(), getHeight());
        }
    }

    public VShadowCalendarLayout(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The animator fields are already built by their initializers when this runs, which
        // initAnimators relies on.
        init(context, attrs);
    }

    /**
     * Clamps the fraction to 0..1 and multiplies it by the current width, e.g. 0.25 on a 240 px
     * wide view gives 60 px. Before layout the width is 0, so the radius becomes 0, and the first
     * updateBackground then falls back to the XML fraction when that is nonzero.
     */
    public void setCornerRadius(float fraction) {
        float clampedFraction = fraction;
        if (clampedFraction > 1) {
            clampedFraction = 1.0f;
        }
        if (clampedFraction < 0) {
            clampedFraction = 0;
        }

        mCornerRadius = clampedFraction * getWidth();
        if (getWidth() != 0 && getHeight() != 0) {
            updateBackground(getWidth(), getHeight());
        }
    }

    private void init(Context context, AttributeSet attrSet) {
        // Attributes are read first because the paint color and the padding below depend on the
        // values they set.
        readAttributes(attrSet);

        initAnimators();

        //获取滑动距离
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);

        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setColor(mShadowBackColor);

        updatePadding();
    }

    private boolean isInsideBounds(float x, float y) {
        // Coordinates are local to this view, and each edge is widened by the touch slop. For a
        // 100 px wide view and an 8 px slop, x counts as inside from -8 up to but not including
        // 108.
        boolean insideBounds = (x >= -mTouchSlop
                && y >= -mTouchSlop
                && x < ((getRight() - getLeft()) + mTouchSlop)
                && y < ((getBottom() - getTop()) + mTouchSlop));
        return insideBounds;
    }

    /**
     * Update the background.
     *
     * @param width  the width of the layout.
     * @param height the height of the layout.
     */
    private void updateBackground(int width, int height) {
        // Uses the current width, not the width argument; onSizeChanged calls this after the new
        // size is set, so the two match there.
        if (mCornerRadiusFraction != 0 && mCornerRadius == 0) {
            mCornerRadius = mCornerRadiusFraction * getWidth();
        }

        // The fill color passed is 0; the shadow color, limit and offsets come from the fields.
        Bitmap bitmap = createShadowBitmap(width,
                height, mCornerRadius, mShadowLimit, mOffsetX, mOffsetY, mShadowColor, 0);

        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        setBackground(drawable);
    }

    /**
     * Cancelling a running press or release also fires its end listener, so the scale snaps to
     * 0.85 or back to 1 before anything else. With isAnim false the visibility is set at once. A
     * request that does not change the state only plays the release spring while a press is still
     * marked.
     */
    @Override
    public void setVisibilityWithAnimation(int visibility, boolean isAnim) {
        // releaseAnimators nulls every animator that was running. After that, every call takes this
        // path and changes visibility without animation.
        if (mAppShowAnime == null
                || mFadeAnime == null
                || mButtonPressAnime == null
                || mAppHideAnime == null
                || mButtonReleaseAnime == null) {
            setVisibility(visibility);
            return;
        }
        if (mButtonReleaseAnime.isRunning()) {
            mButtonReleaseAnime.cancel();
        }
        if (mButtonPressAnime.isRunning()) {
            mButtonPressAnime.cancel();
        }
        // The pending flag is read and cleared even when isAnim is false, so a hide without
        // animation still uses it up.
        if (mPendingDisappear) {
            mAppHideAnime.setFloatValues(PRESS_BUTTON_ANIM_VALUE, 0.0f);
            mPendingDisappear = false;
        } else {
            mAppHideAnime.setFloatValues(1.0f, 0.0f);
        }

        if (!isAnim) {
            setVisibility(visibility);
            return;
        }
        // Shows when the view is not visible or a hide is still running. Ending the hide runs its
        // end listener, which sets GONE or INVISIBLE and resets scale and alpha to 1. The show's
        // start listener then finds the view not visible and restarts it from scale 0.3 and alpha
        // 0.
        if (visibility == View.VISIBLE && (getVisibility() != View.VISIBLE || mAppHideAnime.isStarted())) {
            if (mAppHideAnime.isStarted()) {
                mAppHideAnime.end();
            }
            //录入在开启时有动画
            mAppShowAnime.start();
            // Alpha runs on its own 150 ms animator, so the view is opaque well before the 400 ms
            // scale-up finishes.
            mFadeAnime.start();
        } else if ((visibility == View.GONE && getVisibility() != View.GONE)
                || (visibility == View.INVISIBLE && getVisibility() != View.INVISIBLE)) {
            // A running show or fade is ended first so its final values land before the hide takes
            // over scale and alpha.
            if (mAppShowAnime.isStarted()) {
                mAppShowAnime.end();
            }
            if (mFadeAnime.isStarted()) {
                mFadeAnime.end();
            }

            mBackInvisible = visibility == View.INVISIBLE;
            // A hide already in progress is left to finish rather than restarted from its start
            // value.
            if (!mAppHideAnime.isStarted()) {
                mAppHideAnime.start();
            }

        } else {
            // Reached when the view already has the requested visibility; a VISIBLE request then
            // springs a still-pressed view back to full size.
            if (mIsButtonPressed && visibility == View.VISIBLE && !mButtonReleaseAnime.isStarted()) {
                //抬起按钮时播放动画
                mButtonReleaseAnime.start();
                mIsButtonPressed = false;
            }
        }
    }

    @Override
    public void releaseAnimators() {
        // Only running animators are cancelled and dropped; idle ones stay. A single null one
        // still disables all animated paths in setVisibilityWithAnimation.
        if (mButtonReleaseAnime != null && mButtonReleaseAnime.isRunning()) {
            mButtonReleaseAnime.cancel();
            mButtonReleaseAnime = null;
        }
        if (mButtonPressAnime != null && mButtonPressAnime.isRunning()) {
            mButtonPressAnime.cancel();
            mButtonPressAnime = null;
        }
        if (mAppHideAnime != null && mAppHideAnime.isRunning()) {
            mAppHideAnime.cancel();
            mAppHideAnime = null;
        }
        if (mAppShowAnime != null && mAppShowAnime.isRunning()) {
            mAppShowAnime.cancel();
            mAppShowAnime = null;
        }
        if (mFadeAnime != null && mFadeAnime.isRunning()) {
            mFadeAnime.cancel();
            mFadeAnime = null;
        }
    }


    @Override
    public void clickButton() {
        // Fires the click handling directly, with no touch events and so no press animation.
        performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With press animation switched off, the event is passed on untouched and none of the
        // press flags change.
        if (!mIsAnimalable) {
            CalLog.debug("VShadowCalendarLayout", " isAnimal: " + mIsAnimalable);
            return super.dispatchTouchEvent(ev);
        }
        // Only the four basic actions are handled; others, such as a second pointer going down,
        // fall to default.
        switch (ev.getAction()) {
            // The press animation is not restarted while it is already started, and the pressed
            // flag is then left as it was.
            case MotionEvent.ACTION_DOWN:
                //当没有触发按钮缩小动画的时候再播放
                if (mButtonPressAnime != null && !mButtonPressAnime.isStarted()) {
                    //按下时有动画，插值器为曲线 RECOGNIZE_BUTTON_MOVE
                    mIsButtonPressed = true;
                    mButtonPressAnime.start();
                }
                break;
            // A cancel ends the press without a click and springs back unless a release is already
            // under way.
            case MotionEvent.ACTION_CANCEL:
                mIsButtonPressed = false;
                if (mTouchCancelled) {
                    mTouchCancelled = false;
                }
                //取消时有动画
                if (mButtonReleaseAnime != null && !mButtonReleaseAnime.isStarted()) {
                    mButtonReleaseAnime.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only leaving the area is recorded here; the spring-back and the skipped click
                // wait for ACTION_UP.
                final float x = ev.getX();
                final float y = ev.getY();
                if (!isInsideBounds(x, y)) {
                    mTouchCancelled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsButtonPressed = false;
                // The finger left the slop area, so the view springs back and this method fires no
                // click.
                if (mTouchCancelled) {
                    mTouchCancelled = false;
                    if (mButtonReleaseAnime != null && !mButtonReleaseAnime.isStarted()) {
                        //抬起按钮时播放动画
                        mButtonReleaseAnime.start();
                    }
                } else {
                    // With disappear on, the view is left at the pressed scale, and
                    // mPendingDisappear makes the next setVisibilityWithAnimation shrink it from 0.85 to
                    // 0. mIsButtonPressed is already false here, so a later VISIBLE call will not
                    // spring it back.
                    if (mIsCancelDisappear) {
                        mPendingDisappear = true;
                    } else {
                        if (mButtonReleaseAnime != null && !mButtonReleaseAnime.isStarted()) {
                            //抬起按钮时播放动画
                            mButtonReleaseAnime.start();
                        }
                    }
                    // A clickable layout gets its click from the superclass on this ACTION_UP;
                    // only a layout that is not clickable fires it here.
                    if (!isClickable()) {
                        performClick();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getButtonVisibilit() {
        // Reports the view's own visibility.
        return getVisibility();
    }

    /**
     * Get the radius of the corner.
     *
     * @return the radius of the corner.
     */
    public float getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    /**
     * Get the max shadow size.
     *
     * @return the max shadow size.
     */
    public float getShadowLimit() {
        return mShadowLimit;
    }

    /**
     * Sets values, timing and listeners. The hide animator's values are set by
     * setVisibilityWithAnimation before each run instead. Calling this a second time would add a
     * second set of listeners to each animator.
     */
    public void initAnimators() {
        //执行点击录入按钮缩小动画
        mButtonPressAnime.setFloatValues(1.0f, PRESS_BUTTON_ANIM_VALUE);
        mButtonPressAnime.setDuration(PRESS_BUTTON_ANIM_TIME);
        mButtonPressAnime.setInterpolator(RECOGNIZE_BUTTON_MOVE);
        mButtonPressAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        // Cancelling the press, as setVisibilityWithAnimation and the hide's start do, also lands
        // here, so the scale snaps to 0.85.
        mButtonPressAnime.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(PRESS_BUTTON_ANIM_VALUE);
                setScaleY(PRESS_BUTTON_ANIM_VALUE);
            }
        });

        // Always starts from 0.85, whatever scale the press reached.
        mButtonReleaseAnime.setFloatValues(PRESS_BUTTON_ANIM_VALUE, 1.0f);
        mButtonReleaseAnime.setDuration(RELEASE_BUTTON_ANIM_TIME);
        mButtonReleaseAnime.setInterpolator(RECOGNIZE_BUTTON_MOVE);
        mButtonReleaseAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });

        // Also restores alpha to 1, the same end state that the hide listener leaves behind.
        mButtonReleaseAnime.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(1.0f);
                setScaleY(1.0f);
                setAlpha(1.0f);
            }
        });

        //执行消失动画
        mAppHideAnime.setDuration(HIDE_APP_IN_DURATION);
        mAppHideAnime.setInterpolator(HIDE_DURATION);
        // Scale and alpha follow one value, e.g. from 0.85 to 0 after a tap with disappear on, so
        // the view shrinks and fades together.
        mAppHideAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
                setAlpha(value);
            }
        });
        mAppHideAnime.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Touches are refused while the view shrinks away, and the press animation is
                // stopped so it cannot overwrite the hide's scale.
                setEnabled(false);
                //当关闭app的动画在执行时先停止按下录入按钮的动画
                if (mButtonPressAnime.isRunning()) {
                    mButtonPressAnime.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the visibility is applied, scale and alpha go back to 1, so a hidden view
                // is not left at scale 0.
                setEnabled(true);
                if (mBackInvisible) {
                    setVisibility(View.INVISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                setScaleX(1.0f);
                setScaleY(1.0f);
                setAlpha(1.0f);
            }
        });
        mAppShowAnime.setDuration(SHOW_APP_IN_DURATION);
        // Scale only; alpha comes from mFadeAnime, which setVisibilityWithAnimation starts
        // alongside.
        mAppShowAnime.setFloatValues(0.3f, 1.0f);
        mAppShowAnime.setInterpolator(SHOW_DURATION);
        mAppShowAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        mAppShowAnime.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A hidden view is made VISIBLE together with scale 0.3 and alpha 0, so it appears
                // already small and transparent.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                    setScaleX(0.3f);
                    setScaleY(0.3f);
                    setAlpha(0.0f);
                }

            }
        });

        // 150 ms with the default interpolator, since none is set.
        mFadeAnime.setDuration(150);
        mFadeAnime.setFloatValues(0.0f, 1.0f);
        mFadeAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setAlpha(value);
            }
        });
    }

    /**
     * 更新边距
     */
    public void updatePadding() {
    	// Each shown side reserves the blur plus the shadow's shift on that axis, cut to whole
    	// pixels. With the XML defaults of a 16 px limit, dx 0 and dy 4 px, left and right get 16
    	// and top and bottom get 20.
    	int absOffsetX = (int)(mShadowLimit + Math.abs(mOffsetX));
    	int absOffsetY = (int)(mShadowLimit + Math.abs(mOffsetY));
    	// 如果 leftShow == false，则 paddingLeft = 0
        mLeftInset = mLeftShow ? absOffsetX : 0;
        mTopInset = mTopShow ? absOffsetY : 0;
        mRightInset = mRightShow ? absOffsetX : 0;
        mBottomInset = mBottomShow ? absOffsetY : 0;
        // Only the padding changes; the shadow bitmap is redrawn on size, radius and color
        // changes, not here.
        setPadding(mLeftInset, mTopInset, mRightInset, mBottomInset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves the old background in place.
        if (w > 0 && h > 0) {
            updateBackground(w, h);
        }
    }

    /**
     * Turns the press and release scaling in dispatchTouchEvent on or off; the show and hide
     * animations are not affected.
     */
    @Override
    public void setAnimalable(boolean isAnimalable) {
        mIsAnimalable = isAnimalable;
    }

    public void setBottomShow(boolean bottomShow) {
        mBottomShow = bottomShow;
        updatePadding();
    }

    /**
     * When clickable, dispatchTouchEvent leaves the click on ACTION_UP to the superclass and no
     * longer calls performClick itself.
     */
    @Override
    public void setButtonClickAble(boolean isClickAble) {
        setClickable(isClickAble);
    }

    @Override
    public void setButtonVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * ACTION_UP 时按钮是否消失
     * @param isCancelDisappear isCancelDisappear
     */
    public void setDisappear(boolean isCancelDisappear) {
         // True by default. A completed tap then leaves the view at scale 0.85 and the next hide
         // shrinks it from there; with false it springs back to 1.
         mIsCancelDisappear = isCancelDisappear;
    }

    public void setLeftShow(boolean leftShow) {
        mLeftShow = leftShow;
        updatePadding();
    }

    /**
     * Clamps to the current shadow limit on either side, e.g. with a 16 px limit 20 becomes 16 and
     * -30 becomes -16. A later setShadowLimit does not re-clamp.
     */
    public void setOffsetX(float offsetX) {
        if (Math.abs(offsetX) > mShadowLimit) {
            if (offsetX > 0) {
                mOffsetX = mShadowLimit;
            } else {
                mOffsetX = -mShadowLimit;
            }
        } else {
            mOffsetX = offsetX;
        }
        updatePadding();
    }

    /**
     * Clamped the same way as setOffsetX; a positive value shifts the shadow down.
     */
    public void setOffsetY(float offsetY) {
        if (Math.abs(offsetY) > mShadowLimit) {
            if (offsetY > 0) {
                mOffsetY = mShadowLimit;
            } else {
                mOffsetY = -mShadowLimit;
            }
        } else {
            mOffsetY = offsetY;
        }

        updatePadding();
    }

    public void setRightShow(boolean rightShow) {
        mRightShow = rightShow;
        updatePadding();
    }

    /**
     * Redraws at once when laid out; before that, the color is used at the first onSizeChanged.
     */
    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        if (getWidth() != 0 && getHeight() != 0) {
            updateBackground(getWidth(), getHeight());
        }
    }

    /**
     * Set the shadow limit.
     *
     * @param shadowLimit the shadow limit.
     */
    public void setShadowLimit(int shadowLimit) {
        // Applied to the padding only; offsets set earlier are not re-clamped to the new limit.
        mShadowLimit = shadowLimit;
        updatePadding();
    }

    public void setTopShow(boolean topShow) {
        mTopShow = topShow;
        updatePadding();
    }

    /**
     * Create the shadow bitmap.
     *
     * @param width           The width of the bitmap.
     * @param height          The height of the bitmap.
     * @param cornerRadius    The corner radius.
     * @param shadowWidth     The shadow width.
     * @param dx              The horizontal shadow offset.
     * @param dy              The vertical shadow offset.
     * @param shadowColor     The shadow color.
     * @param solidColor      The solid color.
     * @return The bitmap.
     */
    private Bitmap createShadowBitmap(int width,
                                      int height,
                                      float cornerRadius,
                                      float shadowWidth,
                                      float dx,
                                      float dy,
                                      int shadowColor,
                                      int solidColor) {
        // The shadow is drawn at a quarter of the view size in each dimension, and the
        // BitmapDrawable stretches it back over the view, so every length is divided by 4 first.
        // For a 400x200 view with a 16 px limit, this draws a 100x50 bitmap with a 4 px blur.
        // Width and height use integer division, so a remainder below 4 px is dropped; a side
        // under 4 px keeps 1 px, since a bitmap needs a positive width and height.
        dx /= 4.0f;
        dy /= 4.0f;
        width = Math.max(width / 4, 1);
        height = Math.max(height / 4, 1);
        cornerRadius /= 4.0f;
        shadowWidth /= 4.0f;

        // ARGB_4444 keeps 16 bits per pixel, which together with the quarter size keeps the bitmap
        // small.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        // Inset by the blur on every side so the blur stays inside the bitmap. In the 100x50
        // example with a 4 px blur, the rect starts as 4,4,96,46.
        RectF rectShadow = new RectF(shadowWidth,
                shadowWidth,
                width - shadowWidth,
                height - shadowWidth);
        // Both edges move in by the offset whatever its sign, so the body stays centered and
        // shrinks by twice the offset. With dy 1 the rect becomes 4,5,96,45, and the shadow
        // shifted down by 1 still fits in the 50 px height.
        if (dy > 0) {
            rectShadow.top += dy;
            rectShadow.bottom -= dy;
        } else if (dy < 0) {
            rectShadow.top += Math.abs(dy);
            rectShadow.bottom -= Math.abs(dy);
        }
        // The same for the horizontal offset; the default dx of 0 leaves left and right where they
        // are.
        if (dx > 0) {
            rectShadow.left += dx;
            rectShadow.right -= dx;
        } else if (dx < 0) {
            rectShadow.left += Math.abs(dx);
            rectShadow.right -= Math.abs(dx);
        }

        // The body fill uses solidColor, which updateBackground passes as 0.
        mShadowPaint.setColor(solidColor);

        // In the layout editor preview no shadow layer is set, so only the fill is drawn.
        if (!isInEditMode()) {
            mShadowPaint.setShadowLayer(shadowWidth, dx, dy, shadowColor);
        }
        DrawUtils.drawRoundRect(canvas, rectShadow, cornerRadius, cornerRadius, mShadowPaint);
        return output;
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray attributes =
                context.obtainStyledAttributes(
                        attrs, R.styleable.VShadowCalendarLayout);
        if (attributes == null) {
            return;
        }
        try {
            mLeftShow = (attributes.getBoolean(R.styleable.VShadowCalendarLayout_shadowLeftShow, true));
            mRightShow =
                    (attributes.getBoolean(R.styleable.VShadowCalendarLayout_shadowRightShow, true));
            mBottomShow =
                    (attributes.getBoolean(R.styleable.VShadowCalendarLayout_shadowBottomShow, true));
            mTopShow =
                    (attributes.getBoolean(R.styleable.VShadowCalendarLayout_shadowTopShow, true));

            // The radius may be a dimension or a fraction; peekValue reveals which without
            // converting it.
            int cornerRadiusIndex =
                    R.styleable.VShadowCalendarLayout_shadowCornerRadius;
            TypedValue value = attributes.peekValue(cornerRadiusIndex);
            //TYPE_DIMENSION = 5;   TYPE_FRACTION = 6
            if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
                // A dimension becomes a pixel radius, and the fraction stays 0 so updateBackground
                // will not override it. The 60 dp default is never reached here, since the value
                // was just checked.
                mCornerRadius = attributes.getDimension(cornerRadiusIndex, DensityUtils.dp2Px(60.0f));
            } else if (value != null && value.type == TypedValue.TYPE_FRACTION) {
                // With base and pbase of 1, getFraction returns the plain fraction, which is then
                // clamped to 0..1. For example, 50% on a 200 px wide view later gives a 100 px
                // radius.
                mCornerRadiusFraction = attributes.getFraction(cornerRadiusIndex,
                        1,
                        1,
                        0.5f);
                if (mCornerRadiusFraction > 1.0f) {
                    mCornerRadiusFraction = 1.0f;
                }
                if (mCornerRadiusFraction < 0) {
                    mCornerRadiusFraction = 0;
                }
            } else {
                // With the attribute missing this returns the 0.5 default, so a layout without a
                // radius gets half its width; this branch does not clamp.
                mCornerRadiusFraction = attributes.getFraction(cornerRadiusIndex,
                        1,
                        1,
                        0.5f);
            }

            // The defaults for limit and offsets are raw pixels, not scaled by density.
            mShadowLimit = attributes.getDimension(
                    R.styleable.VShadowCalendarLayout_shadowLimit,
                    16.0f);
            mOffsetX = attributes.getDimension(
                    R.styleable.VShadowCalendarLayout_shadowDx,
                    0.0f);
            mOffsetY = attributes.getDimension(
                    R.styleable.VShadowCalendarLayout_shadowDy,
                    4.0f);
            mShadowColor =
                    attributes.getColor(R.styleable.VShadowCalendarLayout_shadowColor,
                            getResources().getColor(R.color.default_shadow_color));

            mShadowBackColor = attributes.getColor(
                    R.styleable.VShadowCalendarLayout_shadowBackColor,
                    getResources().getColor(R.color.default_shadowback_color));
            // Only a value other than the -1 default makes the layout clickable.
            mShadowBackColorClicked = attributes.getColor(
                    R.styleable.VShadowCalendarLayout_shadowBackColorClicked,
                    -1);
            if(mShadowBackColorClicked != -1) {
            	setClickable(true);
            }
        } finally {
            // Recycled in finally so the array is released even if a read throws.
            attributes.recycle();
        }

    }

}
