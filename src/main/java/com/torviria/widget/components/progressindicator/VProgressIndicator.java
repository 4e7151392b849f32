/*
 * Extends ProgressBar to draw either a linear or a circular indicator from an IndicatorSpec,
 * switching between determinate and indeterminate drawables. The constructor reads type and timing
 * attributes and builds the spec; initializeDrawables then installs drawables chosen by type, mode
 * and style checks, caching the indeterminate one for reuse. When the current drawable is a
 * CardViewHolder, this class does its own measuring, bounds, drawing and show/hide handling;
 * otherwise it defers to ProgressBar. A progress value arriving while indeterminate is parked and
 * applied by animationEndCallback after switching to determinate mode. Attach and detach register
 * and remove the drawable animation callbacks.
 */
package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.animation.AnimatableStateDrawable;
import app.animation.AnimationState;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomUtils;
import com.torviria.widget.components.R;
import com.torviria.widget.components.progress.VProgressUtils;
import widget.drawable.HorizontalProgressDrawable;

import java.util.Arrays;

public class VProgressIndicator extends ProgressBar {
    /**
     * Uptime in ms when the indicator was shown. It is set only when minHideDelay is positive; -1
     * means not recorded.
     */
    private long showStartTime = -1;
    /**
     * True while a progress value waits for the indeterminate animation to end. While it is set,
     * hideOnEndCallback does not hide the view; setIndeterminate clears it for CardViewHolder
     * drawables.
     */
    private boolean hasPendingProgressUpdate = false;
    private int hideVisibility = View.INVISIBLE;
    private int pendingProgress;
    private boolean pendingAnimate;
    // 0: linear, 1: circular
    public int indicatorType = 1;
    public IndicatorSpec indicatorSpec;
    private AnimatorScaleHelper scaleHelper;
    private final Runnable showRunnable =
            new Runnable() {
                @Override
                public void run() {
                    VProgressIndicator.this.showIndicator();
                }
            };

