package api;

import com.vivo.responsivecore.DeviceInfo;
import com.vivo.rxui.view.splitview.impl.SplitStrategyBuilder;

// Stand-in for the outside responsive library's split view API (api), which no registry serves: only the members
// callers use. Decides whether a device splits and the proportion of content to main width.
public interface SplitStrategy {
    SplitStrategy initByStrategyParams(SplitStrategyBuilder strategyParams);

    boolean checkResponse(DeviceInfo deviceInfo);

    // A proportion set by dragging the line, or -1 when none.
    float getDragProportion();

    float getSplitProportion(DeviceInfo deviceInfo);

    void updateSplitProportion(float proportion);
}
