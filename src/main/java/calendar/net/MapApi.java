/*
 * Declares the map service endpoints as Retrofit calls, each returning an RxJava Observable of a
 * response bean. Every method is form-url-encoded and posted to a path relative to the client's
 * base URL, so CommonParamsInterceptor puts its common fields into the form body.
 */
package calendar.net;

import com.evmerel.calendar.lbs.http.bean.response.ReverseGeoResponse;
import com.evmerel.calendar.lbs.http.bean.response.StaticMapResponse;
import com.evmerel.calendar.lbs.http.bean.response.SuggestionResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface MapApi {

    @FormUrlEncoded
    @POST("api/map/reverseGeocoding")
    Observable<ReverseGeoResponse> reverseGeocode(
            @Field("location") String location,
            @Field("extensions_poi") String extensionsPoi,
            @Field("coordtype") String coordtype
    );

    /**
     * The integer fields are sent as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("api/map/staticimage")
    Observable<StaticMapResponse> getStaticMap(
                @Field("center") String center,
                @Field("width") int width,
                @Field("height") int height,
                @Field("imageType") int imageType
    );

    @FormUrlEncoded
    @POST("api/map/suggestion")
    Observable<SuggestionResponse>getSuggestion(
            @Field("query") String query,
            @Field ("region") String region,
            @Field("location")String location,
            @Field("coordType")int coordType
    );
}
