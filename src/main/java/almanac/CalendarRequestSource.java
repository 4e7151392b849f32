package almanac;

import android.content.Context;

import reactive.Call2;

import calendar.network.NetworkClient;

public class CalendarRequestSource {

    /**
     * Passes day and md5 straight to the API call unchanged.
     */
    public Call2 requestData(Context context, String day, String md5) {
        return NetworkClient.getInstance(context).getApi().requestData(day, md5);
    }

}
