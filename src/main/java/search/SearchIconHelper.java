/*
 * Manages the search indicator ImageView of a search view: it chooses which drawable to show,
 * tints it, applies its start and end padding, and animates its alpha, scale and padding while
 * entering or leaving search. Settings from setParams must be given before the view exists.
 * applyState, an override of the base class hook, then builds the icon through createIcon, which
 * runs updateIcon to pick the light, custom or default drawable and, when symbols are enabled and
 * neither light nor custom icon is in use, loads a symbol drawable cached per search type. Colors
 * and paddings are resolved lazily into fields where 0 means not yet resolved, and resetColorCache
 * clears the colors. executeSearchIconAnim registers listeners on a caller-supplied animator that
 * drive updateIconColorAlpha, updateIconSize and updateIconPadding from its animated value.
 */
package search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DrawableColorUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.RomVersionHelper;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.search.R;
import com.torviria.widget.search.SearchIconLoader;

import java.util.HashMap;

import symbol.SymbolIconHelper;

public class SearchIconHelper extends SearchIconBase {
    private final String logTag = "vsearchview_6.1.0.5_" + "VSearchView3SearchIconHelper";//设置一个标签，用于打印log
    /**
     * Filled lazily by getIconColor; because 0 marks it as unresolved, a resolved value of 0 would
     * be looked up again on every call.
     */
    private int iconColor;//搜索提示符图标颜色
    /**
     * Only the alpha channel of this color is used, as the alpha the indicator fades to in
     * executeSearchIconAnim.
     */
    private int indicatorColor;//默认搜索提示符图标颜色
    /**
     * Base color for the animated fade in updateIconColorAlpha; it stays 0 until getIconColor has
     * run, and again after resetColorCache.
     */
    private int defaultIconColor;//搜索提示符图标默认颜色
    private int iconRes;//搜索提示符图标资源
    private int startPadding;//左边距
    /**
     * Copy of startPadding taken on the first read in getStartPadding where startPadding is
     * non-zero.
     */
    private int cachedStartPadding;//左边距
    private int endPadding;//右边距
    private int cachedEndPadding;//右边距

    private String colorKey;//搜索提示符图标图标key

    private Drawable customIcon;//自定义图标，不为null，使用自定义图标
    private Drawable defaultIcon;//默认搜索图标，customIcon为空时使用此图标
    private Drawable lightIcon;//阳光图标，useLightIcon为true时使用此图标
    /**
     * Compared with SearchIconLoader.modeSlide to choose the symbol type and which cache slot
     * (toolbarIcon or searchViewIcon) a loaded symbol goes to; starting at -1 lets the first
     * setSearchType call with any other value proceed.
     */
    public int searchType = -1;//搜索方式，默认-1
    private Drawable currentIcon;//当前的搜索图标
    private Drawable searchViewIcon;//动态构建的搜索提示符图标{用于普通模式}
    private Drawable toolbarIcon;//动态构建的搜索提示符图标{用于切换模式}

    public SearchIconHelper(Context context, ViewGroup parent, boolean rom14, boolean tooVsdk12, boolean tooVsdk10, final View.OnClickListener clickEvent, final SearchIconListener iconListener) {
        super(context, parent, rom14, tooVsdk12, tooVsdk10, clickEvent, iconListener);
    }

    /**
     * Loads the color resource on first use and caches it; after resetColorCache it is loaded
     * again.
     */
    private int getIndicatorColor() {
        if (indicatorColor == 0) {
            indicatorColor = ColorResUtils.getColor(context, R.color.torviria_vsearchview_search_indicator_rom13_0);
        }
        return indicatorColor;
    }

    //重置颜色缓存
    private void resetColorCache() {
        // Zeroing these makes getIconColor and getIndicatorColor read their resources again on
        // next use.
        iconColor = 0;//搜索提示符之icon图标颜色
        defaultIconColor = 0;//搜索提示符图标默认颜色
        indicatorColor = 0;//默认搜索提示符图标颜色
    }

