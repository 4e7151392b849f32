/*
 * Binds to a remote voice service, registers this app with it, and runs at most one recognition
 * interaction at a time. All lifecycle work and every binder callback are funnelled onto the
 * handler of the looper given at creation. initialize posts MSG_INIT, which binds;
 * onServiceConnected stores the proxy, links a death watcher and posts MSG_REGISTER. The service's
 * state listener reports back through MSG_REGISTERED, and changeState forwards each state to the
 * StateCallback. interact needs the ready state and an empty interactor map; it starts the
 * interactor's session and maps the session binder to it. Listener callbacks then wrap session and
 * payload in a Request2 and post it, and takeInteractor finds the interactor by that binder.
 */
package app.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.callback3.RemoteCallbackStub;
import app.util.CalLog;
import com.vivo.agent.interact.Option;

public final class VoiceInteractionClient {
    public static final Interactor[] EMPTY_ARRAY = new Interactor[0];
    /**
     * Not final because MSG_DESTROY nulls it; after that, MSG_INIT logs and stops, and disconnect
     * skips unbinding.
     */
    public Context context;
    public final Looper looper;
    public final Handler handler;
    public final String appId;
    public final int privacy;
    /**
     * Keyed by the binder of each interactor's session, so callbacks carrying a RecognitionSession
     * proxy can be matched back. Every access locks the map itself, because interact may run on
     * the caller's thread while takeInteractor runs on the looper thread.
     */
    public final ArrayMap<IBinder, Interactor> interactors = new ArrayMap<>();

    public VoiceInteractionClient(Context context, String appId, int privacy, Looper looper) {
        this.context = context;
        this.appId = appId;
        this.privacy = privacy;
        this.looper = looper;
        // Instance field initializers run before the constructor body, so messageCallback is
        // already set here. Every message is handled on the given looper, which serializes state
        // changes.
        this.handler = new Handler(looper, this.messageCallback);
    }

