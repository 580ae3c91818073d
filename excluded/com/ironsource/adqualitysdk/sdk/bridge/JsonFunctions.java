/*
 * Bridges JSON operations. Typed JSONObject and Boolean arguments are read through getArg and
 * passed to JsonUtils or to a ConsentProvider's data, and optional flags default to true when
 * absent.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

import org.json.JSONObject;

public final class JsonFunctions extends ArgumentReader {

    /**
     * Reads the flag at index 2 only when three or more arguments exist, so [a, b] passes true.
     * Returns null.
     */
    public static Object mergeJson(List arguments) {
        JsonUtils.merge((JSONObject) getArg(arguments, 0, JSONObject.class), (JSONObject) getArg(arguments, 1, JSONObject.class), arguments.size() > 2 ? ((Boolean) getArg(arguments, 2, Boolean.class)).booleanValue() : true);
        return null;
    }

    public static Object setJsonData(ConsentProvider consent, List arguments) {
        consent.setData((JSONObject) getArg(arguments, 0, JSONObject.class));
        return null;
    }

    public static JSONObject getJsonData(ConsentProvider consent) {
        return consent.getData();
    }

    public static JSONObject cloneJson(List arguments) {
        return JsonUtils.copy((JSONObject) getArg(arguments, 0, JSONObject.class), arguments.size() > 1 ? ((Boolean) getArg(arguments, 1, Boolean.class)).booleanValue() : true);
    }
}
