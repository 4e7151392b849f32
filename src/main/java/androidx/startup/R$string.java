/*
 * Generated string resource id for the marker that AppInitializer compares meta-data values
 * against.
 */
package androidx.startup;

public final class R$string {
    public static final int androidx_startup = 2131689672;

    private R$string() {
    }
}
