// Stand-in for the weather SDK's request (package weatherrequest).
package weatherrequest;

public class WeatherRequest {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
