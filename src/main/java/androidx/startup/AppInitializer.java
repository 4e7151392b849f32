/*
 * Finds startup initializer classes listed in the provider's manifest meta-data and runs each one
 * once, with its dependencies first. discoverAndInitialize reads the meta-data of
 * InitializationProvider and passes it to discoverComponents. discoverComponents records each
 * listed Initializer class and calls doInitialize on it. doInitialize walks dependencies
 * depth-first. It shares an in-progress set within a walk to detect cycles, and shares
 * initializedResults across all walks so that each class's create() runs once. getOrInitialize
 * returns a result to callers under LOCK and initializes it on demand.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
    /**
     * Guards singleton creation in getInstance and on-demand initialization in getOrInitialize.
     */
    private static final Object LOCK = new Object();
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppInitializer sInstance;
    final Context appContext;
    /**
     * Initializer classes recorded by discoverComponents; isDiscovered only reports membership and
     * never triggers initialization.
     */
    final Set discoveredComponents;
    // 用于缓存每个组件的初始化结果，供同一轮启动内的依赖链读取。
    final Map initializedResults;

    AppInitializer(Context context) {
        // Keeps the application context rather than the one passed in, so each create() call
        // receives the application context.
        this.appContext = context.getApplicationContext();
        this.discoveredComponents = new HashSet();
        this.initializedResults = new HashMap();
    }

    /**
     * Initializes cls after its dependencies, recursing depth-first, and returns the cached result
     * if cls is already done. inProgress holds the classes on the current dependency path. For
     * example, if A depends on B and B depends on A, the call for A adds A and recurses into B. B
     * is added and the call recurses into A, finds A in the set and throws.
     */
    private Object doInitialize(Class cls, Set inProgress) {
        boolean tracingEnabled = tracing.TraceCompat.isEnabled();
        try {
            if (tracingEnabled) {
                tracing.TraceCompat.beginSection(cls.getSimpleName());
            }
            // 初始化时使用 inProgress 来识别当前依赖链正在处理的组件，任何重复进入说明发生循环依赖。
            if (inProgress.contains(cls)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", cls.getName()));
            }
            // 当前 JVM 生命周期内同一个初始化器只执行一次，避免依赖链上重复启动同一组件。
            if (!this.initializedResults.containsKey(cls)) {
                inProgress.add(cls);
                try {
                    // Needs a no-argument constructor. Any failure here, in dependencies() or in
                    // create() is wrapped in StartupException, so a cycle error thrown by a nested
                    // call reaches the caller wrapped.
                    startup.Initializer initializer = (startup.Initializer) cls.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            // Cached dependencies are skipped. Pending ones share the same
                            // inProgress set, so cycles spanning several levels are still caught.
                            if (!this.initializedResults.containsKey(dependency)) {
                                doInitialize(dependency, inProgress);
                            }
                        }
                    }
                    // 只有在依赖项全部完成后才允许当前组件自己的 create()，保证依赖顺序。
                    Object result = initializer.create(this.appContext);
                    // 当前节点处理完成，把它从 inProgress 中移除以便后续正常分支。
                    inProgress.remove(cls);
                    // 缓存结果后，后续再次进入同类组件时可以直接复用，不再重复执行初始化器。
                    this.initializedResults.put(cls, result);
                    return result;
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            }
            // Reached only when cls was initialized earlier; the cached value is null if its
            // create() returned null.
            return this.initializedResults.get(cls);
        } finally {
            // Runs on every exit: a fresh result, a cached return or a thrown exception.
            tracing.TraceCompat.endSection();
        }
    }

    /**
     * Lazily creates the process-wide instance with double-checked locking; the context passed on
     * later calls is ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    void discoverAndInitialize() {
        try {
            tracing.TraceCompat.beginSection("Startup");
            // 通过合并 Provider 的 meta-data 找出所有可被外部声明的启动组件。
            discoverComponents(this.appContext.getPackageManager().getProviderInfo(new ComponentName(this.appContext.getPackageName(), InitializationProvider.class.getName()), 128).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing InitializationProvider entry for this package surfaces as
            // StartupException.
            throw new StartupException(e);
        } finally {
            tracing.TraceCompat.endSection();
        }
    }

    /**
     * A null bundle means nothing is discovered or run. One inProgress set serves all top-level
     * doInitialize calls; each finished class is removed from it, so it is empty between
     * iterations.
     */
    void discoverComponents(Bundle bundle) {
        // 这里只处理值等于标记字符串的 meta-data 条目。
        String startupMarker = this.appContext.getString(R$string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet inProgress = new HashSet();
                for (String key : bundle.keySet()) {
                    if (startupMarker.equals(bundle.getString(key, null))) {
                        // The meta-data key is loaded as a class, so keys must be fully qualified
                        // class names, and an unknown name aborts with StartupException. Classes
                        // that do not implement Initializer are skipped without error.
                        Class cls = Class.forName(key);
                        if (startup.Initializer.class.isAssignableFrom(cls)) {
                            this.discoveredComponents.add(cls);
                        }
                    }
                }
                Iterator it = this.discoveredComponents.iterator();
                while (it.hasNext()) {
                    doInitialize((Class) it.next(), inProgress);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * A cached non-null result is returned at once. Otherwise doInitialize runs with a fresh path
     * set and also returns any cached null without re-running create().
     */
    Object getOrInitialize(Class cls) {
        synchronized (LOCK) {
            Object result = this.initializedResults.get(cls);
            if (result != null) {
                return result;
            }
            return doInitialize(cls, new HashSet());
        }
    }

    public Object getInitializedComponent(Class cls) {
        return getOrInitialize(cls);
    }

    public boolean isDiscovered(Class cls) {
        return this.discoveredComponents.contains(cls);
    }
}
