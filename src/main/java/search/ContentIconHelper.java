/*
 * Manages one optional ImageView icon in a search bar. Its drawable, tint, padding, shown flag and
 * enabled flag are kept in fields so they can be set before the view exists. Each setter stores
 * its value and pushes it to the view only when isViewCreated() is true, and applyState replays
 * the stored values once a view is present. addIconToParent builds the view on demand and adds it
 * to the container. Visibility is worked out in updateIconVisibility, and each change is reported
 * to the listener as component 2.
 */
package search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.search.R;
import com.torviria.widget.search.SearchIconLoader;

/**
 * Its content view is always the ImageView built by createIconView, so every cast of contentView
 * to ImageView relies on that.
 */
public class ContentIconHelper extends SearchIconBase {

    /**
     * 搜索内容图标
     */
    private int iconResId;
    /**
     * Given to the ImageView as its id, and also used by updateIconPadding to choose which side
     * loses its padding in search mode.
     */
    private int viewId;
    private Drawable iconDrawable;
    private ColorStateList iconTint;
    private PorterDuff.Mode iconTintMode;
    private boolean iconShown;
    /**
     * Set once by initIcon. They become the default padding and, in large-icon mode, widen the
     * layout width.
     */
    private int extraStart = 0;
    private int extraEnd = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private final String tag = "vsearchview_6.1.0.5_VSearchViewContentIcon";
    private boolean enabled = true;

    public ContentIconHelper(Context context, ViewGroup parent, boolean isTablet, boolean toolBarMode, boolean isCollapsed, View.OnClickListener clickListener, SearchIconListener listener) {
        super(context, parent, isTablet, toolBarMode, isCollapsed, clickListener, listener);
    }

    /**
     * 设置图标可见性
     */
    private void setIconVisibility(int visibility) {
        // Acts only on a real change, so the listener hears each transition once rather than on
        // every call.
        if (isViewCreated() && ((ImageView) contentView).getVisibility() != visibility) {
            ((ImageView) contentView).setVisibility(visibility);
            if (iconListener != null)
                iconListener.onComponentStateChanged(2, visibility == View.VISIBLE);
        }
    }

    private ImageView createIconView() {
        ImageView imageView = new ImageView(context);
        imageView.setId(viewId);
        imageView.setOnClickListener(clickListener);
        ViewCompatUtils.applyDefaultStyle(imageView);
        return imageView;
    }

    /**
     * 设置当前按钮的透明度
     */
    private void setIconAlpha(float alpha) {
        if (isViewCreated()) {
            ((ImageView) contentView).setAlpha(alpha);

        }
    }

    public void setContentIconResId(int drawableId) {
        // Zero and negative ids are rejected, which lets applyState treat iconResId > 0 as meaning
        // a resource was set.
        if (drawableId <= 0) {
            LogUtils2.debug(tag, "setSearchContentIconResId drawableId == -1 return");
            return;
        }

        this.iconResId = drawableId;
        // Before the view exists only the id is kept, and applyState resolves it later.
        if (isViewCreated()) {
            setContentIconDrawable(ColorResUtils.getDrawable(context, drawableId));
        }
    }

