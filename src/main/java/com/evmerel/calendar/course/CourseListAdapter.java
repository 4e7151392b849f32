/*
 * Binds course rows into a RecyclerView and sends taps to either a CourseActionListener or an
 * edit-mode manager. setData supplies the list and the id whose tag is shown; it does not notify,
 * so the caller must refresh. onCreateViewHolder wires clicks once per holder, branching on
 * selectionMode when a tap happens. onBindViewHolder fills the text, then in a posted runnable
 * measures the laid-out widths to place the tag either right after the title or pinned at the row
 * end. Checked rows live in a SparseArray keyed by adapter position, which edit mode reads and the
 * caller gets through getCheckedItems.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.CalendarListHeading;
import com.evmerel.calendar.vsideslip.CheckableRelativeLayout;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists courses with a header row. Position 0 is always the header; every other position binds
 * items.get(position) as a CourseInfo, so the first slot of the list passed to setData is taken by
 * the header. Normal mode is selectionMode 0. Any other value hides each row's itemLayout and
 * makes row taps check or clear the row.
 */
public class CourseListAdapter extends RecyclerView.Adapter {

    /**
     * View type of position 0. getItemViewType and onCreateViewHolder must use the same pair of
     * values.
     */
    private static int viewTypeHeader = 0;

    private static int viewTypeItem = 1;

    Context context;

    /**
     * The dimension fields below are static and reset by every constructor, so all adapters share
     * the last context's values. The static HeaderViewHolder reads them.
     */
    private static int itemSpacing = 0;

    private static int smallMargin = 0;

    private static int itemPadding = 0;

    private static int headerMarginStart = 0;

    private static int headerPaddingStart = 0;

    /**
     * Also read when a holder is created to choose its accessibility mode. Changing the mode later
     * does not change the delegate of holders that already exist.
     */
    private int selectionMode = 0;

    private ArrayList items;

    private com.evmerel.calendar.vsideslip.ListEditModeManager slideListener;

    private LayoutInflater inflater;

    /**
     * Maps an adapter position to the item that was there when it was checked. Positions are not
     * shifted when the list changes.
     */
    private final SparseArray checkedItems = new SparseArray<>(0);

    /**
     * Id of the course whose tag is shown. -1 shows none unless a course has id -1.
     */
    private long selectedId = -1L;

    /**
     * timeHelper, dateFormat and date are reused by every bind, so binding must stay on one
     * thread.
     */
    private CalendarTime timeHelper;

    private DateFormat dateFormat;

    private Date date;

    /**
     * First non-zero measured width of an itemLayout. It stands in when a later measurement is 0,
     * for example while the layout is GONE in edit mode.
     */
    private int cachedWidth = 0;

    private CourseActionListener listener;

