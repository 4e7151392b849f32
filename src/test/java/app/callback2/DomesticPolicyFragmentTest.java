/*
 * Opens the policy page through the about activity and checks its text and links. The boolean flag
 * picks the user agreement or the privacy policy, app-name placeholders must be filled in, and a
 * clickable span that is not a web link must lead to the checklist page. openFromAbout builds a
 * fresh activity each time and stores it in the static field, so later steps of a test reach the
 * same activity.
 */
package app.callback2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.evmerel.calendar.CalendarAboutActivity;
import com.evmerel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomesticPolicyFragmentTest {

    // The about page's links open the policy page with this flag (true: privacy policy, false: user agreement).
    private static CalendarAboutActivity activity;

    /**
     * Idling the main looper lets the start transaction run; without it the fragment is not
     * attached yet and get() on the empty stream throws NoSuchElementException.
     */
    private static String openFromAbout(boolean policy) {
        activity = Robolectric.buildActivity(CalendarAboutActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_policy", policy);
        activity.startPage(bundle, DomesticPolicyFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        DomesticPolicyFragment page = (DomesticPolicyFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DomesticPolicyFragment).findFirst().get();
        return ((TextView) page.getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void theUserAgreementNamesTheNotesAndAssistantApps() {
        String text = openFromAbout(false);
        assertTrue(text, text.contains("Calendar user agreement"));
        // The assertion message is the text itself, so a failure shows what was rendered.
        assertFalse(text, text.contains("%notes_app_name%") || text.contains("%jovi_app_name%"));
        assertTrue(text, text.contains("with Notes and Assistant"));
    }

    @Test
    public void thePolicyLinkShowsThePrivacyPolicy() {
        String text = openFromAbout(true);
        assertTrue(text, text.contains("Calendar privacy policy"));
    }

    @Test
    public void thePolicysChecklistLinkOpensTheChecklist() throws InterruptedException {
        openFromAbout(true);
        // The page drops a scene change within 400 ms of the last one, as a finger would not tap so soon.
        Thread.sleep(450);
        TextView content = activity.findViewById(R.id.content);
        CharSequence text = content.getText();
        // Every clickable span except URLSpans is clicked, so web links are skipped and only
        // in-app links fire.
        for (ClickableSpan link : ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)) {
            if (!(link instanceof URLSpan)) {
                link.onClick(content);
            }
        }
        // Running the looper lets the transaction begun by the click complete before the manager
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DomesticChecklistFragment));
    }

    @Test
    public void aTapOnThePolicysChecklistLinkOpensTheChecklistRatherThanABrowser() throws InterruptedException {
        openFromAbout(true);
        Thread.sleep(450);
        TextView content = activity.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The first span in document order gives the offset; getSpans(at, at) then returns the
        // spans covering it, and whichever comes first there is clicked.
        int at = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[0]);
        // A tap acts on the first clickable span at the touched place, as LinkMovementMethod does.
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DomesticChecklistFragment));
    }
}
