// Stand-in for the weather SDK's forecast record (com.vivo.weathersdk.bean.info). The weather service
// can't be reached, so no record is ever filled; the getters are what the app reads.
package com.vivo.weathersdk.bean.info;

import java.util.List;

public class WeatherInfo {
    private CityBean cityBean = new CityBean();
    private List<DayBean> dayBeans;
    private LiveBean liveBean;
    private AirBean airBean;
    private AlertBean alertBean;
    private DetailBean detailBean;

    public CityBean getCityBean() {
        return cityBean;
    }

    public List<DayBean> getDayBeans() {
        return dayBeans;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public AirBean getAirBean() {
        return airBean;
    }

    public AlertBean getAlertBean() {
        return alertBean;
    }

    public DetailBean getDetailBean() {
        return detailBean;
    }
}
