package app.transition;

import com.bumptech.glide.load.DataSource;

/**
 * Transition that never animates: transition() always returns false, and the factory returns the
 * one shared INSTANCE for every source.
 */
public class NoOpTransition implements Transition2 {
    static final NoOpTransition INSTANCE = new NoOpTransition();
    private static final TransitionFactory FACTORY = new NoOpTransitionFactory();

    public static TransitionFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object current, ViewAdapter adapter) {
        return false;
    }

    public static class NoOpTransitionFactory implements TransitionFactory {
        @Override
        public Transition2 create(DataSource dataSource, boolean isFirstResource) {
            return INSTANCE;
        }
    }
}
