/*
 * Turns a calendar cursor and a local-event cursor into a flat, typed row list for a RecyclerView,
 * then renders each row as a heading, divider, content row, add-account button or trailing blank.
 * loadItems builds the rows in a fixed order: the local account, a divider, the synced-accounts
 * heading, one row per distinct synced account and the add-account button. When apps qualify, a
 * divider, a heading and the app rows sorted by sortKey follow, and a blank row closes the list.
 * The viewType codes 0 to 4 pick a holder in onCreateViewHolder, and onBindViewHolder fills it.
 * itemCount bounds every positional lookup. Clicks reach the hosting context cast to
 * NavigationCallback, so the context must implement it.
 */
package app.calendaraccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.color.CalendarAccountFragment;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;

import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.analytics.VcdTracker;
import app.listener.NavigationCallback;
import account.ui.ThirdPartyAccountFragment;
import accountui.DisturbManagerFragment;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectCalendarsAdapter extends RecyclerView.Adapter {
    /**
     * Static, so each constructor call overwrites it for every instance; in list style it is used
     * as the divider's left and right margin.
     */
    private static int dividerMargin;
    private Context context;
    private Resources resources;
    private AccountManager accountManager;

    private AppIconLoader iconProvider;
    private LayoutInflater inflater;
    /**
     * Rows in display order; the list is raw-typed, so every read casts to CalendarItem.
     */
    private ArrayList items = new ArrayList();
    /**
     * Holds the app rows from the last load that had a non-null local cursor; getSelectedNames
     * joins their names.
     */
    private ArrayList selectedItems = new ArrayList();
    /**
     * Set from items.size() at the end of loadItems, or 0 when both cursors are null; getItemCount
     * and the position guards read this, not items.size().
     */
    private int itemCount = 0;
    /**
     * Built per calendar row: "na" for a LOCAL row, otherwise the owner address from its "@"
     * onward, with "&" between entries once the string is non-empty.
     */
    private String accountSignature; // 账户标识
    /**
     * Raw row count of the calendar cursor, so LOCAL and repeated-account rows count even though
     * they add no row.
     */
    private int calendarCount;
    /**
     * Read once per adapter; switches corner backgrounds and the divider, heading and button
     * layout between card and list style.
     */
    private boolean newStyle = CommonUtils.isCardStyleEnabled();
    /**
     * When null or empty, the click reports for the add-account button and app rows are skipped.
     */
    private String trackingKey;
    private String fromTag;
    /**
     * Becomes true once a synced account row is added; it sets the add-account button's top margin
     * in card style.
     */
    private boolean hasSyncedAccount;

    /**
     * Builds the rows at once, so either cursor may be null; with both null the list stays empty
     * and itemCount is 0.
     */
    public SelectCalendarsAdapter(Context context, Cursor calendarCursor, Cursor localCursor) {
        this.context = context;
        this.resources = context.getResources();
        this.accountManager = AccountManager.get(context);
        this.iconProvider = new AppIconLoader();
        this.inflater = LayoutInflater.from(this.context);
        loadItems(calendarCursor, localCursor);
        dividerMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dip16);
    }

    /**
     * Parses a millisecond epoch string and formats it as "yyyy-MM-dd HH:mm" in the default locale
     * and time zone. On unparsable input, including null, the exception is logged and tmpTime
     * stays 0, so the start of the epoch is formatted instead.
     */
    private String formatSyncTime(String time) {
        long tmpTime = 0L;
        try {
            tmpTime = Long.parseLong(time);
        } catch (Exception e) {
            CalLog.error("SelectCalendarsAdapter", e.toString());
        }
        Date date = new Date(tmpTime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return timeFormat.format(date);
    }

    /**
     * Rebuilds items from scratch. Each cursor is rewound to -1 before it is read, so the same
     * cursor can be passed again; neither cursor is closed here.
     */
    private void loadItems(Cursor calendarCursor, Cursor localCursor) {
        CalendarItem item;
        this.items.clear();
        // With both cursors null, the else branch resets the counters and returns before the blank
        // row is appended, leaving items empty.
        if (calendarCursor != null || localCursor != null) {
            // Fixed local account row. Its accountType "LOCAL" makes isSyncable false and sends
            // clicks to CalendarAccountFragment, and cornerType 4 draws it as a stand-alone card.
            item = new CalendarItem();
            item.viewType = 2;
            item.name = resources.getString(R.string.local_account);
            item.accountType = "LOCAL";
            item.cornerType = 4;
            this.items.add(item);

            item = new CalendarItem();
            item.viewType = 1;
            this.items.add(item);

            // The synced heading is added even when the calendar cursor is null or holds no synced
            // rows.
            item = new CalendarItem();
            item.viewType = 0;
            item.name = this.context.getString(R.string.synced_account_header);
            this.items.add(item);

            accountSignature = "";
            if (calendarCursor != null) {
                this.calendarCount = calendarCursor.getCount();
                // A cursor missing any of these columns throws IllegalArgumentException here.
                int idIdx = calendarCursor.getColumnIndexOrThrow("_id");
                int nameIdx = calendarCursor.getColumnIndexOrThrow("calendar_displayName");
                int accountNameIdx = calendarCursor.getColumnIndexOrThrow("account_name");
                int accountTypeIdx = calendarCursor.getColumnIndexOrThrow("account_type");
                int colorIdx = calendarCursor.getColumnIndexOrThrow("calendar_color");
                int visibleIdx = calendarCursor.getColumnIndexOrThrow("visible");
                int ownerAccountIdx = calendarCursor.getColumnIndexOrThrow("ownerAccount");
                int cal_sync2Idx = calendarCursor.getColumnIndexOrThrow("cal_sync2");
                // Counts only the synced rows actually added. The first gets cornerType 1 and the
                // rest 2, and after the loop the last row becomes 4 if it was alone, else 3.
                int itemIdx = 0;
                calendarCursor.moveToPosition(-1);
                String currentAccountType = "";
                this.hasSyncedAccount = false;
                while (calendarCursor.moveToNext()) {
                    currentAccountType = calendarCursor.getString(accountTypeIdx);
                    String currentAccountName = calendarCursor.getString(accountNameIdx);
                    if (!TextUtils.isEmpty(this.accountSignature)) {
                        this.accountSignature += "&";
                    }
                    // LOCAL calendars only add "na" to the signature; the local account row at the
                    // top already stands for them.
                    if ("LOCAL".equals(currentAccountType)) {
                        this.accountSignature += "na";
                    } else {
                        String ownerAccount = calendarCursor.getString(ownerAccountIdx);
                        // Rows with an empty account name add no row and, by the test below, no
                        // signature part either.
                        if (!TextUtils.isEmpty(currentAccountName)) {
                            item = new CalendarItem();
                            item.id = calendarCursor.getLong(idIdx);
                            item.displayName = calendarCursor.getString(nameIdx);
                            item.name = calendarCursor.getString(accountNameIdx);
                            item.accountType = calendarCursor.getString(accountTypeIdx);
                            item.color = calendarCursor.getInt(colorIdx);
                            item.visible = (calendarCursor.getInt(visibleIdx) != 0);
                            item.ownerAccount = ownerAccount;
                            item.calSync2 = calendarCursor.getString(cal_sync2Idx);
                            item.viewType = 2;
                            // contains uses CalendarItem.equals, which compares name and type. An
                            // account with several calendars therefore keeps one row carrying the
                            // first calendar's id, color and cal_sync2.
                            if (!this.items.contains(item)) {
                                if (itemIdx == 0) {
                                    item.cornerType = 1;
                                } else {
                                    item.cornerType = 2;
                                }
                                this.items.add(item);
                                itemIdx += 1;
                                if (!hasSyncedAccount) {
                                    hasSyncedAccount = true;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(currentAccountName) && !TextUtils.isEmpty(ownerAccount) && ownerAccount.contains("@")) {
                            this.accountSignature += ownerAccount.substring(ownerAccount.indexOf("@"));
                        }

                    }
                }
                ((CalendarItem)this.items.get(this.items.size() - 1)).cornerType = itemIdx == 1 ? 4 : 3;
            }


            // The add-account button always follows the synced section whenever at least one
            // cursor is non-null.
            item = new CalendarItem();
            item.viewType = 3;
            item.name = this.context.getString(R.string.add_account);
            this.items.add(item);

            if (localCursor != null) {
                // selectedItems is cleared only on this path or when both cursors are null, so a
                // load with only the calendar cursor keeps the earlier app rows.
                this.selectedItems.clear();
                if (localCursor.getCount() > 0) {
                    localCursor.moveToPosition(-1);
                    // Keyed by package name, so each app appears once; HashMap order is discarded
                    // by the sort below.
                    Map groups = new HashMap();

                    // 获取支持共享的App数据
                    while (localCursor.moveToNext()) {
                        // Column indexes are looked up per row, and a missing column throws.
                        String packageName = localCursor.getString(localCursor.getColumnIndexOrThrow("vivo_insert"));
                        String accountType = localCursor.getString(localCursor.getColumnIndexOrThrow("account_type"));
                        // Only LOCAL rows with a non-empty package value count; for a
                        // comma-separated value, the first package is kept.
                        if (!TextUtils.isEmpty(packageName) && TextUtils.equals(accountType, "LOCAL")) {
                            // 如果提供内容的应用包含多个，取第一个
                            if (packageName.contains(","))
                                packageName = packageName.split(",")[0];
                            // Groups are keyed by package, so each app appears once. Only packages
                            // that Utils.isThirdPartyPackage accepts are listed.
                            if (!groups.containsKey(packageName) && Utils.isThirdPartyPackage(packageName)) {
                                // Icon and app name are resolved once per package, on the first
                                // qualifying row.
                                GroupInfo groupInfo = new GroupInfo();
                                groupInfo.packageName = packageName;
                                groupInfo.icon = iconProvider.getIcon(context, packageName);
                                groupInfo.appName = AppNameCache.getAppName(context, packageName);
                                // Names starting with a CJK ideograph (U+4E00 to U+9FA5) get
                                // Utils.getPinYinByLabel prepended. Other names sort as they are, by
                                // case-sensitive String order.
                                if (groupInfo.appName.substring(0, 1).matches("[\\u4e00-\\u9fa5]+"))
                                    groupInfo.sortKey = Utils.getPinYinByLabel(groupInfo.appName) + groupInfo.appName;
                                else groupInfo.sortKey = groupInfo.appName;
                                groups.put(packageName, groupInfo);
                            }
                        }
                    }

                    // The divider and share heading are added only when at least one package
                    // qualified.
                    if (groups.size() > 0) {
                        CalendarItem appItem = new CalendarItem();
                        appItem.viewType = 1;
                        this.items.add(appItem);

                        appItem = new CalendarItem();
                        appItem.viewType = 0;
                        appItem.name = this.context.getString(R.string.share_calendar_to_app_header);
                        this.items.add(appItem);

                        int groupIdx = 0;
                        // Sorted by sortKey with String.compareTo; equal keys keep the arbitrary
                        // HashMap order.
                        List<Map.Entry<String, GroupInfo>> list = new ArrayList<Map.Entry<String, GroupInfo>>(groups.entrySet());
                        Collections.sort(list, new Comparator<Map.Entry<String, GroupInfo>>() {
                            @Override
                            public int compare(Map.Entry<String, GroupInfo> e1, Map.Entry<String, GroupInfo> e2) {
                                return e1.getValue().sortKey.compareTo(e2.getValue().sortKey);
                            }
                        });
                        // Each app becomes a content row with isAppItem set and is also recorded
                        // in selectedItems; id stays 0.
                        for (Map.Entry<String, GroupInfo> entry : list){
                            appItem = new CalendarItem();
                            GroupInfo groupInfo = entry.getValue();
                            appItem.packageName = groupInfo.packageName;
                            appItem.icon = groupInfo.icon;
                            appItem.name = groupInfo.appName;
                            appItem.isAppItem = true;
                            appItem.viewType = 2;
                            // Same corner rule as the synced rows, with groupIdx as the counter.
                            if (groupIdx == 0) {
                                appItem.cornerType = 1;
                            } else {
                                appItem.cornerType = 2;
                            }

                            this.items.add(appItem);
                            this.selectedItems.add(appItem);

                            groupIdx++;
                        }
                        if (!this.selectedItems.isEmpty()) {
                            ((CalendarItem) this.items.get(this.items.size() - 1)).cornerType = groupIdx == 1 ? 4 : 3;
                        }
                    }
                }

            }
        } else {
            // items was cleared above; this resets the rest and skips the blank row.
            this.itemCount = 0;
            accountSignature = "";
            this.calendarCount = 0;
            this.selectedItems.clear();
            return;
        }
        // The blank row (type 4) is always last when any cursor was given.
        item = new CalendarItem();
        item.viewType = 4;
        item.name = "empty";
        this.items.add(item);

        this.itemCount = this.items.size();
    }

    /**
     * Maps cornerType 1 to 4 (first, middle, last, single) to applyCardListItem with exactly one
     * of the first four flags set; the fifth is always true. Does nothing in list style or for
     * cornerType 0.
     */
    private void applyCorners(int cornerType, VListContent contentView) {
        if (!newStyle) return;

        switch (cornerType) {
            case 1:
                CardBackgroundUtils.applyCardListItem(contentView, true, false, false, false, true);
                break;
            case 2:
                CardBackgroundUtils.applyCardListItem(contentView, false, true, false, false, true);
                break;
            case 3:
                CardBackgroundUtils.applyCardListItem(contentView, false, false, true, false, true);
                break;
            case 4:
                CardBackgroundUtils.applyCardListItem(contentView, false, false, false, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty key turns on the click reports for the add-account button and app rows.
     */
    public void setTrackingId(String key) {
        this.trackingKey = key;
    }

    /**
     * Passed as "from_tag" to ThirdPartyAccountFragment when the add-account button is clicked.
     */
    public void setFromTag(String tag) {
        this.fromTag = tag;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Only synced account rows carry a calendar id; other rows and positions at or past itemCount
     * return 0.
     */
    @Override
    public long getItemId(int position) {
        if (position >= this.itemCount) return 0;
        return ((CalendarItem) this.items.get(position)).id;
    }

    /**
     * Positions at or past itemCount fall back to 0, the heading type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= this.itemCount) return 0;
        return this.items != null ? ((CalendarItem) this.items.get(position)).viewType : 0;
    }

    /**
     * Branches on the holder class, which matches viewType because onCreateViewHolder picks the
     * holder from it. Positions at or past itemCount bind nothing.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        if (pos >= this.itemCount) return;
        // For content rows, syncName may be replaced below by a hint string or the owner account.
        String syncName = ((CalendarItem) this.items.get(pos)).name;
        String accountType = ((CalendarItem) this.items.get(pos)).accountType;
        String cal_sync2 = ((CalendarItem) this.items.get(pos)).calSync2;

        if (holder instanceof HeadingViewHolder){
            ((HeadingViewHolder) holder).heading.setTitle(syncName);
            ((HeadingViewHolder) holder).heading.setContentDescription(syncName);
            if (newStyle) {
                ((HeadingViewHolder) holder).heading.setMarginStartAndEnd(this.context.getResources().getDimensionPixelSize(R.dimen.dip10));
            }
        } else if (holder instanceof DividerViewHolder) {
            // Card style hides the divider but keeps it in layout as an 8dp top gap between cards.
            if (newStyle) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((DividerViewHolder) holder).divider.getLayoutParams();
                lp.bottomMargin = 0;
                lp.topMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.dip8);
                ((DividerViewHolder) holder).divider.setVisibility(View.INVISIBLE);
                ((DividerViewHolder) holder).divider.setLayoutParams(lp);
            } else {
                // List style insets the divider 16dp on both sides through the static
                // dividerMargin.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((DividerViewHolder) holder).divider.getLayoutParams();
                lp.leftMargin = dividerMargin;
                lp.rightMargin = dividerMargin;
                ((DividerViewHolder) holder).divider.setLayoutParams(lp);
            }
        } else if (holder instanceof ButtonViewHolder) {
            ((ButtonViewHolder) holder).button.setText(syncName);
            // Card style strips the button's own click, background and padding; clicks go to the
            // itemView listener below.
            if (newStyle) {
                ((ButtonViewHolder)holder).button.setClickable(false);
                ((ButtonViewHolder)holder).button.setBackground(null);
                ((ButtonViewHolder)holder).button.setPadding(0, 0, 0, 0);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((ButtonViewHolder) holder).itemView.getLayoutParams();
                // The button gets a 6dp top gap only when a synced account row precedes it.
                if (hasSyncedAccount) {
                    lp.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.dip6);
                } else {
                    lp.topMargin = 0;
                }
                ((ButtonViewHolder) holder).itemView.setLayoutParams(lp);
            }
            ((ButtonViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Opens ThirdPartyAccountFragment with fromTag and, when trackingKey is set,
                // reports the click as "1".
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putString("from_tag", fromTag);
                    ((NavigationCallback) context).startPage(arguments, ThirdPartyAccountFragment.class);
                    if (!TextUtils.isEmpty(trackingKey)) {
                        VcdTracker.getInstance(context).reportShareClick(trackingKey, "1", "");
                    }
                }
            });
            // Applied in both styles, after the card-style changes above.
            CardBackgroundUtils.applyCardBackgroundSimple(((ButtonViewHolder) holder).itemView, true, true, true);
        } else if (holder instanceof ContentViewHolder) {
            // Holds a sync time in epoch milliseconds, or stays empty to show no subtitle.
            String description = "";

            Drawable iconDrawable;
            // Only the LOCAL account row is non-syncable. App rows and synced rows have a
            // non-LOCAL type, null for apps. The local row's title becomes the not-synced string,
            // and it gets a close-circle icon.
            if (!isSyncable(pos)) {
                syncName = resources.getString(R.string.cal_account_is_no_sync);
                ((ContentViewHolder)holder).content.setSubtitle("");
                ((ContentViewHolder)holder).content.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.mini_item_height_single_line_52));
                iconDrawable = context.getDrawable(R.drawable.vigour_close_circle_line_icon_light);
            } else {
                // 显示同步时间
                if ("com.android.calendar".equals(accountType)) {
                    // Only accounts of type "com.android.calendar" show a sync time. When
                    // AccountManager holds no stored value, the current time is shown instead.
                    description = getSyncTime(syncName, accountType);
                    if (TextUtils.isEmpty(description)) {
                        description = String.valueOf(System.currentTimeMillis());
                    }
                }

                if (TextUtils.isEmpty(description)) {
                    ((ContentViewHolder)holder).content.setSubtitle("");
                    ((ContentViewHolder)holder).content.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.mini_item_height_single_line_52));
                } else {
                    ((ContentViewHolder) holder).content.setSubtitle(resources.getString(R.string.sync_time_prompt, formatSyncTime(description)));
                    ((ContentViewHolder)holder).content.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.mini_item_height_multi_line));
                }
                // 设置图标
                if (!TextUtils.isEmpty(cal_sync2) && "com.android.calendar".equals(accountType)) {
                    // The host found in cal_sync2 picks the icon and hint, checked in this order;
                    // unmatched hosts get the info icon and a generic hint wrapping the account
                    // name.
                    if (cal_sync2.contains("calendar.dingtalk.com")) {
                        iconDrawable = context.getDrawable(R.drawable.vigour_import_dingtalk_icon_light);
                        syncName = resources.getString(R.string.dingtalk_account_hint);
                    } else if (cal_sync2.contains("caldav.feishu.cn")) {
                        iconDrawable = context.getDrawable(R.drawable.vigout_import_feishu_icon_light);
                        syncName = resources.getString(R.string.feishu_account_hint, syncName);
                    } else if (cal_sync2.contains("caldav.icloud.com")) {
                        iconDrawable = context.getDrawable(R.drawable.vigour_import_apple_icon_light);
                        syncName = resources.getString(R.string.apple_account_hint, syncName);
                    } else {
                        iconDrawable = context.getDrawable(R.drawable.vigour_info_circle_line_icon_light);
                        syncName = resources.getString(R.string.oneplus_account_hint, syncName);
                    }
                } else {
                    // Other accounts and app rows get the info icon here; app rows replace it
                    // below.
                    iconDrawable = context.getDrawable(R.drawable.vigour_info_circle_line_icon_light);
                }
            }

            // The owner account replaces the title when it is non-empty, differs from the title
            // and fails the suffix test. Example: an account named "work" of another type with
            // owner "me@corp" shows "me@corp".
            if (!TextUtils.isEmpty(((CalendarItem) this.items.get(pos)).ownerAccount)
                    && !((CalendarItem)this.items.get(pos)).ownerAccount.equals(syncName)
                    && !com.evmerel.calendar.util.TextLayoutUtils.isSuffixMatch(((CalendarItem)this.items.get(pos)).ownerAccount, ".calendar.google.com")) {
                String displayName = ((CalendarItem)this.items.get(pos)).ownerAccount;
                if (!"Local account".equals(displayName) && !"com.android.calendar".equals(accountType)) {
                    syncName = displayName;
                }
            }

            // App rows use their own loaded icon; applyCorners runs here and again below with the
            // same arguments.
            if (((CalendarItem)this.items.get(pos)).isAppItem) {
                iconDrawable = ((CalendarItem)this.items.get(pos)).icon;
                applyCorners(((CalendarItem)this.items.get(pos)).cornerType, ((ContentViewHolder)holder).content);
            }
            ((ContentViewHolder)holder).content.setTitle(syncName);
            ((ContentViewHolder)holder).content.setIcon(iconDrawable);
            ((ContentViewHolder)holder).content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates by row kind, then reports the exposure event for every content row
                    // click.
                    openCalendar(pos);
                    VcdTracker.getInstance(context).reportExposure53_3();
                }
            });
            applyCorners(((CalendarItem)this.items.get(pos)).cornerType, ((ContentViewHolder)holder).content);
        } else if (holder instanceof EmptyViewHolder) {

        }
    }

    /**
     * Maps type 0 to a heading, 1 to a divider, 3 to the add-account button, 4 to the blank row
     * and any other type, in practice 2, to a content row.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            CalendarListHeading mHeading = new CalendarListHeading(this.context);
            return new HeadingViewHolder(mHeading);
        } else if (type == 1) {

            // Inflated with a null parent, so the layout's root layout params are not applied.
            View v = this.inflater.inflate(R.layout.vigour_list_divider, null);
            return new DividerViewHolder(v);
        } else if (type == 3) {
            View v = this.inflater.inflate(R.layout.calendar_add_account_item, null);
            // Card style gives the button row explicit match-width params, 18dp side padding and a
            // 44dp minimum height.
            if (newStyle) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                v.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.dip18), 0,
                        this.context.getResources().getDimensionPixelSize(R.dimen.dip18), 0);
                v.setMinimumHeight(this.context.getResources().getDimensionPixelSize(R.dimen.dip44));
                v.setLayoutParams(lp);
            }
            return new ButtonViewHolder(v);
        } else if (type == 4) {
            View v = this.inflater.inflate(R.layout.calendar_empty_view, null);
            return new EmptyViewHolder(v);
        } else {
            CalendarListContent mContent = new CalendarListContent(this.context);
            return new ContentViewHolder(mContent);
        }
    }

    /**
     * Full rebuild followed by notifyDataSetChanged; rows are not diffed, so every bound view
     * rebinds.
     */
    public void swapCursors(Cursor calendarCursor, Cursor localCursor) {
        loadItems(calendarCursor, localCursor);
        notifyDataSetChanged();
    }

    /**
     * Joins selected app names with "&": names "A", "B", "C" give "A&B&C", and no selection gives
     * "".
     */
    public String getSelectedNames() {
        String names = "";
        if (this.selectedItems != null && !this.selectedItems.isEmpty()) {
            for (int i = 0; i < this.selectedItems.size(); i++) {
                names += ((CalendarItem) this.selectedItems.get(i)).name;
                if (i != this.selectedItems.size() - 1) {
                    names += "&";
                }
            }
        }
        return names;
    }

    /**
     * False at or past itemCount and for LOCAL rows; headings, dividers and the button have a null
     * type and return true.
     */
    public boolean isSyncable(int position) {
        if (position >= this.itemCount) return false;
        return !TextUtils.equals(((CalendarItem) this.items.get(position)).accountType, "LOCAL");
    }

    /**
     * Scans every AccountManager account and returns the first exact name and type match's
     * "account_sync_time" user data, which may be null, or "" when nothing matches.
     */
    public String getSyncTime(String accountName, String accountType) {
        String syncTime = "";
        for (Account account : this.accountManager.getAccounts()) {
            if (account.name.equals(accountName) && account.type.equals(accountType)) {
                syncTime = this.accountManager.getUserData(account, "account_sync_time");
                break;
            }
        }
        return syncTime;
    }

    public String getAccountSignature() {
        return accountSignature;
    }

    public int getCalendarCount() {
        return this.calendarCount;
    }

    /**
     * Routes one row: app rows to DisturbManagerFragment, synced accounts to
     * AddAccountDetailFragment, and the LOCAL row to CalendarAccountFragment. There is no bounds
     * guard, and the context is cast to FragmentActivity and NavigationCallback.
     */
    public void openCalendar(int pos) {
        Bundle args = new Bundle();
        FragmentActivity myActivity = (FragmentActivity) this.context;
        if (((CalendarItem)this.items.get(pos)).isAppItem) {
            CalendarItem appItem = (CalendarItem)this.items.get(pos);
            // App rows report the click as "2" with the app name when trackingKey is set.
            if (!TextUtils.isEmpty(trackingKey)) {
                VcdTracker.getInstance(context).reportShareClick(trackingKey, "2", appItem.name);
            }
            args.putString("app_name", appItem.packageName);
            args.putString("from_tag", "3");
            ((NavigationCallback) this.context).startPage(args, DisturbManagerFragment.class);
        } else if (!"LOCAL".equals(((CalendarItem)this.items.get(pos)).accountType)) {
            // The row name is the account name, since synced rows store account_name in name.
            args.putString("account_name", ((CalendarItem)this.items.get(pos)).name);
            args.putString("account_type", ((CalendarItem)this.items.get(pos)).accountType);
            args.putString("cal_sync2", ((CalendarItem)this.items.get(pos)).calSync2);
            ((NavigationCallback) this.context).startPage(args, AddAccountDetailFragment.class);
        } else {
            args.putString("account_name", this.context.getString(R.string.local_account));
            args.putString("account_type", "LOCAL");
            args.putInt("flag", 603979776);
            ((NavigationCallback) this.context).startPage(args, CalendarAccountFragment.class);
        }
    }

    /**
     * One list row of any type; which fields are set depends on viewType and isAppItem.
     */
    private static class CalendarItem {
        // 0 标题，1 分割线，2 内容，3 添加账户按钮，4 空白
        int viewType;
        boolean isAppItem;
        String packageName;
        Drawable icon;
        long id;
        int color;
        String calSync2;
        String displayName;
        String name;
        String accountType;
        String ownerAccount;
        // 卡片位置：1 首项，2 中间，3 末项，4 单项
        int cornerType;
        boolean visible;

        private CalendarItem() {
        }

        /**
         * Two items are equal when both name and accountType match, nulls included through
         * TextUtils.equals; loadItems relies on this to merge calendars of one account.
         */
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (this == obj) {
                return true;
            } else if (obj instanceof CalendarItem) {
                CalendarItem other = (CalendarItem) obj;
                if (TextUtils.equals(this.name, other.name) && TextUtils.equals(this.accountType, other.accountType)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }


        /**
         * Uses only name, so items that are equal by name and type also hash alike.
         */
        public int hashCode() {
            return this.name.hashCode();
        }
    }

    /**
     * Collects one sharing app per package while the local cursor is read, before it becomes a
     * row.
     */
    private static class GroupInfo {
        String packageName;
        String appName;
        Drawable icon;
        String sortKey;

        private GroupInfo() {}
    }

    /**
     * Fills the parent's width and wraps content; it is marked as an accessibility heading only
     * when compact mode is on.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder {
        private CalendarListHeading heading;

        public HeadingViewHolder(View headerView) {
            super(headerView);
            this.heading = (CalendarListHeading)headerView;
            this.heading.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            if (Utils.isCompactModeEnabled()) {
                this.heading.setAccessibilityHeading(true);
            }
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        private VDivider divider;

        public DividerViewHolder(View divideView) {
            super(divideView);
            this.divider = (VDivider) divideView.findViewById(R.id.itemDivider);
        }
    }

    /**
     * Unlimited max lines let a long button label wrap instead of being cut off.
     */
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        private VBaseButton button;

        public ButtonViewHolder(View buttonView) {
            super(buttonView);
            this.button = (VBaseButton) buttonView.findViewById(R.id.actionButton);
            this.button.setMaxLines(Integer.MAX_VALUE);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private View emptyView;

        public EmptyViewHolder(View view) {
            super(view);
            this.emptyView = view.findViewById(R.id.empty_view);
        }
    }

    /**
     * Disables clicking when created; the adapter's later setOnClickListener on the content view
     * makes it clickable again. List style is applied only when card style is off.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private CalendarListContent content;

        public ContentViewHolder(View contentView) {
            super(contentView);
            this.content = (CalendarListContent)contentView;
            this.content.setWidgetType(2);
            this.content.setIconSize(30);
            this.content.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            if (!CommonUtils.isCardStyleEnabled()) {
                this.content.applyListStyle();
            }
            this.content.setClickable(false);
        }

    }
}
