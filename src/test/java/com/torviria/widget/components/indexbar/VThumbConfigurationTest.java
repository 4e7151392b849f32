/*
 * Checks that the index-bar configuration folds a 28-entry list into fewer rows in simple mode,
 * keeping the first and last entries and grouping middle letters behind placeholder rows. Position
 * lookups still address the full list, and leaving simple mode brings every entry back.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VThumbConfigurationTest {

    // "#", A..Z, "#" shown in at most 20 rows: the ends stay, the middle letters are grouped behind "." placeholders.
    @Test
    public void simpleModeGroupsTheMiddleLetters() {
        // Builds 28 entries in order: "#", the 26 letters A to Z, then "#" again.
        List<String> letters = new ArrayList<>();
        letters.add("#");
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
        VThumbConfiguration data = new VThumbConfiguration();
        assertTrue(data.setContentStrings(letters));

        // With room for 20 rows the folded list has 19 rows: indexes 0 and 1 keep "#" and "A", and
        // indexes 17 and 18 keep "Z" and "#".
        data.changeAlphabetListModel(true, 20);
        List<VIndexBarContent> shown = data.getAlphabetList();
        assertEquals(19, shown.size());
        assertEquals("#", shown.get(0).getContent());
        assertEquals("A", shown.get(1).getContent());
        VIndexBarContent placeholder = shown.get(2);
        assertTrue(placeholder.isPlaceHolder());
        // The first placeholder stands for entries 2 and 3 of the full list, "B" and "C", since
        // subList excludes its end index.
        assertEquals(letters.subList(2, 4), contents(placeholder.getPlacedContent()));
        assertEquals("Z", shown.get(17).getContent());
        assertEquals("#", shown.get(18).getContent());
        // Positions still address the full list.
        assertEquals("Z", data.getItemInfo(26)[0]);

        // Leaving simple mode with a row count of 0 restores all 28 entries.
        data.changeAlphabetListModel(false, 0);
        assertEquals(28, data.getAlphabetCount());
    }

    /**
     * Maps each entry to its text in order, so a placeholder's grouped entries can be compared
     * with a slice of the input list.
     */
    private static List<String> contents(List<VIndexBarContent> list) {
        List<String> result = new ArrayList<>();
        for (VIndexBarContent content : list) {
            result.add(content.getContent());
        }
        return result;
    }
}
