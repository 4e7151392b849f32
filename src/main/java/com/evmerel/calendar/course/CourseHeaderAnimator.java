/*
 * Shows and hides a header container by animating its layout height between 0 and a height
 * measured once in the constructor, and switches a divider along with it. It also caps a scroll
 * view's height once a count reaches 3. The constructor lowers the title icon so it sits centered
 * on the title's text line. Two 350 ms animators share one interpolator and write heights through
 * setContainerHeight; setVisibilityAnimated picks one and ends the other first. canHide lets a
 * collapse apply GONE only once per run.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.view.VScrollView;
import com.torviria.widget.components.divider.VDivider;

public class CourseHeaderAnimator {
    private RelativeLayout container;
    private ImageView icon;
    private TextView titleView;
    private VDivider divider;
    private ValueAnimator collapseAnimator;
    private PathInterpolator interpolator;
    private LinearLayout.LayoutParams containerParams;
    private int contentHeight;
    private ValueAnimator expandAnimator;
    private Context context;
    private VScrollView scrollView;
    private int iconSpacing;
    private RelativeLayout.LayoutParams scrollParams;
    private int verticalMargin;
    /**
     * True while the scroll view uses WRAP_CONTENT; it stops updateScrollHeight from resetting the
     * same params again.
     */
    private boolean expanded;
    /**
     * One-shot flag: cleared when a collapse frame reaches height 0 and hides the views, set again
     * when that collapse ends.
     */
    private boolean canHide;

    public CourseHeaderAnimator(Context context, View self, RelativeLayout container) {
        this.collapseAnimator =  ValueAnimator.ofFloat();
        this.interpolator =new PathInterpolator(0.2F, 0.15F, 0.0F, 1.0F);
        this.expandAnimator = ValueAnimator.ofFloat();
        this.expanded = true;
        this.canHide = true;

        this.context = context;
        this.scrollView = self.findViewById(R.id.scrollContainer);
        this.container = container;
        this.icon = self.findViewById(R.id.course_title_icon);
        this.titleView = self.findViewById(R.id.course_title);
        this.divider = self.findViewById(R.id.course_divider);
        this.containerParams = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        this.iconSpacing = context.getResources().getDimensionPixelSize(R.dimen.course_tabs_override_height);
        this.verticalMargin= context.getResources().getDimensionPixelSize(R.dimen.course_margin_vertical);
        this.scrollParams = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
        // The natural height plus one vertical margin is the full height that expanding restores.
        this.contentHeight = this.measureContainerHeight() + verticalMargin;
        this.setupAnimators();
        int iconMarginTop = this.computeIconTop();
        int orMarginBase = context.getResources().getDimensionPixelSize(R.dimen.course_space_or_iconTop);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        // The icon's top margin is the centering offset plus a fixed base; text 60 px high and an
        // icon 40 px high give 10 plus the base.
        params.topMargin = iconMarginTop + orMarginBase;
        this.icon.setLayoutParams(params);
    }

    private int computeIconTop() {
        int textheight = this.measureTextHeight();
        int iconHeight = context.getResources().getDimensionPixelSize(R.dimen.course_title_icon);
        return (textheight - iconHeight) / 2;
    }

    private int measureContainerHeight() {
        int height = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED on both axes gives the container's natural size whatever its parent allows;
        // later content changes are not re-measured.
        this.container.measure(spec, spec);
        height = this.container.getMeasuredHeight();
        return height;
    }

    private int measureTextHeight() {
        Paint paint = new Paint();
        paint.setTextSize(titleView.getTextSize());
        // Runs from the font metrics' top to their bottom, so ascent and descent both count,
        // truncated to whole pixels.
        int height = (int)(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        return height;
    }

    private void setupAnimators() {
        this.collapseAnimator.setFloatValues(new float[]{1.0F, 0.0F});
        this.collapseAnimator.setDuration(350L);
        this.collapseAnimator.setInterpolator(this.interpolator);
        this.collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float)animation.getAnimatedValue();
                // The height is truncated: with contentHeight 200, any ratio below 0.005 already
                // gives 0 and triggers the hide.
                int height = (int)((float)contentHeight * ratio);
                setContainerHeight(height);
                if (height == 0 && canHide) {
                    canHide = false;
                    container.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }

            }
        });
        this.collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                canHide = true;
            }
        });
        this.expandAnimator.setDuration(350L);
        this.expandAnimator.setFloatValues(new float[]{0.0F, 1.0F});
        this.expandAnimator.setInterpolator(this.interpolator);
        this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float)animation.getAnimatedValue();
                int height = (int)((float)contentHeight * ratio);
                setContainerHeight(height);

            }
        });
        this.expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shows the views before the first frame so the growing height is seen.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private void setContainerHeight(int height) {
        containerParams.height = height;
        container.setLayoutParams(containerParams);
    }

    public void clearAnimation() {
        if (container != null) {
            container.clearAnimation();
        }
    }

    public void cancelAnimators() {
        // Nulls both animators, and animated calls to setVisibilityAnimated use them, so this is
        // for teardown only.
        if (this.collapseAnimator != null) {
            this.collapseAnimator.cancel();
            this.collapseAnimator = null;
        }
        if (this.expandAnimator != null) {
            this.expandAnimator.cancel();
            this.expandAnimator = null;
        }
    }

    public void hide() {
        setVisibilityAnimated(View.GONE, true);
    }

    public void setIconTint(int color) {
        this.icon.getDrawable().setTint(color);
    }

    public void updateScrollHeight(int length, int buttonHeight) {
        // At 3 or more, the scroll view is fixed to three buttons plus two spacings, e.g. 3 × 48 +
        // 2 × 8 = 160 px; below 3 it wraps its content.
        if (length >= 3) {
            if (expanded) {
                expanded = false;
                scrollParams.height = 2 * iconSpacing + 3 * buttonHeight;
                scrollView.setLayoutParams(scrollParams);
            }
        } else {
            if (!expanded) {
                expanded = true;
                scrollParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                scrollView.setLayoutParams(scrollParams);
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVisibilityAnimated(int visibility, boolean animate) {
        if (container == null) {
            return;
        }
        if (!animate) {
            // A prior collapse leaves the height at 0, so showing without animation restores the
            // full height first.
            if (visibility == View.VISIBLE) {
                setContainerHeight(contentHeight);
            }
            container.setVisibility(visibility);
            divider.setVisibility(visibility);
        } else if (visibility == View.VISIBLE) {
            // Already shown and not collapsing: nothing to do.
            if (container.getVisibility() == View.VISIBLE && !collapseAnimator.isStarted()) {
                return;
            }
            if (collapseAnimator.isStarted()) {
                // Ending a running collapse jumps it to height 0 and GONE, so the expand then
                // grows from 0.
                collapseAnimator.end();
            }
            expandAnimator.start();
        } else if ((visibility == View.GONE && container.getVisibility() != View.GONE)
                || ((visibility == View.INVISIBLE && container.getVisibility() != View.INVISIBLE))) {
            // Reached only when the container is not yet in the requested state; a running expand
            // is ended at full height before the collapse starts. A collapse always finishes with
            // GONE, even when INVISIBLE was requested.
            if (expandAnimator.isStarted()) {
                expandAnimator.end();
            }
            if (!collapseAnimator.isStarted()) {
                collapseAnimator.start();
            }
        }
    }
}
