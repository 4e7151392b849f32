/*
 * Twelve slot constants, each an index plus a flagged bit, listed in SLOTS; isBefore orders two
 * slots and next steps an unflagged slot on to the flagged slot that follows it.
 */
package constants;

public class Position {

    public static final Position SLOT_0 = new Position(0, false);
    public static final Position SLOT_1_FLAGGED = new Position(1, true);
    public static final Position SLOT_2 = new Position(2, false);
    public static final Position SLOT_3_FLAGGED = new Position(3, true);
    public static final Position SLOT_4 = new Position(4, false);
    public static final Position SLOT_5_FLAGGED = new Position(5, true);
    public static final Position SLOT_6 = new Position(6, false);
    public static final Position SLOT_7_FLAGGED = new Position(7, true);
    public static final Position SLOT_8 = new Position(8, false);
    public static final Position SLOT_9_FLAGGED = new Position(9, true);
    public static final Position SLOT_10 = new Position(10, false);
    /**
     * Shares index 10 with SLOT_10, so it sits at SLOTS[11] rather than at the position of its own
     * index.
     */
    public static final Position SLOT_10_FLAGGED = new Position(10, true);

    public static final Position[] SLOTS = {
            SLOT_0, SLOT_1_FLAGGED, SLOT_2, SLOT_3_FLAGGED,
            SLOT_4, SLOT_5_FLAGGED, SLOT_6, SLOT_7_FLAGGED,
            SLOT_8, SLOT_9_FLAGGED, SLOT_10, SLOT_10_FLAGGED
    };

    public final int index;
    public final boolean flagged;

    private Position(int index, boolean flagged) {
        this.index = index;
        this.flagged = flagged;
    }

    // A lower index comes first; on an equal index only an unflagged entry or SLOT_9_FLAGGED does.
    public boolean isBefore(Position other) {
        // With && binding tighter than ||, SLOT_10.isBefore(SLOT_10_FLAGGED) is true and the
        // reverse is false, and a flagged slot other than SLOT_9_FLAGGED is not before itself.
        return (index < other.index) || (!flagged || SLOT_9_FLAGGED == this) && index == other.index;
    }

    // Unflagged entries step to the following entry in SLOTS; flagged ones return themselves.
    public Position next() {
        // SLOT_10 gives SLOTS[11], which is SLOT_10_FLAGGED; no unflagged slot has an index above
        // 10, so the lookup stays in bounds.
        return (!flagged) ? SLOTS[index + 1] : this;
    }
}
