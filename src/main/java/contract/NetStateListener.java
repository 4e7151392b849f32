package contract;

/**
 * The load and network state of a card that loads its own data.
 */
public interface NetStateListener {

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();

    void onNetUnAvailable();
}
