/*
 * Creates the settings search provider and queries its raw-data path, checking the row count, the
 * title, the activity class and key columns of the first row, and that the payload blob rebuilds
 * into a ResultPayload.
 */
package com.evmerel.calendar.settingssearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evmerel.calendar.CalendarSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class CalendarSearchIndexablesProviderTest {
    @Test
    public void theRawDataPathListsTheSettingsRowsWithThePayloadThatOpensThem() {
        // Creating the provider registers it under its authority, so the resolver query reaches
        // it.
        Robolectric.buildContentProvider(CalendarSearchIndexablesProvider.class).create();
        Uri raw = Uri.parse("content://com.evmerel.calendar.settingssearch/settings/indexables_raw");
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(raw, null, null, null, null)) {
            // The raw path must return exactly 4 rows.
            assertEquals(4, rows.getCount());
            rows.moveToFirst();
            assertEquals("Start of the week", rows.getString(1));
            assertEquals(CalendarSettingsActivity.class.getName(), rows.getString(11));
            assertEquals("preferences_first_day_of_week", rows.getString(12));
            // Column 15 holds the payload as marshalled Parcel bytes; unmarshalling leaves the
            // position at the end, so it is reset to 0 before createFromParcel reads it.
            byte[] bytes = rows.getBlob(15);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            ResultPayload payload = ResultPayload.CREATOR.createFromParcel(parcel);
            assertNotNull(payload);
        }
    }
}
