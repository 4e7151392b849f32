/*
 * Static helpers that check a View's runtime type and forward each query or setting to the
 * matching method on VAppBarLayout, VToolbar or a blur layout. For any other view most of them
 * return 0 or -1 or do nothing, so callers can pass any view without checking it first.
 * getSearchItemWidth, setMenuItemAlpha3 and setMenuItemVisibility3 first resolve an item id
 * through getActiveActionViewEndItemId and stop when it yields -1. The class keeps no state, and
 * its methods can be called in any order.
 */
package vallevia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.BlurMaterialUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.CoreLog;
import com.torviria.core.utils.RomVersionHelper;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import java.util.List;

public abstract class ToolbarProxy {

    /**
     * Gives the first id in the list of active action-view end items. It returns -1 when the view
     * is neither toolbar type or the list is null or empty, and the other helpers treat -1 as
     * having no item.
     */
    public static int getActiveActionViewEndItemId(View target) {
        List<Integer> activeActionViewEndItemIds = null;
        if (target instanceof VAppBarLayout) {
            activeActionViewEndItemIds = ((VAppBarLayout) target).getActiveActionViewEndItemIds();
        } else if (target instanceof VToolbar) {
            activeActionViewEndItemIds = ((VToolbar) target).getActiveActionViewEndItemIds();
        }
        if (activeActionViewEndItemIds == null || activeActionViewEndItemIds.isEmpty()) {
            return -1;
        }
        return activeActionViewEndItemIds.get(0);
    }

    /**
     * VToolbar is tested before VAppBarLayout. Any other view falls back to its measured height,
     * which is only meaningful once the view has been measured.
     */
    public static int getCollapsedDistance(View target) {
        if (target instanceof VToolbar) {
            return ((VToolbar) target).getCollaspedDistanceForVSearchView();

        } else if (target instanceof VAppBarLayout) {
            return ((VAppBarLayout) target).getCollaspedDistanceForVSearchView();

        } else {
            return target.getMeasuredHeight();
        }
    }


    /**
     * Only a VAppBarLayout that reports a scroll range adds to the result. Math.abs keeps the
     * result non-negative, so a total scroll range of -120 returns 120, and every other case
     * returns 0.
     */
    public static int getScrollRange(View target) {
        int bottomToTheTop = 0;
        if (target instanceof VAppBarLayout) {
            VAppBarLayout toolbar = (VAppBarLayout) target;
            if (toolbar.hasScrollRange()) {
                bottomToTheTop = Math.abs(toolbar.getTotalScrollRange());
            }
        }
        return bottomToTheTop;
    }

    /**
     * Shrinks childWidth by the gap between the toolbar's visible edge and the title view's edge
     * on the starting side, plus a ROM-dependent title inset. For LTR with toolbar left 0, title
     * left 48 and inset 16, a childWidth of 300 becomes 236. The result goes negative when the gap
     * exceeds childWidth.
     */
    public static int getSearchIconOffset(View target, int childWidth, boolean isRtl) {
        VToolbar toolbar = null;
        if (target instanceof VAppBarLayout) {
            // getVToolbar may yield null, and then the method returns 0 instead of measuring.
            toolbar = ((VAppBarLayout) target).getVToolbar();
        } else if (target instanceof VToolbar) {
            toolbar = (VToolbar) target;
        }
        if (toolbar != null) {
            Context context = target.getContext();
            Rect titleViewRect = new Rect();
            VToolbarInternal vToolbarInternal = toolbar.getVToolbarInternal();
            // Both rectangles use global screen coordinates, so their difference is the title's
            // offset inside the toolbar.
            vToolbarInternal.getGlobalVisibleRect(titleViewRect);
            Rect toolbarRect = new Rect();
            toolbar.getGlobalVisibleRect(toolbarRect);
            int diff = 0;
            // In RTL the gap is measured between the right edges, toolbar minus title, so it stays
            // positive.
            if (isRtl) {
                diff = toolbarRect.right - titleViewRect.right + VToolbarUtils.romMergeNoNavigationInsert_TitleView(RomVersionHelper.getRomVersion(context), context, vToolbarInternal.o());
                childWidth -= diff;
            } else {
                diff = titleViewRect.left - toolbarRect.left + VToolbarUtils.romMergeNoNavigationInsert_TitleView(RomVersionHelper.getRomVersion(context), context, vToolbarInternal.o());
                childWidth -= diff;
            }
            return childWidth;
        }
        return 0;
    }

