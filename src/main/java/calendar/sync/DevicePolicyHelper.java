/*
 * Decides whether device management policy blocks the cloud switch feature, using
 * DevicePolicyManager methods looked up by name through reflection. The device type is checked
 * once and cached, and only devices of the special type query the restriction policy. The result
 * is kept in policyAllowed, which stays true until a successful query says otherwise, so callers
 * run checkPolicy before reading isPolicyAllowed.
 */
package calendar.sync;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import util.LogUtils2;
import app.util.SystemServices;

import java.lang.reflect.Method;

/**
 * 设备管理策略
 */
public class DevicePolicyHelper {
    private static volatile DevicePolicyHelper instance;
    private boolean policyAllowed = true;
    /**
     * 0 means not yet checked, 1 means a special device type and 2 a normal one, so the reflective
     * type lookup runs at most once per instance.
     */
    private int cachedType = 0;

    /**
     * State 0 allows and state 1 blocks; any other value leaves the previous decision unchanged.
     */
    private void applyPolicyState(int state) {
        LogUtils2.debug("CoDevicePolicy", "checkStatus, state = " + state);
        if (state == 0) {
            setPolicyAllowed(true);
        } else if (state == 1) {
            setPolicyAllowed(false);
        }
    }

    private boolean shouldCheckPolicy(Context context) {
        if (cachedType == 0) {
            boolean type = isSpecialDeviceType(context);
            cachedType = type ? 1 : 2;
            return type;
        }
        return cachedType == 1;
    }

    public static DevicePolicyHelper getInstance() {
        if (instance == null) {
            synchronized (DevicePolicyHelper.class) {
                if (instance == null) {
                    instance = new DevicePolicyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A positive custom type marks the device as special. A missing method or any other reflection
     * failure is caught and yields false.
     */
    private boolean isSpecialDeviceType(Context context) {
        boolean isSpecial = false;
        try {
            DevicePolicyManager dpm = SystemServices.getInstance(context).getDevicePolicyManager();
            Class<?> devicePolicyManagerClafss = Class.forName("android.app.admin.DevicePolicyManager");
            Method deLoad = devicePolicyManagerClafss.getMethod("getCustomType");
            int customType = (int) deLoad.invoke(dpm);
            isSpecial = customType > 0;
        } catch (Exception e) {
            LogUtils2.error("CoDevicePolicy", "isSpecialType e : " + e);
        }
        LogUtils2.debug("CoDevicePolicy", "isSpecialType isSpecial : " + isSpecial);
        return isSpecial;
    }

    public void checkPolicy(Context context) {
        // Normal devices skip the query, so policyAllowed keeps its default of true.
        if (!shouldCheckPolicy(context)) {
            LogUtils2.debug("CoDevicePolicy", "is normal type return ");
            return;
        }
        int state = -1;
        try {
            DevicePolicyManager dpm = SystemServices.getInstance(context).getDevicePolicyManager();
            Class<?> devicePolicyManagerClafss = Class.forName("android.app.admin.DevicePolicyManager");
            Method deLoad = devicePolicyManagerClafss.getMethod("getRestrictionPolicy"
                    , ComponentName.class, int.class);
            // Any exception from the call leaves state at -1, and that case returns without
            // changing the stored decision.
            state = (int) deLoad.invoke(dpm, null, 307);
        } catch (Exception e) {
            LogUtils2.error("CoDevicePolicy", "Exception",e.fillInStackTrace());
        }
        if (state == -1) {
            LogUtils2.debug("CoDevicePolicy", "warning checkPolicy is fail");
            return;
        }
        applyPolicyState(state);
    }

    public boolean isPolicyAllowed() {
        return policyAllowed;
    }

    public void setPolicyAllowed(boolean policyAllowed) {
        this.policyAllowed = policyAllowed;
    }

}
