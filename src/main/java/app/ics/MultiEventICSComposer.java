package app.ics;

import android.content.Context;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;

/**
 * Writes several events to one .ics file: one calendar with a VEVENT for each event that can be
 * read.
 */
public class MultiEventICSComposer extends ICSComposer {

    public MultiEventICSComposer(Context context, String path) {
        super(context, path);
    }

    public boolean composeEvents(long[] eventIds) {
        Calendar all = null;
        for (long eventId : eventIds) {
            Calendar calendar = buildCalendar(eventId);
            if (calendar == null) {
                continue;
            }
            if (all == null) {
                all = calendar;
            } else {
                all.getComponents().addAll(calendar.getComponents(Component.VEVENT));
            }
        }
        return all != null && write(all.toString());
    }
}
