/*
 * Wraps a VSearchView search bar and drives its open and close cycle. Tapping the text field calls
 * expand, which animates a value from 0 to 1, reports each frame and the start and end to an
 * AnimatorProgressListener, and then focuses the field and opens the keyboard. The right button
 * calls collapse, which silently clears the text and either runs the reverse animation through b
 * or closes at once through closeSearch. The expanded flag chooses which progress callback frames
 * go to, and the animator field lets isAnimating block a new transition while one is pending or
 * running. expand and collapse do nothing until getSearchControl has created the control.
 */
package com.evmerel.calendar.discover.ui.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.SystemServices;
import util.LogUtils2;

import com.evmerel.calendar.discover.R$color;
import com.evmerel.calendar.discover.R$dimen;
import com.evmerel.calendar.discover.R$string;
import com.torviria.widget.search.R$id;
import com.torviria.widget.search.VSearchView;

/**
 * Search bar built on VSearchView. It runs the expand and collapse animations, shows and hides
 * the keyboard, and caps the query at 200 characters.
 */
public class SearchView extends VSearchView {
    /**
     * Static and shared by all instances; init fills it from a dimension resource and uses it to
     * shift the bar upward.
     */
    private static int titleHeight = 0;
    ScrollLockListener scrollLockListener;
    private Context context;
    private EditText searchEdit;
    private Button rightButton;
    private ImageView clearImage;
    private Drawable disableShadow;
    /**
     * True from the start of an expand until collapse begins; read by the frame listener and by
     * both transition guards.
     */
    private boolean expanded = false;
    private SearchControl2 searchControl;
    private int minWidth = 0;
    private int buttonWidth = 100;
    private AnimatorProgressListener progressListener = null;
    private boolean enableInnerClick = true;
    private boolean closing = false;
    private int animatorDuration = 200;
    private boolean suppressTextChange = false;
    private boolean switchWithAnimate = true;
    private Rect rect = new Rect();
    private int lastWidthSpec = 0;
    private int lastHeightSpec = 0;
    private String maxLengthMessage;
    private Drawable searchResultBackground = null;
    /**
     * collapse clears expanded before b starts its animator, so collapse frames arrive at
     * onCollapseProgress with values falling from 1 to 0. Values that are not Float, or frames
     * with no listener set, are dropped.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object valueObject = animation.getAnimatedValue();
            if (valueObject instanceof Float) {
                float valueFloat = (Float) valueObject;
                if (progressListener != null) {
                    if (expanded) {
                        progressListener.onExpandProgress(valueFloat);
                    } else {
                        progressListener.onCollapseProgress(valueFloat);
                    }
                }
            }
        }
    };
    private ValueAnimator animator;
    private boolean animating = false;
    private Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (progressListener != null) {
                progressListener.onShowStart();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (progressListener != null) {
                progressListener.onShowEnd();
            }
            showKeyboard();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (progressListener != null) {
                progressListener.onHideStart();
            }
            // Disabling the field stops it taking taps or input while the bar closes. It is
            // re-enabled both on end and on cancel, so the field does not stay disabled after a
            // cancelled collapse.
            searchEdit.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (progressListener != null) {
                progressListener.onHideEnd();
            }
            searchEdit.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            searchEdit.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private OnClickListener buttonClickListener;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            LogUtils2.debug("SearchView", "onClick   mEnableInnerClick:" + enableInnerClick);
            // The external button listener runs whether or not the inner collapse happened, for
            // example when inner click handling is off, the bar is already collapsed, or an
            // animation is pending.
            if (rightButton.equals(v)) {
                if (enableInnerClick && expanded && !isAnimating()) {
                    collapse();
                }
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(rightButton);
                }
            } else if (searchEdit.equals(v)) {
                expand();
            } else if (clearImage.equals(v)) {
                // This clear is not wrapped in suppressTextChange, so afterTextChanged reports the
                // empty string to the progress listener.
                showKeyboard();
                searchEdit.setText("");
            }
        }
    };
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = searchEdit.getText();
            // The check counts trimmed characters while the cut keeps the first 200 raw
            // characters. A trimmed length above 200 means the raw length is too, so substring
            // stays in range. Example: pasting 250 characters with the cursor at 250 leaves 200
            // characters and moves the cursor to 200.
            final int len = editable.toString().trim().length();
            if (len > 200) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, 200);
                // setText re-enters this watcher with at most 200 characters, so the nested call
                // skips this branch and the recursion stops after one level; afterTextChanged also
                // fires for the shortened text.
                searchEdit.setText(newStr);

                editable = searchEdit.getText();
                int newLen = editable.length();
                // The old cursor can lie past the new end, and Selection.setSelection throws for
                // positions outside the text, so it is clamped first.
                if (selEndIndex > newLen) {
                    selEndIndex = newLen;
                }
                Selection.setSelection(editable, selEndIndex);
                Toast.makeText(context, maxLengthMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // suppressTextChange hides the clears made by clearSearchText from the listener; user
            // edits and truncations still pass through.
            if (progressListener != null && !suppressTextChange) {
                progressListener.onSearchTextChanged(s.toString());
            }
        }
    };
    private boolean unusedFlag = false;
    private int unusedCounter = 0;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setButtonBackground(int resId) {
        rightButton.setBackgroundResource(resId);
        updateButtonWidth(rightButton);
    }

    public void setButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setDisableShadow(Drawable disableShadow) {
        this.disableShadow = disableShadow;
    }

    public void setButtonTextColor(ColorStateList csl) {
        rightButton.setTextColor(csl);
    }

    public void setDisableShadow(Bitmap bitmap) {
        this.disableShadow = new BitmapDrawable(null, bitmap);
    }

    public void setButtonBackground(Bitmap background) {
        rightButton.setBackground(new BitmapDrawable(null, background));
        updateButtonWidth(rightButton);
    }

    public void setButtonBackground(Drawable background) {
        rightButton.setBackground(background);
        updateButtonWidth(rightButton);
    }

    private void clearSearchText() {
        // afterTextChanged runs synchronously inside setText, so setting the flag around that one
        // call is enough to keep the collapse-time clear from reaching onSearchTextChanged.
        suppressTextChange = true;
        searchEdit.setText("");
        suppressTextChange = false;
    }

    /**
     * Every caller passes rightButton, so view and rightButton are the same object. resetLayout
     * strips its padding and reapplies its params, and the unbounded measure then yields the width
     * its content and background need.
     */
    private int measureButtonWidth(View view) {
        resetLayout(view);
        // rightButton is measured here with no size limit, and that width is returned.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rightButton.measure(unspecified, unspecified);
        return rightButton.getMeasuredWidth();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = SystemServices.getInstance(context).getInputMethodManager();
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // With focus in touch mode off, the next tap on the field is delivered as a click, which
        // leads back to expand, instead of only focusing it.
        searchEdit.setFocusableInTouchMode(false);
    }

