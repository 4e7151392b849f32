// Stand-in for the weather SDK's answer (package weatherresult): a result code, and forecasts by key
// when the code is 0.
package weatherresult;

import com.vivo.weathersdk.bean.info.WeatherInfo;
import java.util.Collections;
import java.util.Map;

public class WeatherResult {
    private final int resultCode;

    public WeatherResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Map<Integer, WeatherInfo> getWeatherInfos() {
        return Collections.emptyMap();
    }
}
