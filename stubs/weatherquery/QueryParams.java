// Stand-in for the weather SDK's query settings (package weatherquery).
package weatherquery;

public class QueryParams {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
