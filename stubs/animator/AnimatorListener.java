// Stand-in for the outside text-effect engine's animator callback.
package animator;

public interface AnimatorListener {
    void onUpdate(Object animation);

    void onEnd();
}
