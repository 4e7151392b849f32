package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the system search service's result callback (the service is not here): the
 * service calls it as searches complete. Only an object in this process is ever handed over.
 */
public interface ISearchCallback extends IInterface {

    void onSearchServerComplete(boolean success, String keyword, String packageName, String type, String result, int code);

    void onTargetSearchComplete(boolean success, String keyword, String packageName, String targetPackageName, String result, int code);

    void onSearchCompleteByType(boolean success, String keyword, String packageName, int type, String result, int code);

    void onSearchResult(boolean success, String keyword, int code, String packageName, int type);

    void onSearchComplete(boolean success, String keyword, String packageName, String result, int code);

    abstract class Stub extends Binder implements ISearchCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
