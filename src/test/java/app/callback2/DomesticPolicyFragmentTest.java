package app.callback2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.privacypolicy.DomesticPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomesticPolicyFragmentTest {

    private static String content(String path) {
        Intent intent = new Intent().setData(Uri.parse("calendar_info_policy://com.evmerel.calendar" + path));
        DomesticPolicyActivity activity = Robolectric.buildActivity(DomesticPolicyActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void theUserAgreementNamesTheNotesAndAssistantApps() {
        String text = content("/2");
        assertTrue(text, text.contains("Calendar user agreement"));
        assertFalse(text, text.contains("%notes_app_name%") || text.contains("%jovi_app_name%"));
        assertTrue(text, text.contains("Notes"));
    }

    @Test
    public void pathOneShowsThePrivacyPolicy() {
        String text = content("/1");
        assertTrue(text, text.contains("Calendar privacy policy"));
    }
}
