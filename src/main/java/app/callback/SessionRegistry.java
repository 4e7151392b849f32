/*
 * Contract exposing a raw ConcurrentHashMap of sessions, along with a release hook.
 */
package app.callback;

import java.util.concurrent.ConcurrentHashMap;

public interface SessionRegistry {

    ConcurrentHashMap getSessions();

    void release();

}
