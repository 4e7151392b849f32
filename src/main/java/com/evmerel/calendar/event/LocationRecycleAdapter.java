/*
 * Feeds a RecyclerView a flat list of location choices built from three lists laid end to end:
 * primary entries (the selected name, the located place and any added items), then secondary and
 * tertiary entries. Each non-empty secondary or tertiary list starts with a sentinel LocationInfo
 * named "tag" that is drawn as a section heading. getItemAt maps a flat position back to its list
 * and, in card style, stamps a card type on the item, which onBindViewHolder then turns into card
 * corners. Each bound content row stores its position in its view tag, and the shared click
 * listener passes that position to the ItemClickCallback. Every setter calls notifyDataSetChanged,
 * so the whole list is rebound after each change.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.util.ArrayList;

public class LocationRecycleAdapter extends RecyclerView.Adapter {
    /**
     * TYPE_NO_HEADER marks primary rows; because it is not TYPE_HEADER, onCreateViewHolder still
     * builds a content row for it.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_NO_HEADER = 2;
    // 分组标题项的名称标记
    private static final String TAG = "tag";
    /**
     * Card positions stored on each LocationInfo by getItemAt and read back in onBindViewHolder to
     * choose top, middle, bottom or single-card corners.
     */
    private static final int CARD_TYPE_TOP = 1;
    private static final int CARD_TYPE_CENTERED = 2;
    private static final int CARD_TYPE_BOTTOM = 3;
    private static final int CARD_TYPE_INDIVIDUAL = 4;

    private String primaryHeading;
    private String secondaryHeading;
    private Context context;
    private ArrayList primaryItems = new ArrayList();
    private ArrayList secondaryItems = new ArrayList();
    private ArrayList tertiaryItems = new ArrayList();
    private ItemClickCallback itemClickCallback;
    private LocationInfo locatedItem;
    private LocationInfo currentLocation;


    /**
     * The tag is the adapter position set in onBindViewHolder; content rows are always bound
     * before they can be clicked, so the tag is present.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CalLog.e("LocationRecycleAdapter", "onItemClickListener: " + view.getTag());
            if (itemClickCallback != null) {
                itemClickCallback.onItemClick(view, (int) view.getTag());
            }

        }
    };

    public LocationRecycleAdapter(Context context) {
        primaryHeading = context.getString(R.string.cal_location_primary_heading);
        secondaryHeading = context.getString(R.string.cal_location_secondary_heading);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return primaryItems.size() + secondaryItems.size() + tertiaryItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Primary rows are checked first, so they never become headings even if one is named
        // "tag".
        if (primaryItems.size() > position) {
            return TYPE_NO_HEADER;
        }

        LocationInfo itemAt = getItemAt(position);
        if (itemAt != null && TAG.equals(itemAt.getName())) {
            return TYPE_HEADER;
        }

        return TYPE_CONTENT;
    }

    public LocationInfo getItemAt(int position) {
        // Example in card style with three primary items: position 0 is TOP, 1 is CENTERED and 2
        // is BOTTOM; with a single primary item the last check makes it INDIVIDUAL.
        if (primaryItems.size() > position) {
            LocationInfo item = (LocationInfo) primaryItems.get(position);
            if (CommonUtils.isCardStyleEnabled()) {
                if (position == 0) {
                    item.setCardType(CARD_TYPE_TOP);
                } else if (position == primaryItems.size() - 1) {
                    item.setCardType(CARD_TYPE_BOTTOM);
                } else {
                    item.setCardType(CARD_TYPE_CENTERED);
                }
                if (primaryItems.size() == 1) {
                    item.setCardType(CARD_TYPE_INDIVIDUAL);
                }
            }
            return item;
        }
        // Index 0 of the secondary list is the heading sentinel, so its first real location sits
        // at primaryItems.size() + 1.
        int secondaryIndex = position - primaryItems.size();
        if (secondaryItems.size() > secondaryIndex) {
            LocationInfo item = (LocationInfo) secondaryItems.get(secondaryIndex);
            if (CommonUtils.isCardStyleEnabled()) {
                // Example: with 2 primary items and secondary [heading, a, b], position 3 (a) is
                // TOP and 4 (b) is BOTTOM; a size of 2 means one location plus the heading, so
                // that location is INDIVIDUAL.
                if (position == primaryItems.size() + 1) {
                    item.setCardType(CARD_TYPE_TOP);  //首个元素
                } else if (position == primaryItems.size() + secondaryItems.size() - 1) {
                    item.setCardType(CARD_TYPE_BOTTOM); //尾元素
                } else {
                    item.setCardType(CARD_TYPE_CENTERED); //中间元素
                }
                if (secondaryItems.size() == 2) {
                    item.setCardType(CARD_TYPE_INDIVIDUAL); //个体元素
                }
            }

            return item;
        }
        // The tertiary list follows the same layout, with the heading at its index 0 and its last
        // row at getItemCount() - 1.
        int tertiaryIndex = position - primaryItems.size() - secondaryItems.size();
        if (tertiaryItems.size() > tertiaryIndex) {
            LocationInfo item = (LocationInfo) tertiaryItems.get(tertiaryIndex);
            if (CommonUtils.isCardStyleEnabled()) {
                if (position == primaryItems.size() + secondaryItems.size() + 1) {
                    item.setCardType(CARD_TYPE_TOP); //首个元素
                } else if (position == getItemCount() - 1) {
                    item.setCardType(CARD_TYPE_BOTTOM); //尾元素
                } else {
                    item.setCardType(CARD_TYPE_CENTERED); //中间元素
                }
                if (tertiaryItems.size() == 2) {
                    item.setCardType(CARD_TYPE_INDIVIDUAL); //个体元素
                }
            }

            return item;
        }

        // Reached only for positions at or past getItemCount(); onBindViewHolder then binds
        // nothing.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationInfo info = getItemAt(position);
        // The card type must be read from info after getItemAt, which sets it on this call.
        if (info == null) {
            return;
        }
        if (holder instanceof HeadingHolder) {
            HeadingHolder headingHolder = (HeadingHolder) holder;
            headingHolder.heading.setTitle(info.getDisplayName());
            headingHolder.heading.setContentDescription(info.getDisplayName());
            if (CommonUtils.isCardStyleEnabled()) {
                headingHolder.heading.setMarginStartAndEnd(context.getResources().getDimensionPixelOffset(R.dimen.alert_settings_fragment_title_margin_horizontal));
                headingHolder.heading.setPaddingTop(context.getResources().getDimensionPixelSize(R.dimen.card_body_text_size_body));
            }
        } else {
            // Stored so the shared click listener can report which row was tapped.
            holder.itemView.setTag(position);
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.content.setTitle(info.getDisplayName());
            // Position primaryItems.size() is always the first heading, so this branch covers only
            // secondary and tertiary locations, which get the other icon and the address as
            // subtitle.
            if (position > primaryItems.size()) {
                Drawable drawable = DrawableUtils.getIconDrawable(context, 1061039, R.drawable.vigour_ic_recent_one, true, true, 20, 350, R.color.S80);
                contentHolder.content.setIcon(drawable);
                contentHolder.content.setSubtitle(info.getFormatAddress());
            } else {
                Drawable drawable = DrawableUtils.getIconDrawable(context, 1061038, R.drawable.vigour_ic_recent, true, true, 20, 350, R.color.S80);
                contentHolder.content.setIcon(drawable);
            }

            if (CommonUtils.isCardStyleEnabled()) {
                contentHolder.content.setMarginStartAndEnd(context.getResources().getDimensionPixelOffset(R.dimen.alert_settings_fragment_item_margin_horizontal));
                CardBackgroundUtils.applyCardListItem(contentHolder.content, info.getCardType() == CARD_TYPE_TOP, info.getCardType() == CARD_TYPE_CENTERED, info.getCardType() == CARD_TYPE_BOTTOM, info.getCardType() == CARD_TYPE_INDIVIDUAL, true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);

        if (viewType == TYPE_HEADER) {
            CalendarListHeading calendarListHeading = new CalendarListHeading(context);
            calendarListHeading.setLayoutParams(layoutParams);
            return new HeadingHolder(calendarListHeading);
        }

        CalendarListContent calendarListContent = new CalendarListContent(context);
        // The list style is only applied outside card style; in card style onBindViewHolder sets
        // card backgrounds instead.
        if (!CommonUtils.isCardStyleEnabled()) {
            calendarListContent.applyListStyle();
        }
        calendarListContent.setLayoutParams(layoutParams);
        calendarListContent.setOnClickListener(clickListener);
        // Title and subtitle stay on one line and end with an ellipsis when too long.
        calendarListContent.getTitleView().setSingleLine();
        calendarListContent.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        calendarListContent.getSubtitleView().setSingleLine();
        calendarListContent.getSubtitleView().setEllipsize(TextUtils.TruncateAt.END);
        return new ContentHolder(calendarListContent);
    }

    /**
     * Returns the primary heading for any secondary position (its sentinel included), the
     * secondary heading for tertiary positions, and null for primary or out-of-range positions.
     */
    String getHeadingAt(int position) {
        if (primaryItems.size() > position) {
            return null;
        }

        position = position - primaryItems.size();
        if (secondaryItems.size() > position) {
            return primaryHeading;
        }

        position = position - secondaryItems.size();
        if (tertiaryItems.size() > position) {
            return secondaryHeading;
        }

        return null;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    void updateLocatedItem(LocationInfo item) {
        // The located entry is created once and then only updated in place, so repeated fixes
        // never add a second row.
        if (locatedItem == null) {
            locatedItem = new LocationInfo();
            // It goes right after the selected-name entry when that is shown, otherwise first;
            // with no selected name, currentLocation is null and the check is false.
            if (primaryItems.contains(currentLocation)) {
                primaryItems.add(1, locatedItem);
            } else {
                primaryItems.add(0, locatedItem);
            }
        }

        locatedItem.setDisplayName(item.getDisplayName());
        locatedItem.setName(item.getName());
        locatedItem.setLatitude(item.getLatitude());
        locatedItem.setLongitude(item.getLongitude());
        locatedItem.setFormatAddress(item.getFormatAddress());
        notifyDataSetChanged();
    }

    void setSelectedLocationName(String name) {
        // The currentLocation object is kept after removal, so a later non-empty name puts the
        // same object back at index 0.
        if (TextUtils.isEmpty(name)) {
            primaryItems.remove(currentLocation);
        } else {
            if (currentLocation == null) {
                currentLocation = new LocationInfo();
            }
            currentLocation.setName(name);
            currentLocation.setDisplayName(name);
            // Inserted only once; later calls just rename the existing entry.
            if (!primaryItems.contains(currentLocation)) {
                primaryItems.add(0, currentLocation);
            }
        }

        notifyDataSetChanged();
    }

    void setSecondaryItems(ArrayList items) {
        if (items != null && items.size() > 0) {
            LocationInfo itemTag = new LocationInfo();
            itemTag.setName(TAG);
            itemTag.setDisplayName(primaryHeading);
            // The caller's list is changed in place and kept as the adapter's list; each call adds
            // one heading sentinel at its front.
            items.add(0, itemTag);

            secondaryItems = items;
        } else {
            // Null or empty input empties the list the adapter currently holds, which removes its
            // heading as well.
            secondaryItems.clear();
        }

        notifyDataSetChanged();
    }

    void setTertiaryItems(ArrayList items) {
        if (items != null && items.size() > 0) {
            LocationInfo itemTag = new LocationInfo();
            itemTag.setName(TAG);
            itemTag.setDisplayName(secondaryHeading);
            // The tertiary heading uses secondaryHeading, matching what getHeadingAt returns for
            // this range.
            items.add(0, itemTag);

            tertiaryItems = items;
        } else {
            tertiaryItems.clear();
        }


        notifyDataSetChanged();
    }

    void addPrimaryItem(LocationInfo item) {
        // Appended after the selected-name and located entries, which are inserted at the front.
        primaryItems.add(item);
        notifyDataSetChanged();
    }

    interface ItemClickCallback {
        /**
         * The position is the flat adapter position stored at bind time, counting heading rows.
         */
        void onItemClick(View view, int position);
    }

    static class HeadingHolder extends RecyclerView.ViewHolder {
        VListHeading heading;

        HeadingHolder(View itemView) {
            super(itemView);
            heading = (VListHeading) itemView;
            // Headings are exposed as accessibility headings only when compact mode is enabled.
            if (Utils.isCompactModeEnabled()) {
                heading.setAccessibilityHeading(true);
            }
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        VListContent content;

        ContentHolder(View itemView) {
            super(itemView);
            content = (VListContent) itemView;
        }
    }
}
