package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.VToolbarInternal;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the outside UI toolkit's toolbar (com.torviria.widget.toolbar), which no registry serves:
// only the members callers use. One row shows the navigation button, the title with its subtitle and
// the menu items; in edit mode it shows a left button, a centred title and a right button instead.
// Icons given as toolkit icon codes (not resource ids) show as the item's description, or a word; a
// drawable icon shows with its description beside it.
public class VToolbar extends FrameLayout {
    private static final int FIRST_RESOURCE_ID = 0x01000000;
    private static final int POPUP_ITEM_ID = 65521;

    private final VToolbarInternal row;
    private final TextView navigationView;
    private final TextView multiNavigationView;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView leftButton;
    private final TextView centerTitleView;
    private final TextView rightButton;
    private final LinearLayout menuLayout;
    private final MenuBuilder menu;
    private final List<View> titleCallbacks = new ArrayList<>();
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;
    private boolean editMode;
    private boolean fitSystemBarHeight;
    private boolean fitSystemHeightByWindowInsets;
    private boolean customBackgroundBlur;
    private boolean viewBlurEnabled;
    private boolean interceptTouchEvent;
    private int titleMarginDimenType;
    private int pendingMenuItems;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuBuilder(context);
        row = new VToolbarInternal(context);
        int minHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        row.setMinimumHeight(minHeight);
        int pad = minHeight / 4;
        row.setPaddingRelative(pad, 0, pad, 0);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        navigationView = button(context);
        navigationView.setVisibility(GONE);
        row.addView(navigationView);
        multiNavigationView = button(context);
        multiNavigationView.setVisibility(GONE);
        row.addView(multiNavigationView);
        leftButton = button(context);
        leftButton.setVisibility(GONE);
        row.addView(leftButton);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new androidx.appcompat.widget.view.VToolbarTitleView(context, this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView = new androidx.appcompat.widget.view.VToolbarSubTitleView(context, this);
        subtitleView.setVisibility(GONE);
        titleLayout.addView(titleView);
        titleLayout.addView(subtitleView);
        row.addView(titleLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        centerTitleView = new TextView(context);
        centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTitleView.setGravity(Gravity.CENTER);
        centerTitleView.setVisibility(GONE);
        row.addView(centerTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(menuLayout);
        rightButton = button(context);
        rightButton.setVisibility(GONE);
        row.addView(rightButton);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                setTitle(title.toString());
            }
        }
    }

    private TextView button(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        view.setPaddingRelative(pad, 0, pad, 0);
        view.setCompoundDrawablePadding(pad / 2);
        view.setClickable(true);
        view.setFocusable(true);
        return view;
    }

