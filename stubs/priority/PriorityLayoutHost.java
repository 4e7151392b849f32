package priority;

import com.vivo.responsivecore.DeviceInfo;

import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;

// Stand-in for the outside responsive library's priority layout host (priority), which no registry serves: only the
// members callers use. A strategy that sizes its panes through a PriorityLayoutConfig.
public interface PriorityLayoutHost {
    PriorityParams getCombinedLayoutPriorities(int level);

    PriorityLayoutConfig getPriorityLayoutConfig();

    void setPriorityLayoutConfig(PriorityLayoutConfig config);

    LayoutCalculator tryUpdatePriorityWidth(DeviceInfo deviceInfo, int width);

    void updatePriorityUserValue(int userValue);
}
