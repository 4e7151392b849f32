/*
 * Retrofit service for the subscribe host. Both calls POST form-encoded fields relative to
 * SubscribeClient's base URL and return RxJava Observables, so ParamsInterceptor prepends the
 * common fields to these form bodies.
 */
package app.subscribe;

import io.reactivex.Observable;

import com.evmerel.calendar2.net.models.responsebean.AdListResponse;
import com.evmerel.calendar.ads.http.bean.response.CpdAdResponse;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface SubscribeApi {
    /**
     * 获取cpd广告信息
     */
    @FormUrlEncoded
    @POST("cpd/getInfo")
    Observable<CpdAdResponse> fetchCpdInfo(@FieldMap Map<String, String> map);


    /**
     * 获取广告列表信息
     */
    @FormUrlEncoded
    @POST("ad/getAdInfo")
    Observable<AdListResponse> fetchAdInfo(@Field("md5") String md5);

}
