/*
 * Holds the Glide requests of one owner and begins, pauses, restarts or clears them as a group.
 * requests refers to each tracked request weakly, while pendingRequests keeps strong references to
 * those held back during a pause, so they stay alive until resumeRequests or clearRequests. The
 * paused flag decides whether runRequest and restartRequests begin a request at once or park it in
 * pendingRequests.
 */
package request;

import android.util.Log;

import collection.ListUtils;

import com.bumptech.glide.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    private final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    private boolean paused;
    private final List<Request> pendingRequests = new ArrayList<>();

    /**
     * Returns true for null, and for a request found in either collection, which is then cleared;
     * a request found in neither is left alone and false is returned.
     */
    public boolean removeRequest(Request request) {
        boolean removed = true;
        if (request == null) {
            return true;
        }
        // Both removals always run: requests.remove sits on its own line, and
        // pendingRequests.remove is the left operand, so it is evaluated before the && can
        // short-circuit.
        boolean remove = this.requests.remove(request);
        if (!this.pendingRequests.remove(request) && !remove) {
            removed = false;
        }
        if (removed) {
            request.clear();
        }
        return removed;
    }

    public void clearRequests() {
        for (Request request : ListUtils.snapshot(this.requests)) {
            removeRequest(request);
        }
        this.pendingRequests.clear();
    }

    /**
     * Unlike pauseRunningRequests, this also clears completed requests and parks them, so
     * resumeRequests later begins them again.
     */
    public void pauseAllRequests() {
        this.paused = true;
        for (Request request : ListUtils.snapshot(this.requests)) {
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                this.pendingRequests.add(request);
            }
        }
    }

    public void pauseRunningRequests() {
        this.paused = true;
        for (Request request : ListUtils.snapshot(this.requests)) {
            // Only running requests are paused here; completed ones keep their results and are not
            // parked.
            if (request.isRunning()) {
                request.pause();
                this.pendingRequests.add(request);
            }
        }
    }

    public void restartRequests() {
        for (Request request : ListUtils.snapshot(this.requests)) {
            // Finished and already cleared requests are skipped; every other request is cleared
            // before it is begun again or parked.
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                if (!this.paused) {
                    request.begin();
                } else {
                    this.pendingRequests.add(request);
                }
            }
        }
    }

    public void resumeRequests() {
        this.paused = false;
        for (Request request : ListUtils.snapshot(this.requests)) {
            // This begins every tracked request that is neither complete nor running, not only the
            // parked ones; each parked entry is also in requests, so the pending list can then be
            // emptied.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        this.pendingRequests.clear();
    }

    public void runRequest(Request request) {
        this.requests.add(request);
        if (!this.paused) {
            request.begin();
            return;
        }
        // The request is cleared before it is parked, so resumeRequests starts it from the
        // beginning.
        request.clear();
        if (Log.isLoggable("RequestTracker", Log.VERBOSE)) {
            Log.v("RequestTracker", "Paused, delaying request");
        }
        this.pendingRequests.add(request);
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + this.requests.size() + ", isPaused=" + this.paused + "}";
    }
}
