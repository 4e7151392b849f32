package base;

import android.content.Context;

/**
 * What a card's presenter reads from the card it loads for.
 */
public interface CardSource {
    Context getContext();
}
