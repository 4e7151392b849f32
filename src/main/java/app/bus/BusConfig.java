/*
 * Offers a static accessor for the application Context, a bus lookup that reaches requireConfig
 * and so throws IllegalStateException, and a helper that tells content observers a URI has
 * changed.
 */
package app.bus;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import handler.BundleHandler;

public abstract class BusConfig {
    // 上下文引用
    private static Context appContext;

    // get App's Context
    public static Context getAppContext() {
        return appContext;
    }

    private static synchronized BusConfig requireConfig(){
        throw new IllegalStateException("BusConfig not initialized");
    }

    public static BundleHandler getBus(String busType){
       // requireConfig() 总是抛出异常
       requireConfig();
       throw null;
    }

    /**
     * 通知URI变化
     * @param context 上下文
     * @param uri 内容提供者地址
     */
    public static void notifyUriChanged(Context context, Uri uri) {
        int sdk = Build.VERSION.SDK_INT;
        ContentResolver resolver = context.getContentResolver();
        // On Android R and later, notifyChange is called with an extra flags argument of 32768.
        // Earlier releases use the two-argument call. Both branches pass a null observer.
        if(sdk >= Build.VERSION_CODES.R){
            resolver.notifyChange(uri, null, 32768);
        }else{
            resolver.notifyChange(uri, null);
        }
    }

}
