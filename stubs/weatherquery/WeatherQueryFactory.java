// Stand-in for the weather SDK's query factory (package weatherquery).
package weatherquery;

import android.content.Context;

public class WeatherQueryFactory {
    public static WeatherQuery create(Context context) {
        return new WeatherQuery();
    }
}
