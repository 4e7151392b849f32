/*
 * Builds spannable text where meeting numbers, email addresses, phone numbers and URLs become
 * clickable. The factory is one shared instance: withMeetingNumber stores the number on it and
 * must be called before newSpannable, which reads that stored value; the value stays until the
 * next withMeetingNumber call.
 */
package app.calendar.meeting;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;

import com.evmerel.calendar.event.meeting.VMeetingURLSpan;

import app.link.MeetingLinks;
import app.link.UrlLinkFinder;
import app.util.CalLog;

import java.util.List;

public class MeetingLinkifyFactory extends Spannable.Factory {
    private String meetingNumber;
    private static MeetingLinkifyFactory instance = new MeetingLinkifyFactory();

    public static Spannable.Factory withMeetingNumber(String text) {
        instance.meetingNumber = text;
        return instance;
    }

    public Spannable newSpannable(CharSequence content) {
        Spannable text = new SpannableString(content);
        ClickableSpan[] spans;
        int spanStart;
        int spanEnd;

        if (this.meetingNumber != null && content.length() > 0) {
            // Phone-number detection runs on a scratch copy only to find digit runs; the real
            // spans are added to text separately.
            SpannableString meetingNumberSpanText = new SpannableString(content);
            Linkify.addLinks(meetingNumberSpanText, Linkify.PHONE_NUMBERS);
            int spannableTextLength = meetingNumberSpanText.length();

            spans = meetingNumberSpanText.getSpans(0, spannableTextLength, ClickableSpan.class);
            for (int i = 0; i < spans.length; i++) {
                spanStart = meetingNumberSpanText.getSpanStart(spans[i]);
                spanEnd = meetingNumberSpanText.getSpanEnd(spans[i]);
                String spanText = meetingNumberSpanText.subSequence(spanStart, spanEnd).toString();
                String s = spanText.replaceAll(" ", "");
                s = s.replaceAll("-", "");
                // Spaces and dashes are stripped first, so "123 456-789" becomes "123456789" and
                // matches a meeting number that contains it.
                if (s.matches("\\d+") && this.meetingNumber.contains(s)) {
                    text.setSpan(new MeetingLinkSpan(this.meetingNumber), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Email and phone links are added after the meeting-number spans, over the same text.
        Linkify.addLinks(text, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        final List<UrlLinkFinder.LinkSpan> links = UrlLinkFinder.extractSpans(content);
        for (UrlLinkFinder.LinkSpan linkSpan : links) {
            String host = Uri.parse(linkSpan.url).getHost();
            CalLog.debug("VMeetingURLSpannableFactory", "newSpannable url: " + linkSpan.url);
            // A URL on a known meeting host carries the meeting number unless it ends in .html or
            // no number is set.
            if (MeetingLinks.isMeetingHost(host) && !linkSpan.url.endsWith(".html") && !TextUtils.isEmpty(this.meetingNumber)) {
                text.setSpan(new VMeetingURLSpan(linkSpan.url, this.meetingNumber), linkSpan.start, linkSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                text.setSpan(new VMeetingURLSpan(linkSpan.url), linkSpan.start, linkSpan.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
