/*
 * Declares two calls, an OAuth token request and a query of the current user's CalDAV accounts;
 * each sends its fields as a string map and returns a Call2 of the typed response.
 */
package app.calendar.net;

import com.evmerel.calendar.caldav.bean.CalDavAccountMessageResponse;
import com.evmerel.calendar.caldav.bean.UserResponseData;

import http.Endpoint;
import http.ParamMap;

import java.util.Map;

import stream.Call2;

public interface CalDavApi {

        @Endpoint("/oauth2/token")
        Call2<UserResponseData> requestOAuthToken(@ParamMap Map<String, String> fields);
        @Endpoint("/v1.0/calendar/users/me/caldavAccounts")
        Call2<CalDavAccountMessageResponse> queryCalDavAccounts(@ParamMap Map<String, String> fields);

}
