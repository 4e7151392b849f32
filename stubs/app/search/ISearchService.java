/*
 * Lists the calls made on the system search service: callbacks, packages, data changes by type,
 * config reads and searches.
 */
package app.search;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the system search service's interface (the service is not here): asInterface
 * gives only a service object of this process, and none for a remote binder, whose protocol is
 * not known here.
 */
public interface ISearchService extends IInterface {
    String DESCRIPTOR = "app.search.ISearchService";

    void registerCallback(ISearchCallback callback) throws RemoteException;

    void unregisterCallback(ISearchCallback callback) throws RemoteException;

    void registerPackage(String packageName) throws RemoteException;

    void unregisterPackage(String packageName) throws RemoteException;

    boolean updateSearchData(String packageName, String json) throws RemoteException;

    boolean updateSearchDataByType(String packageName, int type, String json) throws RemoteException;

    boolean addSearchData(String packageName, String json) throws RemoteException;

    boolean addSearchDataByType(String packageName, int type, String json) throws RemoteException;

    boolean deleteAllSearchData(String packageName) throws RemoteException;

    boolean deleteAllSearchDataByType(String packageName, int type) throws RemoteException;

    boolean deleteSearchDataByType(String packageName, int type, List ids) throws RemoteException;

    boolean deleteSearchData(String packageName, List ids) throws RemoteException;

    String getConfig(String key) throws RemoteException;

    boolean isIndexExisted(String packageName, int type) throws RemoteException;

    String getConfigValue(String key, int type) throws RemoteException;

    boolean deletePackageData(String packageName) throws RemoteException;

    void reportEvent(int type, String eventId, String eventValue) throws RemoteException;

    void startSearch(String packageName, String keyword, int type, String[] bloomKeys, String[] prefixKeys, String extra) throws RemoteException;

    void startTargetSearch(String packageName, String keyword, String targetPackage, String[] bloomKeys, String[] prefixKeys, String extra) throws RemoteException;

    void startServerSearch(String packageName, String keyword, String type) throws RemoteException;

    abstract class Stub {
        /**
         * A null binder also gives null, as does one with no object attached under DESCRIPTOR in
         * this process.
         */
        public static ISearchService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISearchService ? (ISearchService) local : null;
        }
    }
}
