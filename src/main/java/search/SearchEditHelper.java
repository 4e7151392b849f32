/*
 * Manages the search text field of a search bar: its text, hint, colors, cursor and
 * selection-handle tint, IME action, listeners and visibility. Setters store values in fields and
 * touch the VSearchEditText only once isViewCreated() is true. applyState replays the stored
 * values after the base class's own applyState. addEditToParent adds the field so it fills the
 * remaining row width, and attachWidthAnimation ties the field's alpha and accessibility
 * importance to a ValueAnimator supplied by the caller. Text and hint colors are resolved lazily
 * from the resource ids given to initEdit, with zero meaning not yet resolved.
 */
package search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.InputMethodUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.widget.search.R;
import com.torviria.widget.search.VSearchEditText;

public class SearchEditHelper extends SearchIconBase {
    private CharSequence text;
    private CharSequence hint;
    private TextWatcher textWatcher;
    private View.OnLongClickListener longClickListener;
    private TextView.OnEditorActionListener editorActionListener;
    private int lightHintColor;
    private int darkHintColor;
    private int resolvedTextColor;
    /**
     * DONE is the default; createEditText may replace it depending on the tablet flag,
     * RomUtils.isNewRom(), orientation and screen size.
     */
    private int imeAction = EditorInfo.IME_ACTION_DONE;
    /**
     * True means the watcher is not currently added. addTextWatcher clears the flag and
     * removeTextWatcher sets it again, so the watcher is not added twice in a row.
     */
    private boolean textWatcherAttached = true;
    private int textColorResId;
    private int hintColorResId;
    /**
     * cursorTint is the last tint applied outside the global theme, while darkCursorTint is the
     * default that refreshCursorTint reuses.
     */
    private ColorStateList cursorTint;
    private ColorStateList darkCursorTint;
    /**
     * For hintColor and textColor, zero means unset, and the getters then fall back to colors
     * loaded from resources.
     */
    private int hintColor;
    private int textColor;
    private int marginStart = 0;
    private boolean visible = true;
    private final String tag = "vsearchview_6.1.0.5_VSearchView3SearchIconHelper";

    public SearchEditHelper(Context context, ViewGroup parent, boolean isTablet, boolean toolBarMode, boolean isCollapsed, View.OnClickListener clickListener, SearchIconListener listener) {
        super(context, parent, isTablet, toolBarMode, isCollapsed, clickListener, listener);
    }

