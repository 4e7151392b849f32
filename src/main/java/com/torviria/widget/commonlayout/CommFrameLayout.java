/*
 * Extends the collapsing toolbar base to find its VToolbar and VTabLayoutWithIcon children and
 * register itself as the toolbar's title callback. It also changes backgrounds and positions the
 * search action view. Each child is found lazily, first by the id from the layout attributes and
 * otherwise as the first direct child of that type. The search runs again only when addView adds a
 * matching child. Of the callback overrides, b and m change backgrounds, k returns null and the
 * rest are empty. Every layout pass repositions the search action view, and setTag forwards tags
 * to direct children.
 */
package com.torviria.widget.commonlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.ToolbarTitleCallback;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.PreferenceHelper;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayoutBase;

public class CommFrameLayout extends VCollapsingToolbarLayoutBase implements ToolbarTitleCallback {

    /**
     * Each lookup has its own flag: its find call clears it, and it returns without searching
     * until addView sets it again.
     */
    private boolean mNeedFindViews = true;
    private boolean mNeedFindTabLayout = true;

    private VToolbar mVToolbar;
    VTabLayoutWithIcon mVTabLayoutWithIcon;

    /**
     * These ids are -1 when the attribute is absent. For the toolbar and tab ids this skips
     * findViewById and goes straight to the child scan. For the search id, the lookup in
     * updateSearchMenuActionViewTop then finds nothing.
     */
    private int mToolbarId;//vtoolbarid
    private int mTabLayoutId;//tablayout的id
    private int mSearchMenuActionViewId;//searchview的id
    private View mSearchIndicatorView;
    /**
     * 0 means the indicator has not been measured; it is looked up again on each layout until
     * element 1 of its size reads non-zero.
     */
    private int mSearchIndicatorHeight=0;
    private boolean mHasBackground;//是否有background属性，有就使用，没有就使用toobbar背景
    /**
     * Cached by getTargetTopView once found and never looked up again.
     */
    private VBlurLinearLayout mTargetTopView;
    /**
     * Gate for both b and m; set from isNeedUpdateFromToolbar, defaulting to true, or by
     * setNeedUpdateFromToolbar.
     */
    private boolean mNeedUpdateFromToolbar = true;
    /**
     * initAttributes replaces this 0 and stores -1 when vappbarLayoutId is absent.
     */
    private int mAppBarLayoutId = 0;

