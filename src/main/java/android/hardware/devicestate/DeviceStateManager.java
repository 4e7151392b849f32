package android.hardware.devicestate;

/**
 * Every callback has an empty default body, so implementers override only the notifications they
 * need.
 */
public class DeviceStateManager {

    /**
     * A callback to inform listeners of state changes.
     */
    public interface DeviceStateCallback {
        /**
         * Called when the set of supported {@link DeviceState device states} changes.
         */
        default void onSupportedStatesChanged(int[] supportedStates) {
        }

        /**
         * Called when the state changes.
         */
        default void onStateChanged(int state) {
        }

        /**
         * Called when the base state changes.
         */
        default void onBaseStateChanged(int state) {
        }

        /**
         * Called when the device state information provided to
         * {@link DeviceStateManager} changes.
         */
        default void onDeviceStateChanged(DeviceState state) {
        }
    }
}
