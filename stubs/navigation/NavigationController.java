package navigation;

import com.vivo.responsivecore.DeviceInfo;

// Stand-in for the outside responsive library's navigation bar switch (navigation), which no registry serves: only
// the members callers use. It tells a side view whether the system's navigation hides its switch button (2) or lets
// the view's preference decide (1); this plain phone has no such navigation, so neither (0).
public class NavigationController {
    public NavigationController(Object owner) {
    }

    public int getNavigationMode(DeviceInfo deviceInfo) {
        return 0;
    }
}
