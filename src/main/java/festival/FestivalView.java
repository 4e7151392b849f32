/*
 * Card source that receives the events to show as festivals.
 */
package festival;

import base.CardSource;
import com.evmerel.calendar.Event;

import java.util.ArrayList;

public interface FestivalView extends CardSource {

    void showFestivals(ArrayList<Event> allEvent);
}
