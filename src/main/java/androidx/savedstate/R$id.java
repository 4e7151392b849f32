/*
 * Generated resource id constant named for the view tree's saved-state registry owner.
 */
package androidx.savedstate;

public final class R$id {
    public static final int view_tree_saved_state_registry_owner = 2131298439;

    private R$id() {
    }
}
