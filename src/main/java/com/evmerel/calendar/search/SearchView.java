/*
 * Runs the search bar's expanded and collapsed states on top of VSearchView. open and close either
 * play a 200 ms default ValueAnimator or switch instantly through SearchControl2. Animation
 * progress, start and end are forwarded to a SearchProgressListener, and typed text goes to that
 * listener and then to OnSearchListener. getSearchHelper must be called before open or close do
 * anything, because both return early while searchHelper is null. The keyboard and the field's
 * focusability are toggled alongside each transition.
 */
package com.evmerel.calendar.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.torviria.widget.search.VSearchView;

import app.util.CommonUtils;
import app.util.SystemServices;

import java.lang.ref.WeakReference;

public class SearchView extends VSearchView {
    private EditText searchEdit;
    private Context context;
    private String tooLongHint;
    /**
     * True from the moment open starts until close starts, so during an animation it already holds
     * the target state.
     */
    private boolean expanded = false;

    private OnSearchListener searchListener;
    private OnShowHideListener showHideListener;
    /**
     * Created lazily by getSearchHelper; it performs the instant show and hide switches.
     */
    private SearchControl2 searchHelper;
    private ValueAnimator animator;
    private SearchProgressListener progressListener = null;
    private boolean enableInnerButtonClick = true;

    /**
     * Read when each animator is built, so a new value affects only the next open or close.
     */
    private int animatorDuration = 200;

    /**
     * Set only while clearSearchText empties the field, so listeners are not told about that
     * programmatic change.
     */
    private boolean suppressTextChange = false;

    private boolean switchWithAnimate = true;
    private OnSearchButtonClickListener buttonClickListener;
    private LKListView listView;
    private Drawable resultBackground = null;

    ScrollLockListener scrollLock;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener showListener;
    private Animator.AnimatorListener hideListener;
    private TextWatcher textWatcher;

    /**
     * The listener objects are built before init, because init registers textWatcher with the edit
     * field.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateListener = new ProgressUpdater(this);
        showListener = new ShowListener(this);
        hideListener = new HideListener(this);
        textWatcher = new SearchTextWatcher(this);
        init(context);
    }

    public interface OnSearchListener {
        void onSearchTextChanged(String text);

        boolean processSearchClick();
    }

    public interface OnShowHideListener {
        void onShowOrHide(boolean isShow);
    }

    public interface OnSearchButtonClickListener {
        void onClick2();
    }

    public interface ScrollLockListener {
        void lockScroll();

        void unLockScroll();
    }

    /**
     * Receives animation progress from 0 to 1 while showing and from 1 to 0 while hiding, plus
     * start and end callbacks and text changes.
     */
    interface SearchProgressListener {
        /**
         * 隐藏
         *
         * @param progress
         */
        void onHideProgress(float progress);

        /**
         * 显示
         *
         * @param progress
         */
        void onShowProgress(float progress);

        void onHideEnd();

        void onHideStart();

        void onSearchTextChanged(String text);

        void onShowEnd();

        void onShowStart();
    }

    /**
     * Empties the field with change reporting suppressed, then flags listView, if one has been
     * set, with setClickWillBack(true).
     */
    private void clearSearchText() {
        suppressTextChange = true;
        searchEdit.setText("");
        suppressTextChange = false;
        if (listView != null) {
            listView.setClickWillBack(true);
        }
    }

