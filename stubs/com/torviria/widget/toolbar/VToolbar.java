package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbar extends android.widget.LinearLayout {
    public VToolbar(android.content.Context context) {
        super(context);
    }

    public VToolbar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getActiveActionViewEndItemIds() {
        return null;
    }

    public Object getCollaspedDistanceForVSearchView() {
        return null;
    }

    public int getVToolbarInternal() {
        return 0;
    }

    public Object getVToolBarSearchIconWidthHeight() {
        return null;
    }

    public Object getMenuItemWidth(int a0) {
        return null;
    }

    public Object getVToolbarMeasureHeight() {
        return null;
    }

    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    public Object setContentLayoutTranslationAlpha(float a0) {
        return null;
    }

    public Object setIsInterceptTouchEvent(boolean a0) {
        return null;
    }

    public Object getMenuLayout() {
        return null;
    }

    public Object setMenuItemAlpha(int a0, float a1) {
        return null;
    }

    public Object setMenuItemVisibility(int a0, int a1) {
        return null;
    }

    public void setTitleDividerAlpha(float a0) {
    }

    public Object setCustomVToolBarBackground(android.graphics.drawable.ColorDrawable a0) {
        return null;
    }

    public int getTitleViewText() {
        return 0;
    }

    public Object getMenuItemAlpha(int a0) {
        return null;
    }

    public boolean isSwitchModeAnimationRunning() {
        return false;
    }

    public boolean isEditMode() {
        return false;
    }

    public Object getVToolBarSearchIconSize() {
        return null;
    }

    public boolean isSpliteUI() {
        return false;
    }

    public int getTitleTextView() {
        return 0;
    }

    public Object getRightButton() {
        return null;
    }

    public boolean isUseVToolbarOSBackground() {
        return false;
    }

    public void addTitleCallBack(android.view.View a0, boolean a1) {
    }

    public int getSubtitleTextView() {
        return 0;
    }

    public int getCenterTitleView() {
        return 0;
    }

    public boolean getSearchMenuView() {
        return false;
    }

    public boolean isBlurSuccess() {
        return false;
    }

    public void setVToolbarBlureAlpha(float a0) {
    }

    public void setVToolbarFitSystemBarHeight(boolean a0) {
    }

    public void setFitSystemHeightByWindowInsets(boolean a0) {
    }

    public void setTitleMarginDimenType(int a0) {
    }

    public Object setSuportCustomBackgroundBlur(boolean a0) {
        return null;
    }

    public void setNavigationIcon(int a0) {
    }

    public void setNavigationOnClickListener(android.view.View.OnClickListener a0) {
    }

    public boolean isUseVToolbarMenuPopupWindow() {
        return false;
    }

    public int getMaxShowMenuCount() {
        return 0;
    }

    public void addMenuItem(int a0, int a1, int a2) {
    }

    public int getVLinearMenuView() {
        return 0;
    }

    public int getResponsiveState() {
        return 0;
    }

    public boolean isDrawableChildInvalidate() {
        return false;
    }

    public void setOnTitleClickListener(android.view.View.OnClickListener a0) {
    }

    public void clearMenu() {
    }

    public void startAddMenu() {
    }

    public void addMenuItem(int a0, int a1) {
    }

    public void endAddMenu() {
    }

    public void addMenuView(android.view.View a0, int a1) {
    }

    public boolean isNightModeFollowwConfigurationChange() {
        return false;
    }

    public Object getRomVersion() {
        return null;
    }

    public boolean isSideNavigationIcon() {
        return false;
    }

    public boolean isEnableTitleTeltaNo() {
        return false;
    }

    public Object getLogoView() {
        return null;
    }

    public boolean isApplyGlobalTheme() {
        return false;
    }

    public boolean canUseLandStyle() {
        return false;
    }

    public Object getMultiNavButtonView() {
        return null;
    }

    public void setTitlePaddingStart(int a0) {
    }

    public float getMultiNaviContentInset(boolean a0) {
        return 0;
    }

    public int getMarginBetweenTitleAndNavigation(boolean a0) {
        return 0;
    }

    public void setMultiNavigationVisibility(int a0) {
    }

    public void setMultiNavigationIcon(android.graphics.drawable.Drawable a0) {
    }

    public void setEditMode(boolean a0) {
    }

    public void setRightButtonEnable(boolean a0) {
    }

    public void setLeftButtonClickListener(android.view.View.OnClickListener a0) {
    }

    public void setRightButtonClickListener(android.view.View.OnClickListener a0) {
    }

    public void setTitle(String a0) {
    }

    public void setViewBlurEnabled(boolean a0) {
    }

    public void setNavigationContentDescription(String a0) {
    }

    public boolean getMenuItemView(int a0) {
        return false;
    }

    public CharSequence getLeftButtonText() {
        return null;
    }

    public void setCenterTitleText(String a0) {
    }

    public void setRightButtonText(String a0) {
    }
}
