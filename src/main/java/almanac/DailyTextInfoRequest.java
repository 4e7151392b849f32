/*
 * Asks the network API for solar info for the given client type, with a fixed second argument "2",
 * and returns the API's Observable unchanged.
 */
package almanac;

import android.content.Context;

import calendar.network.NetworkClient;

import io.reactivex.Observable;

import com.evmerel.calendar.discover.bean.response.SolarResponse;

public class DailyTextInfoRequest {

    public Observable<SolarResponse> requestDailyTextInfo(final Context context, String clientType) {
        return NetworkClient.getInstance(context).getApi().getSolarInfo(clientType, "2");
    }
}
