/*
 * Callback contract for CalDAV login: start, a LoginResult outcome, or failure.
 */
package caldav.account;

import com.evmerel.calendar.caldav.util.CaldavSyncHelper;

import base2.BaseCallback;

public interface CaldavLoginCallback extends BaseCallback {

    void onLoginStart();
    void onLoginResult(CaldavSyncHelper.LoginResult flag);
    void onLoginFailed();
}
