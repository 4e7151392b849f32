package searchkit;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

// Stand-in for the outside UI toolkit's styling helper of the search history view (searchkit.SearchHistoryStyle),
// which no registry serves: only the members callers use. A button's background drawable in a colour (at the given
// alpha, or as it is for 0), and the title moved aside while delete-all mode is on.
public final class SearchHistoryStyle {
    public static void setBackgroundTint(View view, int drawableRes, int color, float alpha) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(drawableRes);
        int tint = alpha > 0 ? (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24) : color;
        view.setBackgroundTintList(ColorStateList.valueOf(tint));
    }

    public static void animateTitleOffset(TextView title, int offset, boolean deleteAllMode) {
        if (title != null) {
            title.setTranslationX(deleteAllMode ? offset : 0);
        }
    }
}
