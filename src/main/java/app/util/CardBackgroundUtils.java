/*
 * Applies rounded card backgrounds, outlines and padding to views, based on where an item sits in
 * a card group: alone, first, last or in the middle. Corner radii come from getCardRadius or
 * getCardMediumRadius, which pick a system or theme radius when one is available and fall back to
 * dimension resources. The CardDrawable factories all pass through createCardDrawableWithInsets,
 * which turns a design type into top and bottom rounding. The apply methods return early unless
 * CommonUtils reports card style enabled; they then set the background drawable, its colour and
 * corners, and optionally item padding.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evmerel.calendar.common.R;
import com.evmerel.calendar.view.CardBackgroundDrawable;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.CardDrawable;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.ClickColorUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

public abstract class CardBackgroundUtils {
    /**
     * Gives the view a background of its current colour, rounded to the card radius at the corners
     * asked for (top left, top right, bottom left, bottom right).
     */
    public static void setRoundCorners(View view, boolean topLeft, boolean topRight, boolean bottomLeft,
            boolean bottomRight) {
        // GradientDrawable takes radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, which is why the bottom-right pair comes before the
        // bottom-left one.
        float r = getCardRadius(view.getContext());
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadii(new float[]{topLeft ? r : 0, topLeft ? r : 0, topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0, bottomLeft ? r : 0});
        // The colour is carried over only from a plain ColorDrawable; any other background is
        // replaced by a drawable with no colour set.
        if (view.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            drawable.setColor(((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());
        }
        view.setBackground(drawable);
    }

    public static void setOutlineRadius(View view, int topBottomRadius) {
        com.torviria.core.utils.RoundCornerUtils.clipRoundCorners(view, topBottomRadius);
    }

    /**
     * Position 4 (middle item) gets no outline.
     */
    public static void setCardOutline(View view, int radiusStyle, int frontAndEndRadius) {
        // 1 rounds both ends, 2 only the top, 3 only the bottom; any other value sets neither
        // flag, so no provider is installed.
        boolean isFront;
        boolean isEnd = true;
        if (frontAndEndRadius == 2 || frontAndEndRadius == 1) {
            isFront = true;
        } else {
            isFront = false;
        }

        if (frontAndEndRadius == 3 || frontAndEndRadius == 1) {
            isEnd = true;
        } else {
            isEnd = false;
        }

        if (isFront || isEnd) {
            final boolean finalIsFront = isFront;
            final boolean finalIsEnd = isEnd;
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int top = 0;
                    int bottom = 0;
                    // Without a rounded top, the outline starts radiusStyle above the view so its
                    // top corners fall outside the bounds and are clipped away.
                    if (!finalIsFront) {
                        top = -radiusStyle;
                    }

                    // Likewise the bottom edge extends radiusStyle below the view when the end is
                    // not rounded; with radius 24 and height 100, position 2 gives an outline from
                    // 0 to 124, so only the top corners show.
                    if (finalIsEnd) {
                        bottom = view.getHeight();
                    } else {
                        bottom = view.getHeight() + radiusStyle;
                    }

                    com.torviria.core.utils.RoundCornerUtils.setRoundRectOutline(outline, 0, top, view.getWidth(), bottom, radiusStyle, view);
                }
            });
            // Clipping is what makes the outline visible as rounded corners on the view's content.
            view.setClipToOutline(true);
        }
    }

    public static CardDrawable createCardDrawable(int color, float radius) {
        // Design type 1 rounds all four corners.
        return createCardDrawableWithType(color, radius, 1);
    }

    public static CardDrawable createCardDrawableWithType(int color, float radius,
                                                           int designType) {
        return createCardDrawableWithInsets(color, 0, 0, radius, designType);
    }

    public static CardDrawable createCardDrawableWithInsets(int color, int top, int bottom, float radius,
                                                             int designType) {
        // CardDrawable receives the top and bottom insets here; with setFollowSystemRadius(true)
        // its radius tracks the system setting instead of staying at the given value.
        CardDrawable drawable = new CardDrawable(radius, color,
                top, bottom);
        drawable.setFollowSystemRadius(true);
        boolean isFront = false;
        boolean isBottom = false;
        // Same numbering as setCardOutline: 1 rounds top and bottom, 2 the top, 3 the bottom,
        // anything else neither.
        if (designType == 2 || designType == 1) {
            isFront = true;
        }
        if (designType == 3 || designType == 1) {
            isBottom = true;
        }
        drawable.setRoundedCorners(isFront, isFront, isBottom, isBottom);
        return drawable;
    }

    public static CardDrawable createTintedCardDrawable(int color, ColorStateList stroke, int strokeWidth,
                                                         float radius) {
        return createTintedCardDrawableWithType(color, stroke, strokeWidth, radius, 1);
    }

    public static CardDrawable createTintedCardDrawableWithType(int color, ColorStateList stroke, int strokeWidth,
                                                                 float radius, int designType) {
        // strokeWidth is passed as the bottom argument as well as to setCardStroke.
        CardDrawable drawable = createCardDrawableWithInsets(color, 0, strokeWidth, radius, designType);
        // The stroke colour list is applied on top of the corner setup from
        // createCardDrawableWithInsets.
        drawable.setCardStroke(strokeWidth, stroke);
        return drawable;
    }

    public static int getCardMediumRadius(Context context) {
        // The normal medium dimension is the result unless one of the two branches below supplies
        // another value.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bg_cards_m_radius_normal);
        if (CommonUtils.isSupportCardStyle()) {
            radius = VThemeIconUtils.getSystemRadius(context, 101, true);
        } else if (CommonUtils.isFuntouchOs()) {
            // The fillet level indexes the four dimensions in order: resolute, normal, smooth,
            // sophisticated; a level outside 0 to 3 keeps the normal value.
            int level = ThemeIconManager.getInstance().getSystemFilletLevel();
            int[] radiusArray = {
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_m_radius_resolute),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_m_radius_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_m_radius_smooth),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_m_radius_sophisticated),
            };
            if (level >= 0 && level < radiusArray.length) {
                radius = radiusArray[level];
            }
        }
        return radius;
    }

    /**
     * Same selection as getCardMediumRadius, with system radius type 100 and the regular card
     * dimensions; level 2, for example, gives bg_cards_radius_smooth.
     */
    public static int getCardRadius(Context context) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.bg_cards_radius_normal);
        if (CommonUtils.isSupportCardStyle()) {
            radius = VThemeIconUtils.getSystemRadius(context, 100, true);
        } else if (CommonUtils.isFuntouchOs()) {
            int level = ThemeIconManager.getInstance().getSystemFilletLevel();
            int[] radiusArray = {
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_radius_resolute),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_radius_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_radius_smooth),
                    context.getResources().getDimensionPixelSize(R.dimen.bg_cards_radius_sophisticated),
            };
            if (level >= 0 && level < radiusArray.length) {
                radius = radiusArray[level];
            }
        }
        return radius;
    }

    public static int getCardBackgroundColor(Context context) {
        if (GlobalThemeUtils.isGlobalThemeApplied(context)) {
            int bgColor = ContextCompat.getColor(context, R.color.card_global_theme_background);
            // A resolved colour of 0 is treated as unset, and a card colour is then derived from
            // the theme's primary light text colour.
            if (bgColor == 0) {
                int colorInt = ColorResUtils.getColor(context, GlobalThemeUtils.getIdentifier(context,
                        "vigour_text_color_primary_light", "color", "vivo"));
                bgColor = ClickColorUtils.getCardBackgroundColor(context, colorInt);
            }
            return bgColor;
        } else {
            return ContextCompat.getColor(context, R.color.card_background);
        }
    }

    /**
     * Sets a list's start and end padding, keeping its top and bottom padding.
     */
    public static void setListPadding(View view, int horizontalPadding) {
        view.setPaddingRelative(horizontalPadding, view.getPaddingTop(), horizontalPadding, view.getPaddingBottom());
    }

    /**
     * List items set padding through their own setters; other views keep left and right padding,
     * and top or bottom padding is applied only on the first or last card item, otherwise zeroed.
     */
    public static void applyCardPadding(View view, boolean isCardFirst, boolean isCardLast) {
        int verticalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding);
        if (view instanceof VListContent) {
            VListContent listItem = (VListContent) view;
            listItem.setPaddingTop(isCardFirst ? verticalPadding : 0);
            listItem.setPaddingBottom(isCardLast ? verticalPadding : 0);
        } else {
            view.setPadding(view.getPaddingLeft(), isCardFirst ? verticalPadding : 0,
                    view.getPaddingRight(), isCardLast ? verticalPadding : 0);
        }
    }

    /**
     * The background is left as it is; this sets padding and an outline only, and a middle item
     * gets radius 0.
     */
    public static void applyCardPaddingAndBackground(View view, boolean isCardFirst, boolean isCardLast) {
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }
        Context context = view.getContext();
        int verticalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding);
        view.setPadding(view.getPaddingLeft(), isCardFirst ? verticalPadding : 0,
                view.getPaddingRight(), isCardLast ? verticalPadding : 0);

        // 1 = alone, 2 = top, 3 = bottom, 4 = middle
        int cardPosition;
        if (isCardFirst && isCardLast) {
            cardPosition = 1;
        } else if (isCardFirst) {
            cardPosition = 2;
        } else if (isCardLast) {
            cardPosition = 3;
        } else {
            cardPosition = 4;
        }
        // Passing the position as frontAndEndRadius reuses setCardOutline's numbering, where 4
        // installs no outline at all.
        setCardOutline(view, cardPosition == 4 ? 0 : getCardRadius(context), cardPosition);
    }

    public static void applyCardBackground(View view, boolean isCardFirst, boolean isCardLast,
                                           int color, boolean applyShadow, boolean applyPadding) {
        applyCardBackgroundWithRadius(view, isCardFirst, isCardLast, color, applyShadow, applyPadding,
                getCardRadius(view.getContext()));
    }

    public static void applyCardBackgroundWithRadius(View view, boolean isCardFirst, boolean isCardLast,
                                                     int color, boolean applyShadow, boolean applyPadding, int radius) {
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }
        Context context = view.getContext();

        com.torviria.widget.vclickdrawable.PressFeedbackDrawable vClickDrawable;

        Drawable bgDrawable = view.getBackground();
        int cardPosition;
        if (isCardFirst && isCardLast) {
            cardPosition = 1;
        } else if (isCardFirst) {
            cardPosition = 2;
        } else if (isCardLast) {
            cardPosition = 3;
        } else {
            cardPosition = 4;
            // Middle items have radius forced to 0 whatever the caller passed.
            radius = 0;
        }

        // An existing press-feedback background is reused and updated, so repeated calls keep one
        // drawable instead of stacking new ones.
        if (bgDrawable instanceof com.torviria.widget.vclickdrawable.PressFeedbackDrawable) {
            vClickDrawable = (com.torviria.widget.vclickdrawable.PressFeedbackDrawable) bgDrawable;
        } else {
            vClickDrawable = new CardBackgroundDrawable(context, cardPosition, applyShadow);
        }

        // 设置专属背景色
        if ((vClickDrawable instanceof CardBackgroundDrawable)) {
            ((CardBackgroundDrawable) vClickDrawable).setCustomBackground(true);
        }
        // -1 means keep the drawable's own colour; any other value becomes a single-colour state
        // list.
        if (color != -1) {
            vClickDrawable.setBackgroundColorList(ColorStateList.valueOf(color));
        }
        // 设置边距
        if (applyPadding) {
            applyCardPadding(view, isCardFirst, isCardLast);
        }
        // 设置背景
        view.setBackground(vClickDrawable);
        // Top corners follow isCardFirst and bottom corners isCardLast, so a middle item ends up
        // with no rounded corners even apart from the zero radius.
        vClickDrawable.setRoundedCorners(radius, isCardFirst, isCardFirst, isCardLast, isCardLast);
        vClickDrawable.setCardPosition(cardPosition);
    }

    public static void applyCardBackgroundSimple(View vGroup, boolean isFront, boolean isEnd, boolean applyShadow) {
        applyPadCardBackground(vGroup, isFront, isEnd, applyShadow, false);
    }

    public static void applyPadCardBackground(View vGroup, boolean isFront, boolean isEnd, boolean applyShadow, boolean applyPadding) {
        int color;
        // Only tablets get a dedicated colour; elsewhere -1 leaves the drawable's default colour
        // in place.
        if (ProductUtils.isTabletDevice()) {
            Context context = vGroup.getContext();
            color = ResourcesCompat.getColor(context.getResources(), R.color.card_list_item_background_pad, context.getTheme());
        } else {
            color = -1;
        }
        applyCardBackground(vGroup, isFront, isEnd, color, applyShadow, applyPadding);
    }

    /**
     * Branches are tested in the order alone, front, middle, end, so the first true flag decides;
     * if none is true only the start and end margin is set.
     */
    public static void applyCardListItem(VListContent listItem, boolean isCardFront, boolean isMiddle, boolean isCardEnd, boolean isCardAlone, boolean applyPadding) {
        if (!CommonUtils.isCardStyleEnabled()) {
            return;
        }

        Context context = listItem.getContext();
        listItem.setMarginStartAndEnd(context.getResources().getDimensionPixelSize(R.dimen.card_item_start_end_margin));
        if (isCardAlone) {
            applyCardBackgroundSimple(listItem, true, true, applyPadding);
            listItem.setPaddingTop(context.getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding));
            listItem.setPaddingBottom(context.getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding));
            // Alone and end items pass false as the first divider flag, front and middle items
            // pass true.
            listItem.showDivider(false, true);
        } else if (isCardFront) {
            applyCardBackgroundSimple(listItem, true, false, applyPadding);
            listItem.setPaddingTop(context.getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding));
            listItem.setPaddingBottom(0);
            listItem.showDivider(true, true);
        } else if (isMiddle) {
            applyCardBackgroundSimple(listItem, false, false, applyPadding);
            listItem.setPaddingTop(0);
            listItem.setPaddingBottom(0);
            listItem.showDivider(true, true);
        } else if (isCardEnd) {
            applyCardBackgroundSimple(listItem, false, true, applyPadding);
            listItem.setPaddingTop(0);
            listItem.setPaddingBottom(context.getResources().getDimensionPixelSize(R.dimen.card_item_top_bottom_padding));
            listItem.showDivider(false, true);
        }
    }

    /**
     * Returns on a null view; the view's background is replaced with a CardDrawable in the card
     * background colour.
     */
    private static void applyRoundRectBackground(View view, int radius, int position, boolean applyRelativeToScreenOriginalFunc) {
        if (view == null) {
            return;
        }

        // 背景色需要设置兼容的
        CardDrawable bg = CardBackgroundUtils.createCardDrawable(getCardBackgroundColor(view.getContext()), radius);
        bg.setFollowSystemRadius(true);

        // Positions 1 to 4 match the card numbering; any other value keeps the all-corner rounding
        // that createCardDrawable already applied.
        if (position == 1) {
            bg.setRoundedCorners(true, true, true, true);
        } else if (position == 2) {
            bg.setRoundedCorners(true, true, false, false);
        } else if (position == 3) {
            bg.setRoundedCorners(false, false, true, true);
        } else if (position == 4) {
            bg.setRoundedCorners(false, false, false, false);
        }
        view.setBackground(bg);

        // 设置圆角遮从
        if (applyRelativeToScreenOriginalFunc) {
            // The outline is always a full rounded rectangle with the given radius, whatever the
            // position; this method never calls setClipToOutline, so whether it clips depends on
            // the view's own setting.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlineView, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    public static void applyCardRadius(View view, int position, boolean applyRelativeToScreenOriginalFunc) {
        if (view == null) {
            return;
        }
        // Null is checked here as well, since the radius lookup needs the view's context before
        // applyRoundRectBackground runs.
        applyRoundRectBackground(view, getCardRadius(view.getContext()), position, applyRelativeToScreenOriginalFunc);
    }
}
