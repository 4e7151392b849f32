/*
 * Shows two containers, each holding an image view and a text view, in one inflated layout, and
 * resizes them to fit card-style split-screen windows. The constructor inflates the layout, keeps
 * references to its child views and adds the layout as this view's child. setImages swaps the
 * drawables and then runs the layout step again, and onConfigurationChanged does the same after
 * any configuration change. The layout step reads the screen style, fold state, dock side and
 * rotation, then chooses either wrap-content sizes or fixed item widths, plus the gap between the
 * containers. setEnabledState and setInitialEnable only change how dim the content looks.
 */
package com.evmerel.calendar.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;

import app.util.CommonUtils;
import app.util.ProductUtils;

public class ImagePreference extends LinearLayout {

    /**
     * Set by casting the constructor's context, so this view must be created with an Activity
     * context or the constructor throws ClassCastException; used to read the display rotation.
     */
    private Activity activity;
    private ImageView endImage;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private View contentView;
    private ImageView startImage;
    private TextView startText;
    private TextView endText;

    public ImagePreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public ImagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        // Inflated with no parent, so the layout attributes of the XML root are not applied;
        // addView below gives it this LinearLayout's default params instead.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.preference_image, (ViewGroup) null);
        this.endImage = (ImageView) this.contentView.findViewById(R.id.end_image);
        this.leftContainer = (LinearLayout) this.contentView.findViewById(R.id.left_container);
        this.rightContainer = (LinearLayout) this.contentView.findViewById(R.id.right_container);
        this.startImage = (ImageView) this.contentView.findViewById(R.id.start_image);
        this.startText = (TextView) this.contentView.findViewById(R.id.start_text);
        this.endText = (TextView) this.contentView.findViewById(R.id.end_text);
        ScreenUtils.setViewNightMode(this.startImage, 0);
        ScreenUtils.setViewNightMode(this.endImage, 0);
        this.addView(this.contentView);
    }

    /**
     * Does nothing outside card style. Full screen or tablet: all four views wrap their content.
     * Phone split screen: half-folded and not docked on side 2 or 4, or rotation 90/270, takes the
     * narrow-width rules and the DensityUtils.dp2Px(10.0F) gap; any other rotation wraps content.
     */
    private void updateLayout() {
        if (CommonUtils.isCardStyleEnabled()) {
            // Default gap between the two containers; the narrow split-screen branches below
            // replace it with 10 dp.
            int margin = this.getContext().getResources().getDimensionPixelSize(R.dimen.reminder_base_margin_start_and_end);
            LayoutParams params;
            ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle((Activity) this.getContext());
            // Any style other than split screen, and any tablet, keeps all four views at
            // wrap_content (-2) in both directions; one params object is shared by all four views.
            if (screenStyle != ScreenUtils.ScreenStyle.SplitScreen || ProductUtils.isTabletDevice()) {
                params = new LayoutParams(-2, -2);
                this.startImage.setLayoutParams(params);
                this.endImage.setLayoutParams(params);
                this.startText.setLayoutParams(params);
                this.endText.setLayoutParams(params);
            } else {
                // A missing setting reads as -1, which counts as not docked at side 2 or 4.
                int dockSide = Settings.Global.getInt(this.getContext().getContentResolver(), "multiwindow_dock_side", -1);
                boolean dockedAtSide = false;
                if (dockSide == 2 || dockSide == 4) {
                    dockedAtSide = true;
                }

                Display display = this.activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                // A half-folded device takes the narrow path whatever its rotation unless it is
                // docked at side 2 or 4; in that case the rotation decides.
                if (CommonUtils.isFoldableHalfState(this.getContext()) && !dockedAtSide) {
                    this.setSmallSplitScreenWidth(this.getContext());
                    margin = DensityUtils.dp2Px(10.0F);
                } else if (rotation != 1 && rotation != 3) {
                    params = new LayoutParams(-2, -2);
                    this.startImage.setLayoutParams(params);
                    this.endImage.setLayoutParams(params);
                    this.startText.setLayoutParams(params);
                    this.endText.setLayoutParams(params);
                } else {
                    this.setSmallSplitScreenWidth(this.getContext());
                    margin = DensityUtils.dp2Px(10.0F);
                }
            }

            // Both inner margins get the same value, so the space between the containers is twice
            // margin; the casts require the containers' layout params to be margin params, or they
            // throw ClassCastException.
            MarginLayoutParams leftParams = (MarginLayoutParams) this.leftContainer.getLayoutParams();
            leftParams.rightMargin = margin;
            this.leftContainer.setLayoutParams(leftParams);
            MarginLayoutParams rightParams = (MarginLayoutParams) this.rightContainer.getLayoutParams();
            rightParams.leftMargin = margin;
            this.rightContainer.setLayoutParams(rightParams);
        }
    }

    /**
     * Compares the width from this context's display metrics with the display's full physical
     * width from getRealSize, and sizes the four views from the result.
     */
    private void setSmallSplitScreenWidth(Context context) {
        Rect rect = new Rect();
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        int realWidth = rect.width();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        LayoutParams params;
        // Window narrower than half the screen: give each column a fixed share of the width
        if ((float) widthPixels / (float) realWidth * 100.0F < 50.0D) {
            // Worked example: a 1000 px width on a 2400 px display is 41.7 %, below 50, so each
            // view gets 1000 / 2 minus the item-width dimension minus 10 dp; with a 40 px
            // dimension and 10 dp at 30 px that is 500 - 40 - 30 = 430 px. At 50 % or more the
            // else branch wraps content.
            int itemWidth = widthPixels / 2 - context.getResources().getDimensionPixelSize(R.dimen.image_preference_item_width) - DensityUtils.dp2Px(10.0F);
            params = new LayoutParams(itemWidth, -2);
            this.startImage.setLayoutParams(params);
            this.endImage.setLayoutParams(params);
            this.startText.setLayoutParams(params);
            this.endText.setLayoutParams(params);
        } else {
            params = new LayoutParams(-2, -2);
            this.startImage.setLayoutParams(params);
            this.endImage.setLayoutParams(params);
            this.startText.setLayoutParams(params);
            this.endText.setLayoutParams(params);
        }

    }

    /**
     * Delegates to setInitialEnable with the flag autoboxed; only the look changes here, and
     * clicks are not blocked.
     */
    public void setEnabledState(boolean enabled) {
        this.setInitialEnable(enabled);
    }

    /**
     * A null drawable, or a missing image view, leaves that side's current image in place; the
     * layout is recomputed in every case.
     */
    public void setImages(Drawable startDrawable, Drawable endDrawable) {
        if (this.startImage != null && startDrawable != null) {
            this.startImage.setImageDrawable(startDrawable);
        }

        if (this.endImage != null && endDrawable != null) {
            this.endImage.setImageDrawable(endDrawable);
        }

        this.updateLayout();
    }

    /**
     * Recomputes sizes and gaps, because rotation, split screen and fold state can all change with
     * the configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.updateLayout();
    }

    /**
     * Sets the content's alpha to 1.0 when enabled and 0.3 when not, leaving the enabled flags of
     * the views unchanged; a null Boolean throws NullPointerException when unboxed.
     */
    public void setInitialEnable(Boolean enabled) {
        View view = this.contentView;
        float alpha;
        if (enabled.booleanValue()) {
            alpha = 1.0F;
        } else {
            alpha = 0.3F;
        }

        view.setAlpha(alpha);
    }

}