    /**
     * Turning off focusableInTouchMode after hiding the keyboard keeps a tap on the field from
     * bringing the keyboard back while the bar is collapsed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = SystemServices.getInstance(context).getInputMethodManager();
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        searchEdit.setFocusableInTouchMode(false);
    }

    private void closeWithoutAnimate() {
        hideKeyboard();
        searchHelper.showNormalInstantly();
    }

    /**
     * The field starts unfocusable, so only showKeyboard makes it editable. The right button
     * handler closes the bar only when inner handling is on and the bar is expanded and idle, and
     * it always notifies buttonClickListener afterwards.
     */
    private void init(Context c) {
        context = c;
        tooLongHint = context.getResources().getString(R.string.MaxLength);
        searchEdit = getSearchEdit();
        searchEdit.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        searchEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        searchEdit.setSingleLine();
        searchEdit.setBackground(null);
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.addTextChangedListener(textWatcher);
        CommonUtils.setTextCursorTint(CommonUtils.getThemeTextColor(context), searchEdit);
        setSearchTintList(ColorStateList.valueOf(CommonUtils.getThemeTextColor(context)), PorterDuff.Mode.SRC_IN);
        setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enableInnerButtonClick) {
                    if (expanded && !isAnimating()) {
                        close();
                    }
                }
                if (buttonClickListener != null) {
                    buttonClickListener.onClick2();
                }
            }
        });
    }

    /**
     * isStarted stays true from start until the animator ends or is cancelled, so this blocks
     * overlapping open and close calls.
     */
    private boolean isAnimating() {
        return animator == null ? false : animator.isStarted();
    }

    /**
     * The field has to be focusable and focused before showSoftInput, which is why the order here
     * matters.
     */
    private void showKeyboard() {
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager imm = SystemServices.getInstance(context).getInputMethodManager();
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
    }

    private void openWithoutAnimate() {
        showKeyboard();
        searchHelper.showSearchInstantly();
    }

    /**
     * Animates from 1 to 0 and hides the keyboard right away instead of waiting for the animation
     * to end.
     */
    private void hideWithAnimate() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        valueAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.addListener(hideListener);
        valueAnimator.setDuration(animatorDuration);
        animator = valueAnimator;
        hideKeyboard();
        valueAnimator.start();
    }

    /**
     * Animates from 0 to 1; the keyboard is shown by ShowListener when the animation starts.
     */
    private void showWithAnimate() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1f));
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.addListener(showListener);
        valueAnimator.setDuration(animatorDuration);
        animator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Opens only when a search listener exists, its processSearchClick returns true, and the bar
     * is collapsed and idle.
     */
    public void handleSearchClick() {
        if (searchListener == null) {
            return;
        }
        if (!searchListener.processSearchClick()) {
            return;
        }
        if (!expanded && !isAnimating()) {
            open();
        }
    }

    /**
     * The container passed on the first call is the only one used; later calls return the same
     * helper whatever container they pass.
     */
    public SearchControl2 getSearchHelper(LinearLayout container) {
        if (searchHelper == null) {
            searchHelper = new SearchControl2(context, container);
            searchHelper.attachSearchView(this);
        }
        return searchHelper;
    }

    /**
     * Does nothing unless the bar is expanded, idle and has a helper. The state flips before the
     * text is cleared and the hide starts, and the show/hide listener then receives false.
     */
    void close() {
        if (!expanded || isAnimating() || searchHelper == null) {
            return;
        }
        expanded = false;
        clearSearchText();
        if (switchWithAnimate) {
            hideWithAnimate();
        } else {
            closeWithoutAnimate();
        }
        if (showHideListener != null) {
            showHideListener.onShowOrHide(expanded);
        }
    }

    /**
     * Mirrors close: the state flips to true first, so the animator's updates are reported as show
     * progress, and the listener receives true.
     */
    void open() {
        if (expanded || isAnimating() || searchHelper == null) {
            return;
        }
        expanded = true;
        if (switchWithAnimate) {
            showWithAnimate();
        } else {
            openWithoutAnimate();
        }
        if (showHideListener != null) {
            showHideListener.onShowOrHide(expanded);
        }
    }

    /**
     * Readies the bar for a new search: the field emptied without reporting it, and input on.
     */
    public void prepareSearch() {
        clearSearchText();
        searchEdit.setEnabled(true);
    }

    public EditText getSearchEditTextView() {
        return searchEdit;
    }

    protected Drawable getSearchResoultBackground() {
        return resultBackground;
    }

    @Override
    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    public void setAnimatorDuration(int i) {
        animatorDuration = i;
    }

    void setAnimatorProgressListener(SearchProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setEnableInnerButtonClickProcess(boolean enable) {
        enableInnerButtonClick = enable;
    }

    public void setListView(LKListView listView2) {
        listView = listView2;
    }

    public void setOnButtonClickLinster(OnSearchButtonClickListener onSearchButtonClickListener) {
        buttonClickListener = onSearchButtonClickListener;
    }

    public void setOnShowAndHideListener(OnShowHideListener OnShowHideListener) {
        showHideListener = OnShowHideListener;
    }

    public void setScrollLockImp(ScrollLockListener scrollLockListener) {
        scrollLock = scrollLockListener;
    }

    @Override
    public void setSearchHint(String str) {
        searchEdit.setHint(str);
    }

    public void setSearchHintTextColor(int i) {
        searchEdit.setHintTextColor(i);
    }

    public void setSearchLinstener(OnSearchListener OnSearchListener) {
        searchListener = OnSearchListener;
    }

    public void setSearchResoultBackground(Drawable drawable) {
        resultBackground = drawable;
    }

    public void setSoftInputType(int i) {
        searchEdit.setInputType(i);
    }

    @Override
    public void setSwitchWithAnimator(boolean z) {
        switchWithAnimate = z;
    }

    public void setTextColor(int i) {
        searchEdit.setTextColor(i);
    }

    public void setTextSize(int i) {
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
    }

    /**
     * On each frame, forwards the animated float as show progress when expanded is true and as
     * hide progress otherwise.
     */
    private static class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
        WeakReference viewRef;

        ProgressUpdater(SearchView v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            Object currentValue = valueAnimator.getAnimatedValue();
            if (currentValue instanceof Float) {
                float progress = (Float) currentValue;
                if (view.progressListener != null) {
                    if (view.expanded) {
                        view.progressListener.onShowProgress(progress);
                    } else {
                        view.progressListener.onHideProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Shows the keyboard when the open animation starts; a cancelled open reports nothing.
     */
    private static class ShowListener implements Animator.AnimatorListener {
        WeakReference viewRef;

        ShowListener(SearchView v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            if (view.progressListener != null) {
                view.progressListener.onShowEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            if (view.progressListener != null) {
                view.progressListener.onShowStart();
            }
            view.showKeyboard();
        }
    }

    /**
     * The field is disabled for the whole hide and enabled again on both end and cancel, so it is
     * never left disabled.
     */
    private static class HideListener implements Animator.AnimatorListener {
        WeakReference viewRef;

        HideListener(SearchView v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            view.searchEdit.setEnabled(true);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            if (view.progressListener != null) {
                view.progressListener.onHideEnd();
            }
            view.searchEdit.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            if (view.progressListener != null) {
                view.progressListener.onHideStart();
            }
            view.searchEdit.setEnabled(false);
        }
    }

    /**
     * Reports text after each change and caps the field at 200 characters.
     */
    private static class SearchTextWatcher implements TextWatcher {
        WeakReference viewRef;

        SearchTextWatcher(SearchView v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            // Both listeners hear a change only when a progress listener is set and reporting is
            // not suppressed; the progress listener is called first.
            if (view.progressListener != null) {
                if (!view.suppressTextChange) {
                    view.progressListener.onSearchTextChanged(editable.toString());
                    if (view.searchListener != null) {
                        view.searchListener.onSearchTextChanged(editable.toString());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            SearchView view = (SearchView) viewRef.get();
            if (view == null) {
                return;
            }
            Editable sb = view.searchEdit.getText();
            // The limit uses the trimmed length, but the cut keeps the first 200 raw characters.
            // For example, 205 characters with the cursor at the end become 200 with the cursor at
            // 200, and a toast is shown. The nested change caused by setText sees 200 characters,
            // so it does not cut again.
            if (sb.toString().trim().length() > 200) {
                i = Selection.getSelectionEnd(sb);
                String substring = sb.toString().substring(0, 200);
                view.searchEdit.setText(substring);
                sb = view.searchEdit.getText();
                // The old cursor position is clamped to the new length so setSelection never goes
                // past the end.
                Selection.setSelection(sb, i > sb.length() ? sb.length() : i);
                Toast.makeText(view.context, view.tooLongHint, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
