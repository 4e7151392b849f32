/*
 * Shows foot cards in a RecyclerView. loadFootCards reuses the card of type 1000, or creates one
 * for the inherited selection, and asks it to load data. The card then reports back through
 * onCardDataChanged, which inserts it, re-sorts the list and refreshes the view. Every row reports
 * the foot_holder view type and id 3, and onBindViewHolder binds nothing. The row count is the sum
 * of the card counts, and no start positions are kept.
 */
package app.calendar.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.cards.base.BaseCard2;
import app.calendar.cards.base.CardAdapter;
import app.calendar.footcard.FootCard;
import app.calendar.footcard.FootCardHolder;
import util.LogUtils2;

import com.evmerel.calendar.R;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;

import java.util.ArrayList;
import java.util.Collections;

public class FootCardListAdapter extends BaseCalendarAdapter
        implements CardAdapter{
    private Context context;

    public FootCardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null card is ignored. Each insert re-sorts the list by BaseCard2's natural ordering.
     */
    private void addCard(BaseCard2 cardData) {
        if (cardData == null) {
            return;
        }
        LogUtils2.debug("FootCardListAdapter", "add card: " + cardData.getCardType());
        items.add(cardData);
        Collections.sort(items);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        synchronized (items) {
            int size = items.size();
            if (size > 0) {
                for (BaseCard2 card : (ArrayList<BaseCard2>) items) {
                    count += card.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Every row reports the same id, 3.
     */
    @Override
    public long getItemId(int position) { return 3; }

    /**
     * Every row reports the foot_holder view type, so onCreateViewHolder always takes its first
     * branch.
     */
    @Override
    public int getItemViewType(int position) {return R.layout.foot_holder; }

    /**
     * Unlike the event adapter, this keeps no offsets and sends no broadcast. In selectable mode
     * with a listener, a newly inserted card is reported as an inserted range rather than a full
     * refresh. For example, offset 5 with 2 rows reports a range of 2 starting at 5.
     */
    @Override
    public void onCardDataChanged(BaseCard2 cardData) {
        if (cardData == null) {
            LogUtils2.debug("FootCardListAdapter", "onCardDataChanged card is null");
            return;
        }
        synchronized (items) {
            // 检查数据里是否含有卡片
            int position = items.indexOf(cardData);
            if (cardData.getCount() > 0) {
                if (position >= 0) { // items中包含此卡片，仅刷新UI
                    notifyDataSetChanged();
                } else { // items中不包含此卡片，add此卡片，并刷新
                    addCard(cardData);
                    if (selectable) {
                        if (listener != null) {
                            listener.onItemCountChanged();
                            int offset = getOffset();
                            // The range length is the whole item count, not just the new card's
                            // rows.
                            listener.onItemRangeInserted(offset, getItemCount());
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            } else { // 当前卡片无数据
                // An empty card stays in the list, and the view is refreshed either way.
                if (position >= 0) { // items中包含此卡片，刷新UI
                    notifyDataSetChanged();
                }
            }

            LogUtils2.debug("FootCardListAdapter", "card[" + cardData.getCardType() + "] onCardDataChanged, cards count: " + items.size());
        }
    }

    @Override
    public void refreshItems() {
        items.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        RecyclerView.ViewHolder holder;
        // The view type is inflated directly as the layout ID.
        if(viewType == R.layout.foot_holder) {
            view = inflater.inflate(viewType, viewGroup, false);
            holder = new FootCardHolder(view);
        } else {
            // 加载过程中暂存
            view = inflater.inflate(R.layout.course_list_item, viewGroup, false);
            holder = new CourseLoadingHolder(view);
        }

        return holder;
    }

    /**
     * Reuses the type 1000 card if it is listed, or creates one for the selection. In both cases
     * the card then loads data for the selection. A new card is not added here; it reaches the
     * list through onCardDataChanged.
     */
    public void loadFootCards() {
        LogUtils2.debug("FootCardListAdapter", "loadFootCards start");
        FootCard card;
        synchronized (items) {
            int size = items.size();
            card = null;
            for (int i = 0; i < size && i < items.size(); i++) {
                BaseCard2 cardData = (BaseCard2) items.get(i);
                if (cardData.getCardType() == 1000) {
                    card = (FootCard) cardData;
                }
            }
            if (card == null) {
                card = new FootCard(selection);
                card.setCardAdapter(this);
            }
            card.loadData(selection);
        }
        LogUtils2.debug("FootCardListAdapter", "loadFootCards start end");
    }
}
