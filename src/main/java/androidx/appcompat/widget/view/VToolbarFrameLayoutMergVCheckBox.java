/*
 * Shows one child at a time inside a toolbar frame and swaps it by viewGroupUIMode: the
 * subclass-built child in mode 1's absence (mode 0 or any other value), a lazily created
 * VToolbarCheckBox in mode 1, and a lazily created VProgressBar in mode 2. updateChildView does
 * the swap and re-applies the state kept here to the new child: the wrapped click listener,
 * enabled state, custom check colors and accessibility flags. Each child is cached in its own
 * field, so switching modes back and forth reuses the same views. The theme color callbacks are
 * empty here for subclasses to fill in; configuration and visibility changes call
 * VToolbarUtils.refreshSystemColor to drive them.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.torviria.widget.toolbar.VToolbarUtils;

import toolbar.ToolbarClickWrapper;

/**
 * @Description: 封装CheckBox组合的视图
 */
public abstract class VToolbarFrameLayoutMergVCheckBox<ChildView extends View> extends FrameLayout implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Selects which child updateChildView shows: 1 is the check box, 2 the progress bar, and any
     * other value the subclass child. It starts at 0, so the constructor builds the subclass
     * child.
     */
    protected int viewGroupUIMode = 0;
    protected View childView;
    protected View checkBoxView;
    protected View progressBarView;
    /**
     * Color.TRANSPARENT means no custom color was set. updateChildView re-applies only
     * non-transparent values to the check box.
     */
    private int customCheckBackgroundColor = Color.TRANSPARENT;
    private int customCheckFrameColor = Color.TRANSPARENT;
    private VToolbarCheckBox.OnCheckTypeChangedListener checkTypeChangedListener;
    private OnClickListener clickListener;
    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged reacts to
     * day/night switches and ignores other uiMode changes.
     */
    private int uiMode;
    protected Context context;
    protected final VToolbar toolbar;

    public VToolbarFrameLayoutMergVCheckBox(Context context, VToolbar toolbar, final int defStyleAttr, final int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        this.context = context;
        this.toolbar = toolbar;
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // initView runs updateChildView, which calls the abstract createChildView from inside this
        // constructor. Subclass implementations therefore run before the subclass's own fields and
        // constructor body are initialized.
        initView();
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.2");
    }

    private void initView() {
        FoldableUtils.setViewMode(this, 0);
        setFocusable(true);
        setLayoutParams(new VToolbarInternal.LayoutParams(VToolbarInternal.LayoutParams.WRAP_CONTENT,
                VToolbarInternal.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewCompatUtils.applyViewDefaults(this);
        updateChildView();
    }

    public abstract FrameLayout.LayoutParams createLayoutParams(View child);

    public abstract View createChildView();

    private void updateChildView() {
        View toChildView = null;
        // Reads the current child before any new view is created, so replaceChild knows what to
        // remove; it is null on the first call from the constructor.
        final View oldChildView = getChildAt(0);
        if (viewGroupUIMode == 1) {
            // The check box is created only once and then reused. The status listener is attached
            // only at creation time.
            if (!(checkBoxView instanceof VToolbarCheckBox)) {
                VToolbarCheckBox.preLoadCheckFrameColor(toolbar);
                checkBoxView = new VToolbarCheckBox(getContext(), toolbar);
                checkBoxView.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
                ((VToolbarCheckBox) checkBoxView).setCheckTypeChangedListener(new VToolbarCheckBox.OnCheckTypeChangedListener() {
                    @Override
                    public void onStatusChanged(CompoundButton buttonView, int status) {
                        if (checkTypeChangedListener != null && checkBoxView != null) {
                            // The cached check box stays alive after leaving mode 1, so status
                            // events that arrive while another child is shown are dropped here.
                            if (viewGroupUIMode != 1) {
                                return;
                            }
                            checkTypeChangedListener.onStatusChanged(buttonView, status);
                        }
                    }
                });
            }
            toChildView = checkBoxView;
            ((VToolbarCheckBox) checkBoxView).setGravity(Gravity.CENTER);
            ((VToolbarCheckBox) checkBoxView).requestLayoutInternal();
            // Custom colors stored by the setters are pushed again each time the check box becomes
            // the visible child.
            if (customCheckFrameColor != Color.TRANSPARENT) {
                ((VToolbarCheckBox) checkBoxView).setCustomCheckFrameColor(customCheckFrameColor);
            }
            if (customCheckBackgroundColor != Color.TRANSPARENT) {
                ((VToolbarCheckBox) checkBoxView).setCustomCheckBackgroundColor(customCheckBackgroundColor);
            }
        } else if (viewGroupUIMode == 2) {
            if (!(progressBarView instanceof VProgressBar)) {
                progressBarView = new VProgressBar(getContext());
                progressBarView.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            }
            toChildView = progressBarView;
        } else {
            if (childView == null) {
                childView = createChildView();
            }
            toChildView = childView;
        }
        // The subclass decides the layout params for whichever child is shown, including the check
        // box and the progress bar.
        VToolbarUtils.replaceChild(this, oldChildView, toChildView, createLayoutParams(toChildView));
        ViewCompatUtils.setOnClickListener(toChildView, this.clickListener);
        ViewCompatUtils.setEnabled(toChildView, this.isEnabled());
        ViewCompatUtils.applyViewDefaults(toChildView);
        // The frame keeps focus and is hidden from accessibility, while the shown child is exposed
        // to accessibility but not focusable. This way a screen reader announces the child and
        // focus lands on the frame.
        ViewCompatUtils.setFocusable(toChildView, false);
        ViewCompatUtils.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompatUtils.setImportantForAccessibility(toChildView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Does nothing until the check box has been created by entering mode 1 at least once.
     */
    public void setCheckBoxSelectType(int selectType, VToolbarCheckBox.OnCheckTypeChangedListener vCheckTypeChangedListener) {
        VToolbarCheckBox vToolbarCheckBox = getVCheckBox();
        if (vToolbarCheckBox == null) {
            return;
        }
        vToolbarCheckBox.setVCheckBoxSelectType(selectType, vCheckTypeChangedListener);
    }

    private VProgressBar getVProgressBar() {
        if (!(progressBarView instanceof VProgressBar)) {
            return null;
        }
        return ((VProgressBar) progressBarView);
    }

    @SuppressWarnings("unchecked")
    public ChildView getChildView() {
        return (ChildView) childView;
    }

    /**
     * Reads the subclass child, which the constructor creates because the mode starts at 0.
     */
    public CharSequence getChildViewContentDescription() {
        return childView.getContentDescription();
    }

    public VToolbarCheckBox getVCheckBox() {
        if (!(checkBoxView instanceof VToolbarCheckBox)) {
            return null;
        }
        return ((VToolbarCheckBox) checkBoxView);
    }

    /**
     * Returns -1 when no check box exists yet.
     */
    public int getVCheckBoxSelectType() {
        VToolbarCheckBox vToolbarCheckBox = getVCheckBox();
        if (vToolbarCheckBox == null) {
            return -1;
        }
        return vToolbarCheckBox.getVCheckBoxSelectType();
    }

    public int getViewGroupUIMode() {
        return viewGroupUIMode;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUIMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (this.uiMode != newUIMode) {
            this.uiMode = newUIMode;
            // A day/night switch refreshes colors only when the toolbar is set to follow
            // configuration changes.
            if (toolbar.isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(context, toolbar, VToolbarFrameLayoutMergVCheckBox.this);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        VToolbar currentToolbar = toolbar;
        if (currentToolbar != null) {
            VToolbarUtils.refreshSystemColor(context, currentToolbar, VToolbarFrameLayoutMergVCheckBox.this);
        }
    }

    public void setChildViewContentDes(CharSequence charSequence) {
        ViewCompatUtils.setContentDescription(childView, charSequence);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Sends the description to the subclass child instead of this frame, which updateChildView
        // marks as not important for accessibility.
        ViewCompatUtils.setContentDescription(childView, contentDescription);
    }

    /**
     * Called before the check box exists, the color is neither applied nor stored, so it will not
     * appear when mode 1 is entered later.
     */
    public void setCustomCheckBackgroundColor(@ColorInt int color) {
        if (!(checkBoxView instanceof VToolbarCheckBox)) {
            return;
        }
        final VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) checkBoxView;
        customCheckBackgroundColor = color;
        vToolbarCheckBox.setCustomCheckBackgroundColor(color);
    }

    public void setCustomCheckFrameColor(@ColorInt int color) {
        if (!(checkBoxView instanceof VToolbarCheckBox)) {
            return;
        }
        final VToolbarCheckBox vToolbarCheckBox = (VToolbarCheckBox) checkBoxView;
        customCheckFrameColor = color;
        vToolbarCheckBox.setCustomCheckFrameColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards to both cached children, whether shown or not. updateChildView also copies the
        // frame's enabled state onto each newly shown child.
        ViewCompatUtils.setEnabled(checkBoxView, enabled);
        ViewCompatUtils.setEnabled(childView, enabled);
    }

    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        // The wrapped listener is stored so updateChildView can attach the same instance to
        // whichever child is swapped in later.
        super.setOnClickListener(this.clickListener = ToolbarClickWrapper.wrap(toolbar, listener));
        ViewCompatUtils.setOnClickListener(checkBoxView, this.clickListener);
        ViewCompatUtils.setOnClickListener(childView, this.clickListener);
    }

    @Override
    public void setSystemColorByDayModeRom14(@ColorInt final int[] vTitleColor) {

    }

    @Override
    public void setSystemColorNightModeRom14(@ColorInt final int[] vTitleColor) {

    }

    @Override
    public void setSystemColorRom13AndLess(@ColorInt final float colorPrimaryIndex) {

    }

    public void setVCheckTypeChangedListener(VToolbarCheckBox.OnCheckTypeChangedListener vCheckTypeChangedListener) {
        this.checkTypeChangedListener = vCheckTypeChangedListener;
    }

    @Override
    public void setViewDefaultColor() {

    }

    /**
     * Setting the current mode again does nothing. The select type (30, with zero animation delay)
     * reaches only a check box that already exists. On the first switch into mode 1 it is a no-op,
     * because the check box is created afterwards in updateChildView.
     */
    public void setViewGroupUIMode(int mode) {
        if (this.viewGroupUIMode == mode) {
            return;
        }
        this.viewGroupUIMode = mode;
        this.setCheckBoxSelectType(30, new VToolbarCheckBox.OnCheckTypeChangedListener() {
            @Override
            public long getCheckBoxAnimDelay() {
                return 0L;
            }
        });
        updateChildView();
    }
}
