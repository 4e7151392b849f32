package anchor;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds the anchor of the editor that is open, shared by the pages that open editors.
 */
public class AnchorManager {
    private static final AnchorManager INSTANCE = new AnchorManager();

    private final MutableLiveData<AnchorInfo> anchorData = new MutableLiveData<>();

    public static AnchorManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<AnchorInfo> getAnchorData() {
        return anchorData;
    }
}
