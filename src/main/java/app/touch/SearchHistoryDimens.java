/*
 * Gives resource ids for the search-history title, its items and their delete icon. The getters
 * return only ids, and a caller turns each one into a value with toPx or toColor for its own
 * context. Nothing is cached, so each call reads the resources again.
 */
package app.touch;

import android.content.Context;

import com.torviria.widget.searchhistory.R;

/**
 * Sizes and colours of the search-history rows: each getter names a resource, toPx and toColor
 * read it for a context.
 */
public final class SearchHistoryDimens {

    private SearchHistoryDimens() {
    }

    public static int toPx(Context context, int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels, and any nonzero size becomes at least 1
        // px.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int toColor(Context context, int colorRes) {
        // Context.getColor resolves against the context's theme and throws
        // Resources.NotFoundException for an unknown id.
        return context.getColor(colorRes);
    }

    public static int getTitleTextColorRes() {
        // Always the _light colour resource; no other variant is chosen here.
        return R.color.torviria_sh_title_color_light;
    }

    public static int getTitleMinHeightRes() {
        return R.dimen.torviria_sh_title_min_height;
    }

    public static int getTitleIconSizeRes() {
        return R.dimen.torviria_sh_title_icon_size;
    }

    public static int getItemMarginStartRes() {
        return R.dimen.torviria_sh_item_margin_start;
    }

    public static int getItemMinHeightRes() {
        return R.dimen.torviria_sh_item_min_height;
    }

    public static int getNormalTextSizeRes() {
        return R.dimen.torviria_sh_normal_text_size;
    }

    public static int getNormalIconSizeRes() {
        return R.dimen.torviria_sh_normal_icon_size;
    }

    /**
     * From here on the item getters name the tag dimens (torviria_sh_tag_*), not the item ones
     * above.
     */
    public static int getItemHeightRes() {
        return R.dimen.torviria_sh_tag_height;
    }

    public static int getItemTopMarginRes() {
        return R.dimen.torviria_sh_tag_margin_top;
    }

    public static int getItemBottomMarginRes() {
        return R.dimen.torviria_sh_tag_margin_bottom;
    }

    public static int getItemSideMarginRes() {
        return R.dimen.torviria_sh_tag_margin_side;
    }

    public static int getItemTextSizeRes() {
        return R.dimen.torviria_sh_tag_text_size;
    }

    public static int getDeleteIconSizeRes() {
        // Sized separately from the normal icon size above.
        return R.dimen.torviria_sh_delete_icon_size;
    }

    public static int getDeleteIconEndPaddingRes() {
        return R.dimen.torviria_sh_delete_icon_end_padding;
    }
}
