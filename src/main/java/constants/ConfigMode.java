/*
 * Closed list of five modes, each fixing an index with active and reversed flags; only MODE_1 is
 * reversed and only MODE_2 is inactive.
 */
package constants;

public class ConfigMode {

    public static final ConfigMode MODE_0 = new ConfigMode(0, true, false);
    public static final ConfigMode MODE_1 = new ConfigMode(1, true, true);
    public static final ConfigMode MODE_2 = new ConfigMode(2, false, false);
    public static final ConfigMode MODE_3 = new ConfigMode(3, true, false);
    public static final ConfigMode MODE_4 = new ConfigMode(4, true, false);

    /**
     * Each mode sits at the position of its own index, so MODES[mode.index] gives the same mode
     * back.
     */
    public static final ConfigMode[] MODES = { MODE_0, MODE_1, MODE_2, MODE_3, MODE_4 };

    public final int index;
    public final boolean active;
    public final boolean reversed;

    protected ConfigMode(int index, boolean active, boolean reversed) {
        this.index = index;
        this.active = active;
        this.reversed = reversed;
    }
}
