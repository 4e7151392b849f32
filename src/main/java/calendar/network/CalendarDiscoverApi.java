/*
 * Retrofit description of the calendar discovery service, turned into an implementation by
 * NetworkClient, where each call returns an RxJava Observable of the Gson-parsed response. Paths
 * are relative to NetworkClient's base URL. The GET methods send their arguments as query
 * parameters and the single POST sends a form field. For that reason, CommonParamsInterceptor adds
 * the shared device and app parameters to the query string for GET calls and to the form body for
 * the POST.
 */
package calendar.network;

import io.reactivex.Observable;

import com.evmerel.calendar.discover.bean.response.AlmanacDayResponse;
import com.evmerel.calendar.discover.bean.response.ConstellationResponse;
import com.evmerel.calendar.discover.bean.response.CourseResponse;
import com.evmerel.calendar.discover.bean.response.DailyTextResponse;
import com.evmerel.calendar.discover.bean.response.SolarResponse;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryResponse;
import com.evmerel.calendar2.net.models.responsebean.AlmanacResponse;
import com.evmerel.calendar2.net.models.responsebean.ChannelListResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A request is made only when an Observable is subscribed. Each subscription issues its own call
 * through the shared OkHttp client, with that client's interceptors, retries and cache.
 */
public interface CalendarDiscoverApi {
    /**
     * 获取日签
     * @param date 日期
     */
    @GET("calendar/getInfo")
    Observable<DailyTextResponse> getDailyText(@Query("date") String date, @Query("md5") String md5);

    /**
     * 课表解析服务
     */
    @POST("teach/course")
    @FormUrlEncoded
    Observable<CourseResponse> submitCourse(@Field("image") String image);

    /**
     * 每日详情
     * @param date 日期
     */
    @GET("almanac/day/info")
    Observable<AlmanacDayResponse> getAlmanacDay(@Query("date") String date, @Query("md5") String md5);

    /**
     * 获取老黄历
     * @param date 日期
     */
    @GET("almanac/getInfo")
    Observable<AlmanacResponse> getAlmanac(@Query("date") String date, @Query("md5") String md5);

    /**
     * 获取 solar 详情
     * @param name 名称
     * @param ver 版本号
     */
    @GET("solar/getInfo")
    Observable<SolarResponse> getSolarInfo(@Query("name") String name, @Query("ver") String ver);

    /**
     * 获取今日历史
     * @param date 日期
     * @param ver 版本号
     */
    @GET("history/getInfo")
    Observable<TodayInHistoryResponse> getTodayInHistory(@Query("date") String date, @Query("ver") String ver);

    /**
     * 获取频道列表
     */
    @GET("channel/getChannels")
    Observable<ChannelListResponse> getChannelList(@Query("md5") String md5);

    /**
     * 获取星座
     * @param consName 星座名称
     * @param type 类型
     */
    @GET("constellation/getInfo")
    Observable<ConstellationResponse> getConstellationInfo(@Query("consName") String consName, @Query("type") String type);
}
