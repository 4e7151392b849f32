/*
 * Feeds a RecyclerView with an attendee list made of titled sections, attendee rows and an
 * optional action row at the top. buildItems flattens up to four attendee lists into header and
 * attendee items, tagging each attendee with its place in its section, and setData loads such a
 * list and may prepend the action row. onCreateViewHolder picks a holder by item type, and
 * onBindViewHolder fills it according to card style, the current mode, whether a contacts app is
 * installed and the shared select-all flag. A ListEditModeManager, if set, is attached to every
 * bound row and does the checking in mode 2. Action-row clicks go to OnAttendeeActionListener, and
 * attendee clicks open a contact card except in mode 2.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.AppUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.ListEditModeManager;

import java.util.ArrayList;

class AttendeeListAdapter extends RecyclerView.Adapter {
    /**
     * Looked up once in the constructor; when false and mode is 0, attendee rows are bound
     * disabled.
     */
    boolean hasContactsApp;
    /**
     * Select-all state; in mode 2 every bound row is toggled through the side-slip helper until
     * its checked state matches this.
     */
    private boolean allChecked = false;
    private Context context;
    /**
     * Only stored by setData and returned by getHeaderType; binding never reads it.
     */
    private int headerType;
    /**
     * Holds AttendeeListItem objects; the item type doubles as the RecyclerView view type (0
     * header, 1 attendee, 2 action row).
     */
    private ArrayList items = new ArrayList();
    private OnAttendeeActionListener listener;
    /**
     * Mode 2 is the checkable edit mode; mode 0 disables rows when no contacts app is installed;
     * other values bind rows enabled.
     */
    private int mode = 0;
    private LayoutInflater inflater;
    private Resources resources;
    private ListEditModeManager sideslipHelper;

    public interface OnAttendeeActionListener {
        void onActionClick();
    }

    public static class AttendeeListItem {
        final CalendarEventModel.Attendee attendee;
        /**
         * Place within its section: 1 first, 2 middle, 3 last, 4 only row; card style uses it to
         * pick rounded corners, padding and divider.
         */
        public int cornerType;
        final String title;
        final int type;

        AttendeeListItem(int type, CalendarEventModel.Attendee attendee) {
            this.type = type;
            this.attendee = attendee;
            this.title = null;
        }

        AttendeeListItem(int type, String title) {
            this.type = type;
            this.attendee = null;
            this.title = title;
        }

        boolean isAttendee() {
            return this.type == 1;
        }
    }

    public interface AdapterCallback {
    }

    static class AttendeeViewHolder extends RecyclerView.ViewHolder {
        VListContent contentView;
        View dividerView;

        AttendeeViewHolder(View view) {
            super(view);
            this.contentView = (VListContent) view.findViewById(R.id.attendee_list_item);
            this.dividerView = view.findViewById(R.id.divider_view);
            this.contentView.setTitleViewEllipsize(TextUtils.TruncateAt.END);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.header_group_title);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        VButton button;
        View buttonContainer;
        VDivider divider;

        FooterViewHolder(View view) {
            super(view);
            this.buttonContainer = view.findViewById(R.id.attendee_action_label_button_container);
            this.button = (VButton) view.findViewById(R.id.attendee_action_label_button);
            this.divider = (VDivider) view.findViewById(R.id.divider);
            this.button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    AttendeeListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.resources = context.getResources();
        this.hasContactsApp = AppUtils.isAppInstalled(this.context, "com.android.contacts");
    }

    /**
     * Appends one header plus one attendee item per person, or nothing when either list is null or
     * people is empty. The header text is a format string filled with the count. Corner types for
     * three people come out as 1, 2, 3; for one person i == 0 first sets 1, and the size check
     * then overrides it to 4.
     */
    private void addSection(ArrayList items, ArrayList people, int type) {
        if (items == null || people == null) {
            return;
        }
        int size = people.size();
        if (size > 0) {
            String title;
            switch (type) {
                case 1:
                    title = String.format(this.resources.getString(R.string.calendar_eventedit_guest), Integer.valueOf(size));
                    break;
                case 2:
                    title = String.format(this.resources.getString(R.string.calendar_eventedit_participant), Integer.valueOf(size));
                    break;
                // Type 3 shares the default title, so buildItems' type 0 also gets the plain
                // attendee heading.
                case 3:
                default:
                    title = String.format(this.resources.getString(R.string.calendar_eventedit_attendee), Integer.valueOf(size));
                    break;
                case 4:
                    title = String.format(this.resources.getString(R.string.calendar_eventedit_attendee_chairman), Integer.valueOf(size));
                    break;
            }
            items.add(new AttendeeListItem(0, title));
            for (int i = 0; i < size; i++) {
                CalendarEventModel.Attendee attendee = (CalendarEventModel.Attendee) people.get(i);
                AttendeeListItem item = new AttendeeListItem(1, attendee);
                if (i == 0) {
                    item.cornerType = 1;
                } else if (i == size - 1) {
                    item.cornerType = 3;
                } else {
                    item.cornerType = 2;
                }
                if (size == 1) {
                    item.cornerType = 4;
                }
                items.add(item);
            }
        }
    }

    /**
     * Replaces the contents and headerType only when items is non-null; a null list keeps the
     * current contents. Then, if the first item is already an action row, it returns so no second
     * one is added; otherwise the action row is inserted at index 0 when enableAddAttendee is set.
     * No notify call is made here, so the caller must refresh the view.
     */
    void setData(ArrayList items, int type, boolean enableAddAttendee) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.headerType = type;
        }
        if (this.items != null && this.items.size() > 0) {
            AttendeeListItem item = (AttendeeListItem) this.items.get(0);
            if (item.type == 2) {
                return;
            }
        }
        if (enableAddAttendee) {
            AttendeeListItem item = new AttendeeListItem(2, "");
            item.cornerType = 4;
            this.items.add(0, item);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the attendee, when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AttendeeListItem item = (AttendeeListItem) this.items.get(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name;
        // Captured by the click listener below, which reads the attendee at click time.
        AttendeeListItem item = (AttendeeListItem) this.items.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleView.setText(item.title);
            if (CommonUtils.isCardStyleEnabled()) {
                headerHolder.titleView.setMinHeight(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardNoTitleHeight));
                headerHolder.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                headerHolder.titleView.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin), this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMarginTop), 0, 0);
            }
        } else {
            if (holder instanceof AttendeeViewHolder) {
                AttendeeViewHolder attendeeHolder = (AttendeeViewHolder) holder;
                // Outside card style only the very last row of the whole list hides its divider.
                if (position == this.items.size() - 1) {
                    attendeeHolder.dividerView.setVisibility(View.GONE);
                } else {
                    attendeeHolder.dividerView.setVisibility(View.VISIBLE);
                }
                // Falls back to the email when the name is null or empty.
                name = TextUtils.isEmpty(item.attendee.mName) ? item.attendee.mEmail : item.attendee.mName;
                attendeeHolder.contentView.setTitle(name);
                if (this.mode == 0 && !this.hasContactsApp) {
                    attendeeHolder.contentView.setEnabled(false);
                    attendeeHolder.itemView.setEnabled(false);
                } else if (this.mode == 2) {
                    attendeeHolder.contentView.setEnabled(true);
                    attendeeHolder.contentView.setBackground(null);
                    attendeeHolder.itemView.setEnabled(true);
                } else {
                    attendeeHolder.contentView.setEnabled(true);
                    attendeeHolder.itemView.setEnabled(true);
                }
                attendeeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // in mode 2 a click does not open the contact card
                        if (AttendeeListAdapter.this.mode != 2) {
                            Context context = AttendeeListAdapter.this.context;
                            CalendarEventModel.Attendee attendee = item.attendee;
                            Utils.openContactCard(context, attendee.mName, attendee.mEmail);
                        }
                    }
                });
                // Requires setSideslipHelper to have been called before rows are bound in mode 2;
                // toggling only on mismatch makes repeated binds idempotent.
                if (this.mode == 2) {
                    SlipCheckableListItem checkableItem = (SlipCheckableListItem) attendeeHolder.itemView;
                    if (checkableItem.isChecked() != this.allChecked) {
                        this.sideslipHelper.toggleItemChecked(position);
                    }
                }
                if (CommonUtils.isCardStyleEnabled()) {
                    int cornerType = item.cornerType;
                    // In card style this replaces the last-position rule above: the divider shows
                    // only below first and middle rows of a section.
                    attendeeHolder.dividerView.setVisibility((cornerType == 2 || cornerType == 1) ? View.VISIBLE : View.GONE);
                    // The first flag is set for first and only rows, the second for last and only
                    // rows, so a section of three renders as one card with a top, a middle and a
                    // bottom piece.
                    CardBackgroundUtils.applyCardBackgroundSimple(attendeeHolder.itemView, cornerType == 1 || cornerType == 4, cornerType == 4 || cornerType == 3, true);
                    // Only the outer edges of a card get extra padding: an only row gets it top
                    // and bottom, a first row top only, a last row bottom only, middle rows none.
                    if (cornerType == 4) {
                        attendeeHolder.contentView.setPaddingTop(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin));
                        attendeeHolder.contentView.setPaddingBottom(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin));
                    } else if (cornerType == 1) {
                        attendeeHolder.contentView.setPaddingTop(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin));
                    } else if (cornerType == 3) {
                        attendeeHolder.contentView.setPaddingBottom(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin));
                    }
                    attendeeHolder.contentView.setMarginStartAndEnd(this.context.getResources().getDimensionPixelOffset(R.dimen.calendarCardSingleRowHeightHalf));
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) attendeeHolder.dividerView.getLayoutParams();
                    int leftMargin;
                    // In mode 2 the divider starts at a fixed 44 dp inset instead of the
                    // half-row-height dimension.
                    if (this.mode == 2) {
                        leftMargin = DensityUtils.dp2Px(44.0f);
                    } else {
                        leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardSingleRowHeightHalf);
                    }
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.rightMargin = 0;
                    attendeeHolder.dividerView.setLayoutParams(layoutParams);
                }
            } else {
                if (holder instanceof FooterViewHolder) {
                    FooterViewHolder footerHolder = (FooterViewHolder) holder;
                    // In card style the container carries the card background and the button is
                    // made non-clickable, so the click listener below goes on the container;
                    // otherwise it goes on the button itself.
                    if (CommonUtils.isCardStyleEnabled()) {
                        int sideMargin = this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardSingleRowHeightHalf);
                        footerHolder.buttonContainer.setPadding(0, 0, 0, 0);
                        CardBackgroundUtils.applyCardBackgroundSimple(footerHolder.buttonContainer, true, true, true);
                        footerHolder.button.setEnableAnim(false);
                        footerHolder.button.setBackground(null);
                        footerHolder.button.setDrawType(1);
                        footerHolder.button.setClickable(false);
                        footerHolder.button.setMinimumHeight(this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardLabelBtnSize));
                        footerHolder.button.setPadding(sideMargin, this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin), sideMargin, this.context.getResources().getDimensionPixelSize(R.dimen.calendarCardMargin));
                        footerHolder.divider.setVisibility(View.GONE);
                    }
                    (CommonUtils.isCardStyleEnabled() ? footerHolder.buttonContainer : footerHolder.button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click with no listener set does nothing.
                            if (AttendeeListAdapter.this.listener != null) {
                                AttendeeListAdapter.this.listener.onActionClick();
                            }
                        }
                    });
                }
            }
        }
        // Runs after every holder type is bound, headers and the action row included, and is
        // skipped when no helper is set.
        ListEditModeManager slideHelper = this.sideslipHelper;
        if (slideHelper == null) {
            return;
        }
        slideHelper.attachEditControl(holder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 gets the footer holder, which is what type 2 action rows use.
        if (viewType == 0) {
            // Inflating with a null root leaves the layout's own root layout parameters unapplied,
            // unlike the footer, which is inflated against the parent without attaching.
            View view = this.inflater.inflate(R.layout.attendee_list_header, (ViewGroup) null);
            AccessibilityDelegateUtils.disableAccessibilityAction(view);
            return new HeaderViewHolder(view);
        } else if (viewType != 1) {
            View view = this.inflater.inflate(R.layout.attendee_label_button, parent, false);
            AccessibilityDelegateUtils.clearAccessibilityLabel(view);
            return new FooterViewHolder(view);
        } else {
            View view = this.inflater.inflate(R.layout.attendee_list_item, (ViewGroup) null);
            // The card background is applied per row at bind time, so the layout's default
            // background is dropped here.
            if (CommonUtils.isCardStyleEnabled()) {
                view.setBackground(null);
            }
            return new AttendeeViewHolder(view);
        }
    }

    int getHeaderType() {
        return this.headerType;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it show up in the adapter
     * only after a notify call.
     */
    ArrayList getItems() {
        return this.items;
    }

    /**
     * Sections come out in a fixed order: quote, providers, chairman, then attendees, with each
     * null or empty list skipped. The result is meant for setData; the adapter's own list is left
     * untouched.
     */
    ArrayList buildItems(ArrayList quote, ArrayList providers, ArrayList chairman, ArrayList attendees) {
        ArrayList items = new ArrayList();
        addSection(items, quote, 1);
        addSection(items, providers, 2);
        addSection(items, chairman, 4);
        addSection(items, attendees, 0);
        return items;
    }

    /**
     * Showing inserts an action row at index 0 without checking for an existing one, unlike
     * setData, so each call with true adds another row. Hiding removes the first item only when it
     * is an action row, and an empty list is left as is.
     */
    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            AttendeeListItem item = new AttendeeListItem(2, "");
            item.cornerType = 4;
            this.items.add(0, item);
            notifyDataSetChanged();
            return;
        }
        if (this.items != null && this.items.size() > 0) {
            if (!visible) {
                AttendeeListItem firstItem = (AttendeeListItem) this.items.get(0);
                if (firstItem.type != 2) {
                    return;
                }
                this.items.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebinding every row lets onBindViewHolder toggle mode 2 rows to the new state.
     */
    public void setAllChecked(boolean checked) {
        this.allChecked = checked;
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so rows already bound keep their old enabled state and click behaviour
     * until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    void setSideslipHelper(ListEditModeManager sideslipHelper) {
        this.sideslipHelper = sideslipHelper;
    }

    public void setListener(OnAttendeeActionListener listener) {
        this.listener = listener;
    }
}