    //应用指定的搜索提示符图标
    private void applyIcon(Drawable drawable) {
        // Does nothing for a null drawable or before the view exists; otherwise shows the drawable
        // and tints it SRC_IN with getIconColor.
        if (drawable != null && isViewCreated()) {
            setIconDrawable(drawable);//应用端指定的图标
            applyTint(ColorStateList.valueOf(getIconColor()), PorterDuff.Mode.SRC_IN);//应用颜色
        }
    }

    //设置当前图标
    private void setIconDrawable(Drawable drawable) {
        if (drawable != null && isViewCreated()) {
            // Kept so getIconDrawable returns this drawable even after applyTint has put a tinted
            // copy into the view.
            currentIcon = drawable;
            applyColorKey(drawable, colorKey);
            ((ImageView) contentView).setImageDrawable(drawable);
        }
    }

    //应用左右边距
    private void applyPadding() {
        // View.setPadding takes left and right, so the start and end values are applied as left
        // and right; top and bottom are kept as they are.
        if (isViewCreated()) {
            ((ImageView) contentView).setPadding(getStartPadding(), ((ImageView) contentView).getPaddingTop(), getEndPadding(), ((ImageView) contentView).getPaddingBottom());
        }
    }

    //更新搜索ico
    private void updateIcon() {
        // Priority is the light icon when useLightIcon is set, else the custom icon, else the
        // default icon from iconRes; the light and default drawables are loaded once and reused
        // until resetIcon clears them.
        Drawable tempDrawable = null;//临时drawable
        if (useLightIcon) {
            if (lightIcon == null) {
                //缺省显示阳光icon
                final int id = GlobalThemeUtils.getIdentifier(context, "vigour_list_search_icon_light", "drawable", "vivo");
                lightIcon = ColorResUtils.getDrawable(context, id);
            }
            tempDrawable = lightIcon;
        } else {
            if (customIcon != null) {//存在自定义的则优先加载自定义
                tempDrawable = customIcon;
            } else {//没有则加载默认的搜索ico
                if (defaultIcon == null) {
                    defaultIcon = ColorResUtils.getDrawable(context, iconRes);
                }
                tempDrawable = defaultIcon;
            }
        }
        applyIcon(tempDrawable);
    }

    //更改搜索提示符图标缩放
    private void setIconScale(float scale) {
        if (isViewCreated()) {
            if (CoreLog.DEBUG) {
                CoreLog.d(logTag, "setSearchIconScale:scale=" + scale);
            }
            ((ImageView) contentView).setScaleX(scale);
            ((ImageView) contentView).setScaleY(scale);
        }
    }

    //动态构建提示符图标
    private void createIcon() {
        // updateIcon runs first so a drawable is already shown even when the symbol load below is
        // skipped or yields no valid drawable.
        updateIcon();
        if (symbolEnabled && !useLightIcon && customIcon == null) {
            // Only when all three checks pass is the symbol colored with the fixed text color
            // resource; otherwise it uses the ICON_G5 color type.
            final boolean useTextColor = RomVersionHelper.j(context) && com.torviria.core.utils.ThemeIconColorUtils.isIconColoredByTheme(context) && !TextUtils.isEmpty(colorKey);
            final int textColor = ColorResUtils.getColor(context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0);
            SymbolType type = searchType == SearchIconLoader.modeSlide ? SymbolType.VTOOLBAR_ICON_SLIDE : SymbolType.VSEARCHVIEW_ICON;
            // iconRes is handed to the builder as the fallback and the size comes from
            // SearchIconLoader.iconSize.
            final SymbolIconHelper.Builder builder = new SymbolIconHelper.Builder()
                    .setSymbolType(type)
                    .setCode(1060873)
                    .setFallback(iconRes)
                    .setStandardize(true)
                    .setSize(SearchIconLoader.iconSize);
            if (useTextColor) {
                builder.setColor(0, textColor);
            } else {
                builder.setColorType(ColorType.ICON_G5);
            }
            final Drawable drawable = (Drawable) SymbolIconHelper.getInstance().loadIcon(context, builder);
            // Only a valid drawable is kept; storing it per search type lets setSearchType switch
            // modes later without loading again.
            if (SearchIconLoader.isValidDrawable(drawable)) {
                if (searchType == SearchIconLoader.modeSlide) {
                    toolbarIcon = drawable;
                } else {
                    searchViewIcon = drawable;
                }
                applyIcon(drawable);
                // The indicator is hidden when SearchIconLoader.shouldUseLargeIcon returns true,
                // and shown otherwise.
                setIconVisible(!SearchIconLoader.shouldUseLargeIcon(context));
            }
        }
    }

