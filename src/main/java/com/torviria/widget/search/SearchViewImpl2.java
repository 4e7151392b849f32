/*
 * Builds and runs a search bar inside a responsive relative layout. The constructor reads styled
 * attributes and creates the start and end function icons, the back image, the search button and a
 * rounded content row. That row holds the search indicator, the edit field, the clear image and an
 * optional first image, and every child is added to the root layout. Tapping the field, the
 * indicator or the hint switcher enters search mode; the back image, the back key or
 * handleBackAction leave it. On wide layouts this runs a 250 ms slide animator and a 200 ms alpha
 * animator together; on narrow layouts the switch happens at once. Margins and offsets measured
 * during construction are shared by those animators, while theme, dynamic system color, night mode
 * and blur callbacks recolor the views and a Handler rotates hints on a timer.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.HighTextUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RoundRectDrawable;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VectorDrawableUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.VGridRelativeLayout;

import blur.BlurStateCallback;
import vallevia.TouchAreaHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Implements the host callback interface and the ROM 14 system-color interface, so
 * applyDynamicColor can pass this instance to VThemeIconUtils.applySystemColor as the receiver of
 * the color setters defined below.
 */
public class SearchViewImpl2
    implements SearchViewCallback, VThemeIconUtils.ISystemColorRom14 {

  private static final String TAG = "vsearchview_6.1.0.5_2";

  /**
   * Cubic Bezier ease curve with control points (0.25, 0.1) and (0.25, 1), shared by the slide and
   * alpha animators for both showing and hiding.
   */
  private static final Interpolator ANIM_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

  /**
   * Hint strings rotated through the hint switcher. They are indexed only after
   * setHintSwitcherVisible has checked that the array holds at least one entry.
   */
  private String[] hints;
  /**
   * List view shown in search mode. The switch methods and the alpha animators drive its
   * visibility and alpha, and setSearchList gives it resultBackground.
   */
  private View resultView;
  private boolean showBackImage;
  /**
   * When true, the show and hide paths leave the back image's visibility, translation and alpha as
   * they are.
   */
  private boolean backImageFixed;
  private int contentCornerRadius;
  /** Default color of the current content background tint. */
  private int bgColor;
  private int buttonTextColor;
  private int cursorColor;
  private ColorStateList cursorColorList;
  private int dividerColorRes;
  private int dividerColor;
  /**
   * Multiplier applied to the divider color's own alpha in setDividerColor. initDivider sets it to
   * 0, so the line stays invisible until setDividerAlpha raises it; for example, 0.5 on an opaque
   * color gives a paint alpha of 127.
   */
  private float dividerAlpha;
  private float dividerHeight;
  private Paint dividerPaint;
  /**
   * Divider length and baseline, cached by setSearchPadding and read by drawSearch.
   */
  private float drawWidth;
  private float drawY;
  private int searchIconRes;
  private int clearIconRes;
  private int hintColorRes;
  private int textColorRes;
  private int buttonColorRes;
  /**
   * Start padding of the search indicator. initEditText reuses it as the edit field's start margin
   * when large icons are in use.
   */
  private int searchIconPaddingStartValue;
  /**
   * Slide and alpha animators for showing and hiding. The create methods build each one lazily and
   * then return the cached instance, and isAnimatorRunning checks all four.
   */
  private ValueAnimator showAnimator;
  private ValueAnimator hideAnimator;
  private ValueAnimator showAlphaAnimator;
  private ValueAnimator hideAlphaAnimator;
  private ImageView startFuncIcon;
  private int startFuncIconRes;
  private ImageView endFuncIcon;
  private int endFuncIconRes;
  private ImageView backImage;
  private int backImageRes;
  private EditText searchEdit;
  private ImageView clearImage;
  private Drawable clearDrawable;
  private ImageView indicatorImage;
  private Drawable indicatorDrawable;
  private SearchContentLayout contentLayout;
  private Button searchButton;
  private float buttonTextSize;
  private ImageView firstImage;
  private Drawable firstDrawable;
  private View.OnClickListener firstClickListener;
  private Drawable disabledBackground;
  private Drawable contentBackground;
  private TextSwitcher hintSwitcher;
  /**
   * Gates forwarding of clicks on the first image to firstClickListener.
   */
  private boolean firstImageVisible = true;
  private boolean buttonVisible = true;
  private final Rect tmpRect = new Rect();
  private int contentMarginStart = 0;
  private int contentMarginEnd = 0;
  /**
   * Font scale cap passed to FontSizeLimitUtils for the edit field and button. The constructor
   * lowers it to 2, 4 or 5 depending on tablet style and screen limits.
   */
  private int fontScaleLevel = 6;
  private int hintIndex = 0;
  /**
   * Delay in milliseconds between hint rotations, posted as Handler message 1.
   */
  private long hintSwitchInterval = 3000L;
  private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
  private boolean followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
  private boolean globalTheme = false;
  /** Button text size before it was limited in narrow landscape windows, -1 when not limited. */
  private float buttonOriginalTextSize = -1.0f;
  private int firstImagePaddingStart;
  private int firstImagePaddingEnd;
  /**
   * True while search mode is shown. onShowAnimationEnd or the narrow branch of switchToSearchMode
   * sets it; onHideAnimationEnd or the narrow branch of switchToNormalMode clears it.
   */
  private boolean searchShown = false;
  /**
   * Natural widths of the side views, measured with UNSPECIFIED specs before they are laid out.
   */
  private int backImageWidth;
  private int startFuncIconWidth;
  private int endFuncIconWidth;
  private int buttonWidth;
  /**
   * Chooses the animated path for entering and leaving search (wide) or the immediate
   * focus-and-keyboard path (narrow).
   */
  private boolean isWideLayout = false;
  private boolean isTabletStyle = false;
  /**
   * Content start margin in the normal state: the start function icon's width plus a gap, the back
   * image's width plus a gap when a narrow layout shows the back image, or 0.
   */
  private int startFuncMargin;
  /**
   * Content start margin in the search state: the back image's width plus a gap.
   */
  private int backImageMarginStart;
  /**
   * Content end margin in the normal state. It comes from the end function icon or, on narrow
   * layouts, is raised by updateButtonWidth to cover the button.
   */
  private int buttonMarginEnd;
  /**
   * Content end margin in the search state: the button width plus a gap, or 0 when the button is
   * hidden.
   */
  private int contentMarginEndBase;
  /**
   * Absolute distances between the normal and search margins. The slide animators scale these by
   * the animation fraction.
   */
  private int contentMarginStartDelta;
  private int contentMarginEndDelta;
  private boolean startFuncVisible = false;
  private boolean endFuncVisible = false;
  /**
   * Distances the search button and back image are translated off-screen at the start of a show,
   * or the end of a hide.
   */
  private int buttonOffset;
  private int backImageOffset;
  private Drawable resultBackground;
  private boolean hintSwitching = false;
  private boolean transitioning = false;
  private boolean cardBackground = false;
  private boolean cardStyle = false;
  /**
   * Cleared when the blur callback reports the root as blurred. setCardStyle then returns early,
   * so it does not paint an opaque color over the blur.
   */
  private boolean needShowBackground = true;
  /** Whether the text watcher was removed when the view was detached. */
  private boolean detached = false;
  /**
   * When false, onSearchKeyEvent lets the back key through instead of leaving search mode.
   */
  private boolean switchToNormalWithBack = true;
  private boolean optimizeBlur = false;
  private boolean isPad = false;
  /**
   * Makes enableBlurOnce apply the blur setting on the first refreshSearch only.
   */
  private boolean blurAttached = false;
  /**
   * Replaced in the constructor with the ResMapManager context, so every later resource lookup
   * goes through that mapping.
   */
  private Context context;
  private boolean blurEnabled;
  private VGridRelativeLayout rootLayout;
  private boolean isRtl;
  private int bgColorRes;
  private int firstImageRes;
  /**
   * Night-mode bits of the last configuration. onSearchConfigurationChanged compares against them
   * to detect a day/night switch.
   */
  private int uiMode;

  /**
   * One listener shared by every child view, dispatching on view identity. The edit field and the
   * indicator both go to onEditClick.
   */
  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view != searchEdit && view != indicatorImage) {
        if (view == searchButton) {
          dismissInput();
        } else if (view == clearImage) {
          clearSearchText();
        } else if (view == firstImage) {
          if (firstImageVisible && firstClickListener != null) {
            firstClickListener.onClick(firstImage);
          }
        } else if (view == hintSwitcher) {
          // Restores the edit field and stops the hint rotation before entering search, so the
          // last shown hint becomes the field's hint.
          hideHintSwitcher();
          // Ignored while search is already shown or an animator has started, so a second tap
          // cannot restart a transition halfway through.
          if (!isSearchShown() && !isAnimatorRunning()) {
            if (isWideLayout) {
              playShowAnimation();
            } else {
              switchToSearchMode();
            }
          }
        } else if (view == backImage) {
          handleBackAction();
        }
      } else {
        onEditClick();
      }
    }
  };

  /**
   * Returning false leaves the long press unconsumed, so the edit field's default long-press
   * handling still runs.
   */
  private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      return false;
    }
  };

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
      // Swaps the clear image and the first image only when the empty/non-empty state changes.
      // Typing "a" into an empty field shows clear and hides first; deleting it reverses this, and
      // later keystrokes see no visibility change.
      if (TextUtils.isEmpty(editable) && SearchViewImpl2.this.clearImage.getVisibility() != View.GONE) {
        SearchViewImpl2.this.clearImage.setVisibility(View.GONE);
        if (SearchViewImpl2.this.firstImage != null) {
          SearchViewImpl2.this.firstImage.setVisibility(View.VISIBLE);
        }
      } else if (!TextUtils.isEmpty(editable) && SearchViewImpl2.this.clearImage.getVisibility() == View.GONE) {
        if (SearchViewImpl2.this.firstImage != null) {
          SearchViewImpl2.this.firstImage.setVisibility(View.GONE);
        }
        SearchViewImpl2.this.clearImage.setVisibility(View.VISIBLE);
      }
      SearchViewImpl2.this.onSearchTextChanged(editable.toString());
    }
  };

  /**
   * Bound to the thread that creates this object. It reaches this instance through a weak
   * reference.
   */
  private final SearchHandler handler = new SearchHandler(this);

  /**
   * Runs from the show animator's start listener and directly from switchToSearchMode. It disables
   * padding clipping so the sliding back image and button can draw over the root's padding while
   * they are offset.
   */
  private void onShowAnimationStart() {
    requestEditFocus();
    rootLayout.setClipToPadding(false);
    if (!backImageFixed) {
      backImage.setVisibility(View.VISIBLE);
    }
    if (buttonVisible) {
      searchButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Measures the button and, in tablet style, shrinks ellipsized text that has reached the max
   * width down to the minimum size, then runs again. The second pass ends the recursion because
   * the text size now equals the minimum. For example, a label cut off at a 360 px cap is retried
   * once at the minimum dimension before widths and centering are updated.
   */
  private void updateButtonLayout() {
    int buttonWidth = measureViewWidth(searchButton);
    if (this.isTabletStyle && this.isTextEllipsized(searchButton)) {
      float minTextSize =
          ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search_view_button_min_text_size_rom16_0);
      if (buttonWidth == searchButton.getMaxWidth()
          && minTextSize != searchButton.getTextSize()) {
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        updateButtonLayout();
        return;
      }
    }

    updateButtonWidth(buttonWidth);
    centerButtonVertically(contentLayout.getMeasuredHeight());
    searchButton.requestLayout();
  }

  /**
   * Recolors the named path of a vector drawable with the high-text indicator color. Nothing
   * happens unless the high-text version and setting are both on, the drawable is a VectorDrawable
   * and a path name is given.
   */
  private void tintVectorDrawable(Drawable drawable, String vos6HighTextName) {
    boolean isTextScale = DensityUtils2.isHighTextVersion(this.context);
    if (isTextScale
            && HighTextUtils.isHighTextEnabled(this.context)
            && drawable instanceof VectorDrawable
            && !TextUtils.isEmpty(vos6HighTextName)) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        colorMap.put(
                vos6HighTextName,
                ColorResUtils.getColor(
                        this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0));
        VectorDrawableUtils.setPathColors(drawable, colorMap);
    }
  }

  @Override
  public void setSearchButtonText(int textId) {
    setSearchButtonText(ColorResUtils.getString(this.context, textId));
  }

  /**
   * Keeps the new background in contentBackground so setViewDefaultColor and
   * setSystemColorRom13AndLess can put it back later.
   */
  @Override
  public void setSearchContentBackground(Bitmap bitmap) {
    this.contentBackground = new BitmapDrawable(bitmap);
    this.contentLayout.setBackground(this.contentBackground);
  }

  /**
   * Only drawn by SearchContentLayout.onDraw while the content row is disabled.
   */
  @Override
  public void setSearchContentDisableBackground(Drawable drawable) {
    this.disabledBackground = drawable;
  }

  /**
   * In tablet style the text size is reset to the stored buttonTextSize first, because
   * updateButtonLayout may have shrunk it to fit the previous label.
   */
  @Override
  public void setSearchButtonText(CharSequence text) {
    if (!(searchButton == null)) {
      searchButton.setText(text);
      if (isTabletStyle) {
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
      }
      this.updateButtonLayout();
    }
  }

  @Override
  public void setSearchContentDisableBackground(Bitmap bitmap) {
    this.disabledBackground = new BitmapDrawable(bitmap);
  }

  @Override
  public void setSearchContentBackground(Drawable drawable) {
    this.contentLayout.setBackground(drawable);
    this.contentBackground = drawable;
  }

  /**
   * Reads the drawable back from the layout so contentBackground holds the same instance the row
   * displays.
   */
  @Override
  public void setSearchContentBackground(int resId) {
    this.contentLayout.setBackgroundResource(resId);
    this.contentBackground = this.contentLayout.getBackground();
  }

  public SearchViewImpl2(
      Context context, AttributeSet attrs, int defStyleRes, ViewGroup rootView) {
    this.context = context;
    // Initial blur choice. setBlurEnable later overwrites it, and enableBlurOnce applies it.
    this.blurEnabled = BlurUtils.isBlurSupported(context) && BlurUtils.isBlurAvailable();
    rootLayout = (VGridRelativeLayout) rootView;
    // Resolved from the caller's context before this.context is replaced, because the attribute
    // that disables the global theme is read there.
    globalTheme = resolveGlobalTheme(context, attrs);
    isPad = ScreenUtils.isPad();
    if (globalTheme) {
      this.context = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_search);
    } else {
      this.context = ResMapManager.byRomVer(context);
    }
    ComponentVersionUtils.setComponentVersion(rootLayout, "6.1.0.5");
    // && binds tighter than ||, so this reads (non-foldable and version at least 15) or (foldable
    // and version at least 7). For example, a non-foldable at 14.0 is narrow and a foldable at 7.0
    // is wide.
    isWideLayout = !FoldableUtils.isFoldable() && DensityUtils2.getMergedRomVersion(this.context) >= 15.0f
        || FoldableUtils.isFoldable() && DensityUtils2.getMergedRomVersion(this.context) >= 7.0f;
    // The thresholds are 16 or 7, compared with 15 or 7 for the wide layout, so with the same
    // version reading tablet style always implies the wide layout.
    isTabletStyle = !FoldableUtils.isFoldable() && DensityUtils2.getMergedRomVersion(this.context) >= 16.0f
        || FoldableUtils.isFoldable() && DensityUtils2.getMergedRomVersion(this.context) >= 7.0f;
    final TypedArray typedArray =
        ResMapManager.obtainTypedArray(
            this.context, attrs, R.styleable.VSearchView2, R.attr.searchViewStyle2, 0);
    if (typedArray.hasValue(R.styleable.VSearchView2_vIsCardStyle)) {
      cardStyle = typedArray.getBoolean(R.styleable.VSearchView2_vIsCardStyle, false);
      // Card background applies only to wide layouts; a narrow layout keeps the plain background
      // color even in card style.
      this.cardBackground = cardStyle && isWideLayout;
    }

    isRtl = LayoutDirectionUtils.isRtl(this.context);
    bgColorRes = cardBackground ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0 : R.color.torviria_vsearchview_bg_color_rom13_0;
    final int paddingTop = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingTop, 0);
    final int paddingBottom = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingBottom, 0);
    int paddingStart = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingStart, 0);
    int paddingEnd = typedArray.getDimensionPixelSize(R.styleable.VSearchView2_android_paddingEnd, 0);
    // A responsive root in tablet style supplies its own start and end padding, which replaces the
    // attribute values.
    if (isTabletStyle) {
        if (rootLayout.hasResponsivePadding()) {
            paddingStart = rootLayout.getPaddingStart();
            paddingEnd = rootLayout.getPaddingEnd();
        }
    }
    rootLayout.setPaddingRelative(
            paddingStart,
            paddingTop,
            paddingEnd,
            paddingBottom);
    int minHeightRes =
        isPad
            ? R.dimen.torviria_search2_view_min_height_pad_rom16_0
            : R.dimen.torviria_search2_view_min_height_rom13_0;
    final int dimensionPixelSize =
        ColorResUtils.getDimensionPixelSize(
            this.context, minHeightRes);
    // On pads the attribute is ignored and the pad dimension is always the minimum height.
    rootLayout.setMinimumHeight(
        !this.isPad
            ? typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_android_minHeight, dimensionPixelSize)
            : dimensionPixelSize);
    // Cap table: tablet style on the new ROM style uses 2 on small-font-limit screens and 4
    // otherwise, tablet style on older styles uses 5, other screens flagged as font-limited use 5,
    // and the rest keep 6.
    if (isTabletStyle) {
        if (ScreenUtils.isNewRomStyle()) {
            fontScaleLevel = ColorResUtils.isSmallScreenFontLimit(this.context) ? 2 : 4;
        }
        else {
            fontScaleLevel = 5;
        }
    }
    else if (ColorResUtils.isFontLimitScreen(this.context)) {
      fontScaleLevel = 5;
    }
    // The order matters. initColors supplies icon and color resources used by the later steps;
    // initBackImage may overwrite startFuncMargin set by initStartFuncIcon; initSearchButton needs
    // buttonMarginEnd from initEndFuncIcon; initContent needs both margins. The indicator, edit
    // field and clear image are then appended to the row in that order.
    initColors(attrs, typedArray);
    initStartFuncIcon(typedArray);
    initBackImage(typedArray);
    initEndFuncIcon(typedArray);
    initSearchButton(typedArray);
    this.initContent(typedArray);
    this.initSearchIndicator(typedArray);
    this.initEditText(typedArray);
    this.initClearImage(typedArray);
    // The first-image paddings must be read before initFirstImage, which applies them and sizes
    // the view from them.
    if (typedArray.hasValue(R.styleable.VSearchView2_searchFirstImgPaddingStart)) {
      this.firstImagePaddingStart = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchFirstImgPaddingStart, 0);
    }
    if (typedArray.hasValue(R.styleable.VSearchView2_searchFirstImgPaddingEnd)) {
      this.firstImagePaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_searchFirstImgPaddingEnd, 0);
    }
    if (typedArray.hasValue(R.styleable.VSearchView2_searchFirstImg)) {
      this.firstImageRes = typedArray.getResourceId(R.styleable.VSearchView2_searchFirstImg, -1);
      this.initFirstImage(typedArray.getDrawable(R.styleable.VSearchView2_searchFirstImg));
    }
    this.resultBackground = typedArray.getDrawable(R.styleable.VSearchView2_search2ResultBg);
    // Runs after every margin and icon visibility is known, because the animators rely on these
    // deltas.
    this.updateMarginDeltas();
    // Must come after initContent, since setDividerAlpha inside it calls setDividerColor, and
    // before any drawSearch call, which uses dividerPaint.
    this.initDivider();
    this.optimizeBlur = typedArray.getBoolean(R.styleable.VSearchView2_optimizeBlurEnable, false);
    typedArray.recycle();
    if (this.globalTheme) {
      this.rootLayout.setBackgroundColor(ColorResUtils.getColor(this.context, DeviceUtils.getGlobalIdentifier(this.context, "vivo_window_statusbar_bg_color", "color", "vivo")));
    }
    // Stores the starting night-mode bits for onSearchConfigurationChanged to compare against.
    this.uiMode = (this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    FoldableUtils.setNightModeFlag(rootLayout, 0);
    this.initAccessibility();
    ViewCompatUtils.setClickListener(this.rootLayout, new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
      }
    });
    LogUtils2.debug(TAG, "vsearchview_6.1.0.5");
  }

  /**
   * Any failure while reading the attribute is treated as not disabled. The result is true only
   * when the attribute is not set to disable it and the device reports the global theme as
   * enabled.
   */
  private boolean resolveGlobalTheme(Context context, AttributeSet attrs) {
    boolean disableGlobalTheme = false;
    if (attrs != null) {
      try {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VSearchView2);
        disableGlobalTheme = array.getBoolean(R.styleable.VSearchView2_forceDisableGlobalTheme, false);
        try {
          array.recycle();
        } catch (Exception ignored) {
        }
      } catch (Exception e) {
        disableGlobalTheme = false;
      }
    }
    return !disableGlobalTheme && DeviceUtils.isGlobalThemeEnabled(context);
  }

  /**
   * Clearing the text also triggers the text watcher, which shows the first image again. The
   * keyboard stays up so the user can type again.
   */
  private void clearSearchText() {
    searchEdit.setText("");
    toggleSoftKeyboard(true);
    clearImage.setVisibility(View.GONE);
  }

  /**
   * Hides the keyboard before dropping focus, using the edit field's window token.
   */
  private void dismissInput() {
    toggleSoftKeyboard(false);
    searchEdit.clearFocus();
  }

  private void onEditClick() {
    if (!this.isSearchShown() && !this.isAnimatorRunning()) {
      if (this.isWideLayout) {
        this.playShowAnimation();
      } else {
        this.switchToSearchMode();
      }
    }
  }

  private void onSearchTextChanged(String text) {
  }

  /**
   * Does nothing unless search is shown, no transition is flagged and no animator has started.
   * Wide layouts animate out; narrow ones switch immediately.
   */
  public void handleBackAction() {
    if (!this.transitioning && this.isSearchShown() && !this.isAnimatorRunning()) {
      if (this.isWideLayout) {
        this.playHideAnimation();
      } else {
        this.switchToNormalMode();
      }
    }
  }

  public boolean isSearchShown() {
    return searchShown;
  }

  /**
   * Skipped entirely under the global theme. It reloads icons from the stored resource IDs;
   * setters ignore IDs of -1, and icons that were never created are skipped. Each flag refreshes
   * one piece. A button color resource equal to the default maps to the theme's main color, but
   * only the stored value changes here; it reaches the button through setViewDefaultColor or the
   * dynamic-color setters. Background or button changes then rerun dynamic color, delayed by 100
   * ms on ROM versions below 14.
   */
  public void refreshAllStyles(
      boolean searchIcon,
      boolean clearIcon,
      boolean backgroundColor,
      boolean hintColor,
      boolean textColor,
      boolean buttonColor) {
    if (!this.globalTheme) {
      setSearch2StartFuncIconResId(this.startFuncIconRes);
      setSearch2EndFuncIconResId(this.endFuncIconRes);
      setBackImageDrawable(this.backImageRes, false);
      setSearchFirstIconResId(this.firstImageRes);
      if (searchIcon) {
        refreshSearchIcon("ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
      }
      if (clearIcon) {
        final Drawable drawable = ColorResUtils.getDrawable(this.context, this.clearIconRes);
        if (drawable != null) {
          setClearImageDrawable(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME", false);
        }
      }
      if (hintColor) {
        this.setSearchHintTextColor(ColorResUtils.getColor(this.context, this.hintColorRes));
      }
      if (textColor) {
        this.setSearchTextColor(ColorResUtils.getColor(this.context, this.textColorRes));
      }
      if (backgroundColor) {
        if (this.contentBackground instanceof RoundRectDrawable) {
          ((RoundRectDrawable) this.contentBackground).setColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_2_content_background_color_rom13_0));
        }
      }
      if (buttonColor) {
        if (this.buttonColorRes == R.color.torviria_vsearchview_2_right_button_color_rom13_0) {
          this.buttonTextColor = VThemeIconUtils.getThemeMainColor(this.context);
        } else {
          this.buttonTextColor = ColorResUtils.getColor(this.context, this.buttonColorRes);
        }
      }
      if (backgroundColor || buttonColor) {
        if (DensityUtils2.getRomVersion() < 14.0f) {
          rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              SearchViewImpl2.this.applyDynamicColor();
            }
          }, 100L);
        } else {
          this.applyDynamicColor();
        }
      }
    }
  }

  /**
   * Marks the drawable as custom, so the tablet icon loader is bypassed and the given drawable is
   * tinted and shown as is.
   */
  public void setClearDrawable(Drawable drawable, String vos6HighTextName) {
    this.clearDrawable = drawable;
    setClearImageDrawable(drawable, vos6HighTextName, true);
  }

  /**
   * Creates the first image on demand, so a drawable can be set even when no first image was
   * declared in XML.
   */
  public void setFirstImageDrawable(final Drawable drawable, String vos6HighTextName) {
    this.firstDrawable = drawable;
    if (this.firstImage == null) {
      this.initFirstImage(null);
    }
    tintVectorDrawable(this.firstDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
    this.firstImage.setImageDrawable(drawable);
  }

  public void applyIndicatorDrawable(Drawable drawable, String vos6HighTextName) {
    setIndicatorDrawableInternal(drawable, vos6HighTextName);
  }

  /**
   * Only state 0 does anything: it reapplies dynamic color and corner radius, and other values are
   * ignored.
   */
  @Override
  public void setSearchState(int searchState) {
    if (searchState == 0) {
      this.applyDynamicColor();
      this.updateContentCorner();
    }
  }

  /**
   * Caches the root's current size so drawSearch draws the divider along the bottom edge. With a
   * root height of 120 px and a 2 px divider, drawY is 118.
   */
  @Override
  public void setSearchPadding(boolean editable, int left, int top, int right, int bottom) {
    this.drawWidth = rootLayout.getWidth();
    this.drawY = rootLayout.getHeight() - this.dividerHeight;
  }

  /**
   * Acts only on the release of the back key while the edit field holds focus and back-to-normal
   * is enabled. It returns true to consume the event; otherwise it returns false so the host can
   * handle the key.
   */
  @Override
  public boolean onSearchKeyEvent(final KeyEvent keyEvent) {
    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
        && keyEvent.getAction() == KeyEvent.ACTION_UP
        && searchEdit.hasFocus()
        && this.switchToNormalWithBack) {
      this.handleBackAction();
      return true;
    }
    return false;
  }

  /**
   * On wide layouts it jumps straight to the animation's end state: it runs the start and end
   * handlers back to back and sets the search margins directly, with no animation. Narrow layouts
   * just focus the field and show the keyboard.
   */
  public void switchToSearchMode() {
    if (this.isWideLayout) {
      this.onShowAnimationStart();
      this.onShowAnimationEnd();
      this.setSearchContentMarginStart(this.backImageMarginStart);
      this.setSearchContentMarginEnd(this.contentMarginEndBase);
      if (this.resultView != null) {
        this.resultView.setVisibility(View.VISIBLE);
      }
    } else {
      searchEdit.setFocusable(true);
      searchEdit.setFocusableInTouchMode(true);
      searchEdit.requestFocus();
      toggleSoftKeyboard(true);
      searchShown = true;
    }
    if (this.resultView != null) {
      this.resultView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Pairs with refreshSearch. detached records that the watcher was removed, so refreshSearch adds
   * it back only once.
   */
  @Override
  public void resetSearch() {
    if (searchEdit != null) {
      searchEdit.removeTextChangedListener(textWatcher);
      detached = true;
      if (LogUtils2.isDebug) {
        LogUtils2.debug(TAG, "onDetachedFromWindow");
      }
    }
  }

  public void showHintSwitcher() {
    this.setHintSwitcherVisible(true);
  }

  /**
   * Mirror of switchToSearchMode. Wide layouts jump to the normal margins without animating.
   * Narrow layouts make the field non-focusable, clear the text, hide the keyboard and bring the
   * rotating hints back.
   */
  public void switchToNormalMode() {
    if (this.isWideLayout) {
      this.onHideAnimationStart();
      this.onHideAnimationEnd();
      this.setSearchContentMarginStart(this.startFuncMargin);
      this.setSearchContentMarginEnd(this.buttonMarginEnd);
      if (this.resultView != null) {
        this.resultView.setVisibility(View.GONE);
      }
    } else {
      searchEdit.setFocusable(false);
      if (firstImage != null) {
        firstImage.setVisibility(View.VISIBLE);
      }
      searchEdit.setText("");
      toggleSoftKeyboard(false);
      showHintSwitcher();
      searchShown = false;
    }
    if (this.resultView != null) {
      this.resultView.setVisibility(View.GONE);
    }
  }

  public void hideHintSwitcher() {
    this.setHintSwitcherVisible(false);
  }

  @Override
  public ImageView getEndFuncBtn() {
    return endFuncIcon;
  }

  @Override
  public ImageView getSearchBackImage() {
    return backImage;
  }

  @Override
  public Button getSearchButton() {
    return searchButton;
  }

  @Override
  public EditText getSearchEdit() {
    return this.searchEdit;
  }

  @Override
  public EditText getSearchEditor() {
    return searchEdit;
  }

  @Override
  public String getSearchText() {
    return searchEdit.getText().toString();
  }

  @Override
  public ImageView getStartFuncBtn() {
    return startFuncIcon;
  }

  /**
   * The create methods return the cached animators, so the same two instances and their listeners
   * are reused on every hide. The 200 ms alpha fade finishes before the 250 ms slide.
   */
  public void playHideAnimation() {
    hideAnimator = this.createSlideAnimator(false);
    hideAlphaAnimator = this.createAlphaAnimator(false);
    final AnimatorSet set = new AnimatorSet();
    set.playTogether(new Animator[] { hideAnimator, hideAlphaAnimator });
    set.start();
  }

  /**
   * Started together so the slide listener's start handler, which focuses the field and shows the
   * back image and button, runs as the result list begins fading in.
   */
  public void playShowAnimation() {
    showAnimator = this.createSlideAnimator(true);
    showAlphaAnimator = this.createAlphaAnimator(true);
    final AnimatorSet set = new AnimatorSet();
    set.playTogether(new Animator[] { showAnimator, showAlphaAnimator });
    set.start();
  }

  /**
   * Uses the position cached by setSearchPadding and the paint whose alpha setDividerAlpha
   * controls.
   */
  @Override
  public void drawSearch(final Canvas canvas) {
    canvas.drawLine(0.0f, this.drawY, this.drawWidth, this.drawY, this.dividerPaint);
  }

  /**
   * A day/night switch recolors the divider, refreshes every style and reapplies blur.
   * Independently, rotation 1 or 3 (90 or 270 degrees) at font level 7 in a narrow window caps the
   * button font at level 5. The original size is saved once, so repeated calls do not overwrite it
   * with an already capped size, and it is restored when those conditions no longer hold.
   */
  @Override
  public void onSearchConfigurationChanged(final Configuration configuration) {
    int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if (this.uiMode != uiMode) {
      setDividerColor(ColorResUtils.getColor(this.context, this.dividerColorRes));
      refreshAllStyles(true, true, true, true, true, true);
      this.uiMode = uiMode;
      setBlurEnable(blurEnabled);
    }
    try {
      WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
      int rotation = windowManager.getDefaultDisplay().getRotation();
      final boolean isLandscape = rotation == 1 || rotation == 3;
      final boolean isMaxFontLevel = FontSizeLimitUtils.getSystemFontLevel(this.context) == 7;
      if (isLandscape && isMaxFontLevel && this.isNarrowWindow()) {
        if (this.buttonOriginalTextSize == -1.0f) {
          this.buttonOriginalTextSize = this.searchButton.getTextSize();
        }
        FontSizeLimitUtils.limitFontSize(this.context, this.searchButton, 5);
      } else if (this.buttonOriginalTextSize != -1.0f) {
        this.searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.buttonOriginalTextSize);
        this.buttonOriginalTextSize = -1.0f;
      }
    } catch (Exception e) {
      LogUtils2.error(TAG, "reset SearchBtn text size error:" + e.getMessage());
    }
  }

  /**
   * Applies blur on the first call only, then reattaches the text watcher if resetSearch removed
   * it.
   */
  @Override
  public void refreshSearch() {
    enableBlurOnce();
    if (searchEdit != null) {
      if (detached) {
        searchEdit.addTextChangedListener(this.textWatcher);
        detached = false;
        if (LogUtils2.isDebug) {
          LogUtils2.debug(TAG, "onAttachedToWindow");
        }
      }
    }
  }

  /**
   * The resource is stored even when it is not applied, so the blur callback and setBlurEnable can
   * paint it later once blur turns off.
   */
  @Override
  public void setBackgroundColorResId(final int bgColorRes) {
    this.bgColorRes = bgColorRes;
    if (this.globalTheme || this.blurEnabled) {
      LogUtils2.debug(TAG, "setBackgroundColorResId mIsBlurEnable:" + blurEnabled
          + " mIsGlobalTheme:" + this.globalTheme);
    } else {
      rootLayout.setBackgroundColor(ColorResUtils.getColor(this.context, bgColorRes));
    }
  }

  /**
   * Without blur optimization, BlurUtils decides and reports through the callback, which paints
   * bgColorRes when not blurred and not themed or foldable. With optimization, the root becomes
   * transparent only when blur is supported and available, enabled here, not themed, not foldable
   * and transparent blur is supported; otherwise the background color is painted.
   */
  @Override
  public void setBlurEnable(boolean isBlurEnable) {
    this.blurEnabled = isBlurEnable;
    if (!optimizeBlur) {
      BlurUtils.setViewBlur(rootLayout, 2, false, blurEnabled, globalTheme, false, 1, new BlurStateCallback() {
        @Override
        public void onBlurStateChanged(boolean isBlurred) {
          needShowBackground = !isBlurred;
          if (!isBlurred && !globalTheme && !FoldableUtils.isFoldable()) {
            rootLayout.setBackgroundColor(ColorResUtils.getColor(context, bgColorRes));
          }
        }
      });
    } else {
      if (!FoldableUtils.isFoldable() && BlurUtils.isBlurEnabled(context) && BlurUtils.isBlurAvailable()
          && blurEnabled && !this.globalTheme && ScreenUtils.isTransparentBlurSupported()) {
        rootLayout.setBackgroundResource(android.R.color.transparent);
      } else {
        needShowBackground = true;
        if (!globalTheme) {
          rootLayout.setBackgroundColor(ColorResUtils.getColor(context, bgColorRes));
        }
      }
    }
  }

  /**
   * Returns early while the root is blurred, and also when the style is unchanged. Under followed
   * system colors (not a custom theme, new ROM style) the neutral card or neutral background color
   * is used; otherwise the matching resource is stored in bgColorRes and applied.
   */
  @Override
  public void setCardStyle(boolean isCardStyle) {
    if (LogUtils2.isDebug) {
      LogUtils2.debug(TAG, "setCardStyle:" + isCardStyle + " mNeedShowBackground:" + this.needShowBackground);
    }
    if (!needShowBackground) {
      return;
    }
    if (cardStyle == isCardStyle) {
      return;
    }
    cardStyle = isCardStyle;
    this.cardBackground = (cardStyle && isWideLayout);
    if (ScreenUtils.isNewRomStyle() && this.followSystemColor && VThemeIconUtils.isSystemColorEnabled(this.context)
        && (!VThemeIconUtils.isCustomThemeApplied(this.context))) {
      final int color = cardStyle
          ? VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_CARD_BACKGROUND)
          : VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_BACKGROUND);
      rootLayout.setBackgroundColor(color);
    } else {
      setBackgroundColorResId(
          (this.bgColorRes =
              cardBackground
                  ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0
                  : R.color.torviria_vsearchview_bg_color_rom13_0));
    }
  }

  @Override
  public void setClearIcon(Drawable drawable) {
    setClearDrawable(drawable, null);
  }

  /**
   * Negative values are ignored. The paint is rebuilt from the current color, and the root is
   * invalidated so the divider redraws.
   */
  @Override
  public void setDividerAlpha(float alpha) {
    if (alpha < 0) {
      return;
    }
    if (LogUtils2.isDebug) {
      LogUtils2.debug(TAG, "setDividerAlpha " + alpha);
    }
    dividerAlpha = alpha;
    setDividerColor(dividerColor);
    rootLayout.invalidate();
  }

  /**
   * A disabled content row also draws disabledBackground over its background through
   * SearchContentLayout.onDraw.
   */
  @Override
  public void setEnabledImpl(boolean enabled) {
    searchEdit.setEnabled(enabled);
    contentLayout.setEnabled(enabled);
    searchButton.setEnabled(enabled);
    indicatorImage.setEnabled(enabled);
    if (firstImage != null) {
      firstImage.setEnabled(enabled);
    }
  }

  /**
   * Reapplies system colors only on a real change.
   */
  @Override
  public void setFollowSystemColor(boolean followSystemColor) {
    if (this.followSystemColor != followSystemColor) {
      this.followSystemColor = followSystemColor;
      this.applyDynamicColor();
    }
  }

  @Override
  public void setFollowSystemFillet(boolean followSystemFillet) {
    if (this.followSystemFillet != followSystemFillet) {
      this.followSystemFillet = followSystemFillet;
      this.updateContentCorner();
    }
  }

  @Override
  public void setFollowSystemRadius(boolean followSystemRadius) {
    setFollowSystemFillet(followSystemRadius);
  }

  /**
   * Applies the cap immediately to the edit field and button without updating fontScaleLevel.
   */
  @Override
  public void setFontScaleLevel(final int fontScaleLevel) {
    FontSizeLimitUtils.limitFontSize(this.context, this.searchEdit, fontScaleLevel);
    FontSizeLimitUtils.limitFontSize(this.context, this.searchButton, fontScaleLevel);
  }

  /**
   * Stops any running rotation and restarts from the first hint. The switcher appears only if the
   * list is non-empty and hintSwitcher exists.
   */
  @Override
  public void setHintList(String[] hints) {
    this.hints = hints;
    setHintSwitching(false);
    hintIndex = 0;
    setHintSwitcherVisible(true);
  }

  @Override
  public void setHintSwitchSpace(long space) {
    hintSwitchInterval = space;
  }

  /**
   * Day palette. The content tint is derived from the text color with ratio 0.05. It is skipped
   * while search is shown, and setContentBackgroundTint also skips it when it equals bgColor. The
   * cursor is tinted only below SDK 36. The root takes the neutral card or neutral background
   * color depending on cardStyle.
   */
  @Override
  public void setMyDynamicColor() {
    final int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_TEXT_DAY);
    setSearchTextColor(textColor);
    setSearchHintTextColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_HINT_DAY));
    final int contentColor = ViewCompatUtils.getColorWithAlphaRatio(textColor, 0.05f);
    if (contentColor != bgColor && !this.isSearchShown()) {
      this.setContentBackgroundTint(ColorStateList.valueOf(contentColor), PorterDuff.Mode.SRC, false);
    }
    final int buttonColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY_COLORS, VThemeIconUtils.PRIMARY_BUTTON_DAY);
    setCursorTintForOldSdk(ColorStateList.valueOf(buttonColor), PorterDuff.Mode.SRC_IN, false);
    if (buttonColor != buttonTextColor) {
      searchButton.setTextColor(buttonColor);
    }
    final int backgroundColor = (cardStyle
        ? VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_CARD_BACKGROUND)
        : VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_BACKGROUND));
    rootLayout.setBackgroundColor(backgroundColor);
  }

  /**
   * Night palette. It differs from the day palette in the 0.2 content ratio and in routing the
   * root background through setBackgroundColorResId, which leaves it alone while blurred or
   * themed.
   */
  @Override
  public void setMyDynamicColorNightMode() {
    final int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_TEXT_NIGHT);
    setSearchTextColor(textColor);
    setSearchHintTextColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL_COLORS, VThemeIconUtils.NEUTRAL_HINT_NIGHT));
    final int contentColor = ViewCompatUtils.getColorWithAlphaRatio(textColor, 0.2f);
    if (contentColor != bgColor && !this.isSearchShown()) {
      this.setContentBackgroundTint(ColorStateList.valueOf(contentColor), PorterDuff.Mode.SRC, false);
    }
    final int buttonColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY_COLORS, VThemeIconUtils.PRIMARY_BUTTON_NIGHT);
    setCursorTintForOldSdk(ColorStateList.valueOf(buttonColor), PorterDuff.Mode.SRC_IN, false);
    if (buttonColor != buttonTextColor) {
      searchButton.setTextColor(buttonColor);
    }
    this.setBackgroundColorResId(bgColorRes);
  }

  /**
   * -1 is the default getResourceId returns when the attribute is missing, so such calls are
   * ignored. The resource is stored for refreshAllStyles even when the icon was never created
   * because the layout is narrow.
   */
  @Override
  public void setSearch2EndFuncIconResId(int drawableId) {
    if (drawableId == -1) {
      LogUtils2.debug(TAG, "setSearch2EndFuncIcon drawableId == -1 return");
      return;
    }
    endFuncIconRes = drawableId;
    if (endFuncIcon != null) {
      Drawable drawable = ColorResUtils.getDrawable(context, drawableId);
      endFuncIcon.setImageDrawable(drawable);
    }
  }

  @Override
  public void setSearch2StartFuncIconResId(int resId) {
    if (resId == -1) {
      LogUtils2.debug(TAG, "setSearch2StartFuncIcon drawableId == -1 return");
      return;
    }
    startFuncIconRes = resId;
    if (startFuncIcon != null) {
      Drawable drawable = ColorResUtils.getDrawable(context, resId);
      startFuncIcon.setImageDrawable(drawable);
    }
  }

  @Override
  public void setSearchBackImageResId(int resId) {
    if (resId == -1) {
      LogUtils2.debug(TAG, "setSearchBackImage drawableId == -1 return");
      return;
    }
    backImageRes = resId;
    setBackImageDrawable(backImageRes, true);
  }

  /**
   * Reduces the list to its default color and stores it in buttonTextColor, which the theme
   * setters compare against and setViewDefaultColor restores.
   */
  @Override
  public void setSearchButtonTextColor(ColorStateList colorList) {
    buttonTextColor = colorList.getDefaultColor();
    searchButton.setTextColor(buttonTextColor);
  }

  /**
   * The search-state end margin becomes the button width plus the active gap, or 0 when hidden.
   * For example, a 120 px button with a 24 px gap gives 144, and contentMarginEndDelta is
   * recomputed against buttonMarginEnd.
   */
  @Override
  public void setSearchButtonVisibility(boolean visible) {
    if (!visible && contentMarginEnd == 0) {
      RelativeLayout.LayoutParams params =
              (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
      params.setMarginStart(0);
    }
    buttonVisible = visible;
    searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    int i = ColorResUtils.getDimensionPixelSize(context,
            R.dimen.torviria_search2_content_margin_end_active_rom13_5);
    setContentEndBase(visible ? (buttonWidth + i) : 0);
  }

  /**
   * Skipping equal values matters because the slide animators call this on every frame. Many
   * frames round to the same integer margin, and those frames then cause no layout pass.
   */
  @Override
  public void setSearchContentMarginEnd(final int contentMarginEnd) {
    if (this.contentMarginEnd == contentMarginEnd) {
      return;
    }
    this.contentMarginEnd = contentMarginEnd;
    if (this.contentLayout != null) {
      if (this.contentLayout.getLayoutParams() != null) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        layoutParams.setMarginEnd(contentMarginEnd);
        this.contentLayout.setLayoutParams(layoutParams);
      }
    }
  }

  /**
   * Same per-frame guard as the end margin. Unlike the end setter, it assumes contentLayout and
   * its layout params already exist.
   */
  @Override
  public void setSearchContentMarginStart(final int contentMarginStart) {
    if (this.contentMarginStart == contentMarginStart) {
      return;
    }
    this.contentMarginStart = contentMarginStart;
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
    layoutParams.setMarginStart(contentMarginStart);
    this.contentLayout.setLayoutParams(layoutParams);
  }

  @Override
  public void setSearchFirstIcon(Drawable drawable) {
    this.setFirstImageDrawable(drawable, null);
  }

  /**
   * Null or empty descriptions are ignored. Otherwise the first image is created if needed so the
   * description has a view to attach to.
   */
  @Override
  public void setSearchFirstIconContentDescription(String s) {
    if (s == null) {
      return;
    }
    if (s.isEmpty()) {
      return;
    }
    if (firstImage == null) {
      initFirstImage(null);
    }
    firstImage.setContentDescription(s);
  }

  @Override
  public void setSearchFirstIconOnClickListener(View.OnClickListener which) {
    this.firstClickListener = which;
  }

  @Override
  public void setSearchFirstIconResId(int resId) {
    if (resId == -1) {
      LogUtils2.debug(TAG, "setSearchFirstIcon drawableId == -1 return");
      return;
    }
    this.firstImageRes = resId;
    if (this.firstImage != null) {
      Drawable drawable = ColorResUtils.getDrawable(this.context, resId);
      this.firstImage.setImageDrawable(drawable);
    }
  }

  /**
   * Creates the first image if needed, so visibility can be set before any drawable.
   */
  @Override
  public void setSearchFirstImageVisible(boolean visible) {
    this.firstImageVisible = visible;
    if (firstImage == null) {
      initFirstImage(null);
    }
    firstImage.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setSearchHint(String text) {
    searchEdit.setHint(text);
  }

  /**
   * The global theme fixes the hint and text colors, so theme refreshes cannot overwrite them.
   */
  @Override
  public void setSearchHintTextColor(int color) {
    if (globalTheme) {
      return;
    }
    searchEdit.setHintTextColor(color);
  }

  @Override
  public void setSearchIndicatorIcon(Drawable drawable) {
    this.applyIndicatorDrawable(drawable, null);
  }

  /**
   * The view must be non-null; it immediately receives the result background from XML or
   * setSearchResultBackground.
   */
  @Override
  public void setSearchList(View view) {
    this.resultView = view;
    this.resultView.setBackground(resultBackground);
  }

  @Override
  public void setSearchListener(final SearchViewCallback.SearchViewMarker searchViewMarker) {
  }

  @Override
  public void setSearchResultBackground(final Drawable resultBackground) {
    this.resultBackground = resultBackground;
    if (this.resultView != null) {
      this.resultView.setBackground(resultBackground);
    }
  }

  /**
   * Places the cursor at the end of non-empty text and at 0 for empty text. A failing selection is
   * logged instead of thrown.
   */
  @Override
  public void setSearchText(CharSequence searchText) {
    this.searchEdit.setText(searchText);
    try {
      final int length = searchEdit.getText().length();
      this.searchEdit.setSelection(TextUtils.isEmpty(searchText) ? 0 : length);
    } catch (final Exception ex) {
      LogUtils2.logException(TAG, "Set search edit selection failed", ex);
    }
  }

  @Override
  public void setSearchTextColor(int color) {
    if (globalTheme) {
      return;
    }
    searchEdit.setTextColor(color);
  }

  @Override
  public void setSwitchToNormalWithBack(boolean isSwitchToNormal) {
    this.switchToNormalWithBack = isSwitchToNormal;
  }

  /**
   * Element 2 of the system color array is the accent used for the button text and the cursor tint
   * below SDK 36.
   */
  @Override
  public void setSystemColorByDayModeRom14(int[] systemColorArray) {
    final int color;
    if ((color = systemColorArray[2]) != this.buttonTextColor) {
      searchButton.setTextColor(color);
    }
    this.setCursorTintForOldSdk(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
  }

  @Override
  public void setSystemColorNightModeRom14(int[] systemColorArray) {
    final int color = VThemeIconUtils.getNightModeColor(systemColorArray[2]);
    if (color != this.buttonTextColor) {
      searchButton.setTextColor(color);
    }
    this.setCursorTintForOldSdk(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
  }

  /**
   * Restores the stored content background, then applies the system primary color. A value of -1
   * skips both the button and cursor updates.
   */
  @Override
  public void setSystemColorRom13AndLess(float best) {
    this.contentLayout.setBackground(this.contentBackground);
    final int color = VThemeIconUtils.getSystemPrimaryColor();
    if (color != -1 && color != this.buttonTextColor) {
      this.searchButton.setTextColor(color);
    }
    if (color != -1) {
      this.setCursorTintForOldSdk(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
    }
  }

  /**
   * Returns every themed piece to its stored default: content background, button color, cursor
   * tint list, text and hint colors, and the root background resource.
   */
  @Override
  public void setViewDefaultColor() {
    this.contentLayout.setBackground(this.contentBackground);
    searchButton.setTextColor(buttonTextColor);
    this.setCursorTint(this.cursorColorList, PorterDuff.Mode.SRC_IN, false);
    this.setSearchTextColor(ColorResUtils.getColor(this.context, this.textColorRes));
    this.setSearchHintTextColor(ColorResUtils.getColor(this.context, this.hintColorRes));
    this.setBackgroundColorResId(this.bgColorRes);
  }

  /**
   * Only wide layouts with the attribute set get a start function icon. The top margin subtracts
   * the root's top padding because the root already offsets children by it. startFuncMargin is the
   * icon's width plus a gap; for example, 48 + 12 gives 60, and without an icon it is 0.
   */
  private void initStartFuncIcon(TypedArray array) {
    startFuncIconRes = array.getResourceId(R.styleable.VSearchView2_search2StartFuncIcon, -1);
    if (startFuncIconRes != -1 && isWideLayout) {
      this.startFuncIcon = new ImageView(this.context);
      setSearch2StartFuncIconResId(this.startFuncIconRes);
      this.startFuncIcon.setId(R.id.torviria_vsearch2_start_func_icon);
      startFuncIcon.setOnClickListener(clickListener);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = ColorResUtils.getDimensionPixelSize(context,
              R.dimen.torviria_search2_search_func_btn_margin_top_rom13_0)
              - rootLayout.getPaddingTop();
      startFuncIconWidth = measureViewWidth(this.startFuncIcon);
      startFuncMargin = startFuncIconWidth
          + ColorResUtils.getDimensionPixelSize(this.context,
              R.dimen.torviria_search2_content_margin_func_icon_start_rom13_5);
      rootLayout.addView(startFuncIcon, params);
    } else {
      startFuncMargin = 0;
    }
  }

  /**
   * Always creates the back image. Wide layouts keep it hidden and slide it in from
   * backImageOffset (root start padding plus its width). Narrow layouts with showBackImage show it
   * permanently and push the content start by its width plus the gap. Under the global theme its
   * size comes from a dimension instead of being measured.
   */
  private void initBackImage(TypedArray array) {
    this.showBackImage = array.getBoolean(R.styleable.VSearchView2_showSearch2BackImg, false);
    backImage = new ImageView(context);
    int globalThemeWidth;
    RelativeLayout.LayoutParams params;
    if (globalTheme) {
      final Drawable drawable = ColorResUtils.getDrawable(this.context, DeviceUtils.getGlobalIdentifier(this.context, "vigour_btn_title_back_center_internet_light", "drawable", "vivo"));
      backImage.setImageDrawable(drawable);
      globalThemeWidth = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search2_search_back_image_width_height_rom13_0);
      params = new RelativeLayout.LayoutParams(globalThemeWidth, globalThemeWidth);
      backImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    } else {
      backImageRes = array.getResourceId(R.styleable.VSearchView2_search2BackImg, -1);
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      setBackImageDrawable(backImageRes, false);
      globalThemeWidth = 0;
    }
    backImage.setId(R.id.torviria_vsearch2_back_img);
    backImage.setOnClickListener(clickListener);
    backImage.setPaddingRelative(
            0,
            0,
            ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search2_back_padding_end_rom13_5),
            0);
    // Measured before the view is added, so measureViewWidth provides its own params and an
    // UNSPECIFIED spec.
    backImageWidth = !globalTheme ? measureViewWidth(backImage) : globalThemeWidth;
    int i =
            ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search2_content_margin_start_rom13_5);
    backImageMarginStart = backImageWidth + i;
    // Looks up the platform's own back label in the android package for the content description.
    int accessibility_system_action_back_label =
            this.context
                    .getResources()
                    .getIdentifier("accessibility_system_action_back_label", "string", "android");
    backImage.setContentDescription(
            ColorResUtils.getString(context, accessibility_system_action_back_label));
    if (!globalTheme) {
      params.topMargin = ColorResUtils.getDimensionPixelSize(context,
                      R.dimen.torviria_search2_search_back_image_margin_top_rom13_0)
              - rootLayout.getPaddingTop();
    }
    ViewCompatUtils.applyHoverEffect(this.backImage);
    if (isWideLayout) {
      backImage.setVisibility(View.GONE);
      backImageMarginStart = backImageWidth + i;
      backImageOffset = rootLayout.getPaddingStart() + backImageWidth;
    } else if (showBackImage) {
      backImage.setVisibility(View.VISIBLE);
      startFuncMargin = backImageWidth + i;
    } else {
      backImage.setVisibility(View.GONE);
    }
    rootLayout.addView(backImage, params);
  }

  /**
   * Returns at once when the first image exists. The field is assigned before
   * setFirstImageDrawable is called, so that call does not loop back here. The image is appended
   * to the content row after the clear image.
   */
  private void initFirstImage(Drawable drawable) {
    if (firstImage == null) {
      this.firstImage = new ImageView(this.context);
      if (drawable != null) {
        setFirstImageDrawable(drawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
        this.firstDrawable = drawable;
      }
      this.firstImage.setId(R.id.vigour_search_first_image);
      this.firstImage.setPaddingRelative(this.firstImagePaddingStart, 0, this.firstImagePaddingEnd, 0);
      this.firstImage.setOnClickListener(this.clickListener);
      final int i = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search_view_search_icon_size_rom16_0);
      LinearLayout.LayoutParams layoutParams;
      // -2 is WRAP_CONTENT and gravity 16 is CENTER_VERTICAL. In fixed icon size mode the view is
      // sized to padding plus icon plus padding; for example, 8 + 24 + 8 gives 40 by 24.
      if (!DensityUtils2.isFixedIconSizeMode(this.context)) {
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
      } else {
        layoutParams = new LinearLayout.LayoutParams(this.firstImagePaddingStart + i + this.firstImagePaddingEnd, i);
      }
      layoutParams.gravity = 16;
      ViewCompatUtils.applyHoverEffect(this.firstImage);
      this.firstImage.setLayoutParams(layoutParams);
      ViewCompatUtils.setScaledSize(this.firstImage, this.firstImagePaddingStart + i + this.firstImagePaddingEnd, i, SearchIconLoader.iconSize);
      this.contentLayout.addView(this.firstImage, layoutParams);
    }
  }

  /**
   * Created only on wide layouts with the attribute. buttonMarginEnd becomes its width plus the
   * end gap (pad or normal dimension), so the content stops short of it in the normal state;
   * without it the margin is 0.
   */
  private void initEndFuncIcon(final TypedArray typedArray) {
    endFuncIconRes = typedArray.getResourceId(R.styleable.VSearchView2_search2EndFuncIcon, -1);
    if (endFuncIconRes != -1 && isWideLayout) {
      endFuncIcon = new ImageView(context);
      this.setSearch2EndFuncIconResId(endFuncIconRes);
      this.endFuncIcon.setId(R.id.torviria_vsearch2_end_func_icon);
      this.endFuncIconWidth = this.measureViewWidth(this.endFuncIcon);
      this.endFuncIcon.setOnClickListener(this.clickListener);
      final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.topMargin = ColorResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_search2_search_func_btn_margin_top_rom13_0) - this.rootLayout.getPaddingTop();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
      buttonMarginEnd = this.endFuncIconWidth + ColorResUtils.getDimensionPixelSize(this.context, this.isPad ? R.dimen.torviria_search2_content_margin_end_active_pad_rom16_0 : R.dimen.torviria_search2_content_margin_end_normal_rom13_5);
      endFuncIcon.setLayoutParams(layoutParams);
      ViewCompatUtils.setScaledSize(this.endFuncIcon, this.endFuncIconWidth, this.endFuncIconWidth, SearchIconLoader.iconSize);
      rootLayout.addView(this.endFuncIcon, layoutParams);
    } else {
      this.buttonMarginEnd = 0;
    }
  }

  /**
   * Under the global theme the button color comes from a theme identifier. Otherwise a default
   * color equal to the stock right-button color is replaced by the theme's main color. Tablet
   * style sets the font weight and caps the width at a third of the screen, for example 360 px on
   * a 1080 px screen. The font cap is applied before buttonTextSize is recorded, so the capped
   * size is what setSearchButtonText later restores.
   */
  private void initSearchButton(TypedArray array) {
    searchButton = new Button(context, null, R.attr.searchView2SearchButtonStyle);
    searchButton.setId(R.id.vigour_search_btn);
    String searchButtonText = array.getString(R.styleable.VSearchView2_searchBtnText);
    buttonTextColor = searchButton.getCurrentTextColor();
    if (globalTheme) {
      buttonColorRes = DeviceUtils.getGlobalIdentifier(this.context, "vigour_title_btn_text_internet_dark", "color", "vivo");
      buttonTextColor = ColorResUtils.getColor(this.context, this.buttonColorRes);
    } else if (buttonTextColor == ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_2_right_button_color_rom13_0)) {
      buttonTextColor = VThemeIconUtils.getThemeMainColor(this.context);
      this.searchButton.setTextColor(buttonTextColor);
    }
    if (isTabletStyle) {
      if (ScreenUtils.isNewRomStyle()) {
        FontWeightUtils.setFontWeight(this.searchButton, 500);
      } else {
        FontWeightUtils.setDefaultFontWeight(this.searchButton);
      }
      this.searchButton.setMaxWidth(ScreenUtils.getScreenWidth(this.context) / 3);
    }
    FontSizeLimitUtils.limitFontSize(this.context, this.searchButton, this.fontScaleLevel);
    buttonTextSize = this.searchButton.getTextSize();
    this.searchButton.setOnClickListener(this.clickListener);
    this.searchButton.setBackground(null);
    this.searchButton.setText(searchButtonText);
    // Wide layouts hide the button until onShowAnimationStart shows it.
    this.searchButton.setVisibility(this.isWideLayout ? View.GONE : View.VISIBLE);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_END);
    params.setMarginStart(ColorResUtils.getDimensionPixelSize(this.context,
            R.dimen.torviria_search2_search_btn_margin_start_rom13_0));
    ViewCompatUtils.applyHoverEffect(this.searchButton);
    int contentMarginEndDp = ColorResUtils.getDimensionPixelSize(this.context,
            this.isPad ? R.dimen.torviria_search2_content_margin_end_active_pad_rom16_0 : R.dimen.torviria_search2_content_margin_end_active_rom13_5);
    // Distance the button slides from beyond the end edge: the root's end padding plus the active
    // end gap.
    this.buttonOffset = rootLayout.getPaddingEnd() + contentMarginEndDp;
    rootLayout.addView(this.searchButton, params);
    this.updateButtonWidth(this.measureViewWidth(this.searchButton));
  }

  /**
   * The deltas are absolute differences. With backImageMarginStart 60 and startFuncMargin 0 the
   * start delta is 60, and halfway through a show the content start margin is 30.
   */
  private void updateMarginDeltas() {
    startFuncVisible = (startFuncIcon != null && startFuncIcon.getVisibility() == View.VISIBLE);
    endFuncVisible = (endFuncIcon != null && endFuncIcon.getVisibility() == View.VISIBLE);
    contentMarginStartDelta = Math.abs(backImageMarginStart - startFuncMargin);
    contentMarginEndDelta = Math.abs(contentMarginEndBase - buttonMarginEnd);
  }

  /**
   * In tablet style, default icons go through the emphasize-icon loader first, which receives the
   * stored backImageRes; the plain drawable is set only if the loader returns null. Custom IDs, or
   * non-tablet styles, load the drawable directly.
   */
  private void setBackImageDrawable(int id, boolean isCustom) {
    if (this.isTabletStyle && !isCustom) {
      final Drawable loadEmphasizeIcon =
          SearchIconLoader.getInstance().loadEmphasizeIcon(this.context, this.backImage, this.backImageRes);
      if (loadEmphasizeIcon == null) {
        final Drawable drawable = ColorResUtils.getDrawable(this.context, id);
        this.backImage.setImageDrawable(drawable);
      }
    } else if (this.backImage != null) {
      final Drawable drawable2 = ColorResUtils.getDrawable(this.context, id);
      this.backImage.setImageDrawable(drawable2);
    }
  }

  /**
   * Keeps the end delta consistent with the new search-state margin.
   */
  private void setContentEndBase(final int n) {
    this.contentMarginEndBase = n;
    this.contentMarginEndDelta = Math.abs(n - this.buttonMarginEnd);
  }

  /**
   * The field has weight 1 and width 0, so it takes whatever the row leaves after the indicator
   * and the clear image. The text watcher is attached here and detached marked false. Tablet style
   * widens its touch area to the whole content row.
   */
  private void initEditText(final TypedArray typedArray) {
    this.searchEdit = new VSearchEditText(this.context, null, R.attr.searchViewEditStyle);
    this.searchEdit.setBackground(null);
    this.searchEdit.setId(R.id.vigour_search_edit);
    this.searchEdit.addTextChangedListener(this.textWatcher);
    FontSizeLimitUtils.limitFontSize(this.context, this.searchEdit, this.fontScaleLevel);
    detached = false;
    if (typedArray.hasValue(R.styleable.VSearchView2_queryHint)) {
      final CharSequence text = typedArray.getText(R.styleable.VSearchView2_queryHint);
      if (text != null) {
        this.setSearchHint(text.toString());
      }
    }
    if (this.globalTheme) {
      this.searchEdit.setHintTextColor(ColorResUtils.getColor(this.context, DeviceUtils.getGlobalIdentifier(this.context, "edittext_hint_color_light", "color", "vivo")));
      this.cursorColorList = ColorStateList.valueOf(ColorResUtils.getColor(this.context, DeviceUtils.getGlobalThemeId(this.context, R.color.torviria_vsearchview_text_cursor_color_rom13_0, this.globalTheme, "title_btn_text_defualt_normal_light")));
    }
    else {
      this.cursorColorList = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(this.context));
    }
    this.searchEdit.setOnClickListener(this.clickListener);
    this.searchEdit.setOnLongClickListener(this.longClickListener);
    // The search action closes the keyboard, but returning false still lets the default editor
    // action handling run.
    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          SearchViewImpl2.this.dismissInput();
        }
        return false;
      }
    });
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
    layoutParams.weight = 1.0f;
    layoutParams.gravity = 16;
    if (SearchIconLoader.shouldUseLargeIcon(this.context)) {
      layoutParams.setMarginStart(this.searchIconPaddingStartValue);
    } else {
      layoutParams.setMarginStart(0);
    }
    this.contentLayout.addView(this.searchEdit, layoutParams);
    if (this.isTabletStyle) {
      TouchAreaHelper.expandTouchArea(this.rootLayout, this.searchEdit, this.contentLayout);
    }
  }

  /**
   * Wide layouts ask for system fillet level 101. Narrow layouts pick one of four dimensions when
   * following the system fillet, or the default dimension otherwise.
   */
  private void updateContentCorner() {
    int radius;
    if (isWideLayout) {
      radius = VThemeIconUtils.getSystemFilletRadius(this.context, 101, this.followSystemFillet);
    } else {
      int n;
      if (this.followSystemFillet) {
        n = VThemeIconUtils.getSystemFilletLevelRes(
            R.dimen.torviria_search2_content_corner_radius_small_rom14_0,
            R.dimen.torviria_search2_content_corner_radius_default_rom13_0,
            R.dimen.originui_search2_content_corner_radius_level_2_rom13_0,
            R.dimen.originui_search2_content_corner_radius_level_3_rom13_0);
      } else {
        n = R.dimen.torviria_search2_content_corner_radius_default_rom13_0;
      }
      radius = ColorResUtils.getDimensionPixelSize(this.context, n);
    }
    this.setContentCornerRadius(radius);
  }

  private void requestEditFocus() {
    searchEdit.setFocusable(true);
    searchEdit.setFocusableInTouchMode(true);
    searchEdit.requestFocus();
    toggleSoftKeyboard(true);
  }

  /**
   * Only a RoundRectDrawable background takes the radius. The cached radius is still updated, so
   * the same value is not reapplied.
   */
  private void setContentCornerRadius(int radius) {
    if (radius != contentCornerRadius) {
      final Drawable background = contentLayout.getBackground();
      if (background instanceof RoundRectDrawable) {
        ((RoundRectDrawable) background).setRadius(radius);
      }
      contentCornerRadius = radius;
    }
  }

  /**
   * Centers the button against the content row's height. A 48 px row with a 40 px button gives a
   * top margin of 4; a taller button is clamped to 0.
   */
  private void centerButtonVertically(int contentHeight) {
    int buttonHeight = searchButton.getMeasuredHeight();
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
    params.topMargin = Math.max(0, contentHeight - buttonHeight) / 2;
    searchButton.setLayoutParams(params);
  }

  /**
   * Sets the static icon first. In tablet style the loader may then deliver a slide icon through
   * the listener, which replaces it by the same route.
   */
  private void refreshSearchIcon(final String vos6HighTextName) {
    this.setSearchIconDrawable(vos6HighTextName);
    if (isTabletStyle) {
      final boolean highText = DensityUtils2.isHighTextVersion(this.context) && HighTextUtils.isHighTextEnabled(this.context) && !TextUtils.isEmpty(vos6HighTextName);
      final int color = ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0);
      SearchIconLoader.getInstance().loadSlideIcon(this.context, this.indicatorImage, this.searchIconRes, highText, color, this.globalTheme, new SearchIconLoader.IconLoadListener() {
        @Override
        public void onIconLoaded(final Drawable drawable) {
          SearchViewImpl2.this.setIndicatorDrawableInternal(drawable, vos6HighTextName);
        }
      });
    }
  }

  /**
   * Each handle drawable is tinted and replaced only if it exists and tinting returns a drawable.
   */
  private void tintSelectHandles(ColorStateList cursorTint, PorterDuff.Mode mode) {
    Drawable selectHandleLeft = this.searchEdit.getTextSelectHandleLeft();
    Drawable selectHandleRight = this.searchEdit.getTextSelectHandleRight();
    Drawable selectHandleCenter = this.searchEdit.getTextSelectHandle();
    if (selectHandleLeft != null) {
      selectHandleLeft = ViewCompatUtils.tintDrawable(selectHandleLeft, cursorTint, mode);
      if (selectHandleLeft != null) {
        this.searchEdit.setTextSelectHandleLeft(selectHandleLeft);
      }
    }
    if (selectHandleRight != null) {
      selectHandleRight = ViewCompatUtils.tintDrawable(selectHandleRight, cursorTint, mode);
      if (selectHandleRight != null) {
        this.searchEdit.setTextSelectHandleRight(selectHandleRight);
      }
    }
    if (selectHandleCenter != null) {
      selectHandleCenter = ViewCompatUtils.tintDrawable(selectHandleCenter, cursorTint, mode);
      if (selectHandleCenter != null) {
        this.searchEdit.setTextSelectHandle(selectHandleCenter);
      }
    }
  }

  /**
   * The final paint alpha is the color's alpha scaled by dividerAlpha, so a color's own
   * translucency survives the multiplier.
   */
  private void setDividerColor(int color) {
    this.dividerColor = color;
    final int alpha = Color.alpha(this.dividerColor);
    this.dividerPaint.setColor(this.dividerColor);
    this.dividerPaint.setAlpha((int) (this.dividerAlpha * alpha));
  }

  /** Creates the search indicator icon at the start of the content area. */
  private void initSearchIndicator(TypedArray array) {
    indicatorImage = new ImageView(context);
    refreshSearchIcon("ACCESSIBILITY_HIGH_TEXT_PATH_NAME");
    indicatorImage.setId(R.id.vigour_search_indicator_image);
    indicatorImage.setOnClickListener(clickListener);
    // The content row's accessibility delegate already describes the field, so the icon is left
    // out of the accessibility tree.
    indicatorImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    indicatorDrawable = indicatorImage.getDrawable();
    // Pads use a fixed dimension for the start padding; other devices read it from the attribute.
    searchIconPaddingStartValue = isPad ? ColorResUtils.getDimensionPixelSize(context,
        R.dimen.torviria_search2_search_image_padding_start_pad_rom13_0)
        : array.getDimensionPixelSize(R.styleable.VSearchView2_searchIconPaddingStart, 0);
    int searchIconPaddingEnd = array.getDimensionPixelSize(R.styleable.VSearchView2_searchIconPaddingEnd, 0);
    indicatorImage.setPadding(searchIconPaddingStartValue, 0,
        searchIconPaddingEnd, 0);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    ViewCompatUtils.applyHoverEffect(indicatorImage);
    contentLayout.addView(indicatorImage, layoutParams);
  }

  private void initDivider() {
    dividerColorRes = R.color.torviria_vsearchview_divider_color_rom13_0;
    dividerColor = ColorResUtils.getColor(context, dividerColorRes);
    int i = isPad ? R.dimen.torviria_search_divider_height_pad_rom15_0 : R.dimen.torviria_search_divider_height_rom13_0;
    dividerHeight = ColorResUtils.getDimensionPixelSize(context, i);
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setStrokeWidth(this.dividerHeight);
    dividerPaint.setStyle(Paint.Style.FILL);
    setDividerAlpha(0);
    // ViewGroups skip onDraw by default; clearing this flag lets the root run its own drawing
    // pass.
    rootLayout.setWillNotDraw(false);
  }

  /**
   * The show fade makes the result view visible when it starts and raises alpha from 0 to 1 over
   * 200 ms. The hide fade lowers it back and sets the view gone at its end. A null result view is
   * skipped at every step.
   */
  private ValueAnimator createAlphaAnimator(final boolean isShow) {
    if (isShow) {
      if (this.showAlphaAnimator == null) {
        this.showAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.showAlphaAnimator.setDuration(200L);
        this.showAlphaAnimator.setInterpolator(ANIM_INTERPOLATOR);
        this.showAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();
            if (SearchViewImpl2.this.resultView != null) {
              SearchViewImpl2.this.resultView.setAlpha(value);
            }
          }
        });
        this.showAlphaAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(final Animator animator) {
            super.onAnimationStart(animator);
            if (SearchViewImpl2.this.resultView != null) {
              SearchViewImpl2.this.resultView.setVisibility(View.VISIBLE);
            }
          }
        });
      }
      return this.showAlphaAnimator;
    }
    if (this.hideAlphaAnimator == null) {
      this.hideAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
      this.hideAlphaAnimator.setDuration(200L);
      this.hideAlphaAnimator.setInterpolator(ANIM_INTERPOLATOR);
      this.hideAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
          float value = (float) valueAnimator.getAnimatedValue();
          if (SearchViewImpl2.this.resultView != null) {
            SearchViewImpl2.this.resultView.setAlpha(value);
          }
        }
      });
      this.hideAlphaAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(final Animator animator) {
          super.onAnimationEnd(animator);
          if (SearchViewImpl2.this.resultView != null) {
            SearchViewImpl2.this.resultView.setVisibility(View.GONE);
          }
        }
      });
    }
    return this.hideAlphaAnimator;
  }

  /**
   * Show runs v from 0 to 1. A visible start icon fades as max(0, 0.8 - v) and is gone by v = 0.8;
   * otherwise the back image slides in from backImageOffset and the content start grows from
   * startFuncMargin by contentMarginStartDelta * v. The back image and button reach full alpha at
   * v = 0.8. The same pattern moves the end side: either the end icon fades or the button slides
   * in, while the content end margin grows from buttonMarginEnd.
   */
  private ValueAnimator createSlideAnimator(boolean isShow) {
    if (isShow) {
      if (showAnimator == null) {
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(250L);
        showAnimator.setInterpolator(ANIM_INTERPOLATOR);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            if (startFuncVisible) {
              startFuncIcon.setAlpha(Math.max(0f, 1f - v - 0.2f));
            } else {
              if (!backImageFixed) {
                // The back image slides in from the start side.
                float offset = backImageOffset * (1f - v);
                backImage.setTranslationX(!isRtl ? -offset : offset);
              }
              setSearchContentMarginStart((int) (contentMarginStartDelta * v) + startFuncMargin);
            }
            if (!backImageFixed) {
              backImage.setAlpha(Math.min(1f, v + 0.2f));
            }
            if (endFuncVisible) {
              endFuncIcon.setAlpha(Math.max(0f, 1f - v - 0.2f));
            } else {
              // The search button slides in from the end side.
              float offset = buttonOffset * (1f - v);
              searchButton.setTranslationX(isRtl ? -offset : offset);
            }
            setSearchContentMarginEnd((int) (contentMarginEndDelta * v) + buttonMarginEnd);
            searchButton.setAlpha(Math.min(1f, v + 0.2f));
          }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            onShowAnimationEnd();
          }

          @Override
          public void onAnimationStart(Animator animation) {
            onShowAnimationStart();
          }
        });
      }
      return showAnimator;
    }
    if (hideAnimator == null) {
      hideAnimator = ValueAnimator.ofFloat(1f, 0f);
      hideAnimator.setDuration(250L);
      hideAnimator.setInterpolator(ANIM_INTERPOLATOR);
      hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        // Hide runs v from 1 to 0. The start and end icons fade back in as 1.2 - v, starting at
        // 0.2. The content start margin shrinks from backImageMarginStart by
        // contentMarginStartDelta * (1 - v), reaching startFuncMargin at v = 0 when the back
        // margin is the larger. The button fades as max(0, v - 0.2) and is transparent once v
        // falls to 0.2.
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          float v = (float) animator.getAnimatedValue();
          if (startFuncVisible) {
            startFuncIcon.setAlpha(Math.max(0f, 1f - v + 0.2f));
          } else {
            if (!backImageFixed) {
              float offset = backImageOffset * (1f - v);
              backImage.setTranslationX(!isRtl ? -offset : offset);
            }
            setSearchContentMarginStart((int) (backImageMarginStart
                    - contentMarginStartDelta * (1f - v)));
          }
          if (!backImageFixed) {
            backImage.setAlpha(Math.min(1f, v - 0.2f));
          }
          if (endFuncVisible) {
            endFuncIcon.setAlpha(Math.max(0f, 1f - v + 0.2f));
          } else {
            float offset = buttonOffset * (1f - v);
            searchButton.setTranslationX(isRtl ? -offset : offset);
          }
          setSearchContentMarginEnd((int) (contentMarginEndBase
                  - contentMarginEndDelta * (1f - v)));
          searchButton.setAlpha(Math.max(0f, v - 0.2f));
        }
      });
      hideAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          onHideAnimationEnd();
        }

        @Override
        public void onAnimationStart(Animator animation) {
          onHideAnimationStart();
        }
      });
    }
    return hideAnimator;
  }

  /**
   * Clears the translations so the next show starts its offsets from a clean position.
   */
  private void onHideAnimationEnd() {
    if (!backImageFixed) {
      backImage.setVisibility(View.GONE);
      backImage.setTranslationX(0);
    }
    searchButton.setVisibility(View.GONE);
    searchButton.setTranslationX(0);
    searchShown = false;
  }

  /**
   * Clears the text and hides the keyboard as soon as hiding begins. Gone function icons are made
   * visible so the hide animator can fade them back in.
   */
  private void onHideAnimationStart() {
    this.resetEditText();
    if (this.startFuncIcon != null && this.startFuncIcon.getVisibility() == View.GONE) {
      this.startFuncIcon.setVisibility(View.VISIBLE);
    }
    if (this.endFuncIcon != null && this.endFuncIcon.getVisibility() == View.GONE) {
      this.endFuncIcon.setVisibility(View.VISIBLE);
    }
  }

  private void resetEditText() {
    this.searchEdit.setText("");
    this.searchEdit.setFocusable(false);
    this.searchEdit.setFocusableInTouchMode(false);
    toggleSoftKeyboard(false);
  }

  /**
   * Function icons that faded out are now set gone. Where there was none, the back image or button
   * is snapped to its final position and alpha, covering any frame rounding.
   */
  private void onShowAnimationEnd() {
    searchShown = true;
    if (startFuncIcon != null && startFuncIcon.getVisibility() == View.VISIBLE) {
      startFuncIcon.setVisibility(View.GONE);
    } else if (!backImageFixed) {
      backImage.setTranslationX(0);
      backImage.setAlpha(1f);
    }
    if (endFuncIcon != null && endFuncIcon.getVisibility() == View.VISIBLE) {
      endFuncIcon.setVisibility(View.GONE);
    } else {
      searchButton.setTranslationX(0);
      searchButton.setAlpha(1f);
    }
  }

  /**
   * isStarted also covers an animator still waiting out a start delay, so taps are blocked for the
   * whole transition.
   */
  private boolean isAnimatorRunning() {
    return showAnimator != null && showAnimator.isStarted() || hideAnimator != null
            && hideAnimator.isStarted() || showAlphaAnimator != null
            && showAlphaAnimator.isStarted() || hideAlphaAnimator != null
            && hideAlphaAnimator.isStarted();
  }

  /**
   * Hiding uses the field's window token. Showing asks only when the input method manager reports
   * the field as active; otherwise nothing happens.
   */
  private void toggleSoftKeyboard(boolean isShow) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (!isShow) {
      inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    } else if (inputMethodManager.isActive(searchEdit)) {
      inputMethodManager.showSoftInput(searchEdit, 0);
    }
  }

  /**
   * Narrow layouts grow buttonMarginEnd, and never shrink it, to the button's start margin plus
   * its width while the button is visible. For example, 16 + 100 gives 116, which is applied at
   * once. The search-state base then becomes the button width (0 when hidden) plus the active gap.
   */
  private void updateButtonWidth(int width) {
    buttonWidth = width;
    if (!isWideLayout) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
      if (searchButton.getVisibility() == View.VISIBLE && params != null) {
        int marginEnd = params.getMarginStart() + buttonWidth;
        if (marginEnd > buttonMarginEnd) {
          buttonMarginEnd = marginEnd;
          setSearchContentMarginEnd(marginEnd);
        }
      }
    }
    setContentEndBase((buttonVisible ? buttonWidth : 0) + ColorResUtils.getDimensionPixelSize(this.context,
        R.dimen.torviria_search2_content_margin_end_active_rom13_5));
  }

  /**
   * Measures the content row at its natural height, then centers the button, the scaled end icon
   * and, in tablet style outside the global theme, the back image against it. The back image
   * margin is not clamped, so a taller image gets a negative top margin.
   */
  private void refreshButtonLayout() {
    measureViewWidth(contentLayout);
    int contentHeight = contentLayout.getMeasuredHeight();
    centerButtonVertically(contentHeight);
    if (endFuncIcon != null) {
      int scaleWidth = (int) FontSizeLimitUtils.getScaledSize(context, endFuncIconWidth, SearchIconLoader.iconSize);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) endFuncIcon.getLayoutParams();
      params.topMargin = Math.max(0, contentHeight - scaleWidth) / 2;
      endFuncIcon.setLayoutParams(params);
    }
    if (!globalTheme && isTabletStyle) {
      RelativeLayout.LayoutParams params = backImage.getLayoutParams() instanceof RelativeLayout.LayoutParams
              ? (RelativeLayout.LayoutParams) this.backImage.getLayoutParams()
              : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      measureViewWidth(backImage);
      params.topMargin = (contentHeight - this.backImage.getMeasuredHeight()) / 2;
      backImage.setLayoutParams(params);
    }
  }

  /**
   * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The row starts with the normal-state margins
   * computed by the earlier init steps and a rounded drawable in the default radius and color.
   */
  private void initContent(TypedArray array) {
    contentLayout = new SearchContentLayout(context);
    int minHeight = context.getResources().getDimensionPixelSize(
        isPad ? R.dimen.torviria_search2_content_minHeight_pad_rom16_0 : R.dimen.torviria_search2_content_minHeight_rom13_0);
    contentLayout.setMinimumHeight(minHeight);
    int radiusDefault =
        ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_search2_content_corner_radius_default_rom13_0);
    int contentColor =
        ColorResUtils.getColor(context, R.color.torviria_vsearchview_2_content_background_color_rom13_0);
    contentBackground = new RoundRectDrawable(radiusDefault, contentColor);
    contentLayout.setId(R.id.vigour_search_content);
    contentLayout.setBackground(contentBackground);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);

    params.setMarginStart(startFuncMargin);
    params.setMarginEnd(buttonMarginEnd);
    rootLayout.addView(contentLayout, params);
    refreshButtonLayout();
  }

  /**
   * Hidden until the text watcher sees text. clearDrawable is read back from the image because the
   * tablet loader path may have set a different drawable than the one passed in.
   */
  private void initClearImage(final TypedArray typedArray) {
    clearImage = new ImageView(context);
    Drawable clearDrawable;
    if (globalTheme) {
      clearDrawable = ColorResUtils.getDrawable(this.context,
          DeviceUtils.getGlobalIdentifier(this.context, "vigour_btn_list_search_delete_light", "drawable", "vivo"));
    } else {
      clearDrawable = typedArray.getDrawable(R.styleable.VSearchView2_clearImg);
    }
    setClearImageDrawable(clearDrawable, "ACCESSIBILITY_HIGH_TEXT_PATH_NAME", false);
    clearImage.setId(R.id.vigour_search_clear_image);
    this.clearDrawable = clearImage.getDrawable();
    final int dimensionPixelOffset = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_clearIconPaddingStart, 0);
    final int dimensionPixelOffset2 = typedArray.getDimensionPixelOffset(R.styleable.VSearchView2_clearIconPaddingStart, 0);
    clearImage.setOnClickListener(clickListener);
    clearImage.setVisibility(View.GONE);
    clearImage.setContentDescription(this.context.getString(R.string.torviria_vsearchview_accessibility_empty_rom13_0));
    clearImage.setPaddingRelative(dimensionPixelOffset, 0, dimensionPixelOffset2, 0);
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;

    ViewCompatUtils.applyHoverEffect(this.clearImage);
    contentLayout.addView(clearImage, layoutParams);
  }

  /**
   * Content row that draws the disabled drawable while it is disabled. onDraw runs after the
   * background and before the children, so the overlay sits between the two.
   */
  private class SearchContentLayout extends LinearLayout {
    SearchContentLayout(final Context context) {
      super(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
      super.onDraw(canvas);
      if (!this.isEnabled()) {
        this.getDrawingRect(tmpRect);
        if (SearchViewImpl2.this.disabledBackground != null) {
          SearchViewImpl2.this.disabledBackground.setBounds(tmpRect);
          SearchViewImpl2.this.disabledBackground.draw(canvas);
        }
      }
    }
  }

  /**
   * Blur is applied once, at the first refreshSearch, rather than in the constructor; later
   * changes go through setBlurEnable.
   */
  private void enableBlurOnce() {
    if (this.blurAttached) {
      return;
    }
    this.blurAttached = true;
    this.setBlurEnable(this.blurEnabled);
  }

  private void applyDynamicColor() {
    VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
  }

  /**
   * With three hints, the first call shows hints[0], moves the index to 1 and posts the next
   * rotation after hintSwitchInterval. With a single hint it is shown once and nothing is
   * reposted. The index keeps growing and the modulo wraps it; message 2 or a false call cancels
   * pending rotations.
   */
  private void setHintSwitching(boolean isHintSwitching) {
    if (isHintSwitching) {
      if (this.hintSwitcher != null) {
        this.hintSwitcher.setText(this.hints[this.hintIndex % ArrayUtils.size(this.hints)]);
        if (ArrayUtils.size(this.hints) > 1) {
          this.hintIndex++;
          this.handler.sendEmptyMessageDelayed(1, this.hintSwitchInterval);
        }
        this.hintSwitching = true;
      }
    } else {
      this.handler.removeMessages(1);
      this.hintSwitching = false;
    }
  }

  /**
   * Showing starts the rotation only when none is running, hints exist and the switcher exists.
   * Hiding copies the last displayed hint into the edit field. With 3 hints and an index of 4,
   * entry (4 - 1) % 3 = 0 is used; an index of 0 gives -1 in Java's remainder, which is clamped to
   * 0.
   */
  private void setHintSwitcherVisible(boolean visible) {
    if (visible) {
      if (!this.hintSwitching && ArrayUtils.size(this.hints) > 0 && this.hintSwitcher != null) {
        ViewCompatUtils.setVisibility(this.searchEdit, View.GONE);
        ViewCompatUtils.setVisibility(this.hintSwitcher, View.VISIBLE);
        this.handler.sendEmptyMessage(1);
      }
    } else {
      ViewCompatUtils.setVisibility(this.searchEdit, View.VISIBLE);
      ViewCompatUtils.setVisibility(this.hintSwitcher, View.GONE);
      if (this.hintSwitching) {
        this.handler.sendEmptyMessage(2);
        if (ArrayUtils.size(this.hints) > 0) {
          final int hintIndex = this.hintIndex - 1;
          final String[] hints = this.hints;
          this.searchEdit.setHint(hints[Math.max(0, Math.min(hintIndex % hints.length, hints.length - 1))]);
        }
      }
    }
  }

  /**
   * The weak reference lets the view be collected while messages are still pending. Message 1
   * advances the rotation and message 2 stops it; other codes are ignored.
   */
  public static class SearchHandler extends Handler {
    WeakReference viewRef;

    public SearchHandler(final SearchViewImpl2 searchViewImpl) {
      this.viewRef = new WeakReference<>(searchViewImpl);
    }

    @Override
    public void handleMessage(final Message message) {
      super.handleMessage(message);
      SearchViewImpl2 searchViewImpl;
      if (this.viewRef.get() != null) {
        searchViewImpl = (SearchViewImpl2) this.viewRef.get();
      } else {
        searchViewImpl = null;
      }
      if (searchViewImpl == null) {
        return;
      }
      switch (message.what) {
        case 1: {
          searchViewImpl.setHintSwitching(true);
          break;
        }
        case 2: {
          searchViewImpl.setHintSwitching(false);
          break;
        }
      }
    }
  }

  /**
   * The global theme supplies its own search icon; otherwise searchIconRes from the attributes is
   * used. Both go through setIndicatorDrawableInternal for high-text tinting.
   */
  private void setSearchIconDrawable(String s) {
    Drawable drawable;
    if (this.globalTheme) {
      drawable = ColorResUtils.getDrawable(this.context, DeviceUtils.getGlobalIdentifier(this.context, "vigour_list_search_icon_light", "drawable", "vivo"));
    } else {
      drawable = ColorResUtils.getDrawable(this.context, this.searchIconRes);
    }
    this.setIndicatorDrawableInternal(drawable, s);
  }

  /**
   * Null drawables are ignored, so a failed resource lookup keeps the current icon.
   */
  private void setIndicatorDrawableInternal(final Drawable indicatorDrawable, final String vos6HighTextName) {
    if (indicatorDrawable != null) {
      this.indicatorDrawable = indicatorDrawable;
      tintVectorDrawable(indicatorDrawable, vos6HighTextName);
      this.indicatorImage.setImageDrawable(indicatorDrawable);
    }
  }

  /**
   * Tablet style with a default drawable records it, then asks the loader for the clear icon. If
   * the listener runs before loadSearchIcon returns and replaces clearDrawable, the loaded
   * drawable is shown untinted; otherwise the given drawable is tinted and shown. A later callback
   * only updates the field. Custom drawables skip the loader.
   */
  private void setClearImageDrawable(Drawable drawable, String s, boolean isCustom) {
    if (isTabletStyle && !isCustom) {
      final boolean highText = DensityUtils2.isHighTextVersion(this.context) && HighTextUtils.isHighTextEnabled(this.context) && drawable instanceof VectorDrawable && !TextUtils.isEmpty(s);
      final int color = ColorResUtils.getColor(this.context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0);
      this.clearDrawable = drawable;
      SearchIconLoader.getInstance().loadSearchIcon(this.context, this.clearImage, this.clearIconRes, highText, color, this.globalTheme, new SearchIconLoader.IconLoadListener() {
        @Override
        public void onIconLoaded(final Drawable clearDrawable) {
          SearchViewImpl2.this.clearDrawable = clearDrawable;
        }
      });
      if (this.clearDrawable == drawable) {
        tintVectorDrawable(this.clearDrawable, s);
        this.clearImage.setImageDrawable(drawable);
      } else {
        this.clearImage.setImageDrawable(this.clearDrawable);
      }
    } else {
      tintVectorDrawable(drawable, s);
      this.clearImage.setImageDrawable(drawable);
    }
  }

  /**
   * The icon resources come from the view's own attributes. The hint, text and button colors are
   * read again through the edit and button default style attributes, so their resource IDs can be
   * reloaded on theme changes.
   */
  private void initColors(AttributeSet set, TypedArray array) {
    searchIconRes = array.getResourceId(R.styleable.VSearchView2_searchImg, 0);
    clearIconRes = array.getResourceId(R.styleable.VSearchView2_clearImg, 0);
    TypedArray arr = context.obtainStyledAttributes(set, R.styleable.VSearchView2,
            R.attr.searchViewEditStyle, 0);
    hintColorRes = arr.getResourceId(R.styleable.VSearchView2_android_textColorHint, 0);
    textColorRes = arr.getResourceId(R.styleable.VSearchView2_android_textColor, 0);
    arr.recycle();
    arr = context.obtainStyledAttributes(set, R.styleable.VSearchView2,
            R.attr.searchView2SearchButtonStyle, 0);
    buttonColorRes = arr.getResourceId(R.styleable.VSearchView2_android_textColor, 0);
    arr.recycle();
  }

  /**
   * Skips a tint whose default color equals bgColor. A RoundRectDrawable takes the color list
   * directly; other backgrounds are tinted with the mode. isDefault also makes the result the
   * stored content background, and a null list records bgColor as -1.
   */
  private void setContentBackgroundTint(final ColorStateList list, final PorterDuff.Mode mode, final boolean isDefault) {
    if (list != null && list.getDefaultColor() == this.bgColor) {
      return;
    }
    Drawable background = this.contentLayout.getBackground();
    if (background instanceof RoundRectDrawable && list != null) {
      ((RoundRectDrawable) background).setColorList(list);
    } else {
      background = ViewCompatUtils.tintDrawable(background, list, mode);
    }
    this.contentLayout.setBackground(background);
    if (isDefault) {
      this.contentBackground = background;
    }
    int defaultColor;
    if (list == null) {
      defaultColor = -1;
    } else {
      defaultColor = list.getDefaultColor();
    }
    this.bgColor = defaultColor;
  }

  /**
   * Skips a repeat of the current cursor color. Otherwise it tints the cursor and the three
   * selection handles, and sets the selection highlight to the color at alpha ratio 0.35.
   * isDefault also stores the list as the default cursor tint.
   */
  private void setCursorTint(final ColorStateList list, final PorterDuff.Mode mode, final boolean isDefault) {
    if (list != null && list.getDefaultColor() == this.cursorColor) {
      return;
    }
    final Drawable textCursorDrawable = this.searchEdit.getTextCursorDrawable();
    if (textCursorDrawable != null) {
      final Drawable tinted = ViewCompatUtils.tintDrawable(textCursorDrawable, list, mode);
      if (tinted != null) {
        this.searchEdit.setTextCursorDrawable(tinted);
      }
    }
    this.tintSelectHandles(list, PorterDuff.Mode.SRC_IN);
    this.searchEdit.setHighlightColor(ViewCompatUtils.getColorWithAlpha(list.getDefaultColor(), 0.35f));
    if (isDefault) {
      this.cursorColorList = list;
    }
    this.cursorColor = list.getDefaultColor();
  }

  /**
   * From SDK 36 on, the cursor, handles and highlight are left untinted by the dynamic-color
   * paths.
   */
  private void setCursorTintForOldSdk(final ColorStateList list, final PorterDuff.Mode mode, final boolean isDefault) {
    if (Build.VERSION.SDK_INT < 36) {
      this.setCursorTint(list, mode, isDefault);
    }
  }

  /**
   * The content row reports the typed text, or the hint when empty, as a clickable edit role with
   * a platform label for the click action. The edit field drops its hint text from the
   * accessibility node once it holds text, so the hint is not read out alongside it.
   */
  private void initAccessibility() {
    contentLayout.setFocusable(true);
    contentLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(
          final View view,
          final AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);

        final CharSequence text = SearchViewImpl2.this.searchEdit.getText();
        final CharSequence hint = SearchViewImpl2.this.searchEdit.getHint();
        String s;
        if (TextUtils.isEmpty(text)) {
          s = "";
        } else {
          s = text.toString();
        }
        String s2;
        if (!TextUtils.isEmpty(hint)) {
          s2 = hint.toString();
        } else {
          s2 = "";
        }

        accessibilityNodeInfo.setContentDescription(TextUtils.isEmpty(s) ? s2 : s);
        accessibilityNodeInfo.setClickable(true);
        accessibilityNodeInfo.getExtras()
            .putCharSequence("AccessibilityNodeInfo.roleDescription",
                ColorResUtils.getString(context, R.string.torviria_vsearchview_accessibility_edit_rom13_0));
        final int labelId = ColorResUtils.getIdentifier(context,
            "whichEditApplicationLabel",
            "string", "android");
        accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ColorResUtils.getString(context, labelId)));
      }
    });
    searchEdit.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String content = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
          LogUtils2.debug(TAG, "SearchEdit accessibility set hint text null");
          info.setHintText(null);
        }
      }
    });
  }

  /** Whether the app window takes more than 20% and at most 40% of the real display width. */
  private boolean isNarrowWindow() {
    Display display = rootLayout.getDisplay();
    Rect realWindowSize = new Rect();
    Point point = new Point();
    display.getRealSize(point);
    realWindowSize.set(0, 0, point.x, point.y);
    Rect appWindowSize = new Rect();
    point = new Point();
    display.getSize(point);
    appWindowSize.set(0, 0, point.x, point.y);
    int realWidth = realWindowSize.width();
    // For example, 432 px of app width on a 1080 px display gives 40, which still counts as
    // narrow; 540 px gives 50, which does not.
    float ratio = (float) context.getResources().getDisplayMetrics().widthPixels / realWidth * 100.0f;
    return ratio > 20.0f && ratio <= 40.0f;
  }

  /**
   * Checks only the last line of the laid-out text. It returns false before the first layout, when
   * no Layout exists yet.
   */
  private boolean isTextEllipsized(final TextView textView) {
    final Layout layout = textView.getLayout();
    return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
  }

  /**
   * Assigns WRAP_CONTENT relative params when none are set, so views can be measured before they
   * are added. Measuring with UNSPECIFIED specs yields the natural width; existing params must be
   * RelativeLayout params.
   */
  private int measureViewWidth(View view) {
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
    if (lp == null) {
      lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    view.setLayoutParams(lp);
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return view.getMeasuredWidth();
  }
}
