/*
 * Manages the button at the end of a search view, which is created lazily and may be moved into an
 * overlay during animations. Setters store each value in a field first and touch the Button only
 * once isViewCreated() is true, and applyState replays those fields onto a newly built view, so
 * calls made before creation still take effect. The animation binders add listeners to
 * ValueAnimators owned by the caller. The content animation moves the button into a
 * ViewGroupOverlay for the run and puts it back into container at the end, while the alpha and
 * translation animations leave it in its parent. The width is measured lazily and cached in
 * defaultWidth, and the layout rules follow contentType: 0 pins the button to the parent's end,
 * any other value places it after the search content.
 */
package search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.l_2;
import com.torviria.core.utils.FontStyleUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.ResourceHelper;
import com.torviria.widget.search.R;

public class SearchRightButtonHelper extends SearchIconBase {
	// 默认的文字风格
	private int textStyle;
	// 文字大小单位，最终传递给setTextSize()的参数
	private int textSizeUnit;
	// 文字大小值，最终传递给setTextSize()的参数
	private float textSizeValue;
	/**
	 * Start margin, added to the width in getWidthWithMargin and used for the layout params and
	 * the overlay x. It comes from setInitialParams, but facial style overwrites it in
	 * createButton.
	 */
	private int marginStart;
	// 按钮可见性
	private int visibilityState;
	// 自定义颜色
	private int customTextColor;
	// 搜索按钮的文字颜色
	private int textColor;
	// background drawable
	private Drawable buttonBackground;
	// 按钮默认的文字大小
	private float defaultTextSize;
	// 按钮的宽度。不包括margin
	private int defaultWidth;
	private final String logTag = "vsearchview_6.1.0.5_VSearchViewRightButtonHelper";
	// 资源ID
	private int colorResId;
	/**
	 * Cached internet-mode colour; 0 means not loaded yet.
	 */
	private int internetTextColor;
	/**
	 * Colour resolved from the theme or colorResId; resetStyle clears it so it is resolved again.
	 */
	private int cachedTextColor;
	/**
	 * Text set through setButtonText; applyState uses the platform cancel string when this is
	 * empty.
	 */
	private CharSequence buttonText;

	/**
	 * Picks the initial textStyle: title bars depend on l_2.f() and night mode, other bars switch
	 * to 5 only under a large font scale, and 6 is kept otherwise.
	 */
	public SearchRightButtonHelper(Context context, ViewGroup parentView, boolean isRtl, boolean isInternetMode, boolean isTitleBar, View.OnClickListener listener, SearchIconListener callback) {
		super(context, parentView, isRtl, isInternetMode, isTitleBar, listener, callback);
		textStyle = 6;
		if (isTitleBar) {
			if (l_2.f()) {
				textStyle = ResourceHelper.isNightMode(context) ? 2 : 4;
			} else {
				textStyle = 5;
			}
		} else {
			if (ResourceHelper.isLargeFontScale(context)) {
				textStyle = 5;
			}
		}
	}

