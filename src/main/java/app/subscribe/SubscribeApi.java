package app.subscribe;

import app.reactive.Call2;

import com.evmerel.calendar.ads.http.bean.response.AdListResponse;
import com.evmerel.calendar.ads.http.bean.response.CpdAdResponse;

import ik.c_2;
import ik.d_2;
import ik.e;
import ik.o_2;

import java.util.Map;

/**
 * Paths resolve against SubscribeClient's base URL, so these calls receive ParamsInterceptor's
 * common parameters.
 */
public interface SubscribeApi {
    /**
     * 获取cpd广告信息
     */
    @e
    @o_2("cpd/getInfo")
    Call2<CpdAdResponse> fetchCpdInfo(@d_2 Map<String, String> map);


    /**
     * 获取广告列表信息
     */
    @e
    @o_2("ad/getAdInfo")
    Call2<AdListResponse> fetchAdInfo(@c_2("md5") String md5);

}