    private void closeSearch() {
        hideKeyboard();
        if (clearImage.getVisibility() == VISIBLE) {
            clearImage.setVisibility(GONE);
        }
        searchControl.o();
    }

    private void init(Context context) {
        this.context = context;
        Resources resources = this.context.getResources();
        this.maxLengthMessage = resources.getString(R$string.MaxLength);
        titleHeight = this.context.getResources().getDimensionPixelSize(R$dimen.vivo_title_height);
        searchEdit = getSearchEdit();

        searchEdit.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        searchEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        searchEdit.setSingleLine();
        searchEdit.setBackground(null);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The field starts unfocusable, so a first tap is a click routed to expand rather than a
        // focus change.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnClickListener(clickListener);
        clearImage = findViewById(R$id.vigour_search_clear_image);
        clearImage.setOnClickListener(clickListener);
        clearImage.setVisibility(GONE);
        int padding = getResources().getDimensionPixelSize(R$dimen.vigour_searchimage_padding);
        clearImage.setPadding(padding, 0, padding, 0);
        rightButton = findViewById(R$id.vigour_search_right_btn);
        rightButton.setOnClickListener(clickListener);
        // Places the bar above its laid-out top by the title height plus 2 px; with a 144 px title
        // it sits at y = -146.
        this.setY(-titleHeight - 2);
        setBackgroundResource(R$color.main_title_background);
    }

    private boolean isAnimating() {
        // isStarted is also true during a start delay, so the 300 ms wait that b adds before
        // collapsing already counts as animating and blocks expand and collapse.
        if (null == animator) {
            return false;
        }
        return animator.isStarted();
    }

    private void resetLayout(View child) {
        // rightButton's params, or new wrap-content params if it has none, are set on child, and
        // its padding is zeroed, so the later measure runs without padding.
        ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        child.setPadding(0, 0, 0, 0);
        child.setLayoutParams(layoutParams);
    }

    private void updateButtonWidth(View view) {
        buttonWidth = measureButtonWidth(view);
        // resetLayout has just set layout params on the view, so getLayoutParams is not null here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = buttonWidth;
        view.requestLayout();
    }

