/*
 * Holds a shared lock object and three static int fields, index, seed and value, that all start at
 * zero.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public abstract class SharedState {
    public static final Object lock = new Object();

    public static int index = 0;
    public static int seed = 0;
    public static int value = 0;
}
