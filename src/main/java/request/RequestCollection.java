/*
 * Exposes a set of requests through a single raw-typed getter.
 */
package request;

import java.util.Set;

public interface RequestCollection {
    Set getRequests();
}
