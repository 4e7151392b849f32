package app.transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Supplies a Glide transition that never animates: its factory returns one shared instance for any
 * data source. Returning false from transition lets the target set the resource directly.
 */
public class NoOpTransition implements Transition<Object> {
    static final NoOpTransition INSTANCE = new NoOpTransition();
    private static final TransitionFactory<Object> FACTORY = new NoOpTransitionFactory();

    public static TransitionFactory<Object> getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object current, ViewAdapter adapter) {
        return false;
    }

    public static class NoOpTransitionFactory implements TransitionFactory<Object> {
        @Override
        public Transition<Object> build(DataSource dataSource, boolean isFirstResource) {
            // The same stateless instance is returned for any dataSource and isFirstResource.
            return INSTANCE;
        }
    }
}
