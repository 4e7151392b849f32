/*
 * Checks recipient parsing. AddressToken.parse splits a comma-separated list into name and address
 * pairs. isValidInput rejects a list in which any entry is not an email. parse returns null for a
 * bare word when its second argument is true.
 */
package com.evmerel.calendar.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTokenTest {

    @Test
    public void typedRecipientsSplitIntoNamesAndAddressesAndAllMustBeEmails() {
        AddressToken[] tokens = AddressToken.parse("Ann <ann@example.com>, bob@example.org", false);
        assertEquals(2, tokens.length);
        assertEquals("Ann", tokens[0].getName());
        assertEquals("ann@example.com", tokens[0].getAddress());
        assertEquals("bob@example.org", tokens[1].getAddress());

        assertTrue(RecipientEditTextView.isValidInput("Ann <ann@example.com>, bob@example.org"));
        assertFalse(RecipientEditTextView.isValidInput("ann@example.com, bob"));
        assertNull(AddressToken.parse("bob", true));
    }
}
