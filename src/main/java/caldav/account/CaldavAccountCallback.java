/*
 * Callback contract for CalDAV account work: a login-start notice, an error message, and the
 * account-message and user-data responses.
 */
package caldav.account;

import com.evmerel.calendar.caldav.bean.CalDavAccountMessageResponse;
import com.evmerel.calendar.caldav.bean.UserResponseData;

import base2.BaseCallback;

public interface CaldavAccountCallback extends BaseCallback {

    void onLoginStart();

    void onAccountError(String msg);

    void onAccountMessage(CalDavAccountMessageResponse caldavAccountMessage);

    void onUserData(UserResponseData userData);
}
