/*
 * Suggests recipients by querying the contacts provider's email filter with the typed text and
 * turning the matching rows into AddressToken entries, at most ten of them, which the base
 * adapter's filter then publishes to the dropdown.
 */
package com.evmerel.calendar.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes recipients from the contacts' email addresses that match the typed text.
 */
public class AddressAdapter extends AddressBaseAdapter {
    private static final String[] PROJECTION = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS};
    private static final int MAX_ENTRIES = 10;

    public AddressAdapter(Context context, ChipsAddressTextView textView) {
        super(context);
    }

    @Override
    protected List<AddressToken> findEntries(CharSequence constraint) {
        List<AddressToken> found = new ArrayList<>();
        // The typed text is URI-encoded and appended to the email filter URI, so the provider, not
        // this code, decides which contacts match.
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            // The size check stops reading after ten entries, and a null cursor yields an empty
            // list.
            while (cursor != null && cursor.moveToNext() && found.size() < MAX_ENTRIES) {
                found.add(new AddressToken(cursor.getString(0), cursor.getString(1)));
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: nothing to suggest.
        }
        return found;
    }
}