    /**
     * msg.obj is a Request2 for callback messages and null for lifecycle messages; casting null is
     * harmless.
     */
    public final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Request2 req = (Request2) msg.obj;
            Interactor newlyVar;
            switch (msg.what) {
                case MSG_INIT: {
                    checkThread();
                    if (context == null) {
                        CalLog.error("context is null");
                        break;
                    }
                    // A non-null connection means a bind is already pending or live, so repeated
                    // init messages do nothing.
                    if (connection == null) {
                        changeState(STATE_CONNECTING);
                        connection = new VoiceServiceConnection();
                        Intent intent = new Intent("com.vivo.agent.action.VOICE_SKILL");
                        String pkgName = VoiceUtils.getVoicePackage(context);
                        intent.setPackage(pkgName);
                        // When bindService returns false, the half-made connection is dropped. The
                        // following changeState(STATE_ERROR) then reaches disconnect with
                        // connection null, so nothing is unbound.
                        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                            CalLog.error("bind to VaVoice service failed");
                            connection = null;
                            service = null;
                            changeState(STATE_ERROR);
                        }
                    }
                    break;
                }
                case MSG_REGISTER: {
                    checkThread();
                    changeState(STATE_INITIALIZING);
                    Bundle extra = new Bundle();
                    extra.putString("extra_key_appid", appId);
                    extra.putInt("extra_key_privacy", privacy);
                    try {
                        if (service != null) {
                            // If the service went away before this message ran, registration is
                            // skipped and the state stays at STATE_INITIALIZING.
                            service.registerClient(context.getPackageName(), stateListener, extra);
                        }
                    } catch (RemoteException e) {
                        CalLog.errorWithException("onRegister error ", e);
                    }
                    break;
                }
                case MSG_REGISTERED: {
                    // arg1 carries the state value reported by the service's state listener.
                    changeState(msg.arg1);
                    break;
                }
                case MSG_BINDDIED: {
                    checkThread();
                    // Interactors are cleared before changeState(STATE_ERROR), because that call
                    // disconnects and nulls service, after which clearInteractors would drop
                    // running interactors without cancelling them.
                    clearInteractors();
                    changeState(STATE_ERROR);
                    // Drops queued callback and lifecycle messages so none run against the
                    // torn-down connection.
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                case MSG_DESTROY: {
                    checkThread();
                    clearInteractors();

                    changeState(STATE_ERROR);
                    handler.removeCallbacksAndMessages(null);

                    handler.removeCallbacksAndMessages(null);
                    // context and stateCallback are nulled only after changeState, so disconnect
                    // can still unbind with the context and the callback still receives the final
                    // STATE_ERROR.
                    context = null;
                    stateCallback = null;
                    break;
                }
                case MSG_CALLBACK_START_RECOGNITION: {
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, true);
                    if (newlyVar != null) {
                        Bundle data = (Bundle) req.data;
                        throw null;
                    }
                    break;
                }
                case MSG_CALLBACK_NOTIFY_RESULT: {
                    // arg1 is 1 for a final result. A final result removes the interactor from the
                    // map and finishes it; a non-final one leaves it mapped for later results.
                    boolean isFinal = msg.arg1 != 0;
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, isFinal);
                    if (newlyVar != null) {
                        ((RemoteCallbackStub) newlyVar).onRecognitionResult(msg.arg1 != 0, (Bundle) req.data);
                        if (isFinal) {
                            newlyVar.finish();
                        }
                    }
                    break;
                }
                case MSG_CALLBACK_CONFIRMATION: {
                    boolean isFinal = msg.arg1 != 0;
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, isFinal);
                    if (newlyVar != null) {
                        Option[] options = (Option[]) req.data;
                        Bundle extras = (Bundle) req.extras;
                        throw null;
                    }
                    break;
                }
                case MSG_CALLBACK_OPTION_PICKER: {
                    boolean isFinal = msg.arg1 != 0;
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, isFinal);
                    if (newlyVar != null) {
                        Bundle data = (Bundle) req.data;
                        throw null;
                    }
                    break;
                }
                case MSG_CALLBACK_SDK_RESUME: {
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, true);
                    if (newlyVar != null) {
                        Bundle data = (Bundle) req.data;
                        throw null;
                    }
                    break;
                }
                case MSG_CALLBACK_SDK_STARTPLAY: {
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, true);
                    if (newlyVar != null) {
                        Bundle data = (Bundle) req.data;
                        throw null;
                    }
                    break;
                }
                case MSG_CALLBACK_SDK_ENDPLAY: {
                    // End of play is always treated as final: the interactor is unmapped, then
                    // onEnd and finish run.
                    newlyVar = takeInteractor(VoiceInteractionClient.this, (RecognitionSession) req.session, true);
                    if (newlyVar != null) {
                        newlyVar.onEnd();
                        newlyVar.finish();
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Only context is checked here; an empty appId is caught later by initialize.
     */
    public static VoiceInteractionClient create(Context context, String appId, int privacy, Looper looper) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new VoiceInteractionClient(context, appId, privacy, looper);
    }

    /**
     * Returns a new VoiceInteractionClient using privacy level 1.
     *
     * @see #create(Context, String, int, Looper)
     */
    public static VoiceInteractionClient createWithDefaultType(Context context, String appId, Looper looper) {
        return create(context, appId, 1, looper);
    }

    /**
     * Checks that the caller runs on the looper this client was created with.
     */
    public final void checkThread() {
        // Compares looper identity, so any other thread fails, including one with no looper.
        if (Looper.myLooper() != looper) {
            throw new RuntimeException("should be used only from the initialized thread");
        }
    }

    public class VoiceServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service0) {
            service = VoiceService.Stub.asInterface(service0);
            try {
                // The death watcher makes binderDied post MSG_BINDDIED. A failure is only logged,
                // and death is then seen only through onServiceDisconnected.
                service0.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                CalLog.warnWithException("link watcher error", e);
            }
            // Registration is posted rather than called directly, so it runs on the looper thread.
            register();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CalLog.debug("Client - Voice server Disconnected!");
            // abnormal=true skips unlinkToDeath and unregisterClient on the dead remote, but still
            // unbinds and clears connection and service.
            disconnect(true);
            clearInteractors();
        }
    }

    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            CalLog.warn("Voice server died!");
            // binderDied runs on a binder thread, so it only posts; the handling happens on the
            // looper.
            handler.sendEmptyMessage(MSG_BINDDIED);
        }
    };
    public VoiceServiceConnection connection;
    public VoiceService service;

    /**
     * Must run on the looper thread. The callback is told on every call, even when the state is
     * unchanged. Entering STATE_ERROR from another value disconnects: from state 1,
     * changeState(-1) sets state to -1 and calls disconnect(false). A repeated -1 does not
     * disconnect again, but the callback still gets -1.
     */
    public final void changeState(int stateCurrent) {
        CalLog.debug("changeState state=" + stateCurrent + ", cur=" + state);
        checkThread();
        if (state != stateCurrent) {
            state = stateCurrent;
            if (stateCurrent == STATE_ERROR) {
                System.currentTimeMillis();
                disconnect(false);
            }
        }
        StateCallback callback = stateCallback;
        if (callback != null) {
            callback.onStateChanged(stateCurrent);
        }
    }


    public final void disconnect(boolean abnormal) {
        // On a deliberate disconnect the service is alive, so the death watcher is unlinked first.
        // Each remote step has its own try block, so a failure still lets the unbind below run.
        if (!abnormal && service != null) {
            try {
                service.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                CalLog.warnWithException("unlink watcher error", e);
            }
            try {
                service.unregisterClient(context.getPackageName());
            } catch (Exception e) {
                CalLog.warnWithException("unregister error", e);
            }
        }
        try {
            // Skipped once destroy has nulled context, or when nothing is bound. Clearing
            // connection makes a later MSG_INIT bind afresh.
            if (context != null && connection != null) {
                context.unbindService(connection);
                connection = null;
                service = null;
            }
        } catch (Exception e) {
            CalLog.errorWithException("unbindService error ", e);
        }
    }

    public final void clearInteractors() {
        synchronized (interactors) {
            // Walks backwards so removeAt does not shift entries not yet visited.
            for (int x = interactors.size() - 1; x >= 0; x--) {
                Interactor interactor = interactors.valueAt(x);
                interactors.removeAt(x);
                // cancel is sent only while service is set; once disconnect has nulled it, entries
                // are just dropped.
                if (service != null && interactor.isRunning()) {
                    interactor.cancel();
                }
            }
        }
    }

    /**
     * Initialize voice interface service. After this service being initialized,
     * use {@link #interact(Interactor, String)} for voice interaction. <br>
     * It's an asynchronous operation; the {@link StateCallback}
     * is notified as the state changes.
     */
    public void initialize() {
        // STATE_NO_INIT and STATE_ERROR share the value -1, so a client in the error state passes
        // this check and can be initialized again.
        if (getState() != STATE_NO_INIT) {
            CalLog.warn("VaVoice service is initializing");
            return;
        }
        // An empty appId is rejected before any message is posted, and the state stays unchanged.
        if (TextUtils.isEmpty(appId)) {
            CalLog.error("appid cannot be null");
            return;
        }
        // Only warned, yet the state listener drops service reports while no callback is set, so
        // the client would never reach STATE_READY.
        if (stateCallback == null) {
            CalLog.warn("VoiceStateCallback is null");
        }
        handler.sendEmptyMessage(MSG_INIT);
    }

    public void register() {
        handler.sendEmptyMessage(MSG_REGISTER);
    }

    /**
     * Release voice interface service. After calling this,
     * {@link #interact(Interactor, String)} returns false.
     */
    public void destroy() {
        // Asynchronous; the teardown runs when MSG_DESTROY is handled on the looper.
        handler.sendEmptyMessage(MSG_DESTROY);
    }

    /**
     * Get current state of voice service.
     */
    public int getState() {
        return state;
    }

    /**
     * Whether voice interface service has been destroyed.
     *
     * @return true when has been destroyed
     */
    public boolean isDestroyed() {
        // True whenever no service proxy is held: before the bind completes, after errors or
        // disconnects, and after destroy.
        return service == null;
    }

    public void setStateCallback(StateCallback callback) {
        stateCallback = callback;
    }

    /**
     * Request a voice interaction from the user without a tag.
     */
    public boolean interact(Interactor iterator) {
        return this.interact(iterator, null);
    }

    /**
     * Refuses and returns false when destroyed, not ready, or when another interactor is still
     * mapped. An interactor that already has a session throws IllegalStateException instead.
     */
    public boolean interact(Interactor iterator, String mainTag) {
        if (isDestroyed()) {
            CalLog.warn("Cannot interact with a destroyed voice interactor");
            return false;
        }
        if (getState() != STATE_READY) {
            CalLog.warn("Cannot interact with a INACTIVE voice, initialize/register first!");
            return false;
        }
        try {
            if (iterator.session != null) {
                throw new IllegalStateException("Given " + iterator + " is already active");
            }
            if (!interactors.isEmpty()) {
                CalLog.warn("a Recognition is Running, you should cancel it first");
                return false;
            }
            // Start the interactor's session with the service
            iterator.session = iterator.start(service, context.getPackageName(), this.callback);
            iterator.context = context;
            iterator.tag = mainTag;
            // Locked because takeInteractor on the looper thread may be removing entries at the
            // same time.
            synchronized (interactors) {
                interactors.put(iterator.session.asBinder(), iterator);
            }
            return true;
        } catch (RemoteException e) {
            CalLog.warnWithException("Remove voice interactor service died", e);
            return false;
        }
    }

    /**
     * Lifecycle messages use 1 to 5 and service callbacks use 10 to 16; arg1 carries a state or a
     * final flag.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_REGISTER = 2;
    private static final int MSG_REGISTERED = 3;
    private static final int MSG_BINDDIED = 4;
    private static final int MSG_DESTROY = 5;

    private static final int MSG_CALLBACK_START_RECOGNITION = 10;
    private static final int MSG_CALLBACK_CONFIRMATION = 11;
    private static final int MSG_CALLBACK_SDK_RESUME = 12;
    private static final int MSG_CALLBACK_SDK_STARTPLAY = 13;
    private static final int MSG_CALLBACK_OPTION_PICKER = 14;
    private static final int MSG_CALLBACK_SDK_ENDPLAY = 15;
    private static final int MSG_CALLBACK_NOTIFY_RESULT = 16;

    private static final int STATE_NO_INIT = -1;
    private static final int STATE_READY = 1;
    private static final int STATE_CONNECTING = 10;
    private static final int STATE_INITIALIZING = 12;
    private static final int STATE_ERROR = -1;

    /**
     * Written in this class only by changeState on the looper thread; getState reads it from any
     * thread.
     */
    public int state = STATE_NO_INIT;


    /**
     * Each method runs on a binder thread, packs the session and payload into a Request2 and posts
     * it. Flags go in arg1 as 1 or 0; onStartPlay, onResume and onEndPlay carry none.
     */
    public final InteractionListener.Stub callback = new InteractionListener.Stub() {

        @Override
        public void onStartRecognition(RecognitionSession session, boolean isFinal, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            request.data = bundle;
            handler.obtainMessage(MSG_CALLBACK_START_RECOGNITION, isFinal ? 1 : 0, 0, request).sendToTarget();
        }

        @Override
        public void onConfirmation(RecognitionSession session, boolean isFinal, Option[] confirmations, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            // Confirmation options go in data and the bundle in extras; the handler reads them
            // back the same way.
            request.data = confirmations;
            request.extras = bundle;
            handler.obtainMessage(MSG_CALLBACK_CONFIRMATION, isFinal ? 1 : 0, 0, request).sendToTarget();
        }

        @Override
        public void onStartPlay(RecognitionSession session, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            request.data = bundle;
            handler.obtainMessage(MSG_CALLBACK_SDK_STARTPLAY, request).sendToTarget();
        }

        @Override
        public void onOptionPicker(RecognitionSession session, boolean b, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            request.data = bundle;
            handler.obtainMessage(MSG_CALLBACK_OPTION_PICKER, b ? 1 : 0, 0, request).sendToTarget();
        }

        @Override
        public void onResume(RecognitionSession session, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            request.data = bundle;
            handler.obtainMessage(MSG_CALLBACK_SDK_RESUME, request).sendToTarget();
        }

        @Override
        public void onEndPlay(RecognitionSession session) {
            Request2 request = new Request2();
            request.session = session;
            handler.obtainMessage(MSG_CALLBACK_SDK_ENDPLAY, request).sendToTarget();
        }

        @Override
        public void onNotifyResult(RecognitionSession session, boolean b, Bundle bundle) {
            Request2 request = new Request2();
            request.session = session;
            request.data = bundle;
            handler.obtainMessage(MSG_CALLBACK_NOTIFY_RESULT, b ? 1 : 0, 0, request).sendToTarget();
        }


    };


    public StateCallback stateCallback;
    public final StateListener.Stub stateListener = new StateListener.Stub() {
        @Override
        public void onStateChanged(int state) {
            // Reports are dropped while no StateCallback is set, so MSG_REGISTERED is never posted
            // and the state cannot become ready.
            if (stateCallback != null) {
                handler.obtainMessage(MSG_REGISTERED, state, 0).sendToTarget();
            }
        }
    };

    /**
     * Looks the interactor up by session binder and, when release is true, unmaps it in the same
     * locked step. Unknown or already released sessions yield null, which each handler case skips.
     * For example, after a final result unmaps a session, a later end-of-play callback for that
     * session finds nothing.
     */
    public static Interactor takeInteractor(VoiceInteractionClient client, IInterface session, boolean release) {
        Interactor iterator;
        synchronized (client.interactors) {
            iterator = client.interactors.get(session.asBinder());
            if (iterator != null && release) {
                client.interactors.remove(session.asBinder());
            }
        }
        return iterator;
    }


}
