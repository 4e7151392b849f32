/*
 * Contract for a service with string conversion, a callback-based request and release.
 */
package app.callback;

public interface RemoteService {

    String convert(String str);

    void request(int i, String str, String str2, String str3, DataResponseCallback dataResponseCallback);

    void release();
}
