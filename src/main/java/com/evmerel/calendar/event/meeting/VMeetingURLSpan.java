/*
 * URL span that, on click, opens the jumpTo target through MeetingIntentHandler.dispatch, but only
 * when MeetingLinks.isMeetingUri accepts the URL and jumpTo is non-empty. In any other case it
 * falls back to the plain URLSpan click.
 */
package com.evmerel.calendar.event.meeting;

import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import app.util.CalLog;

import app.link.MeetingLinks;

import app.calendar.meeting.MeetingIntentHandler;

/**
 * 对meeting的链接点击进行处理
 */
public class VMeetingURLSpan extends URLSpan {
    /**
     * Stays null with the one-argument constructor, so those spans always take the plain URLSpan
     * fallback.
     */
    private String jumpTo;

    public VMeetingURLSpan(String url) {
        super(url);
    }
    public VMeetingURLSpan(String url, String jumpTo) {
        super(url);
        this.jumpTo = jumpTo;
    }

    @Override
    public void onClick(View widget) {
        CalLog.debug("VMeetingURLSpan", "onClick: " + getURL() + ", jumpTo=" + jumpTo);
        if (MeetingLinks.isMeetingUri(getURL()) && !TextUtils.isEmpty(jumpTo)) {
            MeetingIntentHandler.dispatch(widget.getContext(), jumpTo);
        } else {
            super.onClick(widget);
        }
    }
}
