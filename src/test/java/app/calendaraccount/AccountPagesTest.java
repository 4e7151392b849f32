/*
 * Drives two account screens under Robolectric. The add-account list must show its account kinds
 * and, after the privacy prompt, open a web page for mail accounts. An account detail page must
 * turn a tap on its sync-now row into one sync request. Screens.settle runs between each click and
 * the read of its result, and topPage reads the fragment most recently added to the activity's
 * manager.
 */
package app.calendaraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.disturb.activity.AddAccountActivity;
import com.evmerel.calendar.selectcalendars.AddAccountDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import account.ui.AccountWebFragment;
import account.ui.ThirdPartyAccountFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Takes the last fragment in the support manager's list as the visible page; an empty list
     * makes get(-1) throw IndexOutOfBoundsException.
     */
    private static Fragment topPage(FragmentActivity activity) {
        java.util.List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void addAccountListsTheAccountKindsAndOpensTheMailAccountPage() throws Exception {
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().visible().get();
        // Rows are found by their localized labels, so the test follows the string resources
        // rather than fixed text.
        Screens.settle();
        Screens.find(activity, activity.getString(R.string.ding_talk));
        Screens.find(activity, activity.getString(R.string.icloud));

        Screens.clickRow(activity, activity.getString(R.string.mail_text));
        // A new user first accepts the privacy policy.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Fragment page = topPage(activity);
        assertTrue(page instanceof AccountWebFragment);
        // The page's argument must equal ThirdPartyAccountFragment.getAccountWebUrl(13), so the
        // mail row and that helper must agree on the address.
        assertEquals(ThirdPartyAccountFragment.getAccountWebUrl(13), page.getArguments().getString("account_web_url"));
    }

    @Test
    public void aSyncedAccountsPageRequestsASyncOfItsCalendarsOnSyncNow() throws Exception {
        // The active network is given internet capability, so the detail page sees a connected
        // device.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The adapter's account type matches the account_type put in the bundle below, tying the
        // calendar authority to the test account.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
            new SyncAdapterType("com.android.calendar", "com.example.mail", true, true)});

        // The detail activity reads its account from a Bundle under the extra key data, holding
        // account_name and account_type.
        Bundle data = new Bundle();
        data.putString("account_name", "me.example.com");
        data.putString("account_type", "com.example.mail");
        AddAccountDetailActivity activity = Robolectric.buildActivity(AddAccountDetailActivity.class,
                new Intent(context, AddAccountDetailActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();

        Screens.clickRow(activity, activity.getString(R.string.account_sync_now));
        Account account = new Account("me.example.com", "com.example.mail");
        // ShadowContentResolver counts requestSync calls per account and authority, so a count of
        // exactly one means the tap asked the calendar provider once.
        assertEquals(1, ShadowContentResolver.getStatus(account, "com.android.calendar").syncRequests);
    }
}
