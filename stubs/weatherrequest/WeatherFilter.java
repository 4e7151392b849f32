// Stand-in for the weather SDK's requested fields (package weatherrequest).
package weatherrequest;

public class WeatherFilter {
    private int fields;

    public void setFields(int fields) {
        this.fields = fields;
    }
}
