// Stand-in for the weather SDK's client (package weather). The weather service can't be reached: every
// query answers result code 1 with no forecast.
package weather;

import weatherquery.QueryParams;
import weatherquery.WeatherTypeParams;
import weatherresult.WeatherResult;

public class WeatherClient {
    public WeatherResult query(QueryParams params, WeatherTypeParams types) {
        return new WeatherResult(1);
    }
}
