// Stand-in for the weather SDK's client factory (package weather).
package weather;

import android.content.Context;

public class WeatherClientFactory {
    public static WeatherClient getClient(Context context) {
        return new WeatherClient();
    }
}
