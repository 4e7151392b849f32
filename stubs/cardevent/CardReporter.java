// Stand-in for the system card-event reporter (cardevent.CardReporter), which no registry serves:
// it keeps the entry and course source the app hands it, as an unreachable reporting service would
// leave them unsent.
package cardevent;

import android.content.Context;

public class CardReporter {
    private static CardReporter instance;
    private String entry;
    private String courseSource;

    public static synchronized CardReporter get(Context context) {
        if (instance == null) {
            instance = new CardReporter();
        }
        return instance;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setCourseSource(String courseSource) {
        this.courseSource = courseSource;
    }
}