    private final Runnable hideRunnable =
            new Runnable() {
                @Override
                public void run() {
                    VProgressIndicator.this.stopAndHide();
                    // Clears the start time so the next show records a fresh one.
                    VProgressIndicator.this.showStartTime = -1;
                }
            };
    protected boolean fontSizeAdapted;
    private final AnimationState animationEndCallback =
            new AnimationState() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Switches to determinate mode first, so setProgressInternal takes its direct
                    // branch and applies the parked value.
                    VProgressIndicator.this.setIndeterminate(false);
                    VProgressIndicator.this.setProgressInternal(pendingProgress, pendingAnimate);
                }
            };

    private final AnimationState hideOnEndCallback =
            new AnimationState() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // A parked progress update means determinate progress is about to be shown, so
                    // the view keeps its visibility.
                    if (!hasPendingProgressUpdate) {
                        setVisibility(hideVisibility);
                    }
                }
            };

    private final int showDelay;
    private final int minHideDelay;
    /**
     * Assigned only while null, then reused every time the view goes back to indeterminate mode.
     */
    private Drawable cachedIndeterminateDrawable;
    private Context context;
    protected int defaultSize = 0;
    protected int indicatorSize = 0;


    @Override
    public PreferenceHelper getIndeterminateDrawable() {
        // Returns null for any other indeterminate drawable, such as a loaded resource drawable or
        // a HorizontalProgressDrawable, so callers that need the animator delegate skip those.
        // getNewIndeterminateDrawable returns the raw drawable instead.
        if (super.getIndeterminateDrawable() instanceof PreferenceHelper){
            return (PreferenceHelper) super.getIndeterminateDrawable();
        }
        return null;
    }

    @Override
    public CardViewFactory getProgressDrawable() {
        // Likewise returns null unless the drawable is a CardViewFactory. That also makes
        // getCurrentDrawable return null in determinate mode for other drawables.
        if (super.getProgressDrawable() instanceof CardViewFactory){
            return (CardViewFactory) super.getProgressDrawable();
        }
        return null;
    }

    public VProgressIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vProgressIndicatorStyle);
    }

    public VProgressIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    protected VProgressIndicator(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.VBaseProgressIndicator, defStyleAttr, defStyleRes);
        defaultSize = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vprogressbar_circle_size);
        // Defaults are the circular type (1), a show delay of -1 and font-size adaptation on.
        // indicatorSize falls back to the circle size dimension.
        indicatorType = a.getInt(R.styleable.VBaseProgressIndicator_vindicatorType, 1);
        showDelay = a.getInt(R.styleable.VBaseProgressIndicator_vshowDelay, -1);
        fontSizeAdapted = a.getBoolean(R.styleable.VBaseProgressIndicator_isAdapterFontSize, true);
        indicatorSize = a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorSize,defaultSize);
        // Capped at 1000 ms: 1500 becomes 1000. The default of -1 stays negative, which stops
        // showIndicator from recording a start time.
        minHideDelay = Math.min(a.getInt(R.styleable.VBaseProgressIndicator_vminHideDelay, -1), 1000);
        a.recycle();

        // The spec reads the same attributes, but uses a type-specific style resource as its
        // defaults.
        if (indicatorType == 0) {
            indicatorSpec = createSpec(context, attrs, defStyleAttr,
                    R.style.TorviRia_VProgressBar_LinearProgressIndicator);
        } else {
            indicatorSpec = createSpec(context, attrs, defStyleAttr,
                    R.style.TorviRia_VProgressBar_CircularProgressIndicator);
            LogUtils2.d("VProgressIndicator_6.0.2.6","spec.indeterminate:" + indicatorSpec.indeterminate);
            // An indeterminate circular indicator gets a fully transparent track color.
            if (indicatorSpec.indeterminate) {
                indicatorSpec.trackColor = 0;
            }
            // Only the circular path pushes the spec's flag to ProgressBar here; the linear path
            // keeps the mode ProgressBar already has.
            setIndeterminate(indicatorSpec.indeterminate);
        }
        // Created before initializeDrawables; setProgressInternal reads the animator duration
        // scale through it.
        scaleHelper = new AnimatorScaleHelper();
        initializeDrawables();
    }

    @Override
    public void setProgress(int progress,boolean animate) {
        // While indeterminate, the value is dropped, not parked.
        if (isIndeterminate()) {
            return;
        }
        setProgressInternal(progress, animate);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (isIndeterminate()) {
            return;
        }
        setProgressInternal(progress, false);
    }

    private AddAccountFragment getCurrentDrawingDelegate() {
        // Takes the delegate of whichever drawable is current. It is null when that drawable is
        // absent or of another type, and onMeasure then keeps ProgressBar's size.
        return isIndeterminate()
                ? (getIndeterminateDrawable() != null ? getIndeterminateDrawable().getDrawingDelegate() : null)
                : (getProgressDrawable() != null ? getProgressDrawable().getDrawingDelegate() : null);
    }


    /**
     * Returns the indicator colors.
     *
     * @see #setIndicatorColor(int...)
     */
    @ColorInt
    private int[] getIndicatorColor() {
        return indicatorSpec.indicatorColors;
    }

    /**
     * Sets the base color for the indicator track. An indeterminate circular indicator keeps a
     * transparent track.
     */
    protected void setTrackColor(@ColorInt int trackColor) {
        if (indicatorType == 1 && isIndeterminate()) {
            indicatorSpec.trackColor = 0;
            invalidate();
        } else {
            if (indicatorSpec.trackColor != trackColor) {
                indicatorSpec.trackColor = trackColor;
                invalidate();
            }
        }
    }

    /**
     * Sets the corner radius of the track, in px, capped at half the track thickness.
     */
    public void setTrackCornerRadius(int trackCornerRadius) {
        if (indicatorSpec.trackCornerRadius != trackCornerRadius) {
            // For example, a thickness of 4 px with a request of 10 px stores 2.
            indicatorSpec.trackCornerRadius = Math.min(trackCornerRadius, getTrackThickness() / 2);
            invalidate();
        }
    }

    private int getTrackThickness() {
        return indicatorSpec.trackThickness;
    }

    /**
     * Sets the thickness for this progress indicator, in px.
     */
    public void setTrackThickness(int trackThickness) {
        if (indicatorSpec.trackThickness != trackThickness) {
            indicatorSpec.trackThickness = trackThickness;
            // Thickness affects the preferred size, so layout is requested rather than only a
            // redraw.
            requestLayout();
        }
    }

    private IndicatorSpec createSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new IndicatorSpec(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initializeDrawables() {
        // Uses ProgressBar's flag while indicatorSpec is unset; otherwise the spec's flag decides,
        // and setIndeterminate updates that flag before calling here.
        boolean isIndeterminate = indicatorSpec == null ? isIndeterminate() : indicatorSpec.indeterminate;
        LogUtils2.i("VProgressIndicator_6.0.2.6"," initializeDrawables indicatorType:" + indicatorType + " isIndeterminate:" + isIndeterminate);
        // Determinate mode installs a newly built progress drawable for the type. For legacy
        // styles, indeterminate mode installs nothing here, leaving the current drawable or
        // whatever initIndeterminateDrawable supplies later.
        if (indicatorType == 0) {
            if (!isIndeterminate) {
                setProgressDrawable(CardViewFactory.createLinearDrawable(context, indicatorSpec));
                return;
            }
            if (VProgressUtils.isLegacyLinearStyle(context)) {
                return;
            }
            // Without linear indeterminate support, no linear indeterminate drawable is installed.
            if (VProgressUtils.linearIndeterminateSupported) {
                if (cachedIndeterminateDrawable == null) {
                    cachedIndeterminateDrawable = PreferenceHelper.createLinearDrawable(context,indicatorSpec);
                }
                setIndeterminateDrawable(cachedIndeterminateDrawable);
            }
        }else {
            if (!isIndeterminate) {
                setProgressDrawable(CardViewFactory.createCircularDrawable(context, indicatorSpec));
                return;
            }
            if(VProgressUtils.isLegacyStyle(context)){
                return;
            }
            // The vector drawable resource is used only when the style asks for it and the ROM
            // check passes; otherwise a PreferenceHelper drawable is built from the spec.
            if(VProgressUtils.useVectorDrawableStyle(context) && RomUtils.isRom17OrLater()) {
                if (cachedIndeterminateDrawable == null){
                    cachedIndeterminateDrawable = VProgressUtils.loadDrawable(context,R.drawable.torviria_vprogress_light_v17_rom13_5);
                }
                setIndeterminateDrawable(cachedIndeterminateDrawable);
            } else {
                if (cachedIndeterminateDrawable == null) {
                    cachedIndeterminateDrawable = PreferenceHelper.createCircularDrawable(context,indicatorSpec);
                }
                setIndeterminateDrawable(cachedIndeterminateDrawable);
            }
        }
    }

    private void stopAndHide() {
        // The view itself goes INVISIBLE only if neither drawable is still visible after the
        // current one is hidden.
        if (getCurrentDrawable() instanceof CardViewHolder){
            ((CardViewHolder)getCurrentDrawable()).setVisible(false, false, true);

            // Set the indicator to INVISIBLE, and the default hiding visibility is INVISIBLE instead.
            if (hasNoVisibleDrawable()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    private void showIndicator() {
        // The show time is recorded only when a minimum hide delay is configured.
        if (minHideDelay > 0) {
            showStartTime = SystemClock.uptimeMillis();
        }
        setVisibility(VISIBLE);
    }

    private boolean hasNoVisibleDrawable() {
        // True when each drawable is absent, of another type (the getters return null then), or
        // not visible.
        return (getProgressDrawable() == null || !getProgressDrawable().isVisible())
                && (getIndeterminateDrawable() == null || !getIndeterminateDrawable().isVisible());
    }




    private void initIndeterminateDrawable() {
        // Runs only when nothing is cached, the style is legacy and the view is indeterminate.
        // Because it fills the cache, it builds at most once per view.
        if (cachedIndeterminateDrawable == null && VProgressUtils.isLegacyStyle(context)) {
            if (isIndeterminate()){
                if(getIndicatorType() == 1){//圆形
                    cachedIndeterminateDrawable = VProgressUtils.loadDrawable(context,R.drawable.torviria_vprogress_light_rom13_5);
                    setIndeterminateDrawable(cachedIndeterminateDrawable);
                    // Starting the animation is posted to the next animation frame rather than
                    // done inline.
                    postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            if (getCurrentDrawable() instanceof Animatable) {
                                ((Animatable) getCurrentDrawable()).start();
                            }
                        }
                    });
                }else{
                    if (cachedIndeterminateDrawable == null){
                        cachedIndeterminateDrawable = new HorizontalProgressDrawable(context);
                    }
                    setIndeterminateDrawable(cachedIndeterminateDrawable);
                }
            }
        }
    }


    private void registerAnimationCallbacks() {
        // The end callback switches from the indeterminate drawable to the progress drawable, so
        // it is registered only when both exist.
        if ((getProgressDrawable() != null) && (getIndeterminateDrawable() != null)) {
                getIndeterminateDrawable().getAnimatorDelegate().registerEndCallback(animationEndCallback);
        }
        if (getProgressDrawable() != null) {
            getProgressDrawable().registerAnimationCallback(hideOnEndCallback);
        }
        if (getIndeterminateDrawable() != null) {
            getIndeterminateDrawable().registerAnimationCallback(hideOnEndCallback);
        }
    }

    private void setProgressInternal(int progress, boolean animate) {
        if (isIndeterminate()) {
            if (getProgressDrawable() != null) {
                // The value is parked so animationEndCallback can apply it after the switch, which
                // needs a progress drawable to switch to.
                pendingProgress = progress;
                pendingAnimate = animate;
                hasPendingProgressUpdate = true;
                if ((getIndeterminateDrawable().isVisible()) && (scaleHelper.getAnimatorDurationScale(getContext().getContentResolver()) != 0)){
                    // Let the running indeterminate animation finish its cycle first.
                    getIndeterminateDrawable().getAnimatorDelegate().cancelAfterCurrentCycle();
                }else{
                    // When the drawable is hidden or animations are disabled (duration scale 0),
                    // the switch happens at once through the same callback.
                    animationEndCallback.onAnimationEnd(getIndeterminateDrawable());
                }
            }
        } else {
            super.setProgress(progress);
            // Without animation, the drawable jumps straight to its new level.
            if ((getProgressDrawable() != null) && !animate) {
                getProgressDrawable().jumpToCurrentState();
            }
        }
    }


    /**
     * Mirrors registerAnimationCallbacks and is called on detach.
     */
    private void unregisterAnimationCallbacks() {
        if (getIndeterminateDrawable() != null) {
            getIndeterminateDrawable().unregisterAnimationCallback(hideOnEndCallback);
            getIndeterminateDrawable().getAnimatorDelegate().unregisterEndCallback();
        }

        if (getProgressDrawable() != null) {
            getProgressDrawable().unregisterAnimationCallback(hideOnEndCallback);
        }
    }


    @Override
    public Drawable getCurrentDrawable() {
        // Indeterminate mode returns the raw ProgressBar drawable of any type; determinate mode
        // returns only a CardViewFactory, or null.
        return isIndeterminate()
                ? getNewIndeterminateDrawable() : getProgressDrawable();
    }

    protected int getIndicatorType() {
        return indicatorType;
    }

    public  Drawable getNewIndeterminateDrawable() {
        return super.getIndeterminateDrawable();
    }
    public  Drawable getNewProgressDrawable() {
        return super.getProgressDrawable();
    }
    @Override
    public void invalidate() {
        super.invalidate();
        // Also asks the current drawable itself to redraw.
        if (getCurrentDrawable() !=null){
            getCurrentDrawable().invalidateSelf();
        }
    }

    protected void updateAnimationState(boolean shouldAnimate){
        // Matches the drawable's visibility to the view's effective visibility and passes
        // shouldAnimate as the third argument.
        if (getCurrentDrawable() instanceof CardViewHolder){
            ((CardViewHolder)getCurrentDrawable()).setVisible(isEffectivelyVisible(), false, shouldAnimate);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getCurrentDrawable() instanceof CardViewHolder){
            registerAnimationCallbacks();

            // showIndicator runs only if the view is effectively visible once attached.
            if (isEffectivelyVisible()) {
                showIndicator();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getCurrentDrawable() instanceof CardViewHolder){
            // Pending show and hide runnables are dropped and the drawable is hidden at once,
            // before the callbacks are removed.
            removeCallbacks(hideRunnable);
            removeCallbacks(showRunnable);
            ((CardViewHolder)getCurrentDrawable()).hideNow();
            unregisterAnimationCallbacks();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (getCurrentDrawable() instanceof CardViewHolder){
            int saveCount = canvas.save();
            // The drawable draws from the content origin: the translation skips left and top
            // padding, and the clip keeps it out of right and bottom padding. For example, 200x100
            // with 10 px padding on each side clips to 180x80.
            if (getPaddingLeft() != 0 || getPaddingTop() != 0) {
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }

            if (getPaddingRight() != 0 || getPaddingBottom() != 0) {
                int width = getWidth() - (getPaddingLeft() + getPaddingRight());
                int height = getHeight() - (getPaddingTop() + getPaddingBottom());
                canvas.clipRect(0, 0, width, height);
            }
            getCurrentDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only linear CardViewHolder indicators recompute the reversal, here where the layout
        // direction is known.
        if (getCurrentDrawable() instanceof CardViewHolder
                && indicatorType == 0) {
            // Direction 1 always reverses, 2 reverses in RTL, 3 reverses in LTR.
            indicatorSpec.linearReversed = indicatorSpec.linearDirection == 1
                    || (ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL
                    && indicatorSpec.linearDirection == 2)
                    || (ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_LTR
                    && indicatorSpec.linearDirection == 3);

        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getCurrentDrawable() instanceof CardViewHolder){
            AddAccountFragment drawingDelegate = getCurrentDrawingDelegate();
            // Without a delegate, ProgressBar's measurement stands.
            if (drawingDelegate == null) {
                return;
            }
            int width = drawingDelegate.getPreferredWidth();
            int height = drawingDelegate.getPreferredHeight();
            // A negative preferred size keeps the measured value; otherwise padding is added. For
            // example, a preferred width of 48 px with 8 px padding on each side measures 64.
            setMeasuredDimension(
                    width < 0 ? getMeasuredWidth() : width + getPaddingLeft() + getPaddingRight(),
                    height < 0 ? getMeasuredHeight() : height + getPaddingTop() + getPaddingBottom());
        }else if (getCurrentDrawable() instanceof AnimatedVectorDrawable || getCurrentDrawable() instanceof AnimatableStateDrawable){
            int widthSetFromSpec = MeasureSpec.getSize(widthMeasureSpec);
            int widthModeFromSpec = MeasureSpec.getMode(widthMeasureSpec);
            int heightSetFromSpec = MeasureSpec.getSize(heightMeasureSpec);
            int heightModeFromSpec = MeasureSpec.getMode(heightMeasureSpec);
            // For example, an exact 100 by 80 measures 100 by 100.
            if(widthModeFromSpec == MeasureSpec.EXACTLY && heightModeFromSpec == MeasureSpec.EXACTLY){
                //取得大值作为正方形规范
                int size = Math.max(widthSetFromSpec,heightSetFromSpec);
                setMeasuredDimension(size, size);
            } else {
                // Otherwise the square is the circle size dimension, enlarged to fit the spec's
                // size plus the inset on both sides. For example, a size of 48 with an inset of 4
                // needs 56.
                int size = ColorResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vcomponents_vprogressbar_circle_size);
                if (indicatorSpec != null) {
                    size = Math.max(size, indicatorSpec.indicatorSize + (indicatorSpec.indicatorInset * 2));
                }
                setMeasuredDimension(size,size);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getCurrentDrawable() instanceof CardViewHolder){
            if (indicatorType == 0) {//线形设置传入宽高
                // Both drawables get content-area bounds, matching the translation in onDraw. For
                // example, a width of 200 px with 16 px padding on each side gives 168.
                int availableWidth = w - (getPaddingLeft() + getPaddingRight());
                int availableHeight = h - (getPaddingTop() + getPaddingBottom());
                if (getIndeterminateDrawable() != null) {
                    getIndeterminateDrawable().setBounds(0, 0, availableWidth, availableHeight);
                }
                Drawable progressDrawable = getProgressDrawable();
                if (progressDrawable != null) {
                    progressDrawable.setBounds(0, 0, availableWidth, availableHeight);
                }
            }
        }else if (getCurrentDrawable() instanceof HorizontalProgressDrawable){
            // The legacy horizontal drawable gets the same content-area bounds.
            int availableWidth = w - (getPaddingLeft() + getPaddingRight());
            int availableHeight = h - (getPaddingTop() + getPaddingBottom());
            getCurrentDrawable().setBounds(0, 0, availableWidth, availableHeight);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible is the point where a missing legacy-style indeterminate drawable gets
        // created.
        if (visibility == VISIBLE) {
            initIndeterminateDrawable();
        }
        updateAnimationState(visibility == VISIBLE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any window visibility change resyncs without animation; the drawable's visible state
        // still comes from isEffectivelyVisible.
        updateAnimationState(false);
    }

    /**
     * Walks up the parent chain. Any non-VISIBLE view gives false, a view with no parent defers to
     * window visibility, and a non-View parent ends the walk as visible.
     */
    boolean isVisibleInHierarchy() {
        View view = this;
        while (true) {
            if (view.getVisibility() != VISIBLE) {
                return false;
            }
            ViewParent parent = view.getParent();
            if (parent == null) {
                return getWindowVisibility() == VISIBLE;
            }
            if (!(parent instanceof View)) {
                return true;
            }
            view = (View) parent;
        }
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Calls made before indicatorSpec is assigned skip this; a real change of mode rebuilds
        // the drawables for the new mode.
        if (indicatorSpec != null && indicatorSpec.indeterminate != indeterminate) {
            indicatorSpec.indeterminate = indeterminate;
            initializeDrawables();
        }
        if (getCurrentDrawable() instanceof CardViewHolder){
            CardViewHolder currentDrawable = (CardViewHolder) getCurrentDrawable();
            if (currentDrawable != null) {
                // The outgoing drawable is hidden immediately, before ProgressBar switches modes.
                currentDrawable.hideNow();
            }
            super.setIndeterminate(indeterminate);
            CardViewHolder newDrawable =
                    getCurrentDrawable() instanceof CardViewHolder ? (CardViewHolder) getCurrentDrawable() : null;
            if (newDrawable != null) {
                // The incoming drawable is made visible without animation only if the view is
                // effectively visible; a PreferenceHelper's animator is then started explicitly.
                newDrawable.setVisible(isEffectivelyVisible(), false, false);
            }

            if (newDrawable instanceof PreferenceHelper && isEffectivelyVisible()) {
                ((PreferenceHelper) newDrawable).getAnimatorDelegate().startAnimator();
            }
            // Clears the parked-progress flag so hideOnEndCallback may hide the view again.
            hasPendingProgressUpdate = false;

        }else{
            super.setIndeterminate(indeterminate);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        // A null drawable is logged and ignored, so ProgressBar keeps the previous one.
        if (drawable == null) {
            LogUtils2.e("VProgressIndicator_6.0.2.6"," setIndeterminateDrawable drawable is null");
        }else {
            if (drawable instanceof PreferenceHelper){
                    ((CardViewHolder)drawable).hideNow();
                    super.setIndeterminateDrawable(drawable);
            }else{
                super.setIndeterminateDrawable(drawable);
            }
        }
    }

    protected void setIndicatorColor(int... indicatorColors) {
        // An empty argument list falls back to the default color, so the spec keeps at least one
        // color.
        if (indicatorColors.length == 0) {
            indicatorColors = new int[]{getResources().getColor(R.color.torviria_vprogressbar_horizontal_progress_fos14_0)};
        }

        // Compares contents, so an equal array changes nothing; otherwise the given array itself
        // is stored in the spec.
        if (!Arrays.equals(getIndicatorColor(), indicatorColors)) {
            indicatorSpec.indicatorColors = indicatorColors;
            // Only a PreferenceHelper drawable's animator delegate is told to reread spec values.
            if (super.getIndeterminateDrawable() instanceof PreferenceHelper)
            getIndeterminateDrawable().getAnimatorDelegate().invalidateSpecValues();
            invalidate();
        }
    }

    /**
     * Sets the indicator size, in px; it is at least twice the track thickness.
     */
    public void setIndicatorSize(int indicatorSize) {
        // For example, a thickness of 6 px with a request of 10 px gives 12. The parameter shadows
        // this view's indicatorSize field, so only the spec changes.
        indicatorSize = Math.max(indicatorSize, getTrackThickness() * 2);
        if (this.indicatorSpec.indicatorSize != indicatorSize) {
            this.indicatorSpec.indicatorSize = indicatorSize;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        if(drawable==null){
            super.setProgressDrawable(null);
            return;
        }
        if (drawable instanceof CardViewFactory) {
            CardViewFactory clipDrawable = (CardViewFactory) drawable;
            // Hidden before installation. Its level is then set from the current progress
            // fraction; for example, progress 30 of max 100 gives 0.3.
            clipDrawable.hideNow();
            float progerssRate = (float) (float)getProgress() / (float)getMax();
            super.setProgressDrawable(clipDrawable);
            clipDrawable.setLevelByFraction(progerssRate);
        }else{
            super.setProgressDrawable(drawable);
        }
    }

    boolean isEffectivelyVisible() {
        // Requires attachment, a visible window, and every view up the parent chain VISIBLE.
        return ViewCompat.isAttachedToWindow(this)
                && getWindowVisibility() == VISIBLE
                && isVisibleInHierarchy();
    }



}
