/*
 * Checks parsePaletteColor on a hex ARGB string and on a colour name whose percentage sets the
 * alpha byte.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {
    @Test
    public void paletteColoursTakeHexOrNameWithOpacity() {
        assertEquals(0xFF343434, DrawableUtils.parsePaletteColor("#ff343434"));
        // 100 percent gives alpha 0xFF, so full-opacity white equals opaque white.
        assertEquals(0xFFFFFFFF, DrawableUtils.parsePaletteColor("white#100%"));
        // 8 percent of 255 rounds to 20 (0x14).
        assertEquals(0x14FFFFFF, DrawableUtils.parsePaletteColor("white#8%"));
    }
}
