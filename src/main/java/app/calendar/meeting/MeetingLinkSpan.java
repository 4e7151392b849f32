/*
 * A clickable text span that, when tapped, hands its stored link to MeetingIntentHandler.dispatch
 * using the tapped view's context; empty links do nothing.
 */
package app.calendar.meeting;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class MeetingLinkSpan extends ClickableSpan {
    private String link;

    public MeetingLinkSpan(String uri) {
        this.link = uri;
    }

    public void onClick(View widget) {
        if (!TextUtils.isEmpty(this.link)) {
            MeetingIntentHandler.dispatch(widget.getContext(), this.link);
        }

    }
}
