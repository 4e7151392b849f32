/*
 * loadWeather records the requested day in lastTime, takes the model's result on the main thread
 * and reports it to the view. refreshTask runs on a main-looper Handler, reloads lastTime and then
 * posts itself again. startRefresh begins that cycle and stopRefresh ends it; each load's
 * subscription joins the presenter's disposables.
 */
package weather;

import android.os.Handler;
import android.os.Looper;

import almanac.CalendarWeatherModel;

import app.mvp.presenter.BasePresenter;
import app.mvp.presenter.MvpView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Loads the weather of the card's day through CalendarWeatherModel and, while refreshing is on,
 * loads it again every half hour.
 */
public class WeatherPresenter extends BasePresenter {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    /**
     * The weather card as the presenter reports to it; info is null when there is no weather.
     */
    public interface WeatherView extends MvpView {
        void onWeatherLoaded(CalendarTime time, CalendarWeatherInfo info);
    }

    private final CalendarWeatherModel model = new CalendarWeatherModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Before any loadWeather call there is no day to reload, so this run only reschedules
            // itself.
            if (lastTime != null) {
                loadWeather(lastTime);
            }
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };
    private CalendarTime lastTime;

    public WeatherPresenter(WeatherView view) {
        super(view);
    }

    public void loadWeather(final CalendarTime time) {
        WeatherView view = (WeatherView) getView();
        // With no view attached nothing is requested, and lastTime keeps its earlier day.
        if (view == null) {
            return;
        }
        lastTime = time;
        Disposable disposable = model.loadWeatherInfo(view.getContext(), time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // The view is looked up again when the result arrives, because it may have
                    // detached in the meantime.
                    WeatherView current = (WeatherView) getView();
                    if (current != null) {
                        current.onWeatherLoaded(time, info == null ? null : new CalendarWeatherInfo(info));
                    }
                }, error -> {
                    WeatherView current = (WeatherView) getView();
                    if (current != null) {
                        // A failed load is reported the same way as a missing one, with a null
                        // info.
                        current.onWeatherLoaded(time, null);
                    }
                });
        getDisposables().add(disposable);
    }

    public void startRefresh() {
        // Removing first leaves only one pending run, so repeated calls restart the 30-minute wait
        // instead of stacking timers.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_INTERVAL);
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }
}