    public CourseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        itemSpacing = this.context.getResources().getDimensionPixelSize(R.dimen.normal_spacing);
        itemPadding = this.context.getResources().getDimensionPixelSize(R.dimen.common_calendar_margin_normal);
        smallMargin = this.context.getResources().getDimensionPixelSize(R.dimen.small_spacing);
        headerMarginStart = this.context.getResources().getDimensionPixelSize(R.dimen.calendar_action_button_start_padding_list);
        headerPaddingStart = this.context.getResources().getDimensionPixelSize(R.dimen.calendar_tymax_text_left_right_margin);
        timeHelper = new CalendarTime();
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        date = new Date();
    }

    public void setItemChecked(int position, boolean checked) {
        // Checking a row that is already checked keeps the stored item. Needs items to be set and
        // position to be in range.
        if (checked) {
            if (checkedItems.get(position) == null) {
                checkedItems.put(position, items.get(position));
            }
        } else {
            if (checkedItems.get(position) != null) {
                checkedItems.remove(position);
            }
        }
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        // Leaving edit mode clears every check; entering it keeps earlier checks. Neither case
        // notifies the RecyclerView.
        if (mode == 0) {
            checkedItems.clear();
        }
    }

    public void setData(long id, ArrayList list) {
        selectedId = id;
        items = list;
    }

    public void setSlideListener(com.evmerel.calendar.vsideslip.ListEditModeManager listener) {
        this.slideListener = listener;
    }

    public void setListener(CourseActionListener listener) {
        this.listener = listener;
    }

    /**
     * flag false is normal mode: the row offers long click and a click label. flag true is edit
     * mode: long click is removed, and the state and action labels are read from the row's checked
     * state each time node info is built.
     */
    public void setupAccessibility(SlipCheckableListItem item, boolean flag) {
        ViewCompat.setAccessibilityDelegate(item, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // An empty class name keeps the row from being announced as a particular widget
                // type.
                info.setClassName("");
                if (!flag) {
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(true);
                    AccessibilityDelegateUtils.setClickActionLabel(item, context.getString(R.string.original_support_rom14_tts_text_button));
                } else {
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                    String contentDesc;
                    if (item.isChecked()) {
                        contentDesc = context.getString(R.string.common_selected);
                    } else {
                        contentDesc = context.getString(R.string.common_unselected);
                    }
                    info.setStateDescription(contentDesc);
                    CheckableRelativeLayout sit = item;
                    boolean checked = sit.isChecked();
                    String buttonDesc;
                    if (!checked) {
                        buttonDesc = context.getString(R.string.common_check);
                    } else {
                        buttonDesc = context.getString(R.string.common_cancel);
                    }
                    AccessibilityDelegateUtils.setClickActionLabel(sit, buttonDesc);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        ArrayList list = items;
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item when the list shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHeader;
        } else
            return viewTypeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            TextView headTitle = ((HeaderViewHolder) viewHolder).titleView;
            headTitle.setTypeface(TextPaintUtil.getWeightTypeface(60));
            headTitle.setTextColor(context.getResources().getColor(R.color.common_canendar_d_text_color));
        } else {
            final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            SlipCheckableListItem item = (SlipCheckableListItem) itemHolder.itemView;
            final CheckableRelativeLayout layout = item;
            // Checked state comes from checkedItems by position, so a rebind after a list change
            // may show the wrong checks.
            layout.setChecked(isItemChecked(position));
            CourseInfo data = (CourseInfo) items.get(position);
            String title = data.getTitle();
            // A course titled exactly "Course account" shows a string resource in place of its
            // title.
            if ((!TextUtils.equals(title, "Course account")))
                itemHolder.titleText.setText(title);
            else
                itemHolder.titleText.setText(context.getResources().getString(R.string.calendar_course_wps_notes));
            // The course index is read as a Julian day and shown as a medium date in the default
            // locale.
            timeHelper.setJulianDay(data.getIndex());
            date.setTime(timeHelper.getMillisTruncated());
            itemHolder.timeText.setText(this.dateFormat.format(date));
            // The row's tag holds the course id, which the tap handlers unbox. itemLayout gets the
            // same id below for check taps.
            item.setTag(Long.valueOf(data.getId()));
            if (selectedId == data.getId()) {
                itemHolder.tagText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tagText.setVisibility(View.GONE);
            }
            if (CommonUtils.isSystemColorModeEnabled()) {
                int color = context.getResources().getColor(R.color.divine_color_21);
                itemHolder.tagText.setTextColor(color);
                // In system color mode the tag background is the text color at alpha 127 of 255,
                // about half opacity.
                itemHolder.tagText.getBackground().setTint(Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)));
            } else {
                itemHolder.tagText.setTextColor(context.getResources().getColor(R.color.common_canendar_blue_text_color));
                itemHolder.tagText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_calendar_tag_shape));
            }
            // In edit mode itemLayout is hidden, so its measured width drops to 0 and the runnable
            // below uses cachedWidth.
            if (selectionMode == 0) {
                itemHolder.itemLayout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.itemLayout.setVisibility(View.GONE);
            }
            itemHolder.itemLayout.setTag(Long.valueOf(((CourseInfo) items.get(position)).getId()));
            if (slideListener != null) {
                slideListener.attachEditControl(viewHolder.itemView, position);
            }
            itemHolder.titleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
            itemHolder.tagText.setTypeface(TextPaintUtil.getWeightTypeface(50));
            // Posted so the measured widths are ready. Example, not card style, with groupWidth
            // 1000, groupStartMargin 120, tagWidth 100 (tag text plus spacing), itemSpacing 16,
            // smallMargin 8: the limit is 1000-120-100-32-16 = 732. A title 800 wide exceeds it,
            // so the title gets end padding 100+120+32 = 252 and the tag start margin becomes
            // 1000-16-120-100-16 = 748. A title 500 wide stays under it, and the tag start margin
            // becomes 500+32 = 532.
            itemHolder.itemLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Width of itemLayout, used as the space kept clear at the row end.
                    int groupStartMargin = itemHolder.itemLayout.getMeasuredWidth();
                    if (groupStartMargin != 0 && cachedWidth == 0) {
                        cachedWidth = groupStartMargin;
                    } else if (groupStartMargin == 0 && cachedWidth != 0) {
                        groupStartMargin = cachedWidth;
                    }
                    int groupWidth = itemHolder.contentGroup.getMeasuredWidth();
                    // Despite its name, this holds the full drawn width of the title text.
                    int halfTitleWidth = (int) itemHolder.titleText.getPaint()
                            .measureText(itemHolder.titleText.getText().toString(), 0, itemHolder.titleText.getText().toString().length());
                    int tagWidth = 0;
                    if (itemHolder.tagText.getVisibility() == View.VISIBLE) {
                        tagWidth = (int) itemHolder.tagText.getPaint()
                                .measureText(itemHolder.tagText.getText().toString(), 0, itemHolder.tagText.getText().toString().length()) + 2 * itemSpacing;
                    }
                    boolean oneRow = false;
                    // Card style subtracts one smallMargin instead of two, both in this test and
                    // in the tag margin below.
                    if (CommonUtils.isCardStyleEnabled()) {
                        if (halfTitleWidth > groupWidth - groupStartMargin - tagWidth - 2 * itemSpacing - smallMargin) {
                            oneRow = true;
                        }
                    } else {
                        if (halfTitleWidth > groupWidth - groupStartMargin - tagWidth - 2 * itemSpacing - 2 * smallMargin) {
                            oneRow = true;
                        }
                    }
                    // The time line always keeps clear of itemLayout plus one spacing unit.
                    itemHolder.timeText.setPaddingRelative(0, 0, itemSpacing + groupStartMargin, 0);
                    if (oneRow) {
                        //title padding
                        itemHolder.titleText.setPaddingRelative(0, 0, tagWidth + groupStartMargin + 2 * itemSpacing, 0);
                        if (itemHolder.tagText.getVisibility() == View.VISIBLE) {
                            // move tag position
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemHolder.tagText.getLayoutParams();
                            if (CommonUtils.isCardStyleEnabled()) {
                                marginParams.setMarginStart(groupWidth - itemSpacing - groupStartMargin - tagWidth - smallMargin);
                            } else {
                                marginParams.setMarginStart(groupWidth - itemSpacing - groupStartMargin - tagWidth - 2 * smallMargin);
                            }
                            itemHolder.tagText.setLayoutParams(marginParams);
                        }
                    } else {
                        if (itemHolder.tagText.getVisibility() == View.VISIBLE) {
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) itemHolder.tagText.getLayoutParams();
                            marginParams.setMarginStart(halfTitleWidth + 2 * itemSpacing);
                            itemHolder.tagText.setLayoutParams(marginParams);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHeader) {
            // Inflating with a null parent drops the header's own root layout params.
            View headerView = inflater.inflate(R.layout.common_calendar_list_header, null);
            return new HeaderViewHolder(headerView);
        } else {
            SlipCheckableListItem item = (SlipCheckableListItem) inflater.inflate(R.layout.course_list_item, null);
            // The accessibility mode is fixed here from selectionMode when the holder is created.
            setupAccessibility(item, (selectionMode == 0 ? false : true));
            ItemViewHolder holder = new ItemViewHolder(item);
            // Card style replaces the row's default background with a card background.
            if (CommonUtils.isCardStyleEnabled()) {
                holder.itemView.setBackground(null);
                CardBackgroundUtils.applyCardBackgroundSimple(holder.itemView, true, true, true);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In normal mode a tap opens the table. selectedId is updated after the
                    // callback, but a row's tag visibility changes only on its next bind. In edit
                    // mode it checks or clears the row, as its check mark does.
                    if (selectionMode == 0) {
                        // Normal mode: the listener must already be set, and selectedId changes
                        // only after the callback returns.
                        long id = (long) view.getTag();
                        listener.onItemClick(id);
                        selectedId = id;
                    } else {
                        // Edit mode: the manager toggles the row using its current adapter
                        // position.
                        slideListener.toggleItemChecked(holder.getAdapterPosition());
                    }
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (selectionMode == 0) {
                        long id = (long) v.getTag();
                        int mPosition = 0;
                        // Finds the last position holding this id. If none matches, position 0,
                        // the header slot, is reported.
                        for (int i = 0; i < items.size(); i++) {
                            if (((CourseInfo) items.get(i)).getId() == id) {
                                mPosition = i;
                            }
                        }
                        listener.onItemLongPress(mPosition);
                        return true;
                    }
                    // In edit mode the long press is not consumed.
                    return false;
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reports the row's id in any mode. In edit mode the layout is hidden, so it
                    // cannot be tapped.
                    long id = (long) view.getTag();
                    listener.onCheckClick(id);
                }

            });
            return holder;
        }
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Returns the live map, so the caller sees later checks and can change it.
     */
    public SparseArray getCheckedItems() {
        return checkedItems;
    }

    public boolean isItemChecked(int position) {
        return (checkedItems.get(position) != null);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            CalendarListHeading heading = view.findViewById(R.id.subscribe_group);
            titleView = heading.getTitleView();
            // The heading is hidden from accessibility services.
            heading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (CommonUtils.isCardStyleEnabled()) {
                heading.setMarginStartAndEnd(headerMarginStart);
            } else {
                heading.setMarginStartAndEnd(headerPaddingStart);
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        TextView tagText;

        TextView timeText;

        LinearLayout contentGroup;

        RelativeLayout itemLayout;

        ItemViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_title);
            tagText = view.findViewById(R.id.text_tag);
            timeText = view.findViewById(R.id.text_time);
            contentGroup = view.findViewById(R.id.layout_content);
            itemLayout = view.findViewById(R.id.course_item_layout);
            com.torviria.core.utils.ViewHelper.E0(itemLayout);
            // itemLayout is announced as a button.
            AccessibilityDelegateUtils.setClassName(itemLayout, (Button.class.getName()));
            ScreenUtils.setFontScaleLevel(tagText, 0);
            if (CommonUtils.isCardStyleEnabled()) {
                CardBackgroundUtils.applyCardBackgroundSimple(view, true, true, true);
            } else {
                // Outside card style the content and itemLayout get the header's start padding on
                // their outer edges.
                contentGroup.setPaddingRelative(headerPaddingStart, 0, 0, 0);
                itemLayout.setPaddingRelative(0, 0, headerPaddingStart, 0);
            }
        }
    }

    /**
     * Row taps and check taps pass the course id; a long press passes the list position found by
     * id.
     */
    interface CourseActionListener {

        void onItemClick(long itemId);

        void onItemLongPress(int position);

        void onCheckClick(long itemId);
    }
}