    //创建搜索提示符图标
    private ImageView createIndicatorView() {//创建搜索指示器
        // Clicks go to the shared clickListener, and the view is left out of accessibility
        // traversal.
        final ImageView ic = new ImageView(context);
        ic.setId(R.id.vigour_search_indicator_image);
        ic.setOnClickListener(clickListener);
        ic.setImportantForAccessibility(ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewHelper.E0(ic);
        return ic;
    }

    //更新搜索提示符图标颜色和透明度
    private void updateIconColorAlpha(final float searchIconAlphaStart, final float searchIconAlphaRange, final boolean isToSearch, final float progress) {
        // Alpha goes linearly from searchIconAlphaStart toward start minus range. With start 1.0
        // and range 0.7, entering search at progress 0.5 gives 0.65; leaving search uses 1 -
        // progress, so progress 0 gives 0.3 and progress 1 gives 1.0.
        if (isViewCreated()) {
            float tempSearchIndicatorAlpha = searchIconAlphaStart;
            tempSearchIndicatorAlpha = tempSearchIndicatorAlpha - searchIconAlphaRange * (isToSearch ? progress : (1f - progress));
            int tempSearchIndicatorColor = ViewCompatUtils.getColorWithAlpha(defaultIconColor, tempSearchIndicatorAlpha);
            if (CoreLog.DEBUG) {
                CoreLog.d(logTag, "updateSearchIconColorAlpha:tempSearchIndicatorAlpha=" + tempSearchIndicatorAlpha + ",tempSearchIndicatorColor=" + tempSearchIndicatorColor);
            }
            Drawable drawable = ((ImageView) contentView).getDrawable();
            // Valid symbol drawables are tinted through SymbolIconHelper; for any other drawable
            // the path colors registered under colorKey are recolored through DrawableColorUtils.
            if (SearchIconLoader.isValidDrawable(drawable)) {
                SymbolIconHelper.getInstance().setTint(drawable, 0, tempSearchIndicatorColor);
                ((ImageView) contentView).invalidateDrawable(drawable);
            } else {
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put(colorKey, tempSearchIndicatorColor);
                Drawable newDrawable = DrawableColorUtils.setPathColors(drawable, map);
                ((ImageView) contentView).invalidateDrawable(newDrawable);
            }
            // The icon is hidden once progress passes 0.8 while entering search and shown once it
            // passes 0.2 while leaving; the visibility checks stop setIconVisible, and its
            // listener callback, from firing on every later frame.
            if (isToSearch && progress > 0.8 && ((ImageView) contentView).getVisibility() != View.GONE) {
                if (isIconReady()) {
                    setIconVisible(false);
                }
            } else if (!isToSearch && progress > 0.2 && ((ImageView) contentView).getVisibility() != View.VISIBLE) {
                if (isIconReady()) {
                    setIconVisible(true);
                }
            }
        }
    }

    //更改搜索提示符图标大小
    private void updateIconSize(final float searchIndicatorSizeRangeScale, final boolean isToSearch, final float progress) {
        // Scale goes from s to 1 over the transition, where s is the toolbar size over the
        // intrinsic width. With s = 0.75, entering search gives 0.75 at progress 0 and 1.0 at
        // progress 1; leaving search runs the same values in reverse.
        if (CoreLog.DEBUG) {
            CoreLog.d(logTag, "updateSearchIconSize:searchIndicatorSizeRangeScale=" + searchIndicatorSizeRangeScale);
        }
        // A ratio of 1 needs no scaling, and a ratio of 0 would shrink the icon to nothing, so
        // both leave the scale untouched.
        if (searchIndicatorSizeRangeScale == 1 || searchIndicatorSizeRangeScale == 0) {
            return;
        }
        if (!isViewCreated()) {
            return;
        }
        setIconScale(searchIndicatorSizeRangeScale - (searchIndicatorSizeRangeScale - 1) * (isToSearch ? progress : 1f - progress));
    }

    //获取提示符图标的宽度
    public int getIconWidth() {//获取搜索提示符图标的宽度
        // Returns 0 when no drawable is available, which makes computePaddingOffset return the
        // full requested size.
        final Drawable icon = getIconDrawable();
        return icon == null ? 0 : icon.getIntrinsicWidth();
    }

    /**
     * 设置搜索图标的各项属性
     *
     * @param icon        表示图标资源
     * @param marginStart 表示起始边缘的边距
     * @param marginEnd   表示结束边缘的边距
     * @param colorKey    表示颜色的关键字
     * <p>
     * @return 无返回值
     * @method setParams
     * @example setParams(R.drawable.search_icon, 10, 20, "colorKey")
     */
    public void setParams(int icon, int marginStart, int marginEnd, String colorKey) {
        // Once the view exists these values would no longer take effect, so the call is ignored
        // and a debug log asks for the setters instead.
        if (contentView != null) {
            if (CoreLog.DEBUG) {
                CoreLog.d(logTag, "当前按钮已完成初始化，请调用setXXX()设置");
            }
            return;
        }
        this.iconRes = icon;
        // The arguments are called margins but are stored and used as padding.
        this.startPadding = marginStart;//左边距或者上边距
        this.endPadding = marginEnd;//右边距或者下边距
        this.colorKey = colorKey;
    }

    /**
     * The base class gets the indicator view from here.
     */
    @Override
    protected ImageView createView() {
        return createIndicatorView();
    }

    //动画开始之前需要先设置可见，
    //可调用此方法进行判断
    public boolean isIconReady() {
        // This is true when there is no view or the view is gone, and otherwise only when both SearchIconLoader
        // conditions hold.
        return !isViewCreated() || ((ImageView) contentView).getVisibility() == View.GONE || SearchIconLoader.isValidDrawable(((ImageView) contentView).getDrawable()) && SearchIconLoader.shouldUseLargeIcon(context);
    }


    /**
     * 重置搜索图标的设置
     * 默认再执行setCustomIcon(icon)<搜索图标> 、applyTint(tintColor, mode)【图标染色】
     *
     * @method resetIcon
     * @example resetIcon()
     */
    public boolean isIconVisible() {
        // True only when the view exists and is VISIBLE; GONE and INVISIBLE both count as not
        // visible.
        return isViewCreated() && ((ImageView) contentView).getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the colors and the cached light and default drawables, then rebuilds; the custom icon
     * and both cached symbol drawables are kept.
     */
    public void resetIcon() {
        resetColorCache();
        defaultIcon = null;
        lightIcon = null;
        createIcon();
    }

    /**
     * 应用自定义的搜索图标，比如需要自定义缩放和适配，可以在此函数进行二次处理
     *
     * @param icon 图标
     *
     * @method setCustomIcon
     * @example setCustomIcon(icon)
     */
    public void setCustomIcon(Drawable icon) {
        // A null icon is ignored, so a custom icon cannot be cleared here; once set it blocks
        // symbol loading in createIcon and makes setSearchType return early.
        if (icon != null) {
            customIcon = icon;
            applyIcon(icon);
        }
    }

    /**
     * 对搜索图标进行染色
     * 建议测试图标是否支持染色，如果支持则执行此函数。
     *
     * @param tintColor 颜色
     * @param mode      模型
     *
     * @method applyTint
     * @example applyTint(tintColor, mode)
     */
    public void applyTint(ColorStateList tintColor, PorterDuff.Mode mode) {
        // Returns without effect when either argument is null, the view does not exist, or the
        // view holds no drawable.
        if (tintColor == null || mode == null) {
            return;
        }
        if (!isViewCreated()) {
            return;
        }
        Drawable drawable = ((ImageView) contentView).getDrawable();
        if (drawable == null) {
            return;
        }
        if (symbolEnabled) {//支持symbol图标时
            // Symbol drawables are tinted in place and invalidated. Any other drawable is replaced
            // in the view by the result of ViewHelper.tintDrawable.
            if (searchViewIcon != null || toolbarIcon != null || customIcon != null) {//symbol变色
                if (SymbolIconHelper.getInstance().isSymbolDrawable(drawable)) {
                    SymbolIconHelper.getInstance().setTint(drawable, 0, tintColor);
                    ((ImageView) contentView).invalidateDrawable(drawable);
                } else {
                    ((ImageView) contentView).setImageDrawable(ViewCompatUtils.tintDrawable(drawable, tintColor, mode));
                }
            } else {
                ((ImageView) contentView).setImageDrawable(ViewCompatUtils.tintDrawable(drawable, tintColor, mode));
            }
        } else {//普通染色
            ((ImageView) contentView).setImageDrawable(ViewCompatUtils.tintDrawable(drawable, tintColor, mode));
        }
    }

    /**
     * VSearchView 开启/关闭编辑框提示符按钮
     *
     * @param enabled true：enabled
     *
     * @method setIconEnabled
     * @example setIconEnabled(enabled)
     */
    public void setIconEnabled(boolean enabled) {
        // Before the view exists the call has no effect and nothing is remembered for later.
        if (isViewCreated()) {
            ((ImageView) contentView).setEnabled(enabled);
        }
    }

    /**
     * VSearchView 设置编辑框提示符按钮显隐属性
     *
     * @param visible true：visible
     *
     * @method setIconVisible
     * @example setIconVisible(visible)
     */
    public void setIconVisible(boolean visible) {
        // Hiding uses GONE, so the indicator gives up its layout space; the listener is told on
        // every call, even when visibility does not change.
        if (isViewCreated()) {
            ((ImageView) contentView).setVisibility(visible ? View.VISIBLE : View.GONE);
            //通知监听器显隐变化
            if (iconListener != null) {
                iconListener.onComponentStateChanged(1, visible);
            }
        }
    }

    /**
     * Ignored while a custom icon is set or when the type is unchanged; otherwise the cached
     * symbol for the new mode is reapplied with fresh colors, or the icon is fully rebuilt when
     * that slot is still empty.
     */
    public void setSearchType(int searchType) {
        if (customIcon != null) {
            return;
        }
        if (this.searchType == searchType) {
            return;
        }
        this.searchType = searchType;
        if (searchType == SearchIconLoader.modeSlide) {
            if (toolbarIcon != null) {
                resetColorCache();
                applyIcon(toolbarIcon);
            } else {
                resetIcon();
            }
        } else {
            if (searchViewIcon != null) {
                resetColorCache();
                applyIcon(searchViewIcon);
            } else {
                resetIcon();
            }
        }
    }

    //更新提示符图标起始边缘的边距
    public void updateIconPadding(final int searchIconPadding, final boolean isToSearch, final float progress) {
        // Does nothing until the view is attached, because padding is only animated on a view in
        // the layout.
        if (!isViewAttached()) {
            return;
        }
        float tempProgress = isToSearch ? progress : 1f - progress;
        // Padding goes linearly from searchIconPadding toward the configured padding. With
        // configured start 12 and searchIconPadding 3, entering search at progress 0.5 gives 3 + 9
        // * 0.5 = 7.5, which the int cast truncates to 7.
        int paddingStart = (int) (searchIconPadding + (getStartPadding() - searchIconPadding) * tempProgress);
        int paddingEnd = (int) (searchIconPadding + (getEndPadding() - searchIconPadding) * tempProgress);
        if (CoreLog.DEBUG) {
            CoreLog.d(logTag, "updateSearchIconMarginStart:paddingStart=" + paddingStart);
        }
        ((ImageView) contentView).setPadding(paddingStart, ((ImageView) contentView).getPaddingTop(), paddingEnd, ((ImageView) contentView).getPaddingBottom());
    }

    /**
     * 重新加载图标和边距
     */
    @Override
    protected void applyState() {
        // The base state is applied first, then the icon is rebuilt, then padding, so padding is
        // set on the view that now holds the new icon.
        super.applyState();
        createIcon();
        applyPadding();
    }

    //搜索状态变更回调
    @Override
    public void onStateChanged(int searchMode, boolean isSearch) {
        // Progress 1 toward search with an offset of 0 always restores the configured start and
        // end padding, whatever mode or flag is passed.
        updateIconPadding(0, true, 1f);
    }

    //提示符视图添加到父布局
    public void attachIconView() {
        // Creates the view if needed; it is added only when it has no parent and a container
        // exists, so repeated calls never add it twice.
        if (!isViewCreated()) {
            initView();
        }
        if (((ImageView) contentView).getParent() == null) {
            if (container != null) {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                container.addView(contentView, params);
            }
        }
    }

    //计算图标的移动需要偏移的padding = 实际的大小 - 图标的大小
    public int computePaddingOffset(int iconSize) {//iconSize为图标实际需要显示的大小
        // With a target size of 18 and an intrinsic width of 24 the result is -6;
        // executeSearchIconAnim halves it to -3 for each side.
        return iconSize - getIconWidth();
    }

    //执行动画
    public void animateSearchIcon(ValueAnimator animator, float searchIconAlphaStart, int toolbarSearchIconSize, boolean isToSearch) {
        // Same as executeSearchIconAnim with no extra update or lifecycle listeners.
        executeSearchIconAnim(animator, searchIconAlphaStart, toolbarSearchIconSize, isToSearch,
                null, null);
    }

    public void executeSearchIconAnim(ValueAnimator animator, float searchIconAlphaStart, int toolbarSearchIconSize, boolean isToSearch,
                                      ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener) {
        // The view is attached first, because updateIconPadding does nothing on a detached view.
        if (!isViewAttached()) {
            attachIconView();
        }
        // The animator is stored in the field inherited from the base class.
        this.animator = animator;

        if (CoreLog.DEBUG) {
            CoreLog.d(logTag, "executeSearchIconAnim：isToSearch=" + isToSearch + ",searchIconAlphaStart=" + searchIconAlphaStart + ",toolbarSearchIconSize=" + toolbarSearchIconSize);
        }
        //动画执行的过程中，为了实现图标颜色的渐变，需要将结束的透明度转换成比例
        float searchIconAlphaRange = searchIconAlphaStart - Color.alpha(getIndicatorColor()) / 255f;//计算颜色值变化范围值
        //根据图标实际尺寸以及需要变化的尺寸，计算的缩放比例
        final float searchIndicatorSizeRangeScale = toolbarSearchIconSize / (float) getIconDrawable().getIntrinsicWidth();//缩放的比例系数
        //根据图标实际尺寸以及需要变化的尺寸，计算需要偏移的padding
        int searchIconPadding = computePaddingOffset(toolbarSearchIconSize) / 2;

        // Listeners are added, not replaced, so each call on the same animator adds another set of
        // listeners.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is cast to Float, so the animator must produce floats,
                // normally from 0 to 1.
                float progress = (Float) animation.getAnimatedValue();
                if (CoreLog.DEBUG) {
                    CoreLog.d(logTag, "executeSearchIconAnim：progress=" + progress);
                }
                //更新颜色以及透明度
                updateIconColorAlpha(searchIconAlphaStart, searchIconAlphaRange, isToSearch, progress);

                //更新提示符图标的宽度变化
                updateIconSize(searchIndicatorSizeRangeScale, isToSearch, progress);
                //更新左边距和右边距
                updateIconPadding(searchIconPadding, isToSearch, progress);

                if (animatorUpdateListener != null) {
                    animatorUpdateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {//回调
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (CoreLog.DEBUG) {
                    CoreLog.d(logTag, "executeSearchIconAnim onAnimationStart");
                }

                // When entering search the icon must be visible before the first frame, so it is
                // shown here if isIconReady allows it.
                if (isToSearch && isIconReady()) {
                    //动画开始之前需要先设置可见
                    setIconVisible(true);
                }
                //更新透明度,初始化透明度
                updateIconColorAlpha(searchIconAlphaStart, searchIconAlphaRange, isToSearch, 0);
                //更新大小，初始化大小
                updateIconSize(searchIndicatorSizeRangeScale, isToSearch, 0);
                //更新位置，初始化位置
                updateIconPadding(searchIconPadding, isToSearch, 0);

                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (CoreLog.DEBUG) {
                    CoreLog.d(logTag, "executeSearchIconAnim onAnimationEnd");
                }
                // When leaving search the icon is hidden at the end if isIconReady allows it.
                if (!isToSearch) {
                    if (isIconReady()) {
                        setIconVisible(false);
                    }
                }
                // Applying progress 1 makes sure the final values are reached even if no update
                // frame reported exactly 1.
                updateIconColorAlpha(searchIconAlphaStart, searchIconAlphaRange, isToSearch, 1);
                updateIconSize(searchIndicatorSizeRangeScale, isToSearch, 1f);
                updateIconPadding(searchIconPadding, isToSearch, 1);

                // After the end values the full icon color and a scale of 1 are set again,
                // replacing the animated tint and scale.
                applyTint(ColorStateList.valueOf(getIconColor()), PorterDuff.Mode.SRC_IN);
                setIconScale(1f);

                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
    }

    /**
     * 返回当前图标
     *
     * @return Drawable 当前图标
     *
     * @method getIconDrawable
     * @example getIconDrawable()
     */
    public Drawable getIconDrawable() {
        // Falls back to the view's own drawable when no icon has been set through setIconDrawable
        // yet.
        if (currentIcon == null && isViewCreated()) {
            return ((ImageView) contentView).getDrawable();
        }
        return currentIcon;
    }

    //搜索提示符图标颜色
    public int getIconColor() {
        // Resolves the ICON_G5 color resource once and uses it as both the default and the current
        // icon color.
        if (iconColor == 0) {
            if (defaultIconColor == 0) {
                defaultIconColor = ColorResUtils.getColor(context, ColorType.ICON_G5.getColorRes());
            }
            iconColor = defaultIconColor;
        }
        return iconColor;
    }

    //获得右侧的Padding
    public int getEndPadding() {
        // endPadding is copied on the first read where it is non-zero; while it is 0 it is read
        // again on every call.
        if (cachedEndPadding == 0) {
            cachedEndPadding = endPadding;
        }
        return cachedEndPadding;
    }

    //获得左侧的Padding
    public int getStartPadding() {
        if (cachedStartPadding == 0) {
            cachedStartPadding = startPadding;
        }
        return cachedStartPadding;
    }
}