    // Shows a drawable resource as the view's icon, or, for a toolkit icon code, the given word.
    private void showIcon(TextView view, int icon, CharSequence word) {
        if (icon >= FIRST_RESOURCE_ID) {
            view.setText(null);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getDrawable(icon), null, null, null);
        } else {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            view.setText(word);
        }
    }

    public VToolbarInternal getVToolbarInternal() {
        return row;
    }

    // ---- title

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        for (View callback : titleCallbacks) {
            callback.requestLayout();
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public CharSequence getTitleViewText() {
        return titleView.getText();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getSubtitleTextView() {
        return subtitleView;
    }

    public TextView getCenterTitleView() {
        return centerTitleView;
    }

    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /** Centres the title in the bar, or puts it at the start. */
    public void showInCenter(boolean center) {
        titleLayout.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setTitlePaddingStart(int padding) {
        titleLayout.setPaddingRelative(padding, titleLayout.getPaddingTop(), titleLayout.getPaddingEnd(), titleLayout.getPaddingBottom());
    }

    public void setTitleMarginDimenType(int type) {
        titleMarginDimenType = type;
    }

    public void setTitleDividerAlpha(float alpha) {
        setElevation(alpha > 0 ? alpha * 4 : 0);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void addTitleCallBack(View callback, boolean add) {
        if (add) {
            titleCallbacks.add(callback);
        } else {
            titleCallbacks.remove(callback);
        }
    }

    public boolean isEnableTitleTeltaNo() {
        return false;
    }

    // ---- navigation

    public void setNavigationIcon(int icon) {
        showIcon(navigationView, icon, "Back");
        navigationView.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        navigationView.setContentDescription(description);
    }

    public boolean isSideNavigationIcon() {
        return false;
    }

    public View getMultiNavButtonView() {
        return multiNavigationView;
    }

    public void setMultiNavigationIcon(Drawable icon) {
        multiNavigationView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public void setMultiNavigationVisibility(int visibility) {
        multiNavigationView.setVisibility(visibility);
    }

    public float getMultiNaviContentInset(boolean collapsed) {
        return row.getPaddingStart();
    }

    public int getMarginBetweenTitleAndNavigation(boolean collapsed) {
        return titleLayout.getPaddingStart();
    }

    // ---- edit mode

    public void setEditMode(boolean edit) {
        editMode = edit;
        navigationView.setVisibility(edit || navigationView.length() == 0 && navigationView.getCompoundDrawablesRelative()[0] == null ? GONE : VISIBLE);
        titleLayout.setVisibility(edit ? GONE : VISIBLE);
        menuLayout.setVisibility(edit ? GONE : VISIBLE);
        leftButton.setVisibility(edit ? VISIBLE : GONE);
        centerTitleView.setVisibility(edit ? VISIBLE : GONE);
        rightButton.setVisibility(edit ? VISIBLE : GONE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setCenterTitleText(CharSequence text) {
        centerTitleView.setText(text);
    }

    public void setCenterTitleClickListener(View.OnClickListener listener) {
        centerTitleView.setOnClickListener(listener);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public void setLeftButtonEnable(boolean enable) {
        leftButton.setEnabled(enable);
        leftButton.setAlpha(enable ? 1f : 0.3f);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonContentDescription(CharSequence description) {
        leftButton.setContentDescription(description);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
        rightButton.setAlpha(enable ? 1f : 0.3f);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonContentDescription(CharSequence description) {
        rightButton.setContentDescription(description);
    }

    // ---- menu

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void startAddMenu() {
        pendingMenuItems = 0;
    }

    public void endAddMenu() {
        menuLayout.requestLayout();
    }

    public void clearMenu() {
        menu.clear();
        menuLayout.removeAllViews();
    }

    public void addMenuItem(int icon, int itemId) {
        addMenuItem(icon, itemId, menu.size());
    }

    public void addMenuItem(int icon, int itemId, int order) {
        pendingMenuItems++;
        MenuItem item = menu.add(0, itemId, order, "Menu");
        TextView view = button(getContext());
        view.setTag(item);
        showIcon(view, icon, item.getTitle());
        view.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(item);
            }
        });
        menuLayout.addView(view);
    }

    // A menu item that shows a word.
    public void addMenuTextItem(String text, int itemId) {
        MenuItem item = menu.add(0, itemId, menu.size(), text);
        TextView view = button(getContext());
        view.setTag(item);
        view.setText(text);
        view.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(item);
            }
        });
        menuLayout.addView(view);
    }

    // The overflow button, whose clicks reach the menu listener as item POPUP_ITEM_ID.
    public void setPopupViewVisibility(boolean visible) {
        if (getPopupView() == null) {
            addMenuTextItem("\u22ee", POPUP_ITEM_ID);
        }
        setMenuItemVisibility(POPUP_ITEM_ID, visible);
    }

    public View getPopupView() {
        return getMenuItemView(POPUP_ITEM_ID);
    }

    public void setMenuItemEnable(int itemId, boolean enable) {
        View view = getMenuItemView(itemId);
        if (view != null) {
            view.setEnabled(enable);
            view.setAlpha(enable ? 1f : 0.3f);
        }
    }

    public void setMenuItemVisibility(int itemId, boolean visible) {
        setMenuItemVisibility(itemId, visible ? VISIBLE : GONE);
    }

    public void addMenuView(View view, int itemId) {
        view.setTag(menu.add(0, itemId, menu.size(), ""));
        menuLayout.addView(view);
    }

    public View getMenuItemView(int itemId) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            if (child.getTag() instanceof MenuItem && ((MenuItem) child.getTag()).getItemId() == itemId) {
                return child;
            }
        }
        return null;
    }

    public void setMenuItemContentDescription(int itemId, CharSequence description) {
        View view = getMenuItemView(itemId);
        if (view != null) {
            view.setContentDescription(description);
            MenuItem item = (MenuItem) view.getTag();
            item.setTitle(description);
            if (view instanceof TextView) {
                ((TextView) view).setText(description);
            }
        }
    }

    public void setMenuItemVisibility(int itemId, int visibility) {
        View view = getMenuItemView(itemId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setMenuItemAlpha(int itemId, float alpha) {
        View view = getMenuItemView(itemId);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public float getMenuItemAlpha(int itemId) {
        View view = getMenuItemView(itemId);
        return view == null ? 0f : view.getAlpha();
    }

    public int getMenuItemWidth(int itemId) {
        View view = getMenuItemView(itemId);
        return view == null ? 0 : view.getWidth();
    }

    public View getMenuLayout() {
        return menuLayout;
    }

    public int getMaxShowMenuCount() {
        return 3;
    }

    // ---- look and layout

    // The theme the toolbar's own views take.
    public void setVToolbarCustomThemeResId(int themeResId) {
        if (themeResId != 0) {
            titleView.setTextAppearance(themeResId);
        }
    }

    public int getVToolbarMeasureHeight() {
        return getMeasuredHeight();
    }

    // The height without the top padding that fitting under the status bar adds.
    public int getVToolbarMeasureHeightNoFitSystemBarHeight() {
        return getMeasuredHeight() - getPaddingTop();
    }

    public void setCustomVToolBarBackground(ColorDrawable background) {
        setBackground(background);
    }

    public void setSuportCustomBackgroundBlur(boolean support) {
        customBackgroundBlur = support;
    }

    public void setViewBlurEnabled(boolean enabled) {
        viewBlurEnabled = enabled;
    }

    public boolean isBlurSuccess() {
        return false;
    }

    public void setVToolbarBlureAlpha(float alpha) {
        if (getBackground() != null) {
            getBackground().setAlpha(Math.round(alpha * 255));
        }
    }

    public void setContentLayoutTranslationAlpha(float alpha) {
        row.setAlpha(alpha);
    }

    public void setVToolbarFitSystemBarHeight(boolean fit) {
        fitSystemBarHeight = fit;
    }

    public void setFitSystemHeightByWindowInsets(boolean fit) {
        fitSystemHeightByWindowInsets = fit;
        setFitsSystemWindows(fit);
    }

    public void setIsInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public boolean isSwitchModeAnimationRunning() {
        return false;
    }

    public boolean isSpliteUI() {
        return false;
    }

    public boolean isUseVToolbarOSBackground() {
        return false;
    }

    public boolean isUseVToolbarMenuPopupWindow() {
        return false;
    }

    public boolean isDrawableChildInvalidate() {
        return false;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        return true;
    }

    public boolean isApplyGlobalTheme() {
        return false;
    }

    public boolean canUseLandStyle() {
        return false;
    }

    // ---- the search menu item (this toolbar has none) and the ids of the shown menu items

    public List<Integer> getActiveActionViewEndItemIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getTag() instanceof MenuItem) {
                ids.add(((MenuItem) child.getTag()).getItemId());
            }
        }
        return ids;
    }

    public View getSearchMenuView() {
        return null;
    }

    public int getCollaspedDistanceForVSearchView() {
        return 0;
    }

    public int[] getVToolBarSearchIconWidthHeight() {
        return new int[2];
    }

    public int getVToolBarSearchIconSize() {
        return 0;
    }

    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    public View getLogoView() {
        return null;
    }

    // The window's responsive state, as the menu reads it to place its items.
    public calendar.responsive.ResponsiveConfig getResponsiveState() {
        return calendar.responsive.ThemeManagerFactory.getResponsiveState(getContext());
    }

    // The bottom menu that takes over the menu items on narrow windows: this toolbar hands its items to none.
    public com.torviria.widget.vlinearmenu.VLinearMenuView getVLinearMenuView() {
        return null;
    }

    public float getRomVersion() {
        return com.torviria.core.utils.DensityUtils2.getRomVersion();
    }

    public void setTitleMaxLines(int maxLines) {
        titleView.setMaxLines(maxLines);
    }
}
