/*
 * Feeds a list view with calendar contacts split into two groups: regular contacts with a reminder
 * checkbox, then lunar contacts drawn disabled below a single heading row. setContacts must run
 * first. It partitions the input, tags every contact with its position inside its group and
 * notifies the list. getCount, getItem, getItemViewType and getView all derive the row layout from
 * the two lists it builds, with the heading at the index equal to the regular count and mapped to
 * no item. In card style, getView turns each position tag into padding, minimum height, background
 * corners and divider visibility, so each group draws as one card.
 */
package calendar.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.contacts.CalendarContact;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.selection.VCheckBox;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Contacts whose isLunar is false, in input order. It is null until setContacts runs, which is
     * why every reader checks for null.
     */
    private ArrayList contacts;
    /**
     * Contacts whose isLunar is true. They are listed after the heading row and drawn without a
     * checkbox.
     */
    private ArrayList disabledContacts;


    public ContactListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Counts only the regular group, leaving out the heading row and the lunar contacts.
     */
    public int getNormalCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the rows
     * without notifying the list. It is null before setContacts.
     */
    public List getNormalContacts() {
        return this.contacts;
    }

    /**
     * 区分可编辑和不可编辑的联系人，并标记各项在分组中的位置
     */
    public void setContacts(ArrayList contacts) {
        // Null or empty input still yields two empty lists, so the counts drop to zero instead of
        // keeping the earlier contacts.
        if (contacts != null && !contacts.isEmpty()) {
            this.contacts = new ArrayList();
            this.disabledContacts = new ArrayList();

            for(int i = 0; i < contacts.size(); ++i)
            {
                CalendarContact item = (CalendarContact) contacts.get(i);
                if (item.isLunar()) {
                    this.disabledContacts.add(item);
                } else {
                    this.contacts.add(item);
                }
            }
        } else {
            this.contacts = new ArrayList();
            this.disabledContacts = new ArrayList();
        }
        // Position tags are 1 first, 2 middle, 3 last and 4 only member. With three contacts the
        // loop sets 1, 2, 3. With one contact it sets 1 at i == 0, and the size check below then
        // overwrites it with 4, so that check must stay after the if chain.
        if (this.contacts != null && !this.contacts.isEmpty()) {
            for(int i = 0; i < this.contacts.size(); ++i) {
                if (i == 0) {
                    ((CalendarContact)this.contacts.get(i)).setAccountType(1);
                } else if (i == this.contacts.size() - 1) {
                    ((CalendarContact)this.contacts.get(i)).setAccountType(3);
                } else {
                    ((CalendarContact)this.contacts.get(i)).setAccountType(2);
                }

                if (this.contacts.size() == 1) {
                    ((CalendarContact)this.contacts.get(i)).setAccountType(4);
                }
            }
        }

        // The lunar group is tagged the same way on its own, so it forms a separate card whose
        // tags start again at 1.
        if (this.disabledContacts != null && !this.disabledContacts.isEmpty()) {
            for(int i = 0; i < this.disabledContacts.size(); ++i) {
                if (i == 0) {
                    ((CalendarContact)this.disabledContacts.get(i)).setAccountType(1);
                } else if (i == this.disabledContacts.size() - 1) {
                    ((CalendarContact)this.disabledContacts.get(i)).setAccountType(3);
                } else {
                    ((CalendarContact)this.disabledContacts.get(i)).setAccountType(2);
                }

                if (this.disabledContacts.size() == 1) {
                    ((CalendarContact)this.disabledContacts.get(i)).setAccountType(4);
                }
            }
        }

        // Reached on every path, including empty input, so the list redraws after each
        // replacement.
        notifyDataSetChanged();

    }

    public int getCount() {
        int count1 = contacts == null ? 0: contacts.size();
        int count2 = disabledContacts == null ? 0: disabledContacts.size();
        // Adds one extra row for the heading, and only when lunar contacts exist. Example: 3
        // regular and 2 lunar give 3 + 2 + 1 = 6 rows; with no lunar contacts the total is just
        // the regular count.
        return count1 + count2 + (count2 > 0? 1:0);
    }

    public Object getItem(int position) {
        if (position < 0){
            return null;
        }
        int count1 = contacts == null ? 0: contacts.size();
        int count2 = disabledContacts == null ? 0: disabledContacts.size();
        // Rows before the heading map straight to the regular list.
        if (position < count1){
            return contacts.get(position);
        } else if(position > count1 && position < getCount() && count2 > 0){
            return disabledContacts.get(position - count1 - 1);
        } else{
            return null;
        }

    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        // Contact rows default to type 1. Only the heading index gets type 2, and only when lunar
        // contacts exist.
        int type = 1;
        int contacsCount = contacts == null ? 0: contacts.size();
        if (disabledContacts != null && disabledContacts.size() > 0){
            if (position == contacsCount) {
                type = 2;
            }
        }
        return type;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Object item = getItem(position);
        int type = getItemViewType(position);
        if (type == 1) {
            ContactItemHolder holder = null;
            // A recycled view is reused only if it carries a holder. Otherwise a fresh contact row
            // is inflated, and its child views are cached in a new holder stored as the tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ContactItemHolder)convertView.getTag();
            } else {
                holder = new ContactItemHolder();
                convertView = this.inflater.inflate(R.layout.contacts_list_item_simple, (ViewGroup)null);
                holder.checkBox = (VCheckBox)convertView.findViewById(R.id.group_checkbox);
                holder.titleView = (TextView)convertView.findViewById(R.id.text_title);
                holder.subtitleView = (TextView)convertView.findViewById(R.id.text_subtitle);
                holder.divider = (VDivider)convertView.findViewById(R.id.divider);
                Utils.applyClickBackground(context, convertView);
                convertView.setTag(holder);
            }

            // A null item, such as an out-of-range position, leaves whatever text and state the
            // recycled view already shows.
            if (item instanceof CalendarContact) {
                CalendarContact contact = (CalendarContact)item;
                // A null display text is shown as an empty subtitle.
                String subTitle = contact.getDisplayText() == null ? "" : contact.getDisplayText();
                holder.titleView.setText(contact.getName());
                holder.subtitleView.setText(subTitle);
                // Lunar rows lose the checkbox and are disabled, so they cannot be toggled.
                // Regular rows get both back, since a recycled view may have come from the other
                // group.
                if (contact.isLunar()) {
                    holder.checkBox.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    convertView.setEnabled(true);
                }
                // The checked state follows isReminder on every bind, overwriting the recycled
                // view's state.
                holder.checkBox.setChecked(contact.isReminder());
                if (CommonUtils.isCardStyleEnabled()) {
                    // The tag from setContacts picks the layout: 4 single, 1 top, 3 bottom, and
                    // any other value is drawn as a middle row.
                    boolean single = contact.getAccountType() == 4 ? true : false;
                    boolean top = contact.getAccountType() == 1 ? true : false;
                    boolean bottom = contact.getAccountType() == 3 ? true : false;
                    int cardPopHeight = context.getResources().getDimensionPixelSize(R.dimen.card_popupwindow_vertical_padding);
                    int marginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.card_side_margin);
                    int cardPopSingleHeight;
                    if (single) {
                        cardPopSingleHeight = context.getResources().getDimensionPixelSize(R.dimen.card_alert_item_single_card_top_height);
                        // A single card gets vertical padding both above and below.
                        convertView.setPaddingRelative(marginHorizontal, cardPopHeight, marginHorizontal, cardPopHeight);
                    } else if (top || bottom) {
                        cardPopSingleHeight = context.getResources().getDimensionPixelSize(R.dimen.card_alert_item_card_top_height);
                        // The top row pads only above and the bottom row only below, so the card's
                        // outer padding appears once at each end.
                        convertView.setPaddingRelative(marginHorizontal, top ? cardPopHeight : 0, marginHorizontal, bottom ? cardPopHeight : 0);
                    } else {
                        cardPopSingleHeight = context.getResources().getDimensionPixelSize(R.dimen.card_alert_item_normal_height);
                        // Middle rows have no vertical padding, so consecutive rows join into one
                        // card.
                        convertView.setPaddingRelative(marginHorizontal, 0, marginHorizontal, 0);
                    }

                    convertView.setMinimumHeight(cardPopSingleHeight);
                    ViewGroup.MarginLayoutParams textViewParams = (ViewGroup.MarginLayoutParams)((View)holder.titleView.getParent()).getLayoutParams();
                    ViewGroup.MarginLayoutParams group_checkboxParams = (ViewGroup.MarginLayoutParams)holder.checkBox.getLayoutParams();
                    // Both margins are set on every bind because a recycled row may come from the
                    // other group. Regular rows indent the text block with the checkbox margin at
                    // 0; lunar rows put that indent on the checkbox and set the text margin to 0.
                    if (contact.isLunar()) {
                        textViewParams.leftMargin = 0;
                        group_checkboxParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.card_alert_item_padding_left);
                    } else {
                        group_checkboxParams.leftMargin = 0;
                        textViewParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.card_alert_item_padding_left);
                    }

                    // Writing the params back makes the changed margins take effect.
                    holder.checkBox.setLayoutParams(group_checkboxParams);
                    ((View)holder.titleView.getParent()).setLayoutParams(textViewParams);
                    // Passes whether this row opens and closes its card, so a single row counts as
                    // both.
                    CardBackgroundUtils.applyCardBackgroundSimple(convertView, top || single, bottom || single, true);
                    // The divider is hidden under the last row of a card.
                    if (bottom || single) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
            view = convertView;

        } else if (type == 2) {
            // The heading row is inflated fresh on each call instead of reusing convertView, and
            // it binds no data.
            view = inflater.inflate(R.layout.contacts_list_item_imagetext, (ViewGroup) null);
            if (CommonUtils.isCardStyleEnabled()) {
                // In card style the heading view is cast to CalendarListHeading and given card
                // margins and top padding.
                final VListBase listHeading = (CalendarListHeading)view;
                listHeading.setMarginStartAndEnd(context.getResources().getDimensionPixelSize(R.dimen.card_list_item_heading_margin));
                listHeading.setPaddingTop(context.getResources().getDimensionPixelSize(R.dimen.card_side_margin_space_comfortable));
            }
        }

        return view;
    }

    /**
     * Contact rows use view type 1 and the heading view type 2. The list reads this count only
     * when the adapter is set, before any contacts arrive, so it always covers the heading.
     */
    public int getViewTypeCount() {
        return 3;
    }

    class ContactItemHolder {
        VCheckBox checkBox;
        TextView titleView;
        TextView subtitleView;
        VDivider divider;

        ContactItemHolder() {
        }
    }
}
