// Stand-in for the usage-analytics SDK (com.vivo.vcode): events are accepted and recorded nowhere,
// and no error is reported.
package com.vivo.vcode;

import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

public class Tracker {
    public static void onSingleEvent(SingleEvent event) {
    }

    public static void onTraceEvent(TraceEvent event) {
    }

    public static void onPublicEvent(PublicEvent event) {
    }
}
