/*
 * Base for search-bar parts that build their view lazily. getView calls the subclass's createView
 * once, runs the onViewCreated hook, and caches the result in contentView. isViewCreated and
 * isViewAttached inspect that cache, and setImportantForAccessibility only acts once it is filled.
 * Protected helpers measure a view's natural width, check a TextView for an ellipsis, and recolour
 * one vector path.
 */
package widget.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FeatureCheckUtils;
import com.torviria.core.utils.VectorDrawableUtils;
import com.torviria.widget.search.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSearchComponent {

    protected View contentView;
    protected Context context;
    protected ViewGroup container;
    protected boolean clickable;
    protected boolean enabled;
    protected View.OnClickListener clickListener;

    public BaseSearchComponent(Context context, ViewGroup container, boolean clickable, boolean enabled, View.OnClickListener clickListener) {
        this.context = context;
        this.container = container;
        this.clickable = clickable;
        this.enabled = enabled;
        this.clickListener = clickListener;
    }

    /**
     * Creates the view for this component within the container without adding it as a child.
     */
    public void createIfAbsent() {
        // The returned view is discarded; only the caching side effect of getView matters here.
        if (!isViewCreated()) {
            getView();
        }
    }

    protected abstract View createView();

    protected void onViewCreated() {
    }

    public View getView() {
        // onViewCreated runs right after the first creation and never again, because later calls
        // return the cached view.
        if (contentView == null) {
            contentView = createView();
            onViewCreated();
        }
        return contentView;
    }

    public boolean isViewCreated() {
        return contentView != null;
    }

    public boolean isViewAttached() {
        return isViewCreated() && contentView.getParent() != null;
    }

    /**
     * UNSPECIFIED specs in both directions measure the width the view wants with no parent limit.
     * When the view has no layout params, WRAP_CONTENT params are assigned permanently as a side
     * effect.
     */
    protected int measureViewWidth(View view) {
        int width = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(lp);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        width = view.getMeasuredWidth();
        return width;
    }

    protected boolean isEllipsized(TextView textView) {
        // Only the last line is checked. A TextView that has not been laid out yet has no Layout,
        // so it reports false.
        Layout layout = textView.getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            int lastLine = layout.getLineCount() - 1;
            int ellipsisCount = layout.getEllipsisCount(lastLine);
            return ellipsisCount > 0;
        }
        return false;
    }

    protected void applyColorTint(Drawable drawable, String colorKey) {
        // The colour is applied only when both device checks pass, the drawable is a
        // VectorDrawable and colorKey is non-empty; otherwise the drawable is left untouched.
        // VectorDrawableUtils receives a one-entry map from colorKey to the indicator text colour.
        if (DensityUtils2.isApplicable(context)) {
            if (FeatureCheckUtils.isSupported(context)) {
                if (drawable instanceof VectorDrawable) {
                    if (!TextUtils.isEmpty(colorKey)) {
                        Map<String, Integer> map = new HashMap<>();
                        int defColor = ColorResUtils.getColor(context, R.color.torviria_vsearchview_indicator_high_text_color_vos6_0);
                        map.put(colorKey, defColor);
                        VectorDrawableUtils.setPathColors(drawable, map);
                    }

                }
            }
        }
    }

    public void setImportantForAccessibility(int mode) {
        // Before the view exists this does nothing, and the mode is not stored, so a view created
        // later does not receive it.
        if (isViewCreated()) {
            contentView.setImportantForAccessibility(mode);
        }

    }


}
