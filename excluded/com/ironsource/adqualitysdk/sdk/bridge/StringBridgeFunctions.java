/*
 * Static wrappers that expose string operations to the bridge, each reading positional arguments
 * and delegating to StringUtils, or to the registry's bridge for invokeWithArgs. Where the second
 * argument may be either one pattern or several, a List is copied into a JSONArray before the
 * call, so StringUtils gets one of two overloads.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

import org.json.JSONArray;

/**
 * String manipulation: canonical, replace, split, indexOf, isEmpty, invoke with args.
 */
public final class StringBridgeFunctions extends ArgumentReader {

    public static boolean isEmptyString(List args) {
        return StringUtils.isEmpty(getArg(args, 0, String.class));
    }

    public static String toCanonicalString(List args) {
        return StringUtils.toCanonical(getArg(args, 0, String.class));
    }

    /**
     * The third element is optional and defaults to true, so ["a.b", "."] passes true and ["a.b",
     * ".", false] passes false as the regexp flag.
     */
    public static String replaceString(List args) {
        boolean regexp = true;
        String original =  getArg(args, 0, String.class);
        if (args.size() > 2) {
            regexp = getArg(args, 2, Boolean.class);
        }
        // Anything other than a String at index 1 is read as a List of patterns.
        if (args.get(1) instanceof String){
            String regex = getArg(args, 1, String.class);
            return StringUtils.replace(original, regex, regexp);
        } else {
            List<String> object = getArg(args, 1, List.class);
            JSONArray jsonArr = new JSONArray(object);
            return StringUtils.replace(original, jsonArr, regexp);
        }
    }

    /**
     * Same dispatch as replaceString: a single String pattern or a List turned into a JSONArray,
     * with no third flag.
     */
    public static List splitString(List args) {
        String string = getArg(args, 0, String.class);
        if (args.get(1) instanceof String){
            String regex =  getArg(args, 1, String.class);
            return StringUtils.split(string, regex);
        } else {
            List<String> possibleRegex = getArg(args, 1, List.class);
            JSONArray jsonArr = new JSONArray(possibleRegex);
            return StringUtils.split(string, jsonArr);
        }
    }

    public static int indexOfString(List args) {
        return StringUtils.indexOf(getArg(args, 0, String.class), getArg(args, 1, String.class));
    }

    /**
     * Reads the value, the mapped argument list and an Integer count unboxed to int, and returns
     * whatever the bridge's invoke produces.
     */
    public static List invokeWithArgs(List args) {
        Object value = getArg(args, 0, Object.class);
        List mappedArgs = getArg(args, 1, List.class);
        int argCount = getArg(args, 2, Integer.class);
        SdkRegistry registry = SdkRegistry.getInstance();
        return registry.getBridge().invoke(value, mappedArgs, argCount);
    }

}
