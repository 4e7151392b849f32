package animation2;

/**
 * The force of a spring: its stiffness and damping ratio, set in one of three modes. Mode 1 takes
 * a response time in seconds and a bounce (0 for none); mode 2 a stiffness and a damping
 * coefficient; mode 0 a stiffness and a damping ratio.
 */
public class SpringParams {

    private int mode = 0;
    private boolean dirty = true;
    private double stiffness = 1500;
    private double dampingRatio = 1;

    public void setPositionParams(float response, float bounce) {
        double period = response > 0 ? response : 0.001;
        set(1, Math.pow(2 * Math.PI / period, 2), Math.max(0.05, 1 - bounce));
    }

    public void setVelocityParams(float stiffness, float damping) {
        double k = stiffness > 0 ? stiffness : 1;
        set(2, k, damping / (2 * Math.sqrt(k)));
    }

    public void setDefaultParams(float stiffness, float dampingRatio) {
        set(0, stiffness > 0 ? stiffness : 1, dampingRatio);
    }

    private void set(int mode, double stiffness, double dampingRatio) {
        this.mode = mode;
        this.stiffness = stiffness;
        this.dampingRatio = Math.max(0, dampingRatio);
        this.dirty = false;
    }

    public int getMode() {
        return mode;
    }

    /** True until the params are first set. */
    public boolean isDirty() {
        return dirty;
    }

    double getStiffness() {
        return stiffness;
    }

    double getDampingRatio() {
        return dampingRatio;
    }
}
