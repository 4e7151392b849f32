/*
 * Static device checks. One matches the build's product name against a fixed list, and the other
 * asks the device info API whether the device is a tablet and caches the answer.
 */
package app.util;

import android.os.FtBuild;
import android.util.FtDeviceInfo;

import java.util.Arrays;
import java.util.List;

public abstract class ProductUtils {

    private static final String[] padProductNames = new String[]{"PD2307", "PD2329"};
    /**
     * -1 means not yet known, 1 means tablet and 0 means not a tablet. If the lookup throws an
     * Error, the value stays -1 and the next call retries.
     */
    private static int padCache = -1;

    /**
     * 判断当前机型是否属于 padProductNames 中的机型
     */
    public static boolean isPadProduct() {
        String productName = FtBuild.getProductName();
        List<String> productNamesList = Arrays.asList(padProductNames);
        for (String name : productNamesList) {
            if (productName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTabletDevice() {
        if (padCache != -1) {
            return padCache == 1;
        }
        try {
            padCache = "tablet".equals(FtDeviceInfo.getDeviceType()) ? 1 : 0;
        } catch (Error error) {
            CalLog.error("ProductUtils", "isPadProject catch exception:", error);
        }
        return padCache == 1;
    }
}
