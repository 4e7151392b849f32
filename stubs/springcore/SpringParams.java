package springcore;

// Stand-in for the outside spring animation library's spring settings (springcore), which no registry serves: only
// the members callers use. A spring's friction (damping) and tension (stiffness), for a unit mass.
public class SpringParams {
    public final double friction;
    public final double tension;

    private SpringParams(double friction, double tension) {
        this.friction = friction;
        this.tension = tension;
    }

    public static SpringParams create(double friction, double tension) {
        return new SpringParams(friction, tension);
    }
}
