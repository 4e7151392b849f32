package app.network;

import com.evmerel.calendar.smart.bean.response.SyriLixResponse;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Field;

import app.async.Call2;

/**
 * 日程接口
 */
public interface SyriLixApi {

    /**
     * 获取智能日程信息
     *
     * @param query 查询参数
     * @return 响应体
     */
    @FormUrlEncoded
    @POST("/smart/getInfo")
    Call2<SyriLixResponse> getSmartInfo(@Field("query") String query);
}
