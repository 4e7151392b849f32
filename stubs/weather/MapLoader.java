// Stand-in for the weather SDK's loader of an event place's weather (package weather). The weather service
// can't be reached: every request answers that there is no weather to show.
package weather;

import android.content.Context;

import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar2.net.models.responsebean.WeatherInfo;

public class MapLoader {
    private Callback callback;

    public MapLoader(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadMap(LocationInfo location, long timeMillis) {
        if (callback != null) {
            callback.onWeatherCleared();
        }
    }

    public interface Callback {
        void onWeatherCleared();

        void onWeatherLoaded(WeatherInfo weatherInfo);
    }
}
