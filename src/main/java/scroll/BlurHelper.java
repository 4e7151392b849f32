package scroll;

/**
 * Told how far the content has scrolled under the top bar and above the bottom bar, as an alpha
 * from 0 (nothing under the bar) to 1 (a full bar height), so the bars can blur and show their
 * dividers.
 */
public interface BlurHelper {

    void onTopAlphaChanged(float alpha);

    void onBottomAlphaChanged(float alpha);
}
