/*
 * Hosts one VEditLayoutButton inside a toolbar frame layout and forwards text, icon, loading
 * animation, appearance and sizing calls to it. createChildView builds the child, stores it in the
 * inherited childView field and adds it. Most other methods cast childView and call into it, so
 * they expect createChildView to have run first; only getImageDrawable, setChildViewMaxWidth and
 * setFontLimitedLevel check for a missing child. The child's start and end padding is read once
 * from VToolbarUtils and cached, then reused for margins and width sums.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

/**
 * 编辑按钮的ViewGroup
 */
public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox<VEditLayoutButton> {
    /**
     * Holds the cached padding. It stays null until the first getCurChildPaddingRelative call, and
     * nothing shown here resets it, so later toolbar changes are not picked up.
     */
    private Rect curChildPadding = null;

    public VEditButtonViewGroup(Context context, VToolbar toolbar) {
        super(context, toolbar, R.attr.vToolBarEditButtonStyle, 0);
    }

    @Override
    public VEditLayoutButton createChildView() {
		// The child uses the same style attribute as this group and keeps the toolbar reference.
		// It is stored in the inherited childView field that every other method casts.
		childView = new VEditLayoutButton(context, null, R.attr.vToolBarEditButtonStyle, 0, toolbar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addView(childView, layoutParams);
		return (VEditLayoutButton) childView;
	}

	public CharSequence getButtonText() {
		return ((VEditLayoutButton) childView).getText();
	}

	@Override
	public FrameLayout.LayoutParams createLayoutParams(View child) {
		final ViewGroup.LayoutParams srcParams = getLayoutParams();
		// Copies this group's own width and height, so getLayoutParams must already be set when
		// this runs.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(srcParams.width, srcParams.height);
		layoutParams.gravity = Gravity.CENTER;
		// UI modes 1 and 2 get identical start and end margins from the cached padding. Any other
		// mode keeps the default zero margins.
		if (viewGroupUIMode == 1) {
			Rect contentDes = getCurChildPaddingRelative();
			layoutParams.setMarginStart(contentDes.left);
			layoutParams.setMarginEnd(contentDes.right);
		} else if (viewGroupUIMode == 2) {
			Rect contentDes = getCurChildPaddingRelative();
			layoutParams.setMarginStart(contentDes.left);
			layoutParams.setMarginEnd(contentDes.right);
		}
		return layoutParams;
	}

	/**
	 * 获取当前ChildView的PaddingStartEnd值
	 */
	public Rect getCurChildPaddingRelative(){
		// The first call builds a new Rect from the toolbar values. Every later call returns that
		// same instance, so a caller that changes it also changes the cache.
		if (curChildPadding != null) {
			return curChildPadding;
		}
		curChildPadding = new Rect(VToolbarUtils.romMergeMenuView_PaddingPx_edit(toolbar));
		return curChildPadding;
	}

	public int getCurChildPaddingStartEndCount(){
		Rect contentDes = getCurChildPaddingRelative();
		// Adds only the horizontal sides. For example, left 12 and right 16 give 28.
		return contentDes.left + contentDes.right;
	}

	@MenuViewUIMode
	public int getEditBtnViewUIMode() {
		return ((VEditLayoutButton) childView).getCurMenuViewUIMode();
	}

	public Drawable getImageDrawable() {
		// Returns null instead of failing when the child has not been created yet.
		return childView == null ? null : ((VEditLayoutButton) childView).getImageDrawable();
	}

	@Override
	public int getPaddingLeft() {
		int paddingStart = super.getPaddingLeft();
		return paddingStart;
	}

	public void setTextWithAnim(CharSequence text) {
		((VEditLayoutButton) childView).setTextByAnim(text);
	}

	public boolean isDrawableAnimating() {
		return ((VEditLayoutButton) childView).isDrawableAnimationRunning();
	}

	public void restartDrawableAnimation() {
		((VEditLayoutButton) childView).restartDrawableAnimationRunning();
	}

	/**
	 * 布局设置
	 *
	 * @param translateEnd 正值，向右
	 * @param translateStart 正值，向左
	 */
	public void applyLayout(int backgroundID, int width, int height, int translateEnd, int translateStart) {
		((VEditLayoutButton) childView).setButtonBackground(backgroundID);
		((VEditLayoutButton) childView).setGravity(Gravity.CENTER);
		// 去除左右的padding值，才能设置宽度等值
		((VEditLayoutButton) childView).setPaddingRelative(0, 0, 0, 0);
		// A value of -1 or less leaves the size alone. The minimum is lowered to no more than the
		// target so it cannot override setWidth; for example, a 60px target with an 88px minimum
		// sets the minimum to 60.
		if (width > -1) {
			ViewCompatUtils.setMinimumWidth(childView, Math.min(((VEditLayoutButton) childView).getMinimumWidth(), DensityUtils.dp2Px(context, width)));
			((VEditLayoutButton) childView).setWidth(DensityUtils.dp2Px(context, width));
		}
		if (height > -1) {
			ViewCompatUtils.setMinimumHeight(childView, Math.min(((VEditLayoutButton) childView).getMinimumHeight(), DensityUtils.dp2Px(context, height)));
			((VEditLayoutButton) childView).setHeight(DensityUtils.dp2Px(context, height));
		}
		// A translateEnd of zero or more clears this group's start padding and shifts the child by
		// a positive number of pixels.
		if (translateEnd > -1) {
			this.setPaddingRelative(0, this.getPaddingTop(), this.getPaddingEnd(), this.getPaddingBottom());
			((VEditLayoutButton) childView).setTranslationX(DensityUtils.dp2Px(context, translateEnd));
		}
		// A translateStart of zero or more clears the end padding and shifts the child the other
		// way. If both arguments are set, this shift replaces the earlier one and both paddings
		// end up zero.
		if (translateStart > -1) {
			this.setPaddingRelative(this.getPaddingStart(), this.getPaddingTop(), 0, this.getPaddingBottom());
			((VEditLayoutButton) childView).setTranslationX(-DensityUtils.dp2Px(context, translateStart));
		}
	}

	public void setButtonTextAndVisibility(CharSequence text, boolean isTranslateVisi) {
		// Null or empty text hides the child with GONE, and any other text shows it. The text is
		// passed on in both cases.
		ViewCompatUtils.setVisibility(childView, text == null || StringUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE);
		((VEditLayoutButton) childView).setButtonText(text, isTranslateVisi);
	}

	public void setButtonTextColor2(ColorStateList color, boolean isTranslate) {
		((VEditLayoutButton) childView).setButtonTextColor(color, isTranslate);
	}

	public void setImageDrawableWithLoading(Drawable drawable) {
		((VEditLayoutButton) childView).setIsStartLoading(true);
		// The loading flag is set first, even on the early return. When the drawable is the same
		// object and not null, the text is cleared and the animation restarts instead of swapping
		// the drawable. A different drawable is swapped in with animation.
		if (((VEditLayoutButton) childView).getImageDrawable() == drawable) {
			if (null == drawable) {
				return;
			}
			((VEditLayoutButton) childView).setButtonText("", true);
			restartDrawableAnimation();
			return;
		}
		((VEditLayoutButton) childView).setImageDrawableByAnim(drawable);
	}

	public void stopLoading() {
		((VEditLayoutButton) childView).stopDrawableLoading();
	}

	/**
	 * 设置按钮的图标
	 */
	public void setBtnIcon(int resId) {
		// The id is resolved against the toolbar's version value, and visibility of both this
		// group and the child follows whether the resolved id is valid. The child still receives
		// the unresolved resId.
		int movableResId = VToolBarDefaultIcon.getInternalResource(resId, context, toolbar.getRomVersion(), resId);
		ViewCompatUtils.setVisibility(this, ColorResUtils.isValidResId(movableResId) ? View.VISIBLE : View.GONE);
		ViewCompatUtils.setVisibility(childView, ColorResUtils.isValidResId(movableResId) ? View.VISIBLE : View.GONE);
		((VEditLayoutButton) childView).setImageDrawable(resId);
	}

	/**
	 * 设置按钮的外观
	 */
	public void setButtonAppearance(int appearanceId) {
		((VEditLayoutButton) childView).setButtonAppearance(appearanceId);
	}

	/**
	 * 设置按钮的背景
	 */
	public void setButtonBackground(int appearanceId) {
		((VEditLayoutButton) childView).setButtonBackground(appearanceId);
	}

	/**
	 * 设置按钮图标颜色
	 */
	public void setButtonIconColor(ColorStateList colorID) {
		((VEditLayoutButton) childView).setButtonIconColor(colorID);
	}

	/**
	 * 设置加载动画的宽度
	 */
	public void setButtonLoadingDrawableWidth(int width) {
		((VEditLayoutButton) childView).setImageDrawableWidth(width);
	}

	/**
	 * 设置子view的最大宽度
	 */
	public void setChildViewMaxWidth(int maxWidth) {
		// Does nothing when the child is absent or is some other type.
		if(!(childView instanceof VEditLayoutButton)){
			return;
		}
		ViewCompatUtils.setMaxWidth((VEditLayoutButton) childView, maxWidth);
	}

	/**
	 * 设置当前菜单的UI模式
	 * @param menuViewUIMode 菜单UI模式
	 */
	public void setCurMenuViewUIMode(@MenuViewUIMode int menuViewUIMode) {
		((VEditLayoutButton) childView).setCurMenuViewUIMode(menuViewUIMode);
	}

	/**
	 * 设置Button的跑马灯次数
	 */
	public void setEditButtonMarqueeCount(int flag) {
		((VEditLayoutButton) childView).setEditButtonMarqueeCount(flag);
	}

	public void setFontLimitedLevel(int fontLimitedLevel) {
		// Does nothing before the child exists.
		if (childView == null) {
			return;
		}
		((VEditLayoutButton) childView).setFontLimitedLevel(fontLimitedLevel);
	}

	/**
	 * 设置加载动画的高度
	 */
	public void setRightButtonLoadingDrawableHeight(int height) {
		((VEditLayoutButton) childView).setImageDrawableHeight(height);
	}
}
