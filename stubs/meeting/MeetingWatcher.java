package meeting;

import android.text.Editable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the outside meeting SDK's watcher of meeting text (meeting), which no registry serves: only the
// members callers use. Finds a meeting in a title or description: a meeting word, or a link to a meeting.
public class MeetingWatcher {
    private static final Pattern MEETING = Pattern.compile(
            "(meeting|conference|webinar|\\u4f1a\\u8bae|https?://\\S*(meet|zoom|teams)\\S*)");

    /**
     * The meeting text found in title, or null when there is none.
     */
    public String checkMeetingText(String title, Editable editable) {
        if (title == null) {
            return null;
        }
        Matcher matcher = MEETING.matcher(title.toLowerCase(Locale.ROOT));
        return matcher.find() ? title.substring(matcher.start(), matcher.end()) : null;
    }
}
