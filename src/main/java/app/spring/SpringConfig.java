/*
 * Holds the tension and friction that SpringSimulation integrates with. fromOrigamiValues converts
 * both through SpringUtils, so DEFAULT_CONFIG from 40 and 7 gets tension 230.2 and friction 22.
 */
package app.spring;

public class SpringConfig {
    /**
     * Public and not final; each new SpringSimulation starts with whatever object this holds at
     * construction time.
     */
    public static SpringConfig DEFAULT_CONFIG = fromOrigamiValues(40.0d, 7.0d);
    public double friction;
    public double tension;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static SpringConfig fromOrigamiValues(double origamiTension, double origamiFriction) {
        return new SpringConfig(SpringUtils.convertTension(origamiTension), SpringUtils.convertFriction(origamiFriction));
    }

    @Override
    public String toString() {
        return "tension:" + this.tension + ", friction:" + this.friction;
    }
}
