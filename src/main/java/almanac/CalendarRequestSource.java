/*
 * Returns the network API's constellation observable for a day and md5, adding no scheduler or
 * caching of its own.
 */
package almanac;

import android.content.Context;

import io.reactivex.Observable;

import com.evmerel.calendar.discover.bean.response.ConstellationResponse;

import calendar.network.NetworkClient;

public class CalendarRequestSource {

    public Observable<ConstellationResponse> requestData(Context context, String day, String md5) {
        return NetworkClient.getInstance(context).getApi().getConstellationInfo(day, md5);
    }

}
