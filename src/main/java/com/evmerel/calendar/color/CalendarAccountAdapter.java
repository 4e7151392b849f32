/*
 * Turns a calendar cursor into a flat list of calendar rows for a ListView, with local calendars
 * first and remote ones after, and binds each row to a visibility toggle and an edit arrow.
 * swapCursor calls loadCursor, which closes the previous cursor, rebuilds items from localItems,
 * an optional separator and the sorted remoteItems, and assigns card corner styles when editMode
 * is set. notifyDataSetChanged then redraws. getView reads only items, so editMode must be set
 * before swapCursor for corners to appear. Tapping a row flips the item's visible flag in memory
 * and reports its position to the toggle listener; tapping the arrow opens
 * EditCalendarColorFragment through the host activity.
 */
package com.evmerel.calendar.color;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.connect.R;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CalendarAccountAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private String accountScope;
    private int accountNameColumn;
    private int accountTypeColumn;
    private int accessLevelColumn;
    /**
     * What the list shows: localItems, then an optional separator row, then remoteItems. count
     * mirrors its size after each load.
     */
    private ArrayList items;
    private ArrayList localItems;
    private ArrayList remoteItems;
    private int itemLayoutRes;
    /**
     * Static, so every adapter instance shares the value written by the most recent constructor.
     */
    private static int itemMarginPx;
    /**
     * Read when loadCursor assigns corner styles and when rows bind. A change affects corners only
     * after the next swapCursor.
     */
    public boolean editMode;
    private LayoutInflater inflater;
    private Resources resources;
    private int count = 0;
    private Cursor cursor;
    private int colorColumn;
    private int colorIndexColumn;
    private int displayNameColumn;
    private int idColumn;
    private int visibleColumn;
    private int ownerAccountColumn;
    private OnItemToggleListener toggleListener;
    /**
     * Captured once at construction, while getView checks the setting again when inflating, so the
     * two can differ if the setting changes while the adapter lives.
     */
    private boolean useRoundStyle = CommonUtils.isCardStyleEnabled();

    public static class ViewHolder {
        private RelativeLayout container;
        private View divider;
        private VListHeading heading;
        private VListContent content;
    }

    /**
     * itemType is 0 for local calendars, 1 for remote ones and 3 for the separator row, which has
     * only its type set. cornerStyle stays 0 unless editMode was on during loading.
     */
    static class AccountItem {
        long calendarId;
        String displayName;
        String accountName;
        String accountType;
        String ownerAccount;
        boolean visible;
        int color;
        int colorIndex;
        int sortOrder;
        int itemType;
        int accessLevel;
        int cornerStyle;
    }

    interface OnItemToggleListener {
        void onItemToggled(int position);
    }

    static class SortOrderComparator implements Comparator {
        public int compareSortOrder(AccountItem lhs, AccountItem rhs) {
            // Subtraction cannot overflow because loadCursor assigns only sortOrder values 0 to 6.
            // Collections.sort is stable, so remote calendars with equal sortOrder keep their
            // cursor order.
            return lhs.sortOrder - rhs.sortOrder;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareSortOrder((AccountItem) obj, (AccountItem) obj2);
        }
    }

    /**
     * context must be a FragmentActivity, and the arrow click also casts it to NavigationCallback.
     * The first load runs while editMode is still false, so no corner styles are assigned until a
     * later swapCursor.
     */
    public CalendarAccountAdapter(Context context, int itemLayoutRes, Cursor c, String accountScope) {
        this.activity = (FragmentActivity) context;
        this.itemLayoutRes = itemLayoutRes;
        this.accountScope = accountScope;
        this.items = new ArrayList();
        this.localItems = new ArrayList();
        this.remoteItems = new ArrayList();
        loadCursor(c);
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.resources = context.getResources();
        itemMarginPx = context.getResources().getDimensionPixelSize(R.dimen.reminder_base_margin_start_and_end);
    }

    /**
     * Returns the number of local calendars, which is also the index of the separator when one is
     * added. Passing a cursor other than the current one closes the old cursor, so the adapter
     * owns every cursor it receives; a null cursor empties the list.
     */
    private int loadCursor(Cursor c) {
        this.items.clear();
        this.localItems.clear();
        this.remoteItems.clear();
        Cursor cursor = this.cursor;
        if (cursor != null && c != cursor) {
            cursor.close();
        }
        if (c == null) {
            this.cursor = c;
            this.count = 0;
            return 0;
        }
        this.cursor = c;
        // getColumnIndexOrThrow makes the load fail with IllegalArgumentException if the cursor
        // lacks any of these columns.
        this.idColumn = c.getColumnIndexOrThrow("_id");
        this.displayNameColumn = c.getColumnIndexOrThrow("calendar_displayName");
        this.accountNameColumn = c.getColumnIndexOrThrow("account_name");
        this.accountTypeColumn = c.getColumnIndexOrThrow("account_type");
        this.colorColumn = c.getColumnIndexOrThrow("calendar_color");
        this.colorIndexColumn = c.getColumnIndexOrThrow("calendar_color_index");
        this.visibleColumn = c.getColumnIndexOrThrow("visible");
        this.ownerAccountColumn = c.getColumnIndexOrThrow("ownerAccount");
        this.accessLevelColumn = c.getColumnIndexOrThrow("calendar_access_level");
        // Rewinds before iterating so every row is read from the first, even if the cursor was
        // already moved.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            AccountItem item = new AccountItem();
            item.accountType = c.getString(this.accountTypeColumn);
            item.calendarId = c.getLong(this.idColumn);
            item.displayName = c.getString(this.displayNameColumn);
            item.accountName = c.getString(this.accountNameColumn);
            item.color = c.getInt(this.colorColumn);
            item.colorIndex = c.getInt(this.colorIndexColumn);
            item.visible = c.getInt(this.visibleColumn) != 0;
            item.ownerAccount = c.getString(this.ownerAccountColumn);
            item.accessLevel = c.getInt(this.accessLevelColumn);
            // The "Local account" calendar is inserted at index 0 so it heads the local group; the
            // two default names are appended in cursor order.
            if (TextUtils.equals(item.accountName, "Local account")) {
                item.itemType = 0;
                this.localItems.add(0, item);
            } else if (TextUtils.equals(item.accountName, "vivo Default") || TextUtils.equals(item.accountName, "Vivo custom")) {
                item.itemType = 0;
                this.localItems.add(item);
            } else {
                item.itemType = 1;
                String str = item.accountName;
                // A switch on a String throws NullPointerException when account_name is null; the
                // TextUtils.equals checks above accept null.
                switch (str) {
                    case "Assistant":
                        item.sortOrder = 4;
                        break;
                    case "bbknotes":
                        item.sortOrder = 5;
                        break;
                    case "Birthday":
                        item.sortOrder = 0;
                        break;
                    case "Vivo Others":
                        item.sortOrder = 3;
                        break;
                    case "Vivo Anniversary":
                        item.sortOrder = 1;
                        break;
                    case "Vivo Days Matter":
                        item.sortOrder = 2;
                        break;
                    default:
                        item.sortOrder = 6;
                        break;
                }
                this.remoteItems.add(item);
            }
        }
        Collections.sort(this.remoteItems, new SortOrderComparator());
        int localOffset = this.localItems.size();
        this.items.addAll(this.localItems);
        // The separator is added only when remote calendars exist and the scope is "LOCAL";
        // otherwise local and remote rows form one continuous group.
        if (this.remoteItems.size() > 0 && TextUtils.equals(this.accountScope, "LOCAL")) {
            AccountItem account = new AccountItem();
            account.itemType = 3;
            this.items.add(account);
        }
        this.items.addAll(this.remoteItems);
        this.count = this.items.size();
        // Corner styles: 1 starts a group, 2 is inside one, 3 ends it and 4 is a lone row. Example
        // with two local rows, a separator and three remote rows: positions get 1, 3, separator,
        // 1, 2, 3. Position 1 first gets 2 and is set to 3 when the separator is reached.
        for (int position = 0; position < this.items.size() && this.editMode; position++) {
            if (((AccountItem) this.items.get(position)).itemType != 3) {
                ((AccountItem) this.items.get(position)).cornerStyle = position == 0 ? 1 : 2;
                if (position == this.items.size() - 1) {
                    ((AccountItem) this.items.get(position)).cornerStyle = 3;
                }
                // A single-row list overrides both earlier assignments with 4.
                if (this.items.size() == 1) {
                    ((AccountItem) this.items.get(position)).cornerStyle = 4;
                }
            } else if (position > 0) {
                ((AccountItem) this.items.get(position - 1)).cornerStyle = this.localItems.size() == 1 ? 4 : 3;
                if (position < this.items.size() - 1) {
                    // The item after the separator starts a new group and is skipped by the loop
                    position++;
                    ((AccountItem) this.items.get(position)).cornerStyle = this.remoteItems.size() == 1 ? 4 : 1;
                }
            }
        }
        return localOffset;
    }

    private void applyCornerStyle(int cornerStyle, VListContent content) {
        // The background is left untouched unless round card style and editMode both hold; styles
        // outside 1 to 4, such as the default 0, also change nothing.
        if (!this.useRoundStyle || !this.editMode) {
            return;
        }
        // Each style turns on exactly one of the first four flags passed to applyCardListItem, and
        // the last flag is always true.
        if (cornerStyle == 1) {
            CardBackgroundUtils.applyCardListItem(content, true, false, false, false, true);
        } else if (cornerStyle == 2) {
            CardBackgroundUtils.applyCardListItem(content, false, true, false, false, true);
        } else if (cornerStyle == 3) {
            CardBackgroundUtils.applyCardListItem(content, false, false, true, false, true);
        } else if (cornerStyle == 4) {
            CardBackgroundUtils.applyCardListItem(content, false, false, false, true, true);
        }
    }

    /**
     * Maps the name to a tracking code and reports it: "1" for the localized Chinese holiday
     * string, "2" for "Birthdays", "3" for anything else. getView passes the display name, not the
     * account name.
     */
    private void reportAccountType(String accountName) {
        String accountType = "3";
        if (TextUtils.equals(this.resources.getString(R.string.chinese_holiday), accountName)) {
            accountType = "1";
        } else if ("Birthdays".equals(accountName)) {
            accountType = "2";
        }
        VcdTracker.getInstance(this.activity).reportBtmClick53_6(accountType);
    }

    /**
     * Returns loadCursor's local count; the list is notified only after the data has been rebuilt.
     */
    public int swapCursor(Cursor c) {
        int localOffset = loadCursor(c);
        notifyDataSetChanged();
        return localOffset;
    }

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked. The separator row is returned like any other item.
        if (position >= this.count) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The separator row keeps the default calendarId of 0, so its id is 0 too.
        if (position >= this.count) {
            return 0L;
        }
        return ((AccountItem) this.items.get(position)).calendarId;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the calendar _id column, so an id stays tied to the same calendar across
        // reloads.
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (position > this.count) {
            return null;
        }
        // Per-view setup, including list styling and the arrow icon, runs only when a view is
        // inflated; recycled views keep that setup and their holder is read back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.heading = (VListHeading) convertView.findViewById(R.id.title);
            holder.content = (VListContent) convertView.findViewById(R.id.list_content);
            convertView.setTag(holder);
            // With card style off, the row gets plain list styling, no built-in dividers and the
            // shared side margin.
            if (!CommonUtils.isCardStyleEnabled()) {
                holder.content.applyListStyle();
                holder.content.showDivider(false, false);
                holder.content.setMarginStartAndEnd(itemMarginPx);
            }
            ImageView arrowView = holder.content.getArrowView();
            arrowView.setImageDrawable(DrawableUtils.createTintedDrawable(this.activity, 1060928, R.drawable.ic_account_info, true, true, 20, 400, R.color.list_content_right_icon_color));
            ViewHelper.E0(arrowView);
            arrowView.setContentDescription(this.resources.getString(R.string.talk_back_edit));
            ScreenUtils.setViewMode(arrowView, 0);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The same item object backs every bind of this position, so the click listeners below
        // change the adapter's data directly.
        final AccountItem item = (AccountItem) this.items.get(position);
        holder.content.getIconView().setSelected(item.visible);
        int color = ColorUtils.toDisplayColor(item.color);
        int itemType = item.itemType;
        if (itemType == 0 || itemType == 1) {
            holder.content.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // The icon drawable is tinted in place with the color from ColorUtils.toDisplayColor.
            holder.content.getIconView().getDrawable().setTint(color);
            holder.content.getArrowView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries the calendar's id, color, color index, names, type and
                    // access level under the cursor's column names, plus a "flag" value.
                    Bundle args = new Bundle();
                    args.putLong("_id", item.calendarId);
                    args.putInt("calendar_color", item.color);
                    args.putInt("calendar_color_index", item.colorIndex);
                    args.putString("account_name", item.accountName);
                    args.putString("calendar_displayName", item.displayName);
                    args.putString("account_type", item.accountType);
                    args.putInt("calendar_access_level", item.accessLevel);
                    args.putInt("flag", 603979776);
                    ((NavigationCallback) CalendarAccountAdapter.this.activity).launchWithExtras(args, EditCalendarColorFragment.class, null, true);
                    CalendarAccountAdapter.this.reportAccountType(item.displayName);
                }
            });
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the in-memory flag and the icon state change here; nothing in this
                    // adapter writes the new visibility back. The listener receives the position.
                    item.visible = !item.visible;
                    holder.content.getIconView().setSelected(!holder.content.getIconView().isSelected());
                    if (CalendarAccountAdapter.this.toggleListener != null) {
                        CalendarAccountAdapter.this.toggleListener.onItemToggled(position);
                    }
                }
            });
        } else if (itemType != 2) {
            // Separator rows hide the list content and heading and show only the divider.
            holder.content.setVisibility(View.GONE);
            holder.heading.setVisibility(View.GONE);
            // In edit mode the divider becomes an invisible spacer, with zero margins and a height
            // from the top-margin dimension, between the two card groups.
            if (this.editMode) {
                holder.divider.setVisibility(View.INVISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                params.height = this.resources.getDimensionPixelSize(R.dimen.reminder_base_top_margin);
                holder.divider.setLayoutParams(params);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        String text = item.displayName;
        int i = item.itemType;
        // Calendar rows whose account type is "LOCAL" show the label from AccountTypeUtils instead
        // of the stored display name.
        if ((i == 0 || i == 1) && TextUtils.equals(item.accountType, "LOCAL")) {
            text = AccountTypeUtils.getAccountLabel(this.activity, item.accountName, item.displayName);
        }
        // An empty or null title is replaced by a single space.
        holder.content.setTitle(TextUtils.isEmpty(text) ? " " : text);
        // Only calendars owned by "Course account" get a subtitle; every other row clears it, so
        // recycled views don't keep an old one.
        if (TextUtils.equals(item.ownerAccount, "Course account")) {
            holder.content.setSubtitle(this.activity.getString(R.string.calendar_display_name_coures));
        } else {
            holder.content.setSubtitle("");
        }
        // Accessibility is set on the container rather than the content. The content is excluded,
        // and the container announces selected or off, with radio-button semantics, using the
        // title text. Separator rows skip this.
        if (holder.content.getVisibility() == View.VISIBLE) {
            holder.content.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            RelativeLayout relativeLayout = holder.container;
            androidx.core.view.ViewCompat.setStateDescription(relativeLayout, this.activity.getString(item.visible ? R.string.talk_back_selected : R.string.talk_back_off));
            AccessibilityDelegateUtils.setRadioButtonAccessibility(this.activity, relativeLayout, item.visible, text);
        }
        // Corners reflect the cornerStyle assigned during the last load, so they match editMode
        // only if it was set before that load.
        if (this.editMode) {
            applyCornerStyle(item.cornerStyle, holder.content);
        }
        return convertView;
    }
}
