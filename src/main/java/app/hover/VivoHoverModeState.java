/*
 * Derives hover state from a device sensor read through SensorManager. Lifecycle callbacks
 * attached via the base class fragment create the listener in onCreate, register it for the
 * default sensor of a fixed type in onStart and unregister it in onStop. Each event fills the
 * reused latestState, which is checked and then copied into currentState before registrars are
 * notified.
 */
package app.hover;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util.CalLog;
import lifecycle.LifecycleCallbacks;

public class VivoHoverModeState extends BaseHoverModeState {
    private HoverState currentState;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private LifecycleCallbacks lifecycleCallback;
    /**
     * Scratch object rewritten on every event instead of allocating a new state each time.
     */
    private HoverState latestState = new HoverState();
    
    public VivoHoverModeState(Context context) {
        // Set before initHoverMode, which passes this context to addLifecycleFragment.
        this.context = context;
        this.initHoverMode();
    }
    
    @Override
    public HoverState getLifecycle() {
        return this.currentState;
    }
    
    @Override
    public void initHoverMode() {
        super.initHoverMode();
        LifecycleCallbacks callbacks = new LifecycleCallbacks() {
            @Override
            public void onCreate() {
                CalLog.info("VivoHoverModeState", "onCreate sensorEventListener : " + sensorListener);
                // Created only once; onStart registers this listener, so onCreate must run first.
                if (sensorListener == null) {
                    sensorListener = new SensorEventListener() {
                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        }
                        
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            if (event != null) {
                                // values[2] equal to 1 means hover, and values[0] is taken as the
                                // angle.
                                latestState.setHover(event.values[2] == 1.0F);
                                latestState.setAngle(event.values[0]);
                                // The first event after a start sets currentState and fires both
                                // notifications without the error check.
                                if (currentState == null) {
                                    currentState = new HoverState().setHover(event.values[2] == 1.0F).setAngle(event.values[0]);
                                    notifyHoverState(currentState);
                                    notifyHoverStateAngle(currentState);
                                } else if (!hasStateError(latestState)) {
                                    // Changes are measured before copying, since the copy would
                                    // erase them. Example: current hover false at 90 and an event
                                    // with hover true at 100 fires both notifications, while hover
                                    // true at 180 is dropped by hasStateError.
                                    boolean hoverChanged = currentState.isHoverChanged(latestState);
                                    boolean stateChanged = currentState.isStateChanged(latestState);
                                    currentState.setHover(latestState.isHover());
                                    currentState.setAngle(latestState.getAngle());
                                    if (hoverChanged) {
                                        notifyHoverState(currentState);
                                    }
                                    
                                    if (stateChanged) {
                                        notifyHoverStateAngle(currentState);
                                    }
                                }
                                
                            }
                        }
                    };
                }
                
            }
            
            @Override
            public void onStart() {
                CalLog.info("VivoHoverModeState", "onStart sensorManager : " + sensorManager);
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }
                
                if (sensorManager != null) {
                    Sensor sensor = sensorManager.getDefaultSensor(36);
                    sensorManager.registerListener(sensorListener, sensor, 3);
                }
                
            }
            
            @Override
            public void onStop() {
                CalLog.info("VivoHoverModeState", "onStop sensorManager : " + sensorManager);
                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
                
                // Forgetting the state makes the next event after onStart fire both notifications
                // again.
                currentState = null;
            }
        };
        this.lifecycleCallback = callbacks;
        this.addLifecycleFragment(this.context, callbacks);
    }
    
    /**
     * Flags a hover state whose angle exceeds 175, such as hover at 176; a non-hover state at any
     * angle, or null, passes.
     */
    public boolean hasStateError(HoverState state) {
        if (state != null && state.isHover() && state.getAngle() > 175.0F) {
            CalLog.info("VivoHoverModeState", "checkHoverStateError ! ! ! " + state);
            return true;
        } else {
            return false;
        }
    }
}