    public void setContentIconTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        this.iconTint = tint;
        this.iconTintMode = tintMode;
        // The tint is stored even without a drawable, so setContentIconDrawable can apply it once
        // a drawable arrives.
        if (isViewCreated() && iconDrawable != null) {
            Drawable drawable = ViewCompatUtils.tintDrawable(iconDrawable, tint, tintMode);
            ((ImageView) contentView).setImageDrawable(drawable);
        }
    }

    public void setContentIconShown(boolean shown) {
        iconShown = shown;
        updateIconVisibility(shown);
    }

    public void showContentIcon(boolean show) {
        if (!isViewAttached()) {
            addIconToParent();
        }

        this.setContentIconShown(show);
    }

    public void setIconPadding(int left, int right) {
        paddingStart = left;
        paddingEnd = right;
        if (isViewCreated()) {
            ((ImageView) contentView).setPaddingRelative(left, 0, right, 0);
        }
    }

    @Override
    protected void applyState() {
        if (contentView == null) {
            return;
        }

        // A stored drawable wins over a resource id, and a resolved id is itself stored in
        // iconDrawable by setContentIconDrawable.
        if (iconDrawable != null) {
            setContentIconDrawable(iconDrawable);
        } else if (iconResId > 0) {
            setContentIconResId(iconResId);
        }

        if (paddingStart >= 0 && paddingEnd >= 0) {
            setIconPadding(paddingStart, paddingEnd);
        }
        setContentIconShown(iconShown);
        setIconEnabled(enabled);
    }

    @Override
    public void onStateChanged(int state, boolean isEmptyNow) {
        // Shown for state 1 or when currentState is 0; for example, state 2 with currentState 3
        // hides it. isEmptyNow is not read here.
        updateIconVisibility(1 == state || currentState == 0);

        if (1 == state || currentState == 0) {
            setIconAlpha(1.0f);
        }
    }

    /**
     * 添加图标到父布局
     */
    public void addIconToParent() {
        if (!isViewCreated()) {
            initView();
        }

        if (((ImageView) contentView).getParent() == null && container != null) {
            int iconSize = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search_view_search_icon_size_rom16_0);
            LinearLayout.LayoutParams params;
            // In large-icon mode the width is extraStart + iconSize + extraEnd, so 8 + 24 + 8
            // gives a 40 by 24 box; otherwise the icon wraps its content.
            if (SearchIconLoader.shouldUseLargeIcon(context)) {
                params = new LinearLayout.LayoutParams(extraStart + iconSize + extraEnd, iconSize);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            ((ImageView) contentView).setLayoutParams(params);
            ViewCompatUtils.applyViewSize(contentView, extraStart + iconSize + extraEnd, iconSize, SearchIconLoader.iconSize);
            container.addView(contentView, params);
        }
    }

    public void updateIconVisibility(boolean isEmpty) {
        // All three must hold. For example, a drawable with iconShown false stays GONE whatever
        // the caller passes.
        int iconVisibility = (iconDrawable != null && iconShown && isEmpty) ? View.VISIBLE : View.GONE;
        setIconVisibility(iconVisibility);
    }

    public boolean hasContentIcon() {
        return isViewCreated() && iconDrawable != null;
    }

    public void initIcon(int viewId, int extraStart, int extraEnd) {
        // Configuration only works before the view exists; later calls are logged and ignored.
        if (contentView != null) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(tag, "当前按钮已完成初始化，请调用setXXX()设置");
            }
            return;
        }
        this.viewId = viewId;
        this.extraStart = extraStart;
        this.extraEnd = extraEnd;
        setIconPadding(extraStart, extraEnd);
    }

    @Override
    protected ImageView createView() {
        return createIconView();
    }

    public boolean isIconVisible() {
        return isViewCreated() && ((ImageView) contentView).getVisibility() == View.VISIBLE;
    }

    public void updateIconPadding(boolean isSearch) {
        // The first image drops its end padding in search mode, while any other icon drops its
        // start padding instead.
        if (viewId == R.id.vigour_search_first_image) {
            setIconPadding(extraStart, isSearch ? 0 : extraEnd);
        } else {
            setIconPadding(isSearch ? 0 : extraStart, extraEnd);
        }
    }

    public void setIconEnabled(boolean enabled) {
        this.enabled = enabled;
        if (isViewCreated()) {
            ((ImageView) contentView).setEnabled(this.enabled);
        }
    }

    public void setContentIconDrawable(Drawable drawable) {
        if (drawable == null) {
            LogUtils2.debug(tag, "setSearchContentIcon drawableId == null return");
            return;
        }
        iconDrawable = drawable;

        if (isViewCreated()) {
            ((ImageView) contentView).setImageDrawable(drawable);
            applyColorKey(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
            // Tint is reapplied after the swap because setContentIconTint tints iconDrawable,
            // which now holds the new drawable.
            if (iconTint != null && iconTintMode != null) {
                setContentIconTint(iconTint, iconTintMode);
            }
        }
    }

    public void setIconDrawable(Drawable drawable) {
        // Unlike setContentIconDrawable, this builds the view first, so the drawable reaches the
        // view at once.
        if (!isViewCreated()) {
            initView();
        }

        setContentIconDrawable(drawable);

    }

    public void setIconContentDescription(String description) {
        if (!isViewCreated()) {
            initView();
        }

        ((ImageView) contentView).setContentDescription(description);
    }
}
