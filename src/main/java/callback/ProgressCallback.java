/*
 * Reports completion, with an optional progress hook that does nothing unless overridden.
 */
package callback;

public interface ProgressCallback {
    void onComplete();

    default void onProgress(float progress) {
    }
}
