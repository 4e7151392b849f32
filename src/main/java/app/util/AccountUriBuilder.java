/*
 * Appends the three query parameters that mark a content URI request as coming from a sync adapter
 * for an account of type LOCAL; the three methods differ only in the account name, which is either
 * passed in or fixed.
 */
package app.util;

import android.net.Uri;

public abstract class AccountUriBuilder {
    public static Uri.Builder appendAccount(Uri.Builder builder, String userName) {
        return builder.appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name",
                userName).appendQueryParameter("account_type", "LOCAL");
    }

    public static Uri.Builder appendCourseAccount(Uri.Builder builder) {
        return builder.appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name",
                "Course account").appendQueryParameter("account_type", "LOCAL");
    }

    public static Uri.Builder appendLocalAccount(Uri.Builder builder) {
        return builder.appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name",
                "Local account").appendQueryParameter("account_type", "LOCAL");
    }
}
