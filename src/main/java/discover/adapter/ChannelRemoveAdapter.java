/*
 * Adapts a list of cards (SortableItem) to a RecyclerView, where each card covers the data
 * positions from its getIndex() up to, but not including, getIndex()+getCount(). Adapter positions
 * go through toDataPosition, then findCard picks the card, and ChannelRemovePresenter supplies
 * view type, item and height for binding. loadTitleCards finds the card with sort key 2, or
 * creates a presenter with this adapter as its listener, then asks it to update its tip. Cards are
 * added to items only in onItemUpdate. Loading, counting and updates hold the lock on items.
 */
package discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;
import com.evmerel.calendar.discover.R;
import calendar.discover.channelremove.ChannelRemovePresenter;
import calendar.discover.channelremove.ChannelRemoveViewHolder;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;

import cards.OnItemChangeListener;
import cards.SortableItem;

import java.util.ArrayList;

public class ChannelRemoveAdapter extends BaseCalendarAdapter implements OnItemChangeListener {
    private static final String TAG = "ChannelRemovedapter";

    private Lifecycle lifecycle;
    private Context context;
    LayoutInflater inflater;
    public ChannelRemoveAdapter(Lifecycle lifecycle, Context context) {
        this.lifecycle = lifecycle;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface ViewTypes {
        /**
         * The view type is a layout resource id, so onCreateViewHolder can inflate viewType
         * directly.
         */
        int CHANNEL_REMOVE = R.layout.card_item_channel_remove;
    }

    /**
     * A null card is ignored. Duplicates are not checked here; onItemUpdate calls this only when
     * indexOf finds no match.
     */
    private void addCard(SortableItem card) {
        if (card == null) {
            return;
        }
        CalLog.debug(TAG, "add card: " + card.getSortKey());
        items.add(card);
    }

    /**
     * Scans linearly and returns the first card whose range holds the position, or null. For
     * example, a card with index 3 and count 2 matches data positions 3 and 4. This method does
     * not lock items.
     */
    private SortableItem findCard(int dataPosition) {
        SortableItem card = null;
        for (SortableItem item : (ArrayList<SortableItem>) items) {
            if (dataPosition >= item.getIndex() && dataPosition < item.getIndex() + item.getCount()) {
                card = item;
                break;
            }
        }
        return card;
    }

    /**
     * Finds or creates the channel-remove card and asks it to refresh its tip.
     */
    public void loadTitleCards() {
        CalLog.debug(TAG, "loadTitleCards start");
        synchronized (items) {
            ChannelRemovePresenter channelRemovePresenter = null;
            int size = items.size();
            // The bound checks both the size captured before the loop and the current size.
            for (int index = 0; index < size && index < items.size( ); ++index) {
                SortableItem card = (SortableItem) items.get(index);
                // If several cards have sort key 2, the last one in the list is used.
                if (card.getSortKey() == 2)
                    channelRemovePresenter = (ChannelRemovePresenter) card;
            }
            // A presenter created here is not put into items. It enters the list only if it later
            // reaches onItemUpdate with a positive count.
            if (channelRemovePresenter == null) {
                channelRemovePresenter = new ChannelRemovePresenter(context);
                channelRemovePresenter.setListener(this);
            }
            channelRemovePresenter.updateRemoveTip(null, true);
        }

        CalLog.debug(TAG, "loadEventCards start end");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        synchronized (items) {
            if (items.size( ) > 0) {
                for (SortableItem card : (ArrayList<SortableItem>) items) {
                    count += card.getCount();
                }
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 4.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter position is converted first, and the converted value is also what super
        // receives.
        position = toDataPosition(position);
        SortableItem card = findCard(position);
        if (card != null) {
            return card.getItemType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onItemUpdate(SortableItem card) {
        if (card == null) {
            CalLog.debug(TAG, "onCardDataChanged card is null");
            return;
        }
        synchronized (items) {
            int cardPos = items.indexOf(card);
            // There are four cases. A known card with rows causes a full refresh. A new card with
            // rows is added. A known card with zero rows causes a refresh but stays in items. An
            // unknown card with zero rows changes nothing.
            if (card.getCount() > 0) {
                if (cardPos >= 0) {
                    notifyDataSetChanged();
                } else {
                    addCard(card);
                    if (selectable) {
                        if (listener != null) {
                            listener.onItemCountChanged();
                            // The inserted range starts at getOffset() and its length is the total
                            // getItemCount(), not only the new card's count.
                            int startPos = getOffset();
                            listener.onItemRangeInserted(startPos,getItemCount());
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            } else if (cardPos >= 0) {
                notifyDataSetChanged();
            }
            CalLog.debug(TAG, "card[" + card.getSortKey() + "] onCardDataChanged, cards count: " + items.size());
        }
    }

    @Override
    public void refreshItems() {
        // Clears the cards without notifying, so the caller must trigger a refresh.
        items.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        position = toDataPosition(position);
        final SortableItem card = findCard(position);
        // A null card, or a card that is not a ChannelRemovePresenter, is logged and the holder is
        // left as it was.
        if (!(card instanceof ChannelRemovePresenter)) {
            CalLog.error(TAG, "getView getCard failed: " + position);
            return;
        }
        final ChannelRemovePresenter presenter = (ChannelRemovePresenter) card;
        // These two presenter calls run on every bind, including rebinds during scrolling, not
        // only on user action.
        presenter.unsubscribeMarked();
        presenter.saveChannelSelectionAlt(context);
        // The close listener is replaced on each bind. It saves the selection, then clears the
        // presenter's subjects.
        holder.itemView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveChannelSelection(context);
                presenter.clearSubjects();
            }
        });
        if (holder instanceof ChannelRemoveViewHolder) {
            ChannelRemoveViewHolder channelHolder = (ChannelRemoveViewHolder) holder;
            channelHolder.setItemCount(card.getCount( ));
            channelHolder.bind(card.getItem(position),position,card.getHeight(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets the empty card layout in a CourseLoadingHolder.
        if (viewType != ChannelRemoveAdapter.ViewTypes.CHANNEL_REMOVE) {
            View v = inflater.inflate(R.layout.card_item_null, parent, false);
           return new CourseLoadingHolder(v);
        }
        View root = inflater.inflate(viewType, parent, false);
        return new ChannelRemoveViewHolder(context, root);
    }

    @Override
    public String getHeaderText() {
        return context.getString(R.string.channel_remove_tip);
    }

}
