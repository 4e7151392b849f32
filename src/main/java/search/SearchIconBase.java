package search;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.SystemUtils;

import widget.search.BaseSearchComponent;

/**
 * Base of the search view's parts (indicator, edit field, content layout, content icons, right
 * button): the part's view is made lazily by createView, then applyState pushes the stored
 * settings onto it. The search state comes in through setSearchState and the content type through
 * onContentTypeChanged; the part tells the search view of its changes through the listener.
 */
public abstract class SearchIconBase extends BaseSearchComponent {

    protected final SearchIconListener iconListener;
    /** The global theme is on: colours follow the system colour and the content is rounded. */
    protected final boolean isGlobalTheme;
    protected final boolean isRtl;
    /** The ROM 16 layout (the "facial" style). */
    protected final boolean isFacialStyle;
    protected final boolean isTablet = SystemUtils.isPad();
    /** Style switches that no caller sets: the parts keep the default style. */
    protected boolean isInternetMode;
    protected boolean useLightIcon;
    protected boolean symbolEnabled;
    protected boolean useSystemBackground;
    protected boolean transparentBackground;
    /** The search state last set: 0 normal, 1 search (2 after the animation into search). */
    protected int currentState;
    /** The content type last set (a mode of the search view's layout). */
    protected int contentType;
    /** The animation last handed to this part. */
    protected ValueAnimator animator;

    public SearchIconBase(Context context, ViewGroup parent, boolean isGlobalTheme, boolean isRtl, boolean isFacialStyle, View.OnClickListener clickListener, SearchIconListener iconListener) {
        super(context, parent, true, true, clickListener);
        this.isGlobalTheme = isGlobalTheme;
        this.isRtl = isRtl;
        this.isFacialStyle = isFacialStyle;
        this.iconListener = iconListener;
    }

    /** Makes the view if it is not made yet (applyState then runs once). */
    public void initView() {
        createIfAbsent();
    }

    @Override
    protected void onViewCreated() {
        applyState();
    }

    /** Pushes the stored settings onto the view; runs once the view exists and on a refresh. */
    protected void applyState() {
    }

    public boolean isTarget(View v) {
        return v != null && v == contentView;
    }

    public void setSearchState(int state) {
        setSearchState(state, false);
    }

    /** onStateChanged sees the previous state in currentState. */
    public void setSearchState(int state, boolean flag) {
        onStateChanged(state, flag);
        currentState = state;
    }

    protected void onStateChanged(int state, boolean flag) {
    }

    public boolean isSearchState() {
        return currentState != 0;
    }

    public boolean isIdle() {
        return animator == null || !animator.isRunning();
    }

    public void endAnimator() {
        if (animator != null) {
            animator.end();
        }
    }

    /** Caps how far the part's text grows with the system font size (text parts only). */
    public void setFontScaleLevel(int level) {
        if (contentView instanceof TextView) {
            FontSizeLimitUtils.limitFontSize(context, (TextView) contentView, level);
        }
    }

    public void onContentTypeChanged(int type) {
        contentType = type;
    }

    protected void applyColorKey(Drawable drawable, String colorKey) {
        applyColorTint(drawable, colorKey);
    }
}
