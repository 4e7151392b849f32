/*
 * Checks the live data container. JSON data starts in status NEW and reads back both as a string
 * and as that string's UTF-8 bytes, and a copy of byte data reads back as text. A container built
 * from an error code and a message is not a success, has status ERROR and keeps the message.
 */
package com.vivo.vipc.livedata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {
    @Test
    public void dataIsReadInEveryFormAndErrorsWinOverTheStatus() throws Exception {
        LiveData data = LiveData.obtain().setData(new JSONObject().put("title", "Meeting"));
        assertEquals(LiveData.Status.NEW, data.getStatus());
        // The string form is parsed back into JSON, so the check does not depend on key order or
        // spacing.
        assertEquals("Meeting", new JSONObject(data.getDataAsString()).getString("title"));
        // The blob equals the UTF-8 bytes of the string form, so both views hold the same content.
        assertArrayEquals(data.getDataAsString().getBytes(StandardCharsets.UTF_8), data.getDataAsBlob());

        // The copy is made from a container holding raw bytes, and it must still decode them as
        // text.
        LiveData copy = LiveData.copy(LiveData.obtain().setData("plain".getBytes(StandardCharsets.UTF_8)));
        assertEquals("plain", copy.getDataAsString());

        LiveData failed = LiveData.obtain(5, "no provider");
        assertFalse(failed.isSuccess());
        assertEquals(LiveData.Status.ERROR, failed.getStatus());
        assertEquals("no provider", failed.getErrorMessage());
    }
}
