/*
 * Gives QuareLorHandler the values for one meeting service: the join URI, the package to open, a
 * join link for a meeting ID, and auth parameters.
 */
package app.quarelor;

import android.net.Uri;
import android.text.TextUtils;

public class UmeetJoinHandler extends QuareLorHandler {

    protected UmeetJoinHandler() {
        // The pattern accepts four spellings of the meeting name; the numeric arguments go to
        // QuareLorHandler as they stand.
        super("(umeet|umet|ummet|ummeet)", 10, 11, 4, 10);
    }

    @Override
    protected Uri getUri() {
        return MeetingAppUris.joinUri;
    }

    @Override
    protected String getPackageName() {
        return "com.systec.umeeting";
    }

    @Override
    protected String buildJoinUrl(String meetingId) {
        // The link carries the ID as confno. A pwd query value taken from ActivityHelper's join
        // URL is appended when present, so ID 123 with pwd 9 ends in confno=123&pwd=9.
        String quareLorUrl = "systeccloud://umeet.com.cn/join?action=join&confno=" + meetingId;
        String url = ActivityHelper.getJoinUrl();
        if (!TextUtils.isEmpty(url)) {
            String passwd = Uri.parse(url).getQueryParameter("pwd");
            if (!TextUtils.isEmpty(passwd)) {
                quareLorUrl += "&pwd=" + passwd;
            }
        }
        return quareLorUrl;
    }

    @Override
    protected String getAuthParams() {
        return CardViewHolder.authKey + "&" + CardViewHolder.authSecret;
    }

}
