/*
 * Builds androidx Pools whose acquire makes a new object through a Factory when the pool is empty.
 * Release runs a Resetter before returning the object to the pool. Both operations flip a recycled
 * flag on objects that implement Poolable. The public pools wrap SynchronizedPool, so the wrapped
 * storage is locked on each call. The list pool resets lists by clearing them, and the plain
 * pool's resetter does nothing.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectPools {

    private static final Resetter noOpResetter = new Resetter() {
        @Override
        public void reset(Object object) {
        }
    };

    private static Pools.Pool createResettingPool(Pools.Pool pool, Factory factory) {
        return createResettingPool(pool, factory, getNoOpResetter());
    }

    private static Pools.Pool createResettingPool(Pools.Pool pool, Factory factory, Resetter resetter) {
        return new ObjectPools.ResettingPool(pool, factory, resetter);
    }

    private static Resetter getNoOpResetter() {
        return noOpResetter;
    }

    public static interface Resetter {
        void reset(Object object);
    }

    public static interface Factory {
        Object create();
    }

    /**
     * Objects come back unchanged, because this pool uses the no-op resetter. Callers must clear
     * any state themselves.
     */
    public static Pools.Pool createPool(int maxSize, Factory factory) {
        return createResettingPool(new Pools.SynchronizedPool(maxSize), factory);
    }

    /**
     * Allows up to 20 idle lists to be kept.
     */
    public static Pools.Pool createDefaultListPool() {
        return createListPool(20);
    }

    public static Pools.Pool createListPool(int maxSize) {
        return createResettingPool(new Pools.SynchronizedPool(maxSize), new Factory() {
            @Override
            public List create() {
                return new ArrayList();
            }
        }, new Resetter() {
            @Override
            public void reset(Object object) {
                this.clearList((List) object);
            }

            public void clearList(List list) {
                list.clear();
            }
        });
    }

    private static final class ResettingPool implements Pools.Pool {
        private final Pools.Pool pool;
        private final Factory factory;
        private final Resetter resetter;

        ResettingPool(Pools.Pool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public Object acquire() {
            // A null result means the pool is empty, and only then is a new object built.
            Object object = this.pool.acquire();
            if (object == null) {
                object = this.factory.create();
                // Creation is logged only when the "FactoryPools" tag allows verbose output.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }

            // Marks the object as in use before it is handed out, whether it was reused or new.
            if (object instanceof Poolable) {
                ((Poolable) object).getPoolState().setRecycled(false);
            }

            return object;
        }

        /**
         * The object is marked recycled and reset before the wrapped pool decides whether to keep
         * it. A full pool returns false, and androidx pools throw IllegalStateException when an
         * object is released twice.
         */
        @Override
        public boolean release(Object object) {
            if (object instanceof Poolable) {
                ((Poolable) object).getPoolState().setRecycled(true);
            }

            this.resetter.reset(object);
            return this.pool.release(object);
        }
    }

    public interface Poolable {
        PoolState getPoolState();
    }
}
