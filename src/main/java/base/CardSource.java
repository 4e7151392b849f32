package base;

import android.content.Context;

/**
 * What a card's data loader (a BaseWrapper) reaches its card through.
 */
public interface CardSource {

    Context getContext();
}
