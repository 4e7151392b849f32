package almanac;

import android.content.Context;

import calendar.network.NetworkClient;

import mg.l_2;

public class DailyTextInfoRequest {

    public l_2 requestDailyTextInfo(final Context context, String clientType) {
        // The second argument is always the fixed string "2".
        return NetworkClient.getInstance(context).getApi().getDailyTextList(clientType, "2");
    }
}
