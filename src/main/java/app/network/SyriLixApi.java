package app.network;

import com.evmerel.calendar.smart.bean.response.SyriLixResponse;
import com.evmerel.calendar2.net.models.responsebean.BuryPointResponse;
import com.evmerel.calendar2.net.models.responsebean.FestivalIconResponse;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;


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
    Call<SyriLixResponse> getSmartInfo(@Field("query") String query);

    /**
     * Whether the app may upload its usage points (DataLoader.loadBuryPointSwitch).
     */
    @GET("/burypoint/getSwitch")
    Call<BuryPointResponse> getBuryPointSwitch(@Query("md5") String md5);

    /**
     * The icon of a festival (DataLoader.loadFestivalIcon).
     */
    @GET("/festival/getIcon")
    Call<FestivalIconResponse> getFestivalIcon(@Query("name") String festivalName, @Query("type") String festivalType);
}
