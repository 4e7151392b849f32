package springvalue;

// Stand-in for the outside spring animation library's animated value (springvalue), which no registry serves: only
// the members callers use. The value a spring moves.
public class SpringValue {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
