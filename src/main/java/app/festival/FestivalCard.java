/*
 * Bridges a festival presenter and the card list. bindData hands a date and a response list to
 * FestivalPresenter, which calls back showFestivals with the festivals to show. showFestivals
 * copies them into the inherited items list, marks the first with level 1 and numbers every
 * entry's festivalId by position. It then asks the adapter to refresh this card, which reports at
 * most one row in a single festival_card layout.
 */
package app.festival;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.Festival;

import java.util.ArrayList;
import java.util.List;

import app.calendar.cards.base.BaseCard2;
import festival.FestivalPresenter;
import festival.FestivalView;

public class FestivalCard extends BaseCard2 implements FestivalView {
    private Context context;
    private int cardIndex = 0;
    private CalendarTime cardData;
    private FestivalPresenter presenter;


    public FestivalCard(Context context) {
        this.context = context;
        presenter = new FestivalPresenter(this);
    }


    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        // The card takes one row however many festivals there are: five items give 1, and a null
        // or empty list gives 0.
        return Math.min(this.items.size(), 1);
    }

    @Override
    public int getCardType() {
        return 4;
    }

    @Override
    public String getCardName() {
        return "FestivalCard";
    }

    @Override
    public int getItemViewType(int type) {
        return R.layout.festival_card;
    }

    @Override
    public int getSpanSize(int columnNum) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions arrive in the whole list's coordinates, and subtracting the card's start turns
        // them into a card-local index before the bounds check.
        position = position - getStartPosition();
        if (this.items != null && this.items.size() > position) {
            return this.items;
        }
        return null;
    }

    @Override
    public void showFestivals(ArrayList festivals) {
        if(festivals != null){
            if(this.items != null){
                this.items.clear();
            }
            ArrayList<Festival> data = new ArrayList<>();
            data.addAll(festivals);
            this.items = data;
            if(!this.items.isEmpty()){
                ((Festival)this.items.get(0)).setLevel(1);
            }
            // festivalId becomes the decimal index string, so the first festival gets "0" and the
            // third gets "2".
            for (int i = 0; i < this.items.size(); i++) {
                ((Festival)this.items.get(i)).festivalId = "" + i;
            }
            notifyChanged();
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void bindData(CalendarTime date,List ltdResponseBeans){
        cardData = date;
        // A null date falls back to a new CalendarTime set to now, so the presenter always
        // receives a date.
        if(cardData == null){
            cardData = new CalendarTime();
            cardData.setNow();
        }
        presenter.loadFestivals(cardData,ltdResponseBeans);
    }

    public void notifyChanged(){
        // Before the card is attached to an adapter no refresh is sent, though the new items are
        // still kept in items.
        if(this.adapter != null){
            this.adapter.onCardDataChanged(this);
        }

    }
}
