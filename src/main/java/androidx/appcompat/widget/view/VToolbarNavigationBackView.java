/*
 * An ImageButton used as the toolbar's back button. On construction it gets an accessibility
 * description from a string resource, and it invalidates its symbol drawable each time it becomes
 * visible.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;

/**
 * @Description: 导航按钮的icon
 */
public class VToolbarNavigationBackView extends ImageButton {

    public VToolbarNavigationBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The description is set here, so a description supplied through attrs is replaced by the
     * back-button string.
     */
    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // 获取无障碍字符串资源ID
        setContentDescription(ColorResUtils.getString(mContext, R.string.torviria_vtoolbar_accessibility_back_rom14_0));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the change to VISIBLE triggers the symbol refresh; hiding the view does nothing
        // extra.
        if (visibility == View.VISIBLE) {
            VToolbarSymbolBaseUtils.invalidSymbolDrawable(getDrawable());
        }
    }
}
