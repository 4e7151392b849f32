package com.vivo.common.animation;

// Stand-in for an outside view library (com.vivo.common.animation), which no registry serves: only the members callers use.
public class SearchView {

    public static class IScrollLock {
    }

    public static class SearchLinstener {
    }

    public void setButtonTextColor(Object a0) {
    }

    public void setOnButtonClickLinster(android.view.View.OnClickListener a0) {
    }

    public Object getSearchControl() {
        return null;
    }

    public void setSearchHint(String a0) {
    }

    public void setSearchHintTextColor(int a0) {
    }

    public void setSearchMarginRight(int a0) {
    }

    public void setSearchMarginLeft(int a0) {
    }

    public void setAnimatorDuration(int a0) {
    }

    public void showDivider(boolean a0) {
    }

    public void setEnableInnerButtonClickProcess(boolean a0) {
    }

    public void setDisableShadow(android.graphics.drawable.Drawable a0) {
    }

    public void setDisableShadowProgess(float a0) {
    }

    public void setClearMarkImage(android.graphics.drawable.Drawable a0) {
    }

    public Object getSearchText() {
        return null;
    }

    public void setEnabled(boolean a0) {
    }

    public void setFindMarkImage(android.graphics.drawable.Drawable a0) {
    }

    public void setTextColor(int a0) {
    }

    public void setQuery(CharSequence a0) {
    }

    public void setSoftInputType(int a0) {
    }

    public void setSearchResoultBackground(android.graphics.drawable.Drawable a0) {
    }

    public void setSearchContentBackground(android.graphics.drawable.Drawable a0) {
    }

    public void setButtonBackground(android.graphics.drawable.Drawable a0) {
    }

    public void setButtonText(String a0) {
    }
}
