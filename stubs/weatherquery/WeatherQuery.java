// Stand-in for the weather SDK's query (package weatherquery). The weather service can't be reached:
// every query answers code 1 with no forecast.
package weatherquery;

import weatherrequest.WeatherFilter;
import weatherrequest.WeatherRequest;
import weatherresponse.WeatherResponse;

public class WeatherQuery {
    public WeatherResponse query(WeatherRequest request, WeatherFilter filter) {
        return new WeatherResponse(1);
    }
}
