// Stand-in for the outside text-effect engine's timing of a digit effect: spacing, direction and
// whether it runs; the stand-in effects draw the text unchanged.
package timing;

import config.ViewSettings;

public class EffectTiming {
    private boolean enabled;

    public EffectTiming(int spacing, boolean forward, boolean enabled) {
        this.enabled = enabled;
    }

    public void applyConfig(ViewSettings settings) {
        enabled = settings.isEnabled();
    }

    /** Fixed-width digit spans keep the paint's line metrics while the effect runs. */
    public boolean shouldFixFontMetrics() {
        return enabled;
    }
}
