// Stand-in for the outside text-effect engine's feature switch: the effects are off, so the
// text views show their text plainly.
package feature;

public final class EffectSwitch {
    private EffectSwitch() {
    }

    public static boolean isLuminEnabled() {
        return false;
    }

    public static boolean isPerTextEnabled() {
        return false;
    }
}
