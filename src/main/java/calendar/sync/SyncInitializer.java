/*
 * Sets up the sync SDK with one configuration per data handler, events then courses, and then
 * registers both handlers with it.
 */
package calendar.sync;

import android.content.Context;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.config.ConfigBuilder;
import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.interf.ISyncSdk;

import app.util.StorageContextHolder;
import util.LogUtils2;

public class SyncInitializer {
    private Context context;

    public SyncInitializer(Context context) {
        this.context = context;
    }

    /**
     * Every module gets the same options: batches of 500 entries, reliance on local versions,
     * content hashes, local-id and local-repeat checks, first sync when the switch is opened, and
     * data classes 10 and 20.
     */
    private Configuration buildConfiguration(int moduleId) {
        ConfigBuilder builder = new ConfigBuilder(moduleId);
        builder.setBatchRequestContentNum(500).setRelyOnLocalVersion(true).setSupportLocalIdRepeat(true).setNeedContentHash(true).setSupportCheckLocalRepeat(true).setSupportFirstSyncWhenOpenSwitch(true).setSupportDataClass(10, 20);
        return builder.build();
    }

    /**
     * The SDK is initialised with a device-protected storage context before the handlers are
     * registered. Each Configuration is keyed by its handler's getModuleId.
     */
    public void init() {
        LogUtils2.debug("SyncInit", "SyncInit");
        Configuration[] configurations = new Configuration[2];
        EventDataHandler eventDataHandler = new EventDataHandler(this.context);
        CourseDataHandler courseDataHandler = new CourseDataHandler(this.context);
        ISyncSdk iSyncSdk = SyncSdk.getInstance();
        Context deviceProtectedContext = StorageContextHolder.getInstance(this.context).getDeviceProtectedContext();
        configurations[0] = buildConfiguration(eventDataHandler.getModuleId());
        configurations[1] = buildConfiguration(courseDataHandler.getModuleId());
        iSyncSdk.init(deviceProtectedContext, configurations);
        SyncSdk.getInstance().registerDataHandler(eventDataHandler, courseDataHandler);
    }
}
