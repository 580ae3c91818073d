/*
 * Bridge commands that turn script arguments into a JsFunction timer callback and hand it to
 * TimerManager to schedule, cancel, stop, pause, resume or repeat. Every command first calls
 * createTimer, and the schedule and repeat commands also read an optional integer through
 * getOptionalLong. If building the callback fails, the error is logged under the command name and
 * the resulting null is still passed to TimerManager.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;

import java.util.List;

/**
 * Timer and scheduling: scheduleTimer, cancelTimer, repeating timers.
 */
public final class TimerBridgeFunctions extends ArgumentReader {

    /**
     * Long constant XORed into every output char in xorDecrypt.
     */
    private static long cipherKey = -3124762931405486044L;

    /**
     * The optional integer becomes the origin id passed with the timer, or 0 when none is present.
     */
    public final Object scheduleTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        long originId = getOptionalLong(args);
        TimerManager.scheduleTimer(timer, originId);
        return null;
    }

    public final Object cancelTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        TimerManager.cancelTimer(timer);
        return null;
    }

    public final Object stopTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        TimerManager.stopTimer(timer);
        return null;
    }

    public final Object pauseTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        TimerManager.pauseTimer(timer);
        return null;
    }

    /**
     * The optional integer is used as the repeat interval, and it is 0 when absent.
     */
    public final Object scheduleRepeatingTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        long interval = getOptionalLong(args);
        TimerManager.scheduleRepeatingTimer(timer, interval);
        return null;
    }

    /**
     * A JsFunction at index 0 is returned unchanged. Otherwise index 0 must be a JsInvoker, and
     * the callback arguments start at index 2 when there are more than two elements, else at index
     * 1: [invoker, 500, a, b] gives [a, b], and [invoker, a] gives [a].
     */
    public final JsFunction createTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        try {
            if (isArgOfType(args, 0, JsFunction.class)) {
                return getArg(args, 0, JsFunction.class);
            }
            JsInvoker invoker = getArg(args, 0, JsInvoker.class);
            List timerArgs = args.size() > 2
                    ? getSubList(args, 2)
                    : getSubList(args, 1);
            return new TimerCallback(timerArgs, invoker, cbContext, userContext);
        } catch (Exception e) {
            String commandName = userContext.getCommandName();
            // The key passed to xorDecrypt depends on the sign of AudioTrack.getMaxVolume, which
            // adds 1, 0 or -1 to the base value.
            float maxVolume = AudioTrack.getMaxVolume();
            ErrorLogger.logError(commandName,
                    xorDecrypt("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 51168).intern(), e);
            return null;
        }
    }

    public final Object resumeTimer(CommandContext userContext, List args, CallbackContext cbContext) {
        JsFunction timer = createTimer(userContext, args, cbContext);
        TimerManager.resumeTimer(timer);
        return null;
    }

    /**
     * Prefers an Integer at index 1; failing that, reads index 2 as an Integer when there are more
     * than two elements; otherwise returns 0. For example [fn, 1000] gives 1000, and [invoker, x,
     * 250] gives 250.
     */
    private static long getOptionalLong(List args) {
        long value = 0;
        if (args.size() > 1 && isArgOfType(args, 1, Integer.class)) {
            value = (int) getArg(args, 1, Integer.class);
        } else if (args.size() > 2) {
            value = (int) getArg(args, 2, Integer.class);
        }
        return value;
    }

    /**
     * Decodes an obfuscated string by XOR-ing each char with a position-dependent key.
     */
    private static String xorDecrypt(String encoded, int key) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // key and index live in the shared CipherState, so the lock keeps concurrent calls from
        // mixing each other's key or position counter.
        synchronized (CipherState.lock) {
            CipherState.key = key;
            char[] decoded = new char[chars.length];
            CipherState.index = 0;
            while (true) {
                int index = CipherState.index;
                if (index >= chars.length) {
                    return new String(decoded);
                }
                // Each output char is the input char XOR (key times position) XOR cipherKey, cut
                // down to 16 bits, since multiplication binds tighter than XOR.
                decoded[index] = (char) (chars[index] ^ CipherState.key * index ^ cipherKey);
                CipherState.index++;
            }
        }
    }

}