    private void showKeyboard() {
        // Focus in touch mode must be on before requestFocus, because in touch mode a view that is
        // not focusable in touch mode refuses focus.
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager = SystemServices.getInstance(context).getInputMethodManager();
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    void expand() {
        // The counterpart of collapse. expanded is set before the animation so frames report
        // expand progress; the show listener opens the keyboard at its end.
        if (!expanded && !isAnimating() && searchControl != null) {
            expanded = true;
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
            va.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.2F, 1.0F));
            va.addUpdateListener(this.animatorUpdateListener);
            va.addListener(showAnimatorListener);
            va.setDuration(animatorDuration);
            animator = va;
            va.start();
        }
    }

    void collapse() {
        closing = false;
        // Only an expanded, idle bar with a control can collapse. The text is emptied before
        // either path runs, so neither path starts with the old query still in the field.
        if (expanded && !isAnimating() && searchControl != null) {
            expanded = false;
            clearSearchText();
            if (switchWithAnimate) {
                b();
            } else {
                closeSearch();
            }
        }

    }

    @Override
    public void b() {
        if (clearImage.getVisibility() == VISIBLE) {
            clearImage.setVisibility(GONE);
        }
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0.0f);
        va.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.2F, 1.0F));
        va.addUpdateListener(this.animatorUpdateListener);
        va.addListener(hideAnimatorListener);
        va.setDuration(animatorDuration);
        va.setStartDelay(300);
        animator = va;
        hideKeyboard();
        va.start();
    }

    public SearchControl2 getSearchControl() {
        // Created lazily on the first call and handed this view. Until some caller gets it, expand
        // and collapse see a null control and return without doing anything.
        if (searchControl == null) {
            searchControl = new com.evmerel.calendar.discover.ui.search.SearchControl2(context);
            searchControl.l(this);
        }
        return searchControl;
    }

    public Button getSearchDeleteButton() {
        return rightButton;
    }

    public EditText getSearchEditTextView() {
        return searchEdit;
    }

    protected Drawable getSearchResoultBackground() {
        return searchResultBackground;
    }

    @Override
    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Milliseconds, as passed to ValueAnimator.setDuration; it applies to animators created after
     * the call, for expand and for the delayed collapse.
     */
    public void setAnimatorDuration(int duration) {
        this.animatorDuration = duration;
    }

    void setAnimatorProgressListener(AnimatorProgressListener listener) {
        this.progressListener = listener;
    }

    public void setButtonText(String text) {
        rightButton.setText(text);
        updateButtonWidth(rightButton);
    }

    /**
     * Size is taken in dip, and the button is re-measured so its width follows the new text size.
     */
    public void setButtonTextSize(float size) {
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        updateButtonWidth(rightButton);
    }

    /**
     * When false, the right button no longer collapses the bar, but the listener set through
     * setOnButtonClickLinster still receives every click.
     */
    public void setEnableInnerButtonClickProcess(boolean enable) {
        this.enableInnerClick = enable;
    }

    public void setOnButtonClickLinster(OnClickListener l) {
        this.buttonClickListener = l;
    }

    public void setScrollLockImp(ScrollLockListener scrollLockListener) {
        this.scrollLockListener = scrollLockListener;
    }

    @Override
    public void setSearchHint(String text) {
        searchEdit.setHint(text);
    }

    @Override
    public void setSearchHintTextColor(int color) {
        this.searchEdit.setHintTextColor(color);
    }

    public void setSearchLinstener(SearchListener listener) {

    }

    public void setSearchResoultBackground(Drawable background) {
        this.searchResultBackground = background;
    }

    public void setSoftInputType(int type) {
        this.searchEdit.setInputType(type);
    }

    void setSwitchWithAnimate(boolean switchWithAnimate) {
        this.switchWithAnimate = switchWithAnimate;
    }

    public void setTextColor(int color) {
        this.searchEdit.setTextColor(color);
    }

    public void setTextSize(int size) {
        this.searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * For an expand the calls come as onShowStart, then onExpandProgress per frame, then
     * onShowEnd. For a collapse they come as onHideStart, onCollapseProgress per frame and
     * onHideEnd. onSearchTextChanged reports each text change except the clear made when
     * collapsing.
     */
    interface AnimatorProgressListener {
        void onCollapseProgress(float progress);

        void onExpandProgress(float progress);

        void onShowEnd();

        void onShowStart();

        void onHideStart();

        void onHideEnd();

        void onSearchTextChanged(String text);
    }


    public interface ScrollLockListener {
        void lockScroll();

        void unLockScroll();
    }

    public interface SearchListener {

    }
}
