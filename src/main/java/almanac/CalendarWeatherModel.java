/*
 * Loads weather for the calendar as an observable that queries the weather client once per
 * subscription on the shared scheduler.
 */
package almanac;

import android.content.Context;

import com.evmerel.calendar.CalendarTime;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import app.util.CalLog;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import discover.SchedulerHolder;
import weather.WeatherClient;
import weather.WeatherClientFactory;
import weatherquery.QueryParams;
import weatherquery.WeatherTypeParams;
import weatherresult.WeatherResult;

public class CalendarWeatherModel {


    /**
     * Asks the weather client for data with fixed query and type parameters. Only result code 0
     * leads to reading the result map, and any other code, a null map or an empty map gives null.
     */
    private WeatherInfo fetchWeatherInfo(Context context) {
        WeatherClient client = WeatherClientFactory.getClient(context.getApplicationContext());

        QueryParams queryParams = new QueryParams();
        queryParams.setType(1);
        WeatherTypeParams weatherTypeParams = new WeatherTypeParams();
        weatherTypeParams.setTypes(127);
        // The query runs synchronously on the subscribing thread, which loadWeatherInfo places on
        // the shared scheduler.
        WeatherResult queryResult = client.query(queryParams, weatherTypeParams);

        int resultCode = queryResult.getResultCode();
        CalLog.debug(TAG, "getWeatherInfo resultCode : " + resultCode);
        if (resultCode == 0) {
            Map<Integer, WeatherInfo> weatherInfos = queryResult.getWeatherInfos();
            if (weatherInfos == null || weatherInfos.size() <= 0) {
                CalLog.debug(TAG, "getWeatherInfo weatherInfo is null");
                return null;
            }

            // Returns the entry under key 0, which is null when the map lacks that key even if it
            // holds others.
            WeatherInfo weatherInfo = weatherInfos.get(0);
            return weatherInfo;
        }

        return null;
    }

    private static final String TAG = "CalendarWeatherModel";

    public Observable<WeatherInfo> loadWeatherInfo(final Context context, final CalendarTime selectedDay) {

        // Emits what fetchWeatherInfo returns, on the shared scheduler. RxJava 2 allows no null
        // value, so a null result reaches the subscriber as an error, which callers take as no
        // weather.
        return Observable.create(new ObservableOnSubscribe<WeatherInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WeatherInfo> emitter) {
                WeatherInfo result = fetchWeatherInfo(context);
                emitter.onNext(result);
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }


}
