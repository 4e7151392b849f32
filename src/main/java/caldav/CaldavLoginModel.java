/*
 * Checks a CalDAV account's server URL, username and password by running a connection test, and
 * turns the outcome into a LoginResult. login builds the facade and stamps it with the app's
 * version name. It then maps the test status, or any checked exception the call chain throws, to a
 * result value, so callers see a result instead of an exception. loginAsync wraps login in an
 * Observable whose work runs on the CalDAV executor's Rx scheduler.
 */
package caldav;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmerel.calendar.caldav.CaldavFacade;
import com.evmerel.calendar.caldav.util.CaldavSyncHelper;

import util.LogUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.apache.http.conn.HttpHostConnectException;
import org.xml.sax.SAXException;

import app.caldav2.CalDavExecutor;
import caldav.model.CaldavAccount;

public class CaldavLoginModel {

    private static final String TAG = "CaldavLoginModel";

    /**
     * Returns a result for every listed checked exception; none of them propagates to the caller.
     */
    private CaldavSyncHelper.LoginResult login(Context context, CaldavAccount caldavAccount) {
        LogUtils2.debug(TAG, "login : " + caldavAccount.getServerUrl());
        String s;
        try {
            CaldavFacade cFacade = new CaldavFacade(caldavAccount.getServerUrl(), caldavAccount.getUsername(),
                    caldavAccount.getPassword());
            try {
                // The installed version name is read from the package manager and passed to the
                // facade before the test; if the package is not found, "unknown" is sent instead.
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                s = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils2.error(TAG, "caldavLogin NameNotFoundException : " + e);
                s = "unknown";
            }
            cFacade.setVersionName(s);
            CaldavFacade.TestConnectionResult status = cFacade.testConnection(context);
            LogUtils2.info(TAG, "testConnection status=" + status);
            // WRONG_SERVER_STATUS and WRONG_ANSWER both map to InvalidResponse, and a null status
            // or any status not listed maps to UnkonwnException.
            if (status != null) {
                switch (status) {
                    case SUCCESS:
                        return CaldavSyncHelper.LoginResult.Success_Calendar;
                    case WRONG_CREDENTIAL:
                        return CaldavSyncHelper.LoginResult.WrongCredentials;
                    case WRONG_SERVER_STATUS:
                        return CaldavSyncHelper.LoginResult.InvalidResponse;
                    case WRONG_URL:
                        return CaldavSyncHelper.LoginResult.WrongUrl;
                    case WRONG_ANSWER:
                        return CaldavSyncHelper.LoginResult.InvalidResponse;
                    default:
                        return CaldavSyncHelper.LoginResult.UnkonwnException;
                }
            } else
                return CaldavSyncHelper.LoginResult.UnkonwnException;
        } catch (HttpHostConnectException e) {
            LogUtils2.error(TAG, "login HttpHostConnectException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.ConnectionRefused;
        } catch (MalformedURLException e) {
            LogUtils2.error(TAG, "login MalformedURLException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.MalformedURLException;
        } catch (UnsupportedEncodingException e) {
            LogUtils2.error(TAG, "login UnsupportedEncodingException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.UnkonwnException;
        } catch (ParserConfigurationException e) {
            LogUtils2.error(TAG, "login MalformedURLException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.UnkonwnException;
        } catch (SAXException e) {
            LogUtils2.error(TAG, "login SAXException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.InvalidResponse;
        } catch (UnknownHostException e) {
            LogUtils2.error(TAG, "login UnknownHostException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.MalformedURLException;
        } catch (IOException e) {
            LogUtils2.error(TAG, "login IOException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.UnkonwnException;
        } catch (URISyntaxException e) {
            LogUtils2.error(TAG, "login URISyntaxException" + e.getMessage());
            return CaldavSyncHelper.LoginResult.MalformedURLException;
        }
    }

    /**
     * Nothing runs until subscription; each subscribe performs a fresh login on the executor's
     * scheduler and emits its single LoginResult through onNext.
     */
    public Observable loginAsync(final Context context, final CaldavAccount caldavAccount) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                e.onNext(login(context, caldavAccount));
            }
        })
                .subscribeOn(CalDavExecutor
                        .getInstance()
                        .getRxScheduler());
    }
}
