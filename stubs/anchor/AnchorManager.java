package anchor;

import androidx.lifecycle.MutableLiveData;

// Stand-in for the outside UI toolkit's anchor manager (anchor), which no registry serves: only the members callers
// use. One shared, observable anchor for the pages that open from a point on the screen.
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
