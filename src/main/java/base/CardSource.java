package base;

import android.content.Context;

/**
 * A card's view side, which a presenter wrapper loads data for.
 */
public interface CardSource {
    Context getContext();
}