    /**
     * 设置文本框透明度
     */
    private void setEditTextAlpha(float alpha) {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setAlpha(alpha);

        }
    }

    /**
     * 设置光标颜色
     */
    private void applyTint(ColorStateList tint, PorterDuff.Mode mode) {
        if (isViewCreated()) {
            // The cursor drawable is tinted and set back only when both the original and the
            // tinted result are non-null.
            Drawable drawable = ((VSearchEditText) contentView).getTextCursorDrawable();
            if (drawable != null) {
                Drawable mutate = ViewCompatUtils.tintDrawable(drawable, tint, mode);
                if (mutate != null) {
                    ((VSearchEditText) contentView).setTextCursorDrawable(mutate);
                }
            }

            // Handles always use SRC_IN whatever mode was passed, and the highlight becomes the
            // tint's default color at 35% alpha.
            applySelectHandleTint(tint, PorterDuff.Mode.SRC_IN);

            ((VSearchEditText) contentView).setHighlightColor(ViewCompatUtils.colorWithAlpha(tint.getDefaultColor(), 0.35f));
        }
    }

    /**
     * 设置选择句柄颜色
     */
    private void applySelectHandleTint(ColorStateList tint, PorterDuff.Mode mode) {
        if (isViewCreated()) {
            Drawable drawableLeftHandle;
            Drawable drawableRightHandle;
            Drawable middleHandle;
            drawableLeftHandle = ((VSearchEditText) contentView).getTextSelectHandleLeft();
            drawableRightHandle = ((VSearchEditText) contentView).getTextSelectHandleRight();
            middleHandle = ((VSearchEditText) contentView).getTextSelectHandle();
            // Each of the three handles is retinted only if the view has one and tinting returns a
            // drawable.
            if (drawableLeftHandle != null) {
                Drawable mutate = ViewCompatUtils.tintDrawable(drawableLeftHandle, tint, mode);
                if (mutate != null) {
                    ((VSearchEditText) contentView).setTextSelectHandleLeft(mutate);
                }
            }
            if (drawableRightHandle != null) {
                Drawable mutate = ViewCompatUtils.tintDrawable(drawableRightHandle, tint, mode);
                if (mutate != null) {
                    ((VSearchEditText) contentView).setTextSelectHandleRight(mutate);
                }
            }
            if (middleHandle != null) {
                Drawable mutate = ViewCompatUtils.tintDrawable(middleHandle, tint, mode);
                if (mutate != null) {
                    ((VSearchEditText) contentView).setTextSelectHandle(mutate);
                }
            }
        }
    }

    /**
     * 创建EditText视图
     */
    private VSearchEditText createEditText() {
        VSearchEditText vSearchEditText = new VSearchEditText(context, null, R.attr.searchViewEditStyle);
        vSearchEditText.setId(R.id.vigour_search_edit);
        if (transparentBackground) {
            vSearchEditText.setBackground(null);
        }
        // State saving is off, so the field's content comes from the stored fields rather than
        // from saved view state.
        vSearchEditText.setSaveEnabled(false);
        // On tablets the action is GO in landscape or SEND otherwise when RomUtils.isNewRom() is
        // true, and NEXT if it is not. Non-tablets switch to NEXT only on large screens and
        // otherwise keep DONE.
        if (isTablet) {
            if (RomUtils.isNewRom()) {
                imeAction = ViewCompatUtils.isLandscape(context) ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEND;
            } else {
                imeAction = EditorInfo.IME_ACTION_NEXT;
            }
        } else {
            if (ColorResUtils.isLargeScreen(context)) {
                imeAction = EditorInfo.IME_ACTION_NEXT;
            }
        }
        setImeAction(imeAction);
        return vSearchEditText;
    }

    /**
     * 设置无障碍重要性
     */
    private void setAccessibilityImportance(int importance) {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setImportantForAccessibility(importance);
            // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES; making the field important also sends a
            // hover-enter event.
            if (importance == 1) {
                ((VSearchEditText) contentView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    /**
     * 应用动画进度效果
     */
    private void applyAnimProgress(boolean isExpanding, float progress) {
        // 设置编辑框透明度：展开时从0到1，收缩时从1到0
        setEditTextAlpha(isExpanding ? progress : 1 - progress);
    }


    /**
     * Stores the animator in the base field animator and, when it is non-null, drives the field's
     * alpha from it. The animated value must be a Float, because onAnimationUpdate casts it.
     */
    private void setupWidthAnimation(ValueAnimator widthAnimator, boolean toSearch) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(tag, "SearchRightButtonWidthAnim：isToSearch=" + toSearch);
        }
        animator = widthAnimator;
        // 设置动画监听器（如果动画对象存在）
        if (null != widthAnimator) {
            // 动画开始前的初始状态设置
            if (toSearch) {
                // 切换到搜索时，初始透明度为0
                applyAnimProgress(true, 0f);
            }

            // 添加更新监听器：处理动画进度变化
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取当前动画进度
                    float progress = (Float) animation.getAnimatedValue();
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug(tag, "SearchRightButtonWidthAnim：progress=" + progress);
                    }
                    // For example, progress 0.25 gives alpha 0.25 when expanding and 0.75 when
                    // collapsing.
                    applyAnimProgress(toSearch, progress);
                }
            });

            // 添加生命周期监听器：处理动画开始和结束状态
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug(tag, "SearchRightButtonWidthAnim onAnimationEnd：isToSearch=" + toSearch);
                    }
                    // At the end a collapsed field leaves the accessibility tree and an expanded
                    // one rejoins it. Alpha ends at 1 when expanding and at 0 when collapsing.
                    if (!toSearch) {
                        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    } else {
                        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                    applyAnimProgress(toSearch, 1.0f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.debug(tag, "SearchRightButtonWidthAnim onAnimationStart：isToSearch=" + toSearch);
                    }
                    // 搜索扩展时，立即显示搜索框
                    if (toSearch) {
                        // The field is made visible before the fade-in starts. The collapse path
                        // never hides it here; it only ends at alpha 0.
                        setEditVisible(true);
                    }
                    applyAnimProgress(toSearch, 0f);
                }

            });
        }
    }

    public void refreshCursorTint() {
        // Under the global theme the cursor color is looked up again on each call. Otherwise the
        // theme main color is used only when no default tint exists yet.
        if (isGlobalTheme) {
            darkCursorTint = ColorStateList.valueOf(ColorResUtils.getColor(context, DeviceUtils.getSystemColorId(context, R.color.torviria_vsearchview_text_cursor_color_rom13_0, isGlobalTheme, "title_btn_text_defualt_normal_light")));
        } else {
            if (darkCursorTint == null) {
                darkCursorTint = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(context));
            }
        }
        // isDefault is false, so this call never overwrites darkCursorTint.
        setTint(darkCursorTint, PorterDuff.Mode.SRC_IN, false);
    }

    public void resetHintColor() {
        // Clearing every cached value forces getHintColor to resolve the color again.
        darkHintColor = 0;
        lightHintColor = 0;
        hintColor = 0;
        setHintColor(getHintColor());
    }

    public void resetTextColor() {
        resolvedTextColor = 0;
        textColor = 0;
        setTextColor2(getTextColor());
    }

    public void setEditEnabled(boolean enabled) {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setEnabled(enabled);
        }
    }

    public void setHintColorIfAllowed(int color) {
        // Under the global theme the call is ignored, since getHintColor would replace the color
        // anyway.
        if (!isGlobalTheme) {
            setHintColor(color);
        }
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        // Layout params come from addEditToParent; until the field has them, the stored margin is
        // used there instead.
        if (isViewCreated() && ((VSearchEditText) contentView).getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((VSearchEditText) contentView).getLayoutParams();
            marginLayoutParams.setMarginStart(marginStart);
            ((VSearchEditText) contentView).setLayoutParams(marginLayoutParams);
        }
    }

    public void setCursorDrawable(Drawable drawable) {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setTextCursorDrawable(drawable);
        }
    }

    public void setTint(ColorStateList tint, PorterDuff.Mode mode, boolean isDefault) {
        if (tint == null) {
            return;
        }

        // Skipped when the default color matches the current cursorTint. Under the global theme
        // cursorTint is never updated, so every call reapplies the tint.
        if (cursorTint == null || tint.getDefaultColor() != cursorTint.getDefaultColor()) {
            if (!isGlobalTheme) {
                if (isDefault) {
                    darkCursorTint = tint;
                }
                cursorTint = tint;
            }
            applyTint(tint, mode);
        }
    }

    public void setEditVisible(boolean visible) {
        this.visible = visible;
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setImeAction(int action) {
        imeAction = action;
        if (isViewCreated()) {
            // The helper gets the context and the action in both argument positions, not the view
            // itself.
            InputMethodUtils.applyImeAction(context, action, action);
        }
    }

    public void setHint2(CharSequence text) {
        hint = text;
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setHint(text);
        }
    }

    public void setHintColor(int color) {
        hintColor = color;
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setHintTextColor(color);
        }
    }

    public void setInputType2(int type) {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setInputType(type);
        }
    }

    public void setText2(CharSequence s) {
        // The text is pending until the view exists; once pushed it is reset to empty so
        // applyState does not apply it again.
        text = s;
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setText(s);

            // 设置光标位置
            if (!TextUtils.isEmpty(s)) {
                try {
                    int length = ((VSearchEditText) contentView).getText().length();
                    // For non-empty text the cursor goes to the end; for example, "abc" puts it at
                    // 3.
                    int selection = TextUtils.isEmpty(text) ? 0 : length;
                    ((VSearchEditText) contentView).setSelection(selection);
                } catch (Exception e) {
                    // A failed selection is logged rather than thrown, and the text is still set.
                    LogUtils2.error(tag, "Set search edit selection failed", e);
                }
            }
            text = "";
        }
    }

    public void setTextColor2(int color) {
        textColor = color;
        if (isViewCreated()) {
            ((VSearchEditText) contentView).setTextColor(textColor);
        }
    }

    @Override
    protected void applyState() {
        // Base state is applied first, then the stored text, colors, tint, hint, watcher,
        // listeners and visibility.
        super.applyState();

        if (contentView == null) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            setText2(text);
        }

        // Colors go through the getters, so unset values resolve from the resource ids passed to
        // initEdit.
        setTextColor2(getTextColor());
        setHintColor(getHintColor());

        if (cursorTint != null) {
            applyTint(cursorTint, PorterDuff.Mode.SRC_IN);
        }

        if (!TextUtils.isEmpty(hint)) {
            setHint2(hint);
        }

        addTextWatcher();

        ((VSearchEditText) contentView).setOnClickListener(clickListener);
        ((VSearchEditText) contentView).setOnLongClickListener(longClickListener);
        ((VSearchEditText) contentView).setOnEditorActionListener(editorActionListener);
        setEditVisible(visible);
    }

    @Override
    public void onStateChanged(int state, boolean isEmptyNow) {
        // Any state change makes the field visible and fully opaque, undoing a collapse fade.
        setEditVisible(true);
        setEditTextAlpha(1);
    }

    public void addTextWatcher() {
        if (isViewCreated() && textWatcherAttached) {
            ((VSearchEditText) contentView).addTextChangedListener(textWatcher);
            textWatcherAttached = false;
        }
    }

    public void addEditToParent() {
        if (!isViewCreated()) {
            initView();
        }

        if (((VSearchEditText) contentView).getParent() == null && container != null) {
            // Width 0 with weight 1 lets the field take whatever row space its siblings leave.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0F;
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMarginStart(marginStart);
            container.addView(contentView, params);
        }

    }

    public void attachWidthAnimation(ValueAnimator widthAnimator, boolean toSearch) {
        if (!isViewAttached()) {
            addEditToParent();
        }
        setupWidthAnimation(widthAnimator, toSearch);
    }

    public int getHintColor() {
        // The global theme always uses the system hint color, cached after the first lookup, and
        // overwrites hintColor. Otherwise an explicit hintColor wins, and the resource color is
        // only the fallback.
        if (isGlobalTheme) {
            if (darkHintColor == 0) {
                darkHintColor = ColorResUtils.getColor(context, DeviceUtils.getIdentifier(context, "edittext_hint_color_light", "color", "vivo"));
            }
            hintColor = darkHintColor;
        } else {
            if (hintColor == 0) {
                if (lightHintColor == 0) {
                    lightHintColor = ColorResUtils.getColor(context, hintColorResId);
                }
                hintColor = lightHintColor;
            }
        }
        return hintColor;
    }

    public CharSequence getText2() {
        if (!isViewCreated()) {
            // Before the view exists, the pending text is returned, or an empty string if there is
            // none.
            return TextUtils.isEmpty(text) ? "" : text;
        }
        return ((VSearchEditText) contentView).getText().toString();
    }

    public int getTextColor() {
        // An explicit color wins; otherwise the resource color is loaded once and cached in
        // resolvedTextColor.
        if (textColor == 0) {
            if (resolvedTextColor == 0) {
                resolvedTextColor = ColorResUtils.getColor(context, textColorResId);
            }
            textColor = resolvedTextColor;
        }
        return textColor;
    }

    public void initEdit(int textColorId, int hintColorId, CharSequence hint, TextWatcher textWatcher, View.OnLongClickListener longClickListener, TextView.OnEditorActionListener actionListener) {
        // Configuration only works before the view exists; later calls are logged and ignored.
        if (contentView != null) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug(tag, "当前按钮已完成初始化，请调用setXXX()设置");
            }
            return;
        }
        textColorResId = textColorId;
        hintColorResId = hintColorId;
        setHint2(hint);
        this.textWatcher = textWatcher;
        this.longClickListener = longClickListener;
        this.editorActionListener = actionListener;
    }

    @Override
    protected VSearchEditText createView() {
        return createEditText();
    }

    public void removeTextWatcher() {
        if (isViewCreated()) {
            ((VSearchEditText) contentView).removeTextChangedListener(textWatcher);
            // Setting the flag again lets a later addTextWatcher add the watcher anew.
            textWatcherAttached = true;
        }
    }
}
