/*
 * Static bridge functions that take a positional List of arguments, pull each typed value out with
 * the inherited getArg, and pass it to helper classes for Context, VideoView, Pair and broadcast
 * receiver work. Each method reads fixed indexes, so callers must supply arguments in the order
 * and types its body reads.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Pair;
import android.widget.VideoView;

import java.util.List;

public final class ContextFunctions extends ArgumentReader {

    /**
     * Returns what BroadcastHelper.getManager yields for the Context at index 0, the same object
     * that registerReceiver and unregisterReceiver hand to the helper.
     */
    public static Object getContextInfo(List arguments) {
        Context context = (Context) getArg(arguments, 0, Context.class);

        return BroadcastHelper.getManager(context);
    }

    public static Object getVideoViewInfo(List arguments) {
        VideoView view = (VideoView) getArg(arguments, 0, VideoView.class);

        return ViewListeners.getInfo(view);
    }

    public static Object getPairFirst(List arguments) {
        Pair pair = (Pair) getArg(arguments, 0, Pair.class);
        return pair.first;
    }

    public static Object getPairSecond(List arguments) {
        Pair pair = (Pair) getArg(arguments, 0, Pair.class);
        return pair.second;
    }

    /**
     * Expects a Context, a BroadcastReceiver and an IntentFilter at indexes 0, 1 and 2, and
     * returns null because the call has no result.
     */
    public static Object registerReceiver(List arguments) {
        Context context = (Context) getArg(arguments, 0, Context.class);
        BroadcastReceiver receiver = (BroadcastReceiver) getArg(arguments, 1, BroadcastReceiver.class);
        IntentFilter filter = (IntentFilter) getArg(arguments, 2, IntentFilter.class);

        BroadcastHelper.register(BroadcastHelper.getManager(context), receiver, filter);

        return null;
    }

    /**
     * Resolves the manager through the same getManager call used on registration.
     */
    public static Object unregisterReceiver(List arguments) {
        Context context = (Context) getArg(arguments, 0, Context.class);
        BroadcastReceiver receiver = (BroadcastReceiver) getArg(arguments, 1, BroadcastReceiver.class);

        BroadcastHelper.unregister(BroadcastHelper.getManager(context), receiver);

        return null;
    }

    public static long getElapsedTime() {
        return Clock.getElapsed();
    }
}
