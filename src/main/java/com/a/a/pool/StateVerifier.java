package com.a.a.pool;

/**
 * Tracks whether a pooled object is in use or back in its pool; FactoryPools flips the flag on
 * acquire and release.
 */
public abstract class StateVerifier {

    abstract void setRecycled(boolean isRecycled);
}
