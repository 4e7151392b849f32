package common;

// Stand-in for the system light-effect kit's support check (outside SDK, no registry serves it):
// a plain phone has no system light effects and no vibrancy.
public class EffectSupport {
    private static final EffectSupport INSTANCE = new EffectSupport();

    public static EffectSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return false;
    }

    public int getVibrancySupport() {
        return 0;
    }
}
