/*
 * Declares a wide callback surface for a search view whose every method has a default body that
 * does nothing or returns null, false or -1, so an implementation overrides only the features it
 * supports and callers must tolerate those empty answers. It also extends breakpoint,
 * collapsible-action-view, search-state and search-input contracts and gives their overridden
 * methods the same inert defaults. Events travel the other way through the nested
 * SearchEventListener, which a host hands to setSearchListener.
 */
package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.CollapsibleActionView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;
import searchinput.SearchInputOwner;
import searchstate.SearchStateOwner;
import vallevia.HitRectProvider;
import vallevia.ListMaskAlphaListener;
import com.vivo.common.animation.SearchControl;
import com.vivo.common.animation.SearchView;

import java.util.List;

public interface ExtendedSearchViewCallback extends BreakPointListener, CollapsibleActionView, SearchStateOwner, SearchInputOwner {

    default void setSearchTheme(int theme) {}

    /**
     * The defaults report a collapsed, inactive and disabled search, so code that branches on
     * these answers treats an implementation that skips them as having no live search.
     */
    @Override
    default boolean isSearchExpanded() {return false;}

    @Override
    default boolean isSearchInputActive() {return false;}

    default boolean isSearchEnabled() {return false;}

    default void setSearchCollapsed(boolean isSearchCollapsed) {}

    @Override
    default void onBreakPointChange(BreakPoint breakPoint) {};

    /**
     * Returns null unless overridden, so callers must null-check before touching the right button.
     */
    default Button getRightButton() {return null;}

    @Override
    default void onActionViewCollapsed() {};

    @Override
    default void onActionViewExpanded() {};

    default void setRightButtonOnClickListener(OnClickListener listener) {}

    default void setSearchListMask(View view) {}

    /**
     * Registers the receiver of the SearchEventListener callbacks; the default drops the listener,
     * so no events reach it.
     */
    default void setSearchListener(SearchEventListener listener) {}

    default void setSysSearchType(int sysSearchType) {}

    default void setShowSearchView(boolean isShowSearchView) {}

    default void setWindowBackgroundTransition(boolean isWindowBackgroundTransition) {}

    default void setSearchIcon(Drawable icon) {}

    default void setSearchList(View view) {}

    @Override
    default void clearSearchState() {}

    default void setSearchTextColor(int resId) {}

    default void setSearchHintTextColor(int resId) {}

    default void setSearchFirstIconContentDescription(String contentDescription) {}

    default void setSearchSecondIconContentDescription(String contentDescription) {}

    default void setSysSearchAnimatorDuration(int animatorDuration) { }

    default void setSysDisableShadowProgess(float disableShadowProgess) {}

    default void setSysEnableInnerButtonClickProcess(boolean enableInnerButtonClickProcess) {}

    default void setSysSearchDisableShadow(Drawable disableShadow) {}

    default void setVSearchViewScreenListener(HitRectProvider vSearchViewScreenListener) {}

    default void setSearchFirstIconVisible(boolean isVisible) {}

    default void setSearchSecondIconVisible(boolean isVisible) {}

    default void setSearchResultShadowAlpha(int alpha) {}

    default void setWindowBackgroundColor(int windowBackgroundColor) {}

    default void setWindowBackgroundResId(int backgroundResId) {}

    default void setSearchHint(String hintText) {}

    default void setSearchContentBackgroundColor(int backgroundColor) {}

    default void setSearchStateMarginTop(int stateMarginTop) {}

    default void setSearchText(CharSequence text) {}

    /**
     * getSearchText and getSearchEdit both return null by default, so a caller cannot tell an
     * empty query from an implementation that has no text field.
     */
    default String getSearchText() {return null;}

    default EditText getSearchEdit() {return null;}

    default void setSearchFirstIconOnClickListener(OnClickListener listener) {}

    default void setSearchSecondIconOnClickListener(OnClickListener listener) {}

    default void setSearchResultBackground(Drawable background) {}

    default void refreshSearchView(){}

    default void resetSearch() {}

    default void setTopBlurViewContainerBackgroundAlpha(float alpha) {}

    default void setContainerAttachedBottomView(View view) {}

    default void setSearchTintList(ColorStateList tintList, PorterDuff.Mode tintMode) {}

    /**
     * The int and Drawable overloads of each icon setter are separate defaults; overriding one
     * leaves the other a no-op, so an implementation that supports both forms must override both.
     */
    default void setSearchFirstIcon(int id) {}

    default void setSearchSecondIcon(int id) {}

    default void setSearchFirstIcon(Drawable drawable) {}

    default void setSearchSecondIcon(Drawable drawable) {}

    default void setSearchPadding(boolean changed, int left, int top, int right, int bottom) {}