    /**
     * 获取 More 图标的菜单 padding
     */
    public static int getMoreIconPadding(View target) {
        // A VAppBarLayout reports the padding directly. A VToolbar uses the left component of the
        // menu view padding from VToolbarUtils, and other views get 0.
        int padding2 = 0;
        if (target instanceof VAppBarLayout) {
            padding2 = ((VAppBarLayout) target).getVToolBarMoreIconMenuPadding();
        } else if (target instanceof VToolbar) {
            padding2 = VToolbarUtils.romMergeMenuView_PaddingPx((VToolbar) target).left;
        }
        return padding2;
    }

    /**
     * A VAppBarLayout reads the alpha of menu item 3873. Every other view, VToolbar included, uses
     * the alpha channel of a color resource divided by 255, so a channel of 204 gives 0.8.
     */
    public static float getMenuIconAlpha(Context context, View target) {
        float menuAlpha = 0f;
        if (target instanceof VAppBarLayout) {
            menuAlpha = ((VAppBarLayout) target).getMenuItemAlpha2(3873);
        } else {
            menuAlpha = Color.alpha(ColorResUtils.getColor(context, R.color.torviria_vtoolbar_menu_icon_color_rom13_5)) / 255.0f;
        }
        return menuAlpha;
    }

    public static int getSearchIconWidth(View target) {
        int iconWidth = 0;
        if (target instanceof VAppBarLayout) {
            // Index 0 of the width-height array is the width.
            iconWidth = ((VAppBarLayout) target).getVToolBarSearchIconWidthHeight()[0];
        } else if (target instanceof VToolbar) {
            iconWidth = ((VToolbar) target).getVToolBarSearchIconWidthHeight()[0];
        }
        return iconWidth;
    }

    /**
     * 获取指定id菜单项目宽度
     */
    public static int getMenuItemWidth3(View target, int menuItemId) {
        // The two toolbar types use differently named width methods, and 0 is returned for any
        // other view or unknown id handling left to those methods.
        if (target instanceof VAppBarLayout) {
            return ((VAppBarLayout) target).getMenuItemWidth2(menuItemId);
        }
        if (target instanceof VToolbar) {
            return ((VToolbar) target).getMenuItemWidth(menuItemId);
        }
        return 0;
    }

    /**
     * Only a plain VToolbar answers here; a VAppBarLayout gets 0, not its inner toolbar's height.
     */
    public static int getToolbarMeasureHeight(View target) {
        if (target instanceof VToolbar) {
            return ((VToolbar) target).getVToolbarMeasureHeight();
        }
        return 0;
    }

    public static int getSearchItemWidth(View target) {
        // Resolves the first active end item and measures it; 0 when there is none.
        int menuItemId = getActiveActionViewEndItemId(target);
        if (-1 == menuItemId) {
            return 0;
        }
        return getMenuItemWidth3(target, menuItemId);
    }

    /**
     * Returns the search icon start distance of the {@link VToolbar}, or 0 on error.
     */
    public static int getSearchIconStartDistance(View target) {
        int searchIconStartDistance = 0;
        // Any exception from the toolbar is logged under the tag "VToolbarProxy" and 0 is
        // returned. A VAppBarLayout without an inner VToolbar also gives 0.
        try {
            if (target instanceof VAppBarLayout) {
                VToolbar vToolbar = ((VAppBarLayout) target).getVToolbar();
                if (vToolbar != null) {
                    searchIconStartDistance = vToolbar.getVToolbarSearchIconStartDistance();
                }
            } else if (target instanceof VToolbar) {
                searchIconStartDistance = ((VToolbar) target).getVToolbarSearchIconStartDistance();
            }
        } catch (Exception e) {
            CoreLog.e("VToolbarProxy", "getVToolbarSearchIconStartDistance error", e);
        }
        return searchIconStartDistance;
    }

    public static boolean isToolbarLike(View target) {
        return target instanceof VToolbar || target instanceof VAppBarLayout;
    }

