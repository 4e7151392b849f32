package meeting;

import android.text.TextUtils;

// Stand-in for the outside meeting SDK's text helper (meeting), which no registry serves: only the members
// callers use. The text of a field without its spans, trimmed.
public class MeetingTextUtils {
    public static String getPlainText(CharSequence text) {
        return TextUtils.isEmpty(text) ? "" : text.toString().trim();
    }
}
