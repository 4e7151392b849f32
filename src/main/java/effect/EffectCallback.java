/*
 * Lets a listener hear of new bounds as four floats and of mode changes.
 */
package effect;

public interface EffectCallback {
    void onBoundsChanged(float left, float top, float right, float bottom);
    void onModeChanged(int mode);
}
