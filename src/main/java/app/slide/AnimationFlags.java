package app.slide;

/**
 * Whether the split view animates its slides; when off, they jump to their end state.
 */
public class AnimationFlags {
    public static boolean enabled = true;
}
