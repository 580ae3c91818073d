/*
 * Finds methods for bridge scripts. Argument 0 is either a Class or an object whose runtime class
 * is searched, argument 1 is a MethodFilter, and the search is handed to MethodFinder.
 * newMethodBuilder supplies a fresh filter builder.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Method;
import java.util.List;

public final class MethodFunctions extends ArgumentReader {

    public static List listMethods(List arguments) {
        MethodFilter methodFilter = (MethodFilter) getArg(arguments, 1, MethodFilter.class);
        if (arguments.get(0) instanceof Class) {
            return MethodFinder.findMethods((Class) getArg(arguments, 0, Class.class), methodFilter);
        }
        // A non-Class argument is searched by its runtime class, so a String instance searches
        // String's methods. A null here throws NullPointerException at getClass.
        return MethodFinder.findMethods(getArg(arguments, 0, Object.class).getClass(), methodFilter);
    }

    public static Method findMethod(List arguments) {
        MethodFilter methodFilter = (MethodFilter) getArg(arguments, 1, MethodFilter.class);
        if (arguments.get(0) instanceof Class) {
            return MethodFinder.findMethod((Class) getArg(arguments, 0, Class.class), methodFilter);
        }
        return MethodFinder.findMethod(getArg(arguments, 0, Object.class).getClass(), methodFilter);
    }

    public static MethodFilter.Builder newMethodBuilder() {
        return new MethodFilter.Builder();
    }
}
