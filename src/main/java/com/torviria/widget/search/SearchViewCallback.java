/*
 * Declares a second search-view callback surface whose methods default to doing nothing or
 * returning null or false, so an implementation overrides only what it supports; the one default
 * that does work is setFollowSystemRadius, which forwards to setFollowSystemFillet. Many
 * signatures repeat ones in ExtendedSearchViewCallback, such as setSearchHint, getSearchEdit and
 * drawSearch, so a class implementing both interfaces must override each of those itself, because
 * Java rejects two inherited defaults with the same signature.
 */
package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public interface SearchViewCallback {

    default Button getSearchButton() {return null;}

    default void setSearchButtonVisibility(boolean visibility) {}

    default void setSearchButtonText(int id) {}

    default void setSearchButtonText(CharSequence text) {}

    default void setSearchButtonTextColor(ColorStateList color) {}

    /**
     * A marker with no methods, so setSearchListener accepts any object tagged with it and the
     * type alone promises no callbacks; it is not the extended interface's SearchEventListener, so
     * the two setSearchListener methods are overloads rather than a clash.
     */
    interface SearchViewMarker{}

    default void setSearchFirstImageVisible(boolean visible) {}

    default void setSearchFirstIconContentDescription(String contentDescription) {}

    default void setSearchFirstIconOnClickListener(OnClickListener listener) {}

    default void setSearchListener(SearchViewMarker listener) {}

    default void setSearchList(View view) {}

    default void setSearchResultBackground(Drawable drawable) {}

    default void setHintSwitchSpace(long time) {}

    default void setSearchFirstIconResId(int resId) {}

    default void setSearchFirstIcon(Drawable drawable) {}

    default void setFollowSystemFillet(boolean followSystemFillet) {}
    /**
     * Overriding setFollowSystemFillet serves both names; overriding only this one leaves
     * setFollowSystemFillet a no-op.
     */
    default void setFollowSystemRadius(boolean need){setFollowSystemFillet(need);}

    default void setDividerAlpha(float alpha) {}

    /**
     * The int, Bitmap and Drawable overloads are separate no-ops, so supporting one form does not
     * cover the others; the disabled-background setters below work the same way.
     */
    default void setSearchContentBackground(int content) {}

    default void setSearchContentBackground(Bitmap content) {}

    default void setSearchContentBackground(Drawable content) {}

    default void setBackgroundColorResId(int colorResId) {}

    default void setCardStyle(boolean isCardStyle) {}

    default void setFollowSystemColor(boolean isFollowSystemColor) {}

    default void setSearchSecondImageVisible(boolean visible) {}

    default void setSearchSecondIconOnClickListener(OnClickListener listener) {}

    default void setSwitchToNormalWithBack(boolean switchToNormalWithBack) {}

    default void setSearchContentDisableBackground(Bitmap content) {}

    default void setSearchContentDisableBackground(Drawable content) {}

    default void setSearchHint(String hintText) {}

    default void setHintList(String[] hintList) {}

    default void setClearIcon(Drawable drawable) {}

    default void setSearchHintTextColor(int resId) {}

    default ImageView getStartFuncBtn() {return null;}

    default ImageView getEndFuncBtn() {return null;}

    default void setSearchSecondIcon(Drawable drawable) {}

    default void setSearchState(int lastState) {}

    default void setSearchPadding(boolean changed, int left, int top, int right, int bottom) {}

    default boolean onSearchKeyEvent(KeyEvent event) {return false;}

    default void refreshSearch() {}

    default void resetSearch() {}

    default ImageView getSearchBackImage(){return null;}

    default void setSearchContentMarginStart(int marginStart) {}

    default void setSearchContentMarginEnd(int marginEnd) {}

    default void setSearchBackImageResId(int resId) {}

    /**
     * getSearchEdit and getSearchEditor are independent defaults that both return null; overriding
     * one does not make the other return the editor.
     */
    default EditText getSearchEdit() {return null;}

    default EditText getSearchEditor() {return null;}

    default void setSearchText(CharSequence text) {}
    
    default String getSearchText() {return null;}

    default void setFontScaleLevel(int which) {}

    default void setBlurEnable(boolean enable) {}

    default void setSearchIndicatorIcon(Drawable drawable) {}

    default void setSearchTextColor(int resId) {}

    default void setEnabledImpl(boolean enabled) {}

    default void onSearchConfigurationChanged(Configuration newConfig) {}

    default void setSearch2StartFuncIconResId(int resId) {}

    default void setSearch2EndFuncIconResId(int resId) {}

    default void drawSearch(Canvas canvas) {}
}
