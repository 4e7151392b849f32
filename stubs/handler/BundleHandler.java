package handler;

import android.os.Bundle;

// Stand-in for the IPC data bus's handler type (package handler), which no registry serves: a bus
// end that answers an action with a bundle.
public interface BundleHandler {
    Bundle call(String action, Bundle extras);
}
