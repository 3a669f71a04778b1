/*
 * Wraps Android support Pools so that acquire never comes back empty: when the wrapped pool has
 * nothing, a Factory builds a fresh object. Release runs a Resetter and then hands the object back
 * to the wrapped pool. For Poolable objects, both acquire and release flip the recycled flag on
 * their StateVerifier. List pools clear each list on release, while pools made from a size and a
 * factory use a resetter that does nothing.
 */
package com.a.a.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
        return createPool(new Pools.SimplePool<>(size), factory);
    }

    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> createListPool() {
        // Default capacity of 20 lists.
        return createListPool(20);
    }

    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // Synchronized, so a list pool can be shared across threads; plain lists are not Poolable,
        // so only the clearing resetter applies to them.
        return createPool(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    private static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new CreatingPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> getNoOpResetter() {
        // The one shared instance serves every type because its reset ignores the argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final class CreatingPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        CreatingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = this.pool.acquire();
            if(result == null) {
                result = this.factory.create();
                // The check comes first so the message string is only built when verbose logging
                // for this tag is on.
                if(Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Marked not recycled whether the object came from the pool or was just created.
            if(result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable)result).getStateVerifier().setRecycled(false);
            }

            return result;
        }

        @Override
        public boolean release(T instance) {
            if(instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable)instance).getStateVerifier().setRecycled(true);
            }

            // The reset runs before the pool decides whether to keep the instance, so the object
            // is reset even if the pool turns it down; the return value is the wrapped pool's
            // answer.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {
        T create();
    }
}
