/*
 * Bridge functions that expose SDK state to a command layer. Callback metadata and request data
 * come from the CommandContext, session and settings data from the SdkCore singleton, and
 * configuration from SdkRuntime, and there are factories for payload, request and result objects.
 * Methods that take a List read typed values at fixed indexes through getArg. The dispatch paths
 * hand events or responses to the sink or context rather than returning them, and decode rebuilds
 * a log tag at runtime under a shared lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.List;

import org.json.JSONObject;

public final class SdkFunctions extends ArgumentReader {
    /**
     * Subtracted from every decoded character after delta is added.
     */
    private static int charShift = 146;

    /**
     * Index 0 is the event name, and the rest of the list from index 1 forms the event arguments;
     * with no sink present the event is dropped and null is returned.
     */
    public final Object sendEventToListener(List list) {
        String event = (String) getArg(list, 0, String.class);
        List eventArgs = ArgumentReader.getSubList(list, 1);
        EventSink sink = SdkRegistryAccess.getInstance().getEventSink();
        if (sink == null) {
            return null;
        }

        sink.dispatch(event, eventArgs);
        return null;

    }

    /**
     * Returns null either way; when an invoker is present it is not called here but wrapped in a
     * task given to commandContext.dispatch, so when it runs depends on that dispatch.
     */
    public final Object registerListener(CommandContext commandContext, List list, CallbackContext cb) {
        JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
        if (invoker == null) {
            return null;
        }

        commandContext.dispatch(() -> invoker.invoke(cb, commandContext));

        return null;
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * The callback getters read one value from context.getCallbackInfo(), except getCallbackId,
     * which reads getCallbackMeta().
     */
    public static String getCallbackName(CommandContext context) {
        CallbackInfo callbackInfo = context.getCallbackInfo();
        return callbackInfo.getName();
    }

    public static String getCallbackId(CommandContext context) {
        return context.getCallbackMeta().getId();
    }

    public static String getCallbackType(CommandContext context) {
        CallbackInfo callbackInfo = context.getCallbackInfo();
        return callbackInfo.getType();
    }

    public static String getCallbackKey(CommandContext context) {
        CallbackInfo callbackInfo = context.getCallbackInfo();
        return callbackInfo.getKey();
    }

    public static String getCallbackParam(CommandContext context) {
        CallbackInfo callbackInfo = context.getCallbackInfo();
        return callbackInfo.getParam();
    }

    public static Object getCallbackInfo(CommandContext context) {
        CallbackInfo callbackInfo = context.getCallbackInfo();
        return callbackInfo;
    }

    /**
     * Index 0 names the response type and index 1 holds its JSON body; both go to context.dispatch
     * and nothing is returned.
     */
    public static Object sendResponse(CommandContext context, List args) {
        String type = (String) getArg(args, 0, String.class);
        JSONObject resp = (JSONObject) getArg(args, 1, JSONObject.class);

        context.dispatch(type, resp);
        return null;
    }

    public static long getUptime() {
        return Clock.getUptime();
    }

    public static Object getConfigValue(List args) {
        String key = (String) getArg(args, 0, String.class);

        return SdkCore.getInstance().getSessionInfo().getValue(key);
    }

    /**
     * Raw settings from SdkCore pass through Defaults.normalize before they are returned.
     */
    public static JSONObject getSettingsJson() {
        return Defaults.normalize(SdkCore.getInstance().getRawSettings());
    }

    private static SdkConfig getSdkConfig() {
        return SdkRuntime.getInstance().getConfig();
    }

    /**
     * Builds the JSON from four SdkConfig values in a fixed order: app key, user id, timestamp and
     * source.
     */
    public static JSONObject getDeviceInfo() {
        SdkConfig config = getSdkConfig();
        return Defaults.build(
                config.getAppKey(),
                config.getUserId(),
                config.getTimestamp(),
                config.getSource()
        );
    }

    public static Object getContext(CommandContext commandContext) {
        return commandContext.getContext();
    }

    /**
     * The same timestamp that getDeviceInfo passes third.
     */
    public static long getSessionTime() {
        SdkConfig sdkConfig = getSdkConfig();
        return sdkConfig.getTimestamp();
    }

    public static DataHolder createDataHolder() {
        return new DataHolder();
    }

    public static JSONObject getExtraData() {
        return SdkCore.getInstance().getSessionInfo().getExtraData();
    }

    public static String getSessionId() {
        return SdkCore.getInstance().getSessionInfo().getSessionId();
    }

    public static JSONObject getSessionJson() {
        return SdkCore.getInstance().getSessionInfo().getJson();
    }

    /**
     * The tag passed to Logger.log is produced by decode from arguments computed at call time; the
     * message is the String at index 0.
     */
    public static Object logMessage(List args) {
        long uptimeMillis = SystemClock.uptimeMillis();
        Logger.log(decode("",
                (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 11, false,
                8 - (ViewConfiguration.getDoubleTapTimeout() >> 16), Color.red(0) + 240).intern(),
                (String) getArg(args, 0, String.class));
        return null;
    }

    // Decodes an obfuscated string constant by shifting, rotating and optionally reversing its chars.
    private static String decode(String encoded, int length, boolean reverse, int rotation, int delta) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        // The lock guards the shared DecodeState fields that serve as loop counters.
        synchronized (DecodeState.lock) {
            char[] result = new char[length];
            DecodeState.position = 0;
            // Each character becomes the source char plus delta minus charShift, in 16-bit char
            // arithmetic; with charShift 146, a source 'A' (65) and a delta of 100 give 19.
            while (DecodeState.position < length) {
                DecodeState.current = source[DecodeState.position];
                result[DecodeState.position] = (char) (DecodeState.current + delta);
                result[DecodeState.position] -= charShift;
                DecodeState.position++;
            }
            // Rotates left by rotation positions, moving the first rotation chars to the end, so
            // "abcde" with rotation 2 becomes "cdeab"; rotation must not exceed length.
            if (rotation > 0) {
                DecodeState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - DecodeState.rotation, DecodeState.rotation);
                System.arraycopy(copy, DecodeState.rotation, result, 0, length - DecodeState.rotation);
            }
            // Reversal runs after the rotation, so "cdeab" reversed gives "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                DecodeState.position = 0;
                while (DecodeState.position < length) {
                    reversed[DecodeState.position] = result[length - DecodeState.position - 1];
                    DecodeState.position++;
                }
                result = reversed;
            }
            return new String(result);
        }
    }

    /**
     * Converts the Integer at index 0 through ISAdQualityAdType.fromInt and returns the enum
     * constant's name in lower case.
     */
    public static String getAdTypeName(List args) {
        Integer adType = (Integer) getArg(args, 0, Integer.class);
        return ISAdQualityAdType.fromInt(adType).name().toLowerCase();
    }

    /**
     * These flags and the numeric setting are read from the SdkCore singleton on every call, so
     * they reflect its current state.
     */
    public static boolean isFeatureEnabled() {
        return SdkCore.getInstance().isFeatureEnabled();
    }

    public static boolean isTrackingEnabled() {
        return SdkCore.getInstance().isTrackingEnabled();
    }

    public static double getDoubleSetting() {
        return SdkCore.getInstance().getDoubleValue();
    }

    public static JSONObject getRequestData(CommandContext context) {
        return context.getRequestJson();
    }

    public static String getSdkVersion() {
        return IronSourceAdQuality.getSDKVersion();
    }

    public static Payload createPayload() {
        return new Payload();
    }

    public static Request createRequest() {
        return new Request();
    }

    public static Result createResult() {
        return new Result();
    }
}