	/**
	 * Binds the button to a caller-owned animator that moves it between the overlay and its
	 * parent. initView runs first because moveToOverlay and the width lookup need a created view.
	 */
	public void addSearchContentAnimation(final ValueAnimator valueAnimator, final ViewGroupOverlay overlay, int[] searchLoc, int searchHeight, int searchContentWidth, int searchContentAnimTransX, int searchOffset, final boolean isAnimTypeToSearch, final ValueAnimator.AnimatorUpdateListener exUpdateListener, final Animator.AnimatorListener exAnimatorListener) {
		if (!isViewCreated()) {
			initView();
		}
		if (valueAnimator != null) {
			// Absolute x of the button in the overlay, or -1 when the overlay is null.
			int BtnStartX = moveToOverlay(overlay, searchLoc, searchHeight, searchContentWidth);
			// Distance the button travels. Example: width 100 plus margin 12, minus a content
			// shift of 40, plus an offset of 0, gives 72.
			final int BtnTransX = getWidthWithMargin() - searchContentAnimTransX + searchOffset;
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "executeSearchContentAnimForTitleBarRight：progress=" + value);
					}
					updateAlpha(isAnimTypeToSearch, value);
					// An offset of 0 is passed here, so only start and range move the button.
					updateSearchX(BtnStartX, BtnTransX, 0, isAnimTypeToSearch, value);
					if (exUpdateListener != null) {
						exUpdateListener.onAnimationUpdate(animation);
					}
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "executeSearchContentAnimForTitleBarRight onAnimationStart：isToSearch=" + isAnimTypeToSearch);
					}
					// With a positive offset, only the button's end padding is cleared. Its other
					// paddings stay.
					if (searchOffset > 0) {
						contentView.setPaddingRelative(contentView.getPaddingStart(), contentView.getPaddingTop(), 0, contentView.getPaddingBottom());
					}
					// Snaps to progress 0 on start so the first frame shows neither a stale alpha
					// nor a stale x.
					updateAlpha(isAnimTypeToSearch, 0);
					updateSearchX(BtnStartX, BtnTransX, 0, isAnimTypeToSearch, 0);
					if (exAnimatorListener != null) {
						exAnimatorListener.onAnimationStart(animation);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "executeSearchContentAnimForTitleBarRight onAnimationEnd：isToSearch=" + isAnimTypeToSearch);
					}
					updateAlpha(isAnimTypeToSearch, 1);
					updateSearchX(BtnStartX, BtnTransX, 0, isAnimTypeToSearch, 1);
					// addToParentView only adds a button that has no parent, so it must leave the
					// overlay first.
					overlay.remove(contentView);
					// Going to search leaves it VISIBLE; going back sets it GONE.
					setRightButtonVisibility(isAnimTypeToSearch);
					// 添加回给自己的父布局
					addToParentView();
					if (exAnimatorListener != null) {
						exAnimatorListener.onAnimationEnd(animation);
					}
				}
			});
		}
	}

	/**
	 * Re-attaches a detached button so the fade runs on a view that is in its parent.
	 */
	public void startAlphaAnimationWithReset(ValueAnimator alphaValueAnimator, boolean isAnimTypeToSearch) {
		if (!isViewAttached()) {
			// 重新添加
			addToParentView();
		}
		addAlphaAnimation(alphaValueAnimator, isAnimTypeToSearch);
	}

	public void addTranslationAnimation(ValueAnimator translationValueAnimator, ValueAnimator alphaValueAnimator, boolean isAnimTypeToSearch) {
		if (!isViewAttached()) {
			// 重新添加
			addToParentView();
		}
		bindTranslationXAnimation(translationValueAnimator, isAnimTypeToSearch);
		addAlphaAnimation(alphaValueAnimator, isAnimTypeToSearch);
	}

	private void addAlphaAnimation(ValueAnimator valueAnimator, boolean isAnimTypeToSearch) {
		bindAlphaAnimation(valueAnimator, isAnimTypeToSearch, null, null);
	}

	/**
	 * The extra listeners are called after this class's own handling; addAlphaAnimation passes
	 * null for both.
	 */
	private void bindAlphaAnimation(ValueAnimator valueAnimator, boolean isAnimTypeToSearch, final ValueAnimator.AnimatorUpdateListener exUpdateListener, final Animator.AnimatorListener exAnimatorListener) {
		if (CoreLog.DEBUG) {
			CoreLog.d(logTag, "createSearchRightButtonAlphaAnim：isToSearch=" + isAnimTypeToSearch);
		}
		if (valueAnimator != null) {
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "createSearchRightButtonAlphaAnim：progress=" + value);
					}
					updateAlpha(isAnimTypeToSearch, value);
					if (exUpdateListener != null) {
						exUpdateListener.onAnimationUpdate(animation);
					}
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "createSearchRightButtonAlphaAnim onAnimationStart");
					}
					// Fading in makes the button visible at start, while fading out hides it only
					// in finishAlphaAnimation, so the button stays visible for the whole fade.
					startAlphaAnimation(isAnimTypeToSearch);
					if (exAnimatorListener != null) {
						exAnimatorListener.onAnimationStart(animation);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "createSearchRightButtonAlphaAnim onAnimationEnd");
					}
					finishAlphaAnimation(isAnimTypeToSearch);
					if (exAnimatorListener != null) {
						exAnimatorListener.onAnimationEnd(animation);
					}
				}
			});
		}
	}

	private void startAlphaAnimation(boolean isAnimTypeToSearch) {
		if (isAnimTypeToSearch) {
			setRightButtonVisibility(true);
		}
		updateAlpha(isAnimTypeToSearch, 0);
	}

	private void finishAlphaAnimation(boolean isAnimTypeToSearch) {
		if (!isAnimTypeToSearch) {
			setRightButtonVisibility(false);
		}
		updateAlpha(isAnimTypeToSearch, 1);
	}

	private void bindTranslationXAnimation(ValueAnimator valueAnimator, boolean isAnimTypeToSearch) {
		if (CoreLog.DEBUG) {
			CoreLog.d(logTag, "SearchRightButtonTranslationXAnim：mIsToSearch=" + isAnimTypeToSearch);
		}
		if (valueAnimator != null) {
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "SearchRightButtonTranslationXAnim：progress=" + value);
					}
					updateTranslationX(isAnimTypeToSearch, value);
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "SearchRightButtonTranslationXAnim onAnimationStart：isToSearch=" + isAnimTypeToSearch);
					}
					startTranslationAnimation(isAnimTypeToSearch);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (CoreLog.DEBUG) {
						CoreLog.d(logTag, "SearchRightButtonTranslationXAnim onAnimationEnd：isToSearch=" + isAnimTypeToSearch);
					}
					finishTranslationAnimation(isAnimTypeToSearch);
				}
			});
		}
	}

	private void startTranslationAnimation(boolean isAnimTypeToSearch) {
		updateTranslationX(isAnimTypeToSearch, 0);
	}

	private void finishTranslationAnimation(boolean isAnimTypeToSearch) {
		updateTranslationX(isAnimTypeToSearch, 1);
	}

	/**
	 * Zero means unmeasured: the first call with a created view measures and caches the width, and
	 * without a view it stays 0. A measured width of 0 is measured again on every call.
	 */
	private int getDefaultWidth() {
		if (isViewCreated() && defaultWidth == 0) {
			defaultWidth = measureViewWidth((Button) contentView);
		}
		return defaultWidth;
	}

	/**
	 * Example: width 96 plus margin 8 gives 104.
	 */
	private int getWidthWithMargin() {
		return getDefaultWidth() + marginStart;
	}

	/**
	 * Measures the button and stores the width in its layout params. In facial style, ellipsized
	 * text on a button already at its max width drops to the minimum text size and measures again.
	 */
	private void adjustTextSize() {
		if (isViewCreated()) {
			int measuredWidth = measureViewWidth((Button) contentView);
			if (isFacialStyle && isEllipsized((TextView) contentView)) {
				float minTextSize = ColorResUtils.getDimension(context, R.dimen.torviria_search_view_button_min_text_size_rom16_0);
				// The second pass finds the text size equal to the minimum, so the recursion runs
				// at most once per call.
				if (measuredWidth == ((Button) contentView).getMaxWidth() && minTextSize != ((Button) contentView).getTextSize()) {
					((Button) contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
					adjustTextSize();
					return;
				}
			}
			applyWidth(measuredWidth);
		}
	}

	private void setButtonAlpha(float alpha) {
		if (isViewCreated()) {
			((Button) contentView).setAlpha(alpha);
		}
	}

	/**
	 * Stored so applyState can re-apply it. applyState passes false because it calls
	 * adjustTextSize itself at the end.
	 */
	private void applyBackground(Drawable drawable, boolean needsResize) {
		buttonBackground = drawable;
		if (isViewCreated()) {
			((Button) contentView).setBackground(drawable);
			if (needsResize) {
				adjustTextSize();
			}
		}
	}

	private void applyTextStyle(int style, boolean needsResize) {
		textStyle = style;
		if (isViewCreated()) {
			FontStyleUtils.setTextStyle(context, (TextView) contentView, style);
			// Refreshes the base size that setButtonText restores in facial style, so it matches
			// the current style.
			defaultTextSize = ((Button) contentView).getTextSize();
			if (needsResize) {
				adjustTextSize();
			}
		}
	}

	private void applyTextColor(int color) {
		textColor = color;
		if (isViewCreated()) {
			((Button) contentView).setTextColor(color);
		}
	}

	/**
	 * The re-applied text style below also triggers adjustTextSize.
	 */
	private void applyTextSize(int unit, float size, boolean needsResize) {
		textSizeUnit = unit;
		textSizeValue = size;
		if (isViewCreated()) {
			((Button) contentView).setTextSize(unit, size);
			// 重新应用一次文字样式，设置最后的设置进去
			setTextStyle(textStyle);
		}
	}

	private void setTranslationXValue(float offsetX) {
		if (isViewCreated()) {
			((Button) contentView).setTranslationX(offsetX);
		}
	}

	/**
	 * Updates the cached width even without a view, so getDefaultWidth returns this value later.
	 */
	private void applyWidth(int width) {
		defaultWidth = width;
		if (isViewCreated() && ((Button) contentView).getLayoutParams() != null) {
			ViewGroup.LayoutParams layoutParams = ((Button) contentView).getLayoutParams();
			layoutParams.width = width;
			((Button) contentView).setLayoutParams(layoutParams);
		}
	}

	private void setButtonX(float x) {
		if (isViewCreated()) {
			((Button) contentView).setX(x);
		}
	}

	@Override
	protected Button createView() {
		return createButton();
	}

	/**
	 * In facial style the button gets a max width, no horizontal padding and a dimension-based
	 * marginStart that replaces the one from setInitialParams.
	 */
	private Button createButton() {
		Button button = new Button(context, null, R.attr.searchViewRightButtonStyle);
		button.setId(com.torviria.widget.search.R.id.vigour_search_right_btn);
		button.setOnClickListener(clickListener);
		ViewHelper.E0(button);
		if (l_2.f()) {
			FontWeightUtils.setFontWeight(button, 500);
		} else {
			FontWeightUtils.setDefaultFontWeight(button);
		}
		if (isFacialStyle) {
			// One third of the value from l_2.e(context); adjustTextSize compares the measured
			// width against this cap.
			button.setMaxWidth(l_2.e(context) / 3);
			marginStart = (int) ColorResUtils.getDimension(context, R.dimen.torviria_search_facial_right_button_margin_start_rom16_0);
			button.setPaddingRelative(0, button.getPaddingTop(), 0, button.getPaddingBottom());
		}
		// Base size that setButtonText restores before measuring again.
		defaultTextSize = button.getTextSize();
		return button;
	}

	public boolean isRightButtonVisible() {
		// 1 means shown and -1 hidden; the initial 0 also counts as not visible.
		return 1 == visibilityState;
	}

	/**
	 * Clearing all three colour fields makes getTextColor resolve the colour again instead of
	 * returning a cached one.
	 */
	public void resetStyle() {
		internetTextColor = 0;
		cachedTextColor = 0;
		// 重新判断文字颜色
		textColor = 0;
		applyTextColor(getTextColor());
	}

	public void setBackgroundDrawable(Drawable drawable) {
		applyBackground(drawable, true);
	}

	/**
	 * Ignored in internet mode. getTextColor uses the stored custom colour only while textColor is
	 * 0, so it takes effect again after resetStyle.
	 */
	public void setCustomTextColor(int textColor) {
		if (!isInternetMode) {
			customTextColor = textColor;
			applyTextColor(textColor);
		}
	}

	public void setTextStyle(int style) {
		applyTextStyle(style, true);
	}

	/**
	 * Zero means no colour. Internet mode loads its colour once and caches it. Facial style
	 * prefers the custom colour, then the theme colour, then colorResId. In the other style, a
	 * colour not yet set (as after resetStyle) is taken from colorResId.
	 */
	public int getTextColor() {
		if (isInternetMode) {
			if (internetTextColor == 0) {
				// Looks up the colour resource id by name, then resolves it; the result is cached
				// in internetTextColor.
				internetTextColor = GlobalThemeUtils.getIdentifier(context, "vigour_title_btn_text_internet_dark", "color", "vivo");
				internetTextColor = ColorResUtils.getColor(context, internetTextColor);
			}
			textColor = internetTextColor;
		} else {
			if (isFacialStyle) {
				if (textColor == 0) {
					if (customTextColor != 0) {
						textColor = customTextColor;
					} else {
						if (cachedTextColor == 0) {
							// The theme main colour wins only when following the system colour and
							// the theme colour is non-zero; otherwise a positive colorResId is
							// used, and if neither applies the colour stays 0.
							if (VThemeIconUtils.isFollowSystemColor() && VThemeIconUtils.getThemeMainColor(context) != 0) {
								// 32以上的背景色
								cachedTextColor = VThemeIconUtils.getThemeMainColor(context);
							} else if (colorResId > 0) {
								cachedTextColor = ColorResUtils.getColor(context, colorResId);
							}
							textColor = cachedTextColor;
						}
					}
				}
			} else {
				// Reads the resource on every call but never overwrites a textColor that is
				// already set.
				if (colorResId > 0) {
					cachedTextColor = ColorResUtils.getColor(context, colorResId);
					if (textColor == 0) {
						textColor = cachedTextColor;
					}
				}
			}
		}
		return textColor;
	}

	@Override
	protected void applyState() {
		// Replays the stored state onto the view: text first, then colour, visibility, background,
		// size and style. adjustTextSize runs last so the width is measured with the final font.
		super.applyState();
		if (contentView != null) {
			if (!TextUtils.isEmpty(buttonText)) {
				((Button) contentView).setText(buttonText);
			} else {
				((Button) contentView).setText(android.R.string.cancel);
			}
			// A colour of 0 is skipped so the style's own text colour stays.
			int textColor = getTextColor();
			if (textColor != 0) {
				applyTextColor(textColor);
			}
			// A state of 0 (never set) hides the button.
			setRightButtonVisibility(1 == visibilityState);
			if (buttonBackground != null) {
				applyBackground(buttonBackground, false);
			}
			// A size is applied only when both unit and value were set; the style is re-applied
			// afterwards.
			if (0 != textSizeUnit && 0 < textSizeValue) {
				applyTextSize(textSizeUnit, textSizeValue, false);
			}
			setTextStyle(textStyle);
			adjustTextSize();
		}
	}

	/**
	 * 立即应用新状态
	 *
	 * @param alignment 为1时显示右侧按钮
	 */
	@Override
	public void onStateChanged(int alignment, boolean isAnimateFill) {
		// Jumps straight to the final state without animating; an alignment of 1 attaches the
		// button if needed and shows it.
		if (1 == alignment && !isViewAttached()) {
			addToParentView();
		}
		if (isViewAttached() && ((Button) contentView).getLayoutParams() != null) {
			ViewGroup.LayoutParams layoutParams = ((Button) contentView).getLayoutParams();
			applyAlignment(layoutParams);
			((Button) contentView).setLayoutParams(layoutParams);
		}
		// Sets translation and alpha to their end values; an alignment other than 1 leaves the
		// button slid out, transparent and GONE.
		finishTranslationAnimation(1 == alignment);
		finishAlphaAnimation(1 == alignment);
		setRightButtonVisibility(1 == alignment);
	}

	@Override
	public void onContentTypeChanged(int mode) {
		// A repeated mode is ignored; a new one re-applies the current state through
		// setSearchState.
		if (this.contentType != mode) {
			this.contentType = mode;
			setSearchState(currentState);
		}
	}

	public void setRightButtonVisibility(boolean visible) {
		visibilityState = visible ? 1 : -1;
		if (isViewCreated()) {
			if (CoreLog.DEBUG) {
				CoreLog.d(logTag, "setSearchRightButtonVisibility：visible=" + visible);
			}
			((Button) contentView).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void updateAlpha(boolean isAnimTypeToSearch, float progress) {
		// Example: at progress 0.25, going to search gives alpha 0.25 and going back gives 0.75.
		setButtonAlpha(isAnimTypeToSearch ? progress : 1 - progress);
	}

	public void updateSearchX(int startX, int translationRange, int offset, boolean isAnimTypeToSearch, float progress) {
		if (isViewAttached()) {
			// Example: start 300, range 72, offset 0, progress 0.5: going to search gives 264 and
			// going back gives 336.
			float translationX = startX - translationRange * (isAnimTypeToSearch ? progress : -progress) + offset * (isAnimTypeToSearch ? 1 - progress : progress);
			if (CoreLog.DEBUG) {
				CoreLog.d(logTag, "updateSearchRightButtonX：translationX=" + translationX + ",startX=" + startX + ",translationRange=" + offset);
			}
			setButtonX(translationX);
		}
	}

	private void updateTranslationX(boolean isAnimTypeToSearch, float progress) {
		// Sliding the button by its width plus the container's end padding moves it fully out.
		// Example: 80 plus 16 gives 96, so progress 0.25 toward search leaves a shift of 72,
		// negated in RTL.
		int defaultSearchRightButtonWidth = getDefaultWidth() + container.getPaddingEnd();
		float currentOffsetX = defaultSearchRightButtonWidth * (isAnimTypeToSearch ? 1 - progress : progress);
		if (CoreLog.DEBUG) {
			CoreLog.d(logTag, "updateSearchRightButtonTranslationX：translationX=" + currentOffsetX + ",defaultSearchRightButtonWidth=" + getDefaultWidth());
		}
		setTranslationXValue(isRtl ? -currentOffsetX : currentOffsetX);
	}

	/**
	 * Detaches the button, places it next to the search content in the overlay and returns its
	 * absolute x, or -1 when there is no overlay or no view.
	 */
	private int moveToOverlay(ViewGroupOverlay overlay, int[] searchLoc, int searchHeight, int searchContentWidth) {
		if (overlay != null && isViewCreated()) {
			if (CoreLog.DEBUG) {
				CoreLog.d(logTag, "searchLoc= " + searchLoc + ",searchHeight =" + searchHeight + ",searchContentWidth=" + searchContentWidth);
			}
			// 如果已经添加到父布局，先移除
			if (isViewAttached()) {
				container.removeView(contentView);
			}
			((Button) contentView).setTranslationX(0);
			((Button) contentView).setTranslationY(0);
			((Button) contentView).setTranslationZ(0);

			// A button that was never laid out gets measured first, so the measured sizes below
			// are valid.
			if (((Button) contentView).getWidth() <= 0 || ((Button) contentView).getHeight() <= 0) {
				measureViewWidth((Button) contentView);
			}
			int btnWidth = ((Button) contentView).getMeasuredWidth();
			int btnHeight = ((Button) contentView).getMeasuredHeight();
			// 手动设置布局边界
			((Button) contentView).layout(0, 0, btnWidth, btnHeight);
			// Example: search x 20, content width 240, margin 12 gives x 272; search y 50, height
			// 40 and button height 32 give y 54, centring the button.
			int relativeX = searchLoc[0] + searchContentWidth + marginStart;
			int relativeY = searchLoc[1] + (searchHeight - btnHeight) / 2;
			((Button) contentView).setX(relativeX);
			((Button) contentView).setY(relativeY);
			((Button) contentView).setVisibility(View.VISIBLE);

			overlay.add(contentView);
			if (CoreLog.DEBUG) {
				CoreLog.d(logTag, "relativeX= " + relativeX + ",relativeY =" + relativeY);
			}
			return relativeX;
		}
		return -1;
	}

	/**
	 * Works only before the view exists; afterwards the call is ignored and the matching setters
	 * must be used.
	 */
	public void setInitialParams(int colorResId, int marginStart) {
		if (contentView != null) {
			if (CoreLog.DEBUG) {
				CoreLog.d(logTag, "当前按钮已完成初始化，请调用setXXX()设置");
			}
			return;
		}
		this.colorResId = colorResId;
		this.marginStart = marginStart;
	}

	/**
	 * Adds the button only when it has no parent and container is a RelativeLayout. The x and y
	 * are reset first because the overlay placement set absolute values.
	 */
	public void addToParentView() {
		initView();
		if (CoreLog.DEBUG) {
			CoreLog.d(logTag, "addToParentView value.getParent=" + ((Button) contentView).getParent() + ",mParentView=" + container + ",mSearchRightButtonText=" + buttonText);
		}
		if (((Button) contentView).getParent() == null && container != null && container instanceof RelativeLayout) {
			((Button) contentView).setX(0);
			((Button) contentView).setY(0);
			RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			applyAlignment(relativeLayoutParam);
			relativeLayoutParam.setMarginStart(marginStart);
			container.addView(contentView, relativeLayoutParam);
		}
	}

	/**
	 * Facial style restores the base size before measuring, so a minimum size chosen for earlier
	 * long text does not stay.
	 */
	public void setButtonText(CharSequence buttonText) {
		this.buttonText = buttonText;
		if (isViewCreated()) {
			((Button) contentView).setText(buttonText);
			if (isFacialStyle) {
				((Button) contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			}
			adjustTextSize();
		}
	}

	/**
	 * Forces creation so the width is measured rather than 0.
	 */
	public int getTotalWidth() {
		initView();
		return getWidthWithMargin();
	}

	public int getButtonWidth() {
		initView();
		return getDefaultWidth();
	}

	/**
	 * Unlike setCustomTextColor, this does not store the colour, so resetStyle drops it.
	 */
	public void setTextColor(int textColor) {
		if (!isInternetMode) {
			applyTextColor(textColor);
		}
	}

	/**
	 * A contentType of 0 pins the button to the parent's end; any other value puts it after the
	 * search content. Each branch removes the other rule so the two rules never clash.
	 */
	private void applyAlignment(ViewGroup.LayoutParams layoutParams) {
		if (layoutParams instanceof RelativeLayout.LayoutParams) {
			if (0 == contentType) {
				((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_END);
				((RelativeLayout.LayoutParams) layoutParams).removeRule(RelativeLayout.END_OF);
			} else {
				((RelativeLayout.LayoutParams) layoutParams).removeRule(RelativeLayout.ALIGN_PARENT_END);
				((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.END_OF, com.torviria.widget.search.R.id.vigour_search_content);
			}
		}
	}

}
