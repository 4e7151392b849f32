// Stand-in for the weather SDK's answer (package weatherresponse): a result code, and forecasts by
// key when the code is 0.
package weatherresponse;

import com.vivo.weathersdk.bean.info.WeatherInfo;
import java.util.Collections;
import java.util.Map;

public class WeatherResponse {
    private final int code;

    public WeatherResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Map<Integer, WeatherInfo> getWeatherMap() {
        return Collections.emptyMap();
    }
}