    /**
     * Stores increaseHeight as a boxed Integer under the increase-height tag id when increase is
     * true, and clears that tag with null otherwise. Any Throwable is swallowed, so tagging never
     * fails the caller.
     */
    public static void setIncreaseHeightTag(View view, boolean increase, int increaseHeight) {
        try {
            if (increase) {
                view.setTag(com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_increase_height_compat_id, increaseHeight);
            } else {
                view.setTag(com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_increase_height_compat_id, null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the value as a boxed Float under the translate-height tag id, with failures swallowed
     * the same way.
     */
    public static void setTranslateHeightTag(View view, float translateHeight) {
        try {
            view.setTag(com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_translate_height_compat_id, translateHeight);
        } catch (Throwable e) {
        }
    }

    public static void setContentTranslationAlpha(View target, float alpha) {
        // Views of any other type are left unchanged.
        if (target instanceof VToolbar) {
            ((VToolbar) target).setContentLayoutTranslationAlpha(alpha);
        } else if (target instanceof VAppBarLayout) {
            ((VAppBarLayout) target).setContentLayoutTranslationAlpha(alpha);
        }
    }

    public static void setInterceptTouchEvent(View target, boolean intercept) {
        // On a VAppBarLayout the flag controls interception for its inner VToolbar.
        if (target instanceof VAppBarLayout) {
            ((VAppBarLayout) target).setIsInterceptVToolbarTouchEvent(intercept);
        } else if (target instanceof VToolbar) {
            ((VToolbar) target).setIsInterceptTouchEvent(intercept);
        }
    }

    /**
     * Blur layouts take the alpha with a second argument of false. Any other view goes through
     * BlurMaterialUtils.setBlurAlpha.
     */
    public static void setBlurAlpha(View target, float alpha) {
        // For the two blur layouts the value goes to their divider alpha. Other views, toolbars
        // included, go to BlurMaterialUtils.
        if (target instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) target).setDividerAlpha(alpha, false);

        } else if (target instanceof VBlurRelativeLayout) {
            ((VBlurRelativeLayout) target).setDividerAlpha(alpha, false);

        } else {
            BlurMaterialUtils.setBlurAlpha(target, alpha);
        }
    }

    public static void setDividerAlpha2(View target, float alpha) {
        // Uses the one-argument divider overload. Unlike setBlurAlpha, it has no fallback for
        // other views.
        if (target instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) target).setDividerAlpha(alpha);

        } else if (target instanceof VBlurRelativeLayout) {
            ((VBlurRelativeLayout) target).setDividerAlpha(alpha);
        }
    }

    public static void setMenuLayoutAlpha(View target, float alpha) {
        // The alpha is applied to the whole menu layout view, and a null menu layout is skipped
        // silently.
        if (target instanceof VAppBarLayout) {
            View menuLayout = ((VAppBarLayout) target).getVToolbarMenuLayout();
            if (menuLayout != null) {
                menuLayout.setAlpha(alpha);
            }

        } else if (target instanceof VToolbar) {
            View menuLayout = ((VToolbar) target).getMenuLayout();
            if (menuLayout != null) {
                menuLayout.setAlpha(alpha);
            }
        }
    }

    public static void setMenuItemAlpha3(View target, float alpha) {
        // Only the first active end item changes, and nothing happens when there is none.
        int menuItemId = getActiveActionViewEndItemId(target);
        if (-1 == menuItemId) {
            return;
        }
        if (target instanceof VAppBarLayout) {
            ((VAppBarLayout) target).setMenuItemAlpha2(menuItemId, alpha);
        } else if (target instanceof VToolbar) {
            ((VToolbar) target).setMenuItemAlpha(menuItemId, alpha);

        }
    }

    public static void setMenuItemVisibility3(View target, int visibility) {
        // Same resolution as setMenuItemAlpha3: only the first active end item is affected.
        int menuItemId = getActiveActionViewEndItemId(target);
        if (-1 == menuItemId) {
            return;
        }
        if (target instanceof VAppBarLayout) {
            ((VAppBarLayout) target).setMenuItemVisibility2(menuItemId, visibility);
        } else if (target instanceof VToolbar) {
            ((VToolbar) target).setMenuItemVisibility(menuItemId, visibility);
        }
    }

    public static void setSearchIconVisibility(View target, int visibility) {
        // Uses the fixed item id 3873, as getMenuIconAlpha does, rather than the active end item.
        if (target instanceof VAppBarLayout) {
            ((VAppBarLayout) target).setMenuItemVisibility2(3873, visibility);
        } else if (target instanceof VToolbar) {
            ((VToolbar) target).setMenuItemVisibility(3873, visibility);
        }
    }
}
