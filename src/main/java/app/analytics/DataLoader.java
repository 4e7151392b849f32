/*
 * Fetches the BuryPoint switch and festival icon data through ApiClient's Retrofit API. Each
 * response reaches a LoadCallback as a code plus a one-element list. Both requests first check for
 * an active network and call onError at once when there is none. The single instance also owns a
 * HandlerThread and its handler, whose queue release clears before quitting the thread and
 * dropping the singleton.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.network.ApiClient;
import app.util.CalLog;
import app.util.SystemServices;

import com.evmerel.calendar2.net.models.responsebean.BuryPointResponse;
import com.evmerel.calendar2.net.models.responsebean.FestivalData;
import com.evmerel.calendar2.net.models.responsebean.FestivalIconResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DataLoader {
    private static volatile DataLoader instance;
    private Context appContext;
    private HandlerThread loaderThread;
    private LoaderHandler loaderHandler;
    private boolean initialized = true;

    /**
     * onResult receives the server code, or -1 when the body is missing, with the payload as the
     * list's only element. onError covers both a missing network and transport failures.
     */
    public interface LoadCallback {
        void onResult(int code, ArrayList data);
        void onError();
    }

    private final class LoaderHandler extends Handler {
        LoaderHandler(Looper looper) {
            super(looper);
        }

        /**
         * Adds no message handling of its own; messages fall through to Handler's default.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private DataLoader(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        this.loaderThread = new HandlerThread("DataLoader");
        this.loaderThread.start();
        this.loaderHandler = new LoaderHandler(this.loaderThread.getLooper());
    }

    /**
     * Returns false for a null context or when no network is active; otherwise the active
     * network's isAvailable() decides.
     */
    private boolean isNetworkAvailable(Context ctx) {
        if (ctx != null) {
            SystemServices services = SystemServices.getInstance(ctx);
            ConnectivityManager cm = services.getConnectivityManager();
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public static DataLoader getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DataLoader.class) {
                if (instance == null) {
                    instance = new DataLoader(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * callback is used without a null check here, so it must be non-null.
     */
    public void loadBuryPointSwitch(final LoadCallback callback) {
        CalLog.debug("DataLoader", "loadTBuryPointSwitchSync!");
        if (!isNetworkAvailable(appContext)) {
            CalLog.error("DataLoader", "requestBuryPointSwitch network is not availabe");
            callback.onError();
            return;
        }
        // enqueue runs the call asynchronously, so this method returns before either callback
        // method runs.
        ApiClient.getInstance(appContext).getApi().getBuryPointSwitch("").enqueue(new Callback<BuryPointResponse>() {
            @Override
            public void onFailure(Call<BuryPointResponse> call, Throwable t) {
                CalLog.debug("DataLoader", "onFailure: " + t.toString());
                CalLog.warn("DataLoader", "requestBuryPointSwitch onFailure: " + t.getMessage());
                callback.onError();
            }

            @Override
            public void onResponse(Call<BuryPointResponse> call, Response<BuryPointResponse> resp) {
                int resultCode;
                boolean isOpen;
                BuryPointResponse body = resp.body();
                // Retrofit leaves body() null for non-success HTTP codes, so those responses
                // arrive through onResult with code -1 and false, not through onError.
                if (body == null || body.getData() == null) {
                    CalLog.error("DataLoader", "requestBuryPointSwitch onResponse unknown error: response data is null");
                    isOpen = false;
                    resultCode = -1;
                } else {
                    isOpen = body.getData().isBuryPointSwitch();
                    resultCode = body.getCode();
                }
                ArrayList list = new ArrayList(1);
                list.add(isOpen);
                callback.onResult(resultCode, list);
            }
        });
    }

    /**
     * Unlike loadBuryPointSwitch, this accepts a null callback: the request still runs and its
     * result is discarded.
     */
    public void loadFestivalIcon(String festivalName, String festivalType, final LoadCallback callback) {
        CalLog.debug("DataLoader", "loadFestivalIcon");
        if (!isNetworkAvailable(appContext)) {
            CalLog.error("DataLoader", "requestFestivalIcon network is not availabe");
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        ApiClient.getInstance(appContext).getApi().getFestivalIcon(festivalName, festivalType).enqueue(new Callback<FestivalIconResponse>() {
            @Override
            public void onFailure(Call<FestivalIconResponse> call, Throwable t) {
                CalLog.warn("DataLoader", "requestFestivalIcon onErrorResponse: " + t.getMessage());
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Call<FestivalIconResponse> call, Response<FestivalIconResponse> resp) {
                CalLog.debug("DataLoader", "requestFestivalIcon onResponse!");
                int resultCode;
                FestivalData festivalData;
                FestivalIconResponse body = resp.body();
                if (body == null) {
                    CalLog.error("DataLoader", "requestFestivalIcon onResponse unknown error: response data is null");
                    festivalData = null;
                    resultCode = -1;
                } else {
                    // The data may be null even when the body is present, so receivers must handle
                    // a null list element with any code.
                    festivalData = body.getData();
                    resultCode = body.getCode();
                }
                ArrayList list = new ArrayList(1);
                list.add(festivalData);
                if (callback != null) {
                    callback.onResult(resultCode, list);
                }
            }
        });
    }

    public void release() {
        if (loaderHandler != null) {
            // Removing all callbacks and messages first leaves quitSafely nothing pending to
            // drain. Clearing instance lets the next getInstance start a new thread.
            loaderHandler.removeCallbacksAndMessages(null);
        }
        if (loaderThread != null) {
            loaderThread.quitSafely();
        }
        instance = null;
    }

}
