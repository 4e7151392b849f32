package app.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the system data-centre SDK's callback binder (the SDK and its service are not
 * here): the service calls it with data changes and results. Only an object in this process is
 * ever handed over.
 */
public interface DataCenterListenerStub extends IInterface {

    void onDataChange(int status, int pageModuleType, String category, String info);

    void onResult(int status, String packageName, int pageModuleType, int oper, int length, int offset,
            String category, String info);

    abstract class Stub extends Binder implements DataCenterListenerStub {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
