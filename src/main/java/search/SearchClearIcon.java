package search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.search.R;

/**
 * The clear icon at the end of the search field: shown while there is text to clear. When it
 * shows or hides, the search view hears type 3 (true: the content icons make way).
 */
public class SearchClearIcon extends SearchIconBase {

    private int iconRes;
    private Drawable icon;
    private String description;
    private boolean showing;

    public SearchClearIcon(Context context, ViewGroup parent, boolean isGlobalTheme, boolean isRtl, boolean isFacialStyle, View.OnClickListener clickListener, SearchIconListener iconListener) {
        super(context, parent, isGlobalTheme, isRtl, isFacialStyle, clickListener, iconListener);
    }

    public void init(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    protected ImageView createView() {
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.vigour_search_clear_image);
        imageView.setOnClickListener(clickListener);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    @Override
    protected void applyState() {
        refreshIcon(null, icon == null);
        setClearVisible(showing);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        setClearVisible(showing);
        if (iconListener != null) {
            iconListener.onComponentStateChanged(3, showing);
        }
    }

    /** Shows the icon (adding it to the search field first) or hides it, leaving isShowing as it is. */
    public void setClearVisible(boolean visible) {
        if (visible && !isViewAttached() && container != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            container.addView(getView(), params);
        }
        if (isViewCreated()) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** In search the icon shows while there is text; out of search it hides. */
    @Override
    protected void onStateChanged(int state, boolean hasText) {
        setShowing(state == 1 && hasText);
    }

    public void setIcon(Drawable drawable, String contentDescription) {
        icon = drawable;
        description = contentDescription;
        refreshIcon(null, false);
    }

    /** Reloads the icon from its resource when reload is set, then applies it with the colour key. */
    public void refreshIcon(String colorKey, boolean reload) {
        if (reload && iconRes != 0) {
            icon = ColorResUtils.getDrawable(context, iconRes);
        }
        if (isViewCreated() && icon != null) {
            applyColorKey(icon, colorKey);
            ((ImageView) contentView).setImageDrawable(icon);
            contentView.setContentDescription(description);
        }
    }
}
