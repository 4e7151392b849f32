package calendar.net;

import com.evmerel.calendar.lbs.http.bean.response.ReverseGeoResponse;
import com.evmerel.calendar.lbs.http.bean.response.StaticMapResponse;
import com.evmerel.calendar.lbs.http.bean.response.SuggestionResponse;

import ik.c_2;
import ik.e;
import ik.o_2;

import mg.l_2;

/**
 * Callers obtain this through ApiClient.getMapApi().
 */
public interface MapApi {

    @e
    @o_2("api/map/reverseGeocoding")
    l_2<ReverseGeoResponse> reverseGeocode(
            @c_2("location") String location,
            @c_2("extensions_poi") String extensionsPoi,
            @c_2("coordtype") String coordtype
    );

    @e
    @o_2("api/map/staticimage")
    l_2<StaticMapResponse> getStaticMap(
                @c_2("center") String center,
                @c_2("width") int width,
                @c_2("height") int height,
                @c_2("imageType") int imageType
    );

    /**
     * Here the coordinate-type field is coordType and sent as an int, while reverseGeocode sends
     * coordtype as a string. Keep each as it stands.
     */
    @e
    @o_2("api/map/suggestion")
    l_2<SuggestionResponse>getSuggestion(
            @c_2("query") String query,
            @c_2 ("region") String region,
            @c_2("location")String location,
            @c_2("coordType")int coordType
    );
}
