/*
 * Process-wide singleton that tracks the fold state of a flip device and hands out a LiveData for
 * observers. Support is decided once in the constructor from Utils.isFlipDevice; when it is false,
 * updateCallback does nothing and isFolded always returns false. updateCallback reaches
 * DeviceStateManager's registerCallback and unregisterCallback through reflection; a null callback
 * registers a one-shot listener that stores the base state it is given and then unregisters
 * itself. getHelper creates the LiveData lazily and release drops it; this class never posts a
 * value to it.
 */
package flip;

import android.content.Context;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

import androidx.lifecycle.MutableLiveData;

import util.LogUtils2;

import com.evmerel.calendar.Utils;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public final class FlipStateManager {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FlipStateManager instance;
    private MutableLiveData<Integer> helper;
    /**
     * Starts at 1, which isFolded reads as not folded; only a state of 0 counts as folded.
     */
    private int state = 1;
    private boolean supported = false;

    private FlipStateManager() {
        this.supported = Utils.isFlipDevice();
    }

    public static FlipStateManager getInstance() {
        if (instance == null) {
            synchronized (FlipStateManager.class) {
                if (instance == null) {
                    instance = new FlipStateManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        this.helper = null;
    }

    public void updateCallback(Context context, DeviceStateManager.DeviceStateCallback deviceStateCallback, boolean z) {
        if (this.supported) {
            try {
                Context applicationContext = context.getApplicationContext();
                Object systemService = applicationContext.getSystemService(DeviceStateManager.class);
                // Both methods are looked up by public signature on the runtime class of the
                // service; if either lookup fails, or the service is null, the exception lands in
                // the outer catch, is logged, and no callback is registered.
                Method declaredMethod = systemService.getClass().getMethod("registerCallback", new Class[]{Executor.class, DeviceStateManager.DeviceStateCallback.class});
                Method declaredMethod2 = systemService.getClass().getMethod("unregisterCallback", new Class[]{DeviceStateManager.DeviceStateCallback.class});
                // A null callback means read the state once; a non-null one is registered when z
                // is true and unregistered when z is false.
                if (deviceStateCallback == null) {
                    // One-shot callback: records the base state and unregisters itself
                    deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
                        @Override
                        public void onBaseStateChanged(int i) {
                            LogUtils2.debug("XFlipState", "onBaseStateChanged = " + i);
                            FlipStateManager.this.state = i;
                            try {
                                // Unregistering from inside its own callback ends the listening
                                // after the first base state, so state keeps that value until
                                // setState or a later updateCallback changes it.
                                declaredMethod2.invoke(systemService, new Object[]{this});
                            } catch (Exception e) {
                                LogUtils2.error("XFlipState", e.toString());
                            }
                        }

                        @Override
                        public void onDeviceStateChanged(DeviceState deviceState) {
                            LogUtils2.debug("XFlipState", "onDeviceStateChanged = " + deviceState);
                        }

                        @Override
                        public void onStateChanged(int i) {
                            LogUtils2.debug("XFlipState", "onStateChanged = " + i);
                        }
                    };
                    // Callbacks are delivered on the main executor, so the one-shot listener
                    // writes state on the main thread.
                    declaredMethod.invoke(systemService, new Object[]{applicationContext.getMainExecutor(), deviceStateCallback});
                } else if (z) {
                    declaredMethod.invoke(systemService, new Object[]{applicationContext.getMainExecutor(), deviceStateCallback});
                } else {
                    declaredMethod2.invoke(systemService, new Object[]{deviceStateCallback});
                }
            } catch (Exception e) {
                LogUtils2.error("XFlipState", e.toString());
            }
        }
    }

    public MutableLiveData<Integer> getHelper() {
        // After release a fresh LiveData is created here, and observers still attached to the old
        // instance are not moved onto it.
        if (this.helper == null) {
            this.helper = new MutableLiveData<>();
        }
        return this.helper;
    }

    public int getState() {
        return this.state;
    }

    public boolean isFolded() {
        return this.supported && this.state == 0;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public void setState(int i) {
        this.state = i;
    }
}
