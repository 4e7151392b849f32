package disturb;

/**
 * The do-not-disturb banner above the month page's cards: whether it shows (from the status
 * broadcast) and the height its card last laid out at, which the empty view leaves room for.
 */
public class DisturbBar {
    public static final DisturbBar INSTANCE = new DisturbBar();

    public volatile boolean showing;
    public volatile int height;

    public static DisturbBar getInstance() {
        return INSTANCE;
    }
}
