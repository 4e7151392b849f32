/*
 * Builds one search-history row for a RecyclerView and paints it. The three-argument constructor
 * finds the row layout, text and delete icon. It then sizes them either as a tag (fixed height,
 * symmetric margins, delete icon padding or size) or as a plain row (minimum height, start and end
 * insets). All sizes come from SearchHistoryDimens resources converted to pixels. applyThemeColors
 * either applies a fixed light or dark tag palette at once, or passes a callback object to
 * VThemeIconUtils.L, where each callback method runs one of the default, system-palette or
 * dynamic-color helpers. Those helpers share context, useDynamicColor and tagDrawable through the
 * fields.
 */
package app.searchhistory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ColorResUtils;
import symbol.SymbolIconHelper;
import app.touch.SearchHistoryDimens;
import app.touch.TagDrawableUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.t_2;
import com.torviria.core.utils.ResourceHelper;
import com.torviria.core.utils.RomVersionHelper;
import com.torviria.widget.searchhistory.R;
import com.torviria.widget.searchhistory.SearchHistoryAdapter;

/**
 * 搜索历史记录项 ViewHolder<br>
 * 负责构建和管理单个搜索历史记录项的 UI
 */
public class SearchHistoryItemViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "a";
    public Context context;
    public View itemLayout;
    public TextView itemText;
    public ImageView deleteIcon;
    /**
     * Assigned only by the adapter-based constructor, after the colors are applied; with the
     * three-argument constructor it stays null.
     */
    public SearchHistoryAdapter item;
    /**
     * Drawable that applyIconTint tints when useDynamicColor is true; when it is null that tint is
     * skipped.
     */
    public Drawable tagDrawable;
    /**
     * Decides two things: how the delete icon is sized in tag mode, and which target applyIconTint
     * tints.
     */
    public boolean useDynamicColor;

    /**
     * 构造方法，初始化视图并设置样式
     *
     * @param itemView 项视图
     * @param tagMode 是否为标签模式
     * @param useDynamicColor 是否使用动态颜色
     */
    public SearchHistoryItemViewHolder(View itemView, boolean tagMode, boolean useDynamicColor) {
        super(itemView);
        // The three views are used without null checks, so the inflated layout must contain all
        // three ids.
        itemLayout = itemView.findViewById(R.id.search_history_item_layout);
        itemText = itemView.findViewById(R.id.search_history_item_text);
        deleteIcon = itemView.findViewById(R.id.search_history_delete_ic);
        context = itemView.getContext();

        this.useDynamicColor = useDynamicColor;
        // Both branches cast layout params to ViewGroup.MarginLayoutParams, so the parents must
        // supply margin-capable params or a ClassCastException is thrown.
        if (tagMode) {
            // 标签模式样式
            ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            itemParams.height = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemHeightRes());

            int topMargin = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemTopMarginRes());
            int sideMargin = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemSideMarginRes());
            int bottomMargin = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemBottomMarginRes());
            // setMargins takes left, top, right, bottom, so sideMargin goes to both horizontal
            // sides and the tag is symmetric.
            itemParams.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
            
            // The params are edited in place and then set back, which makes the view request a new
            // layout with them.
            itemLayout.setLayoutParams(itemParams);

            if (this.useDynamicColor) {
                // Only end padding is added here, so the icon keeps its inflated width and height.
                int deleteIconPadding = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getDeleteIconEndPaddingRes());
                deleteIcon.setPaddingRelative(0, 0, deleteIconPadding, 0);
            } else {
                // 非动态颜色时单独设置删除图标尺寸
                ViewGroup.MarginLayoutParams deleteIconParams = (ViewGroup.MarginLayoutParams) deleteIcon.getLayoutParams();
                int size = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getDeleteIconSizeRes());
                deleteIconParams.height = size;
                deleteIconParams.width = size;
                deleteIcon.setLayoutParams(deleteIconParams);
            }

            // COMPLEX_UNIT_PX applies the already converted pixel value as is, with no further
            // scaling by a text size unit.
            int textSize = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemTextSizeRes());
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            // 普通模式样式
            int minHeight = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemMinHeightRes());
            // A minimum height instead of a fixed one lets the plain row grow with longer text.
            itemLayout.setMinimumHeight(minHeight);

            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) itemText.getLayoutParams();
            int margin = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemMarginStartRes());
            textParams.setMarginStart(margin);
            itemText.setLayoutParams(textParams);

            int textSize = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getNormalTextSizeRes());
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            ViewGroup.MarginLayoutParams deleteParams = (ViewGroup.MarginLayoutParams) deleteIcon.getLayoutParams();
            // The icon's end margin reuses the text's start-margin dimension, so both edges of the
            // row are inset by the same amount.
            deleteParams.setMarginEnd(SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemMarginStartRes()));
            int iconSize = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getNormalIconSizeRes());
            deleteParams.height = iconSize;
            deleteParams.width = iconSize;
            deleteIcon.setLayoutParams(deleteParams);
        }
    }

    /**
     * The tag mode and dynamic-color flags come from the item, and the other constructor sets
     * sizes before any colors are applied. The delete drawable is taken first, so that the
     * colors tint it.
     */
    public SearchHistoryItemViewHolder(View itemView, SearchHistoryAdapter item) {
        this(itemView, item.isTagMode(), item.hasDeleteIcon());
        tagDrawable = item.getDeleteIcon();
        // Item flags map to parameters by position: isShowCloseIcon() selects the theme-callback
        // path, isExpandable() is passed on as isDynamicColor, and isDeleteVisible() picks the
        // light or dark fixed palette; this instance is passed as holder.
        applyThemeColors(this, item.isShowCloseIcon(), item.isExpandable(), item.isDeleteVisible());

        this.item = item;
    }


    /**
     * Fallback palette: pure-black text on the tag background color. When GlobalThemeUtils.isGlobalThemeApplied(context) holds,
     * both color ids are replaced by the values GlobalThemeUtils.getIdentifier returns for the named colors.
     */
    private void applyDefaultColors(SearchHistoryItemViewHolder holder) {
        if (CoreLog.DEBUG) {
            CoreLog.d(TAG, " setDefaultViewColor");
        }
        t_2.b(holder.itemLayout, 0);
        int pureBlackColorId = R.color.torviria_search_layout_pure_black_text;
        int tagBgColorId = R.color.torviria_search_layout_tag_bg;

        if (GlobalThemeUtils.isGlobalThemeApplied(context)) {
            if (CoreLog.DEBUG) {
                CoreLog.d(TAG + " setApplyGlobalThem isApplyGlobalTheme");
            }
            int originColor = GlobalThemeUtils.getIdentifier(context, "text_menu_color", "color", "vivo");
            pureBlackColorId = originColor;
            int newTagBgColorId = GlobalThemeUtils.getIdentifier(context, "vigour_searchview_search_line", "color", "vivo");
            tagBgColorId = newTagBgColorId;
        }

        // The tag shape drawable is colored with the resolved background color and a last argument
        // of 0.0F, the same value the day-mode system path passes.
        TagDrawableUtils.setTagBackground(holder.itemLayout, R.drawable.torviria_search_history_icon_tag_bg, ColorResUtils.getColor(context, tagBgColorId), 0.0F);
        
        holder.itemText.setTextColor(ColorResUtils.getColor(context, pureBlackColorId));
        // The delete icon gets the text color with alpha 0.5 when t_2.a(context) is true and 0.4
        // otherwise, so the icon is derived from the same color as the text.
        float alpha = t_2.a(context) ? 0.5f : 0.4f;
        int textColor = ColorResUtils.getColor(context, pureBlackColorId);
        applyIconTint(holder.deleteIcon, TagDrawableUtils.withAlpha(textColor, alpha));
    }

    /**
     * Picks the tint target by useDynamicColor: in dynamic mode the adapter's drawable is tinted
     * through SymbolIconHelper and iconView is not used; otherwise a color filter is set on
     * iconView.
     */
    private void applyIconTint(ImageView iconView, int color) {
        if (useDynamicColor) {
            if (tagDrawable != null) {
                SymbolIconHelper.getInstance().setTint(tagDrawable, 0, color);
            }
        } else {
            iconView.setColorFilter(color);
        }
    }

    /**
     * Used when the global-theme path is off. isEnabled picks the light or dark pair of background
     * and text color resources. The delete icon is then tinted from that text color with the same
     * 0.5 or 0.4 alpha rule as applyDefaultColors. Unlike applyDefaultColors, it does not call
     * t_2.b first.
     */
    private void applyFixedTagColors(SearchHistoryItemViewHolder holder, boolean isEnabled) {
        if (CoreLog.DEBUG) {
            CoreLog.d(TAG, " setNotAutoSkin");
        }
        int tagBgColorId = isEnabled ? R.color.torviria_sh_tag_bg_light : R.color.torviria_sh_tag_bg_dark;
        TagDrawableUtils.setTagBackground(holder.itemLayout, R.drawable.torviria_search_history_icon_tag_bg, ColorResUtils.getColor(context, tagBgColorId), 0.0F);
        
        int textColorId = isEnabled ? R.color.torviria_sh_tag_text_light : R.color.torviria_sh_tag_text_dark;
        int textColor = ColorResUtils.getColor(context, textColorId);
        holder.itemText.setTextColor(textColor);
        
        float alpha = t_2.a(context) ? 0.5f : 0.4f;
        applyIconTint(holder.deleteIcon, TagDrawableUtils.withAlpha(textColor, alpha));
    }

    /**
     * Uses one system color for both the row background and the text. It works on itemView's
     * background, not itemLayout's, and that background must be a GradientDrawable or the cast
     * throws ClassCastException. SRC_ATOP keeps the drawable's shape and fills only its painted
     * pixels with the color. The corner radius is replaced only when RomVersionHelper.j(context)
     * returns true. The delete icon is not tinted here.
     */
    private void applyDynamicColor() {
        if (CoreLog.DEBUG) {
            CoreLog.d(TAG, "setOutDynamicColor");
        }
        int color = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.z, VThemeIconUtils.C);
        GradientDrawable background = (GradientDrawable) itemView.getBackground();
        
        if (RomVersionHelper.j(context)) {
            background.setCornerRadius(VThemeIconUtils.getSystemRadius(context, 100, VThemeIconUtils.p()));
        }
        
        // Math.round(10.2f) evaluates to 10, so the value passed to ResourceHelper.colorWithAlpha is a whole 10.
        background.setColorFilter(ResourceHelper.colorWithAlpha(color, Math.round(10.2f)), PorterDuff.Mode.SRC_ATOP);
        // The same drawable instance is set back after its radius and color filter were changed.
        itemView.setBackground(background);
        itemText.setTextColor(color);
    }

    /**
     * Same steps as applyDynamicColor, but with color key K and the value 38 (Math.round(38.25f))
     * passed to ResourceHelper.colorWithAlpha.
     */
    private void applyDynamicColorNightMode() {
        if (CoreLog.DEBUG) {
            CoreLog.d(TAG, "setOutDynamicColorNightMode");
        }
        int color = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.z, VThemeIconUtils.K);
        GradientDrawable background = (GradientDrawable) itemView.getBackground();
        
        if (RomVersionHelper.j(context)) {
            background.setCornerRadius(VThemeIconUtils.getSystemRadius(context, 100, VThemeIconUtils.p()));
        }
        
        background.setColorFilter(ResourceHelper.colorWithAlpha(color, Math.round(38.25f)), PorterDuff.Mode.SRC_ATOP);
        itemView.setBackground(background);
        itemText.setTextColor(color);
    }

    /**
     * Only colors[12] is read, as the tag background, so the array needs at least 13 entries or an
     * ArrayIndexOutOfBoundsException is thrown. alpha is passed straight to setTagBackground: 0.0F
     * from the day callback, 0.88F from the night callback. Text and delete icon colors are left
     * unchanged.
     */
    private void applySystemColor(int[] colors, float alpha) {
        if (CoreLog.DEBUG) {
            CoreLog.d(TAG, "setSystemColor");
        }
        t_2.b(itemLayout, 0);
        int bgColor = colors[12];
        TagDrawableUtils.setTagBackground(itemLayout, R.drawable.torviria_search_history_icon_tag_bg, bgColor, alpha);
    }

    /**
     * 应用主题颜色配置
     *
     * @param holder ViewHolder 实例
     * @param isApplyGlobalTheme 是否应用全局主题
     * @param isDynamicColor 是否使用动态颜色
     * @param isNormalColor 是否使用浅色标签颜色
     */
    public void applyThemeColors(SearchHistoryItemViewHolder holder, boolean isApplyGlobalTheme, boolean isDynamicColor, boolean isNormalColor) {
        // With isApplyGlobalTheme false the fixed palette is applied at once and isDynamicColor is
        // ignored; otherwise isDynamicColor and a callback object go to VThemeIconUtils.L.
        if (isApplyGlobalTheme) {
            if (CoreLog.DEBUG) {
                CoreLog.d(TAG, "setApplyGlobalThem('" + isApplyGlobalTheme + "',   '" + isDynamicColor + "',  '" + isNormalColor + "' )");
            }
            // Of the six callback methods, two run applyDefaultColors (the alpha given to
            // setSystemColorRom13AndLess is ignored), two run applySystemColor, and two run the
            // dynamic-color helpers. Only applyDefaultColors uses holder; the other helpers act on
            // this instance's own views, so the results match only when holder is this.
            VThemeIconUtils.L(context, isDynamicColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    applyDefaultColors(holder);
                }

                @Override
                public void setSystemColorRom13AndLess(float alpha) {
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "setSystemColorRom13AndLess");
                    }
                    applyDefaultColors(holder);
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colors) {
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "setSystemColorByDayModeRom14");
                    }
                    applySystemColor(colors, 0.0F);
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colors) {
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "setSystemColorNightModeRom14");
                    }
                    applySystemColor(colors, 0.88F);
                }

                @Override
                public void setMyDynamicColor() {
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "setMyDynamicColor");
                    }
                    applyDynamicColor();
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    if (CoreLog.DEBUG) {
                        CoreLog.d(TAG, "setMyDynamicColorNightMode");
                    }
                    applyDynamicColorNightMode();
                }
            });
        } else {
            applyFixedTagColors(holder, isNormalColor);
        }
    }
}
