/*
 * Shows the account detail page's menu rows as a RecyclerView list built from a list of strings.
 * The string equal to the fragment's addKey becomes a row inflated from add_account_layout, with
 * no title and no click handling; every other string becomes a titled list item. When card style
 * is on, bindItem picks each item's card shape from its fixed position, so it depends on the row
 * order the fragment uses. A tap on an item passes its position and text to the
 * OnItemClickListener given to setListener, which the fragment sets to itself.
 */
package app.calendaraccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.listitem.VListContent;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class AccountListAdapter extends RecyclerView.Adapter {

    /**
     * Row titles as Strings, and each element is cast to String when read. The adapter keeps the
     * caller's list object rather than copying it.
     */
    private ArrayList items;
    private Context context;
    /**
     * Set by the fragment after construction and before the adapter is attached. It chooses which
     * set of positions bindItem treats as card first, middle or last.
     */
    public boolean isCalendarAccount;
    /**
     * getItemViewType returns the literals 1 and 2, which match these two values.
     * onCreateViewHolder compares only against addViewType.
     */
    private final int normalViewType;
    private final int addViewType;
    private AddAccountDetailFragment callback;
    private LayoutInflater inflater;
    /**
     * Read once when the adapter is created. The item branch of onCreateViewHolder asks
     * CommonUtils again instead of using this field.
     */
    private boolean useNewStyle = CommonUtils.isCardStyleEnabled();

    public AccountListAdapter(Context context, ArrayList items, AddAccountDetailFragment callback) {
        normalViewType = 1;
        addViewType = 2;
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the add type only for an exact match with the fragment's addKey, so an empty
        // string counts as a normal row. Every element must be a String or the cast throws.
        String str = (String) this.items.get(position);
        if (!TextUtils.isEmpty(str) && str.equals(this.callback.addKey)) {
            return 2;
        }
        return 1;
    }

    /**
     * Only ItemViewHolder rows get a title, a card shape and a click handler. AddViewHolder rows
     * stay exactly as they were inflated.
     */
    public void bindItem(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof AccountListAdapter.ItemViewHolder) {
            AccountListAdapter.ItemViewHolder itemViewHolder = (AccountListAdapter.ItemViewHolder) viewHolder;
            String item = (String) this.items.get(position);
            itemViewHolder.content.setTitle(item);
            if (this.useNewStyle) {
                boolean isFirst = false;
                boolean isLast = false;
                boolean isMiddle = false;
                // Calendar-account rows are 0 detail, 1 package, 2 add spacer, 3 add account and 4
                // frequency. So 0 and 3 start a card, 1 is a middle piece, and 4 has none of the
                // three flags, which turns on the second flag passed below.
                if (this.isCalendarAccount) {
                    if (position == 0 || position == 3) {
                        isFirst = true;
                    }
                    if (position == 1) {
                        isMiddle = true;
                    }
                } else {
                    // Other accounts have the rows package, add spacer and add account. Position 2
                    // starts a card and position 0 is flagged last.
                    if (position == 2) {
                        isFirst = true;
                    }
                    if (position == 0) {
                        isLast = true;
                    }
                }

                // The second flag is true exactly when none of first, middle or last is set.
                CardBackgroundUtils.applyCardListItem(itemViewHolder.content,
                        isFirst, !isFirst && !isMiddle && !isLast, isMiddle, isLast, true);
            }
            // The handler captures the position and text at bind time. It reads the adapter's
            // listener only when tapped, so a listener set after binding still receives the tap.
            itemViewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountListAdapter.this.listener != null) {
                        AccountListAdapter.this.listener.onItemClick(position, item);
                    }
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder this adapter creates extends BaseViewHolder, so the cast holds.
        this.bindItem((BaseViewHolder) viewHolder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == this.addViewType) {
            // Inflated without a parent, so the root's XML layout attributes are not resolved
            // against the RecyclerView.
            View view = this.inflater.inflate(R.layout.add_account_layout, (ViewGroup) null);
            AccountListAdapter.AddViewHolder addViewHolder = new AccountListAdapter.AddViewHolder(view);
            if (useNewStyle) {
                final View leftView = view.findViewById(R.id.first_menu_image);
                // INVISIBLE keeps the row's layout space, so in card style the row acts as an
                // empty gap between cards, and the image margins set below shape that gap.
                view.setVisibility(View.INVISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftView.getLayoutParams();
                layoutParams.topMargin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_42);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                leftView.setLayoutParams(layoutParams);
            }
            return addViewHolder;
        } else {
            // Normal rows are built in code and fill the width while wrapping their height.
            // Without card style they get the plain list styling instead of the card backgrounds
            // that bindItem applies.
            CalendarListContent listContent = new CalendarListContent(this.context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int widgetType = 2;
            listContent.setWidgetType(widgetType);
            listContent.setLayoutParams(layoutParams);
            if (!CommonUtils.isCardStyleEnabled()) {
                listContent.applyListStyle();
            }
            listContent.setClickable(false);
            return new ItemViewHolder(listContent);
        }
    }

    private AccountListAdapter.OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by AddAccountDetailFragment, which routes taps by the text, not by the position.
     */
    interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends BaseViewHolder {
        /**
         * The item view itself, cast to VListContent, so only VListContent views may be passed in.
         * onCreateViewHolder passes its CalendarListContent here.
         */
        private VListContent content;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.content = (VListContent) itemView;
        }

    }

    /**
     * Holds the add row. bindItem sets nothing on it.
     */
    public static class AddViewHolder extends BaseViewHolder {

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
