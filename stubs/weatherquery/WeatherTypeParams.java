// Stand-in for the weather SDK's requested fields (package weatherquery).
package weatherquery;

public class WeatherTypeParams {
    private int types;

    public void setTypes(int types) {
        this.types = types;
    }
}