    default void setSysSearchMarginRight(int marginRight) {}

    default void setSysSearchMarginLeft(int marginLeft) {}

    default void setTopEnter(boolean enter) {}

    default void setTopSearchLayout(View topView) {}

    default void setRightButtonText(CharSequence text) {}

    default void setRightButtonTextColor(int id) {}

    default void setRightButtonTextColor(ColorStateList colors) {}

    default void setRightButtonLineColor(int lineColorResId) {}

    default void setRightButtonBackground(Drawable drawable) {}

    default void setBackgroundColorResId(int res){}

    default void setCardStyle(boolean isCardStyle) {}

    default void setDividerAlpha(float alpha) {}

    default void setFollowSystemColor(boolean isFollowSystemColor) {}

    default void setClearIcon(Drawable drawable) {}

    default void setSearchContentLineColor(int resId) {}

    /**
     * Null here means the implementation does not expose the underlying SearchControl or
     * SearchView, and any caller reaching for these lower-level hooks has to handle that.
     */
    default SearchControl getSysSearchControl(){return null;}

    default SearchView getSysSearchView(){return null;}

    default void setCollapseDistance(int collapseDistance) {}

    default void setIsVSearchFitSystemBarWidth(boolean isVSearchFitSystemBarWidth) {}

    default void setSwitchWithAnimator(boolean isSwitchWithAnimator) {}

    default void setSysAnimationListener(SearchControl.AnimationListener animationListener) {}

    default void setSysScrollLockImp(SearchView.IScrollLock scrollLockImp) {}

    default void setSysSearchDivider(boolean hasDivider) {};

    default void setSysSearchListener(SearchView.SearchLinstener searchListener) {}

    /**
     * Returns -1 when not overridden, unlike the null and false defaults elsewhere; callers must
     * treat that value as no state reported.
     */
    default int getSysSearchState() { return -1;}

    default ImageView getSearchSecondImage(){return null;}

    default ImageView getSearchClear(){return null;}

    default ImageView getSearchIconView(){return null;}

    default ImageView getSearchFirstImage(){return null;}

    default View getSearchList(){return null;}

    default View getSearchListMask() {return null;}

    default LinearLayout getSearchContentView(){return null;}

    default void setSearchContentBackground(Drawable drawable) {}

    default void setSearchEditTextCursor(Drawable drawable) {}

    default void setBlurEnable(boolean enable) {}

    /**
     * Returns false by default, the usual Android signal that a key event was not consumed.
     */
    default boolean onSearchKeyEvent(KeyEvent event) {return false;}

    default void setEnabledImpl(boolean enabled) {}

    default void onSearchConfigurationChanged(Configuration newConfig) {}

    default void setSearchLayoutType(int which) {};

    default void setListMaskAlphaAnimUpdateListener(ListMaskAlphaListener searchRecyclerHitRectProvider) {}

    default void setSearchLayoutViews(View firstView, View secondView, View thirdView, View fourthView, int orientation) {}

    default void switchToSearch() {}

    /** Adds the search view's touchable views and their positions to the coordinator's lists. */
    default void onExtraViews(List views, List xs, List ys, View titleMoveContainer) {}

    default void setSearchInputType(int inputType) {}

    /**
     * Callbacks from the search view to its host: the four abstract methods must be written by
     * every listener, while the scale, alpha, state, display, switch, blur and content-type hooks
     * are optional and ignored unless overridden.
     */
    interface SearchEventListener {
        void onSearchTextChanged(String searchText);
        void onSearchFocusChanged(boolean isSearchViewFocused);
        void onSearchExpandChanged(boolean isSearchExpand);
        /**
         * Returns whether the listener handled the search click; what the view does with either
         * answer is up to the implementation that calls it.
         */
        boolean processSearchClick();
        default void onSearchScaleChanged(float scale) {}
        default void onSearchAlphaChanged(float alpha) {}
        default void onSearchStateChanged(int state) {}
        default void onSearchDisplayChanged(boolean isDisplay, boolean isCollapsed){}
        /**
         * onSwitchStart and onSwitchEnd bracket a switch, with toSearch giving its direction; the
         * two progress callbacks report progress for the matching direction in between.
         */
        default void onSwitchStart(boolean toSearch) {}
        default void onSwitchEnd(boolean toSearch) {}
        default void onSwitchingToSearch(float progress) {}
        default void onSwitchingToNormal(float progress) {}
        default void onBlurStateChanged(boolean isBlur, boolean isShowed) {}
        default void onContentTypeChanged(int contentType) {}
    }

    default void setFontScaleLevel(int which) {}

    /**
     * Receives the canvas from the caller's drawing pass; the default draws nothing.
     */
    default void drawSearch(Canvas canvas) {}

    default void refreshSearch() {}
}