    public CommFrameLayout(Context context, AttributeSet attrs) {
        // Delegates with -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public CommFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read right after super, so the ids are set before inflation adds children
        // and triggers the lookups.
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * A view found by mToolbarId is used even if it sits deeper in the tree; the fallback checks
     * only direct children and takes the first VToolbar. If the id matches a view that is not a
     * VToolbar, the fallback is skipped and mVToolbar stays null. A found toolbar has its click
     * listener cleared and gets this layout registered as its title callback.
     */
    private void findVToolbar() {
        if (!mNeedFindViews) {
            return;
        }
        mNeedFindViews = false;
        // Reset first so that a failed search leaves null rather than an earlier toolbar.
        mVToolbar = null;
        View view = null;
        if (mToolbarId != -1) {
            view = findViewById(mToolbarId);
        }
        if (view == null) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view1 = this.getChildAt(i);
                if (view1 instanceof VToolbar) {
                    view = (ViewGroup) view1;
                    break;
                }
            }
        }
        if (view instanceof VToolbar) {
            mVToolbar = (VToolbar) view;
            mVToolbar.setOnClickListener(null);
        }
        if (mVToolbar != null) {
            mVToolbar.addTitleCallBack(this, true);
        }
    }

    /**
     * Same lookup as findVToolbar, applied to the tab layout, with no callback registration.
     */
    private void findVTabLayout() {
        if (!mNeedFindTabLayout) {
            return;
        }
        mNeedFindTabLayout = false;
        mVTabLayoutWithIcon = null;
        View view = null;
        if (mTabLayoutId != -1) {
            view = findViewById(mTabLayoutId);
        }
        if (view == null) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view1 = this.getChildAt(i);
                if (view1 instanceof VTabLayoutWithIcon) {
                    view = (ViewGroup) view1;
                    break;
                }
            }
        }
        if (view instanceof VTabLayoutWithIcon) {
            mVTabLayoutWithIcon = (VTabLayoutWithIcon) view;
            mVTabLayoutWithIcon.setOnClickListener(null);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the vcoordinatorlayout module's VCollapsingToolbarLayout styleable, not this
        // package's R$styleable.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout, defStyleAttr, 0);
        mToolbarId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        mTabLayoutId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vTabLayoutId, -1);
        mSearchMenuActionViewId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vsearchMenuActionViewId, -1);
        mAppBarLayoutId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vappbarLayoutId, -1);
        // Only whether android:background is present is recorded; when it is, b and m leave
        // backgrounds alone.
        mHasBackground = a.hasValue(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_android_background);
        mNeedUpdateFromToolbar = a.getBoolean(
                com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    /**
     * The overrides from here through d have empty bodies, so those callbacks change nothing in
     * this layout.
     */
    @Override
    public void h(ColorStateList tintcolor) {

    }

    @Override
    public void g(ColorStateList tintcolor) {

    }

    @Override
    public void f(CharSequence charSequence) {

    }

    @Override
    public void j(CharSequence charSequence) {

    }

    @Override
    public void a(CharSequence charSequence) {

    }

    @Override
    public void l(float f) {

    }

    @Override
    public void i(float f) {

    }

    @Override
    public void n(View view, float f) {

    }

    @Override
    public void c(float f) {

    }

    @Override
    public void d(boolean visible) {

    }

    /**
     * Fades the background of this layout by colorValue, or that of its parent when the parent is
     * a VAppBarLayout. It acts only when toolbar updates are on, the toolbar uses its OS
     * background and no android:background was set. If that app bar's blur is active, it returns
     * without change.
     */
    @Override
    public void b(float colorValue) {
        View view = this;
        if (mNeedUpdateFromToolbar && getVToolbar() != null && mVToolbar.isUseVToolbarOSBackground() && !mHasBackground) {
            if (getParent() instanceof VAppBarLayout) {
                view = (View) getParent();
            }
            if (view instanceof VAppBarLayout && ((VAppBarLayout) view).isBlurActive()) {
                return;
            }
            Drawable drawable = view.getBackground();
            ViewCompatUtils.setDrawableAlpha(drawable, colorValue);
            ViewCompatUtils.setBackground(view, drawable);
        }
    }

    /**
     * Returns false, leaving backgrounds untouched, unless toolbar updates are on, the toolbar
     * uses its OS background, no android:background was set and a top view exists without active
     * blur. Otherwise it gives the top view a mutated systemBarColor and clears this layout's
     * background. It also clears the backgrounds of the top view's children that have scroll
     * flags, then returns true.
     */
    @Override
    public boolean m(Drawable systemBarColor) {
        if (!mNeedUpdateFromToolbar || getVToolbar() == null || !mVToolbar.isUseVToolbarOSBackground() || mHasBackground || getTargetTopView() == null || getTargetTopView().isBlurActive()) {
            return false;
        }
        VBlurLinearLayout blurTargetView = getTargetTopView();
        if (blurTargetView instanceof VBlurLinearLayout) {
            if (blurTargetView.isBlurActive()) {
                return true;
            }
            // Mutating keeps later changes to this drawable, such as alpha, from reaching other
            // drawables that share its constant state.
            ViewCompatUtils.setBackground(blurTargetView, mutateDrawable(systemBarColor));
            ViewCompatUtils.setBackground(this, null);
            for (int i = 0; i < blurTargetView.getChildCount(); i++) {
                View childView = blurTargetView.getChildAt(i);
                if (VAppBarLayout.hasScrollFlags(childView)) {
                    ViewCompatUtils.setBackground(childView, null);
                }
            }
        } else {
            ViewCompatUtils.setBackground(this, mutateDrawable(systemBarColor));
        }
        return true;
    }

    /**
     * Returns the cached toolbar, or calls findVToolbar, which searches only while mNeedFindViews
     * is set; after a failed search this returns null until addView adds a VToolbar.
     */
    public VToolbar getVToolbar() {
        if (mVToolbar == null) {
            findVToolbar();
        }
        return mVToolbar;
    }

    public VTabLayoutWithIcon getVTabLayoutWithIcon() {
        if (mVTabLayoutWithIcon == null) {
            findVTabLayout();
        }
        return mVTabLayoutWithIcon;
    }

    /**
     * Returns null; the override e below has an empty body.
     */
    @Override
    public View k() {
        return null;
    }

    @Override
    public void e(int i, int i1) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs the toolbar lookup once inflation has attached all children.
        findVToolbar();
    }

    @Override
    public void addView(final View child, int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof VToolbar && mVToolbar == null) {
            mNeedFindViews = true;
            getVToolbar();
        }
        if (child instanceof VTabLayoutWithIcon && mVTabLayoutWithIcon == null) {
            mNeedFindTabLayout = true;
            getVTabLayoutWithIcon();
        }
    }

    /**
     * Null-safe mutate used by m.
     */
    private static Drawable mutateDrawable(Drawable drawable) {
        if (drawable == null) return null;
        return drawable.mutate();
    }

    /**
     * Lines up the search action view with the toolbar's search menu view and lays it out at the
     * computed top. top is the menu view's top within this layout, plus half of element 1 of its
     * getViewSize minus the icon height, minus the indicator's top within the action view. For
     * example, 20 + (48 - 24) / 2 - 6 = 26, and an odd difference truncates, so 23 / 2 gives 11.
     */
    private void updateSearchMenuActionViewTop() {
        View actionView = findViewById(mSearchMenuActionViewId);
        if (actionView == null || getVToolbar() == null || getVToolbar().getSearchMenuView() == null) {
            // Logged on every layout pass while either view is missing, including when the search
            // id attribute is absent, because findViewById returns null for -1.
            LogUtils2.debug("CommFrameLayout", ColorResUtils.getResourceName(mContext, mSearchMenuActionViewId) + " not found ");
            return;
        }
        Rect oldChildRect = new Rect();
        ViewCompatUtils.getDescendantRect(this, getVToolbar().getSearchMenuView(), oldChildRect);

        int[] textLocation = ViewCompatUtils.getViewSize(getVToolbar().getSearchMenuView());
        int textTop = textLocation[1];
        int[] wh = getVToolbar().getVToolBarSearchIconWidthHeight();
        if (mSearchIndicatorHeight == 0) {
            // The indicator is found by its resource name and then cached; the lookup repeats
            // while its measured value is 0.
            mSearchIndicatorView = ViewCompatUtils.findViewById(actionView, ColorResUtils.getIdentifier(mContext, "vigour_search_indicator_image", "id"));
            mSearchIndicatorHeight = ViewCompatUtils.getViewSize(mSearchIndicatorView)[1];
        }
        Rect oldChildRect1 = new Rect();
        ViewCompatUtils.getDescendantRect((ViewGroup) actionView, mSearchIndicatorView, oldChildRect1);

        int top = oldChildRect.top + (textTop - wh[1]) / 2 - oldChildRect1.top;

        int[] wh1 = ViewCompatUtils.getViewSize(actionView);
        int bottom = wh1[1];
        String log = "updateSearchMenuActionViewTop top=" + top + "aa" + bottom;
        LogUtils2.debug("CommFrameLayout", log);

        int left = actionView.getLeft();
        // Height is element 1 of the action view's getViewSize, while its current left and
        // measured width are kept.
        actionView.layout(left, top, left + actionView.getMeasuredWidth(), top + bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so that the base layout's placement does not replace the
        // search view's position.
        updateSearchMenuActionViewTop();
    }

    /**
     * Uses the direct parent when it is a VBlurLinearLayout, and otherwise searches the
     * grandparent's subtree for mAppBarLayoutId. A null result is not cached, so the search
     * repeats on each call until it finds something.
     */
    public VBlurLinearLayout getTargetTopView() {
        if (mTargetTopView != null) {
            return mTargetTopView;
        }
        ViewParent parent = getParent();
        if (parent instanceof VBlurLinearLayout) {
            mTargetTopView = (VBlurLinearLayout) parent;
        } else if (parent instanceof View && (parent).getParent() instanceof View) {
            mTargetTopView = ((View) (parent).getParent()).findViewById(mAppBarLayoutId);
        }
        return mTargetTopView;
    }

    public void setNeedUpdateFromToolbar(boolean mNeedUpdateFromToolbar) {
        this.mNeedUpdateFromToolbar = mNeedUpdateFromToolbar;
    }

    @Override
    public void setTag(int key, Object tag) {
        // Stores the tag on this view and on each direct child, but not on grandchildren. For the
        // clear-material key, a child whose tag reads back as true through StringUtils.toBoolean,
        // defaulting to false, has its material cleared by PreferenceHelper.clearMaterial.
        super.setTag(key, tag);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewCompatUtils.setTag(child, key, tag);
            int clearMaterialTag = com.torviria.core.R.id.tag_child_view_clear_material;
            if (clearMaterialTag == key && StringUtils.toBoolean(
                    ViewCompatUtils.getTag(child, clearMaterialTag), false)) {
                PreferenceHelper.clearMaterial(child);
            }
        }
    }
}
