/*
 * Static bridge functions that resolve reflection Field objects from a positional argument list,
 * passing each lookup to the field registry held by the SdkRegistry singleton. Which lookup runs
 * depends on whether index 0 is a Class or an instance, and on the type at index 1.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectionFunctions extends ArgumentReader {

    /**
     * A Class at index 0 needs ConversionOptions at index 1 to filter fields. Any other object has
     * the fields of its runtime class read, with an optional Boolean at index 1 passed on as
     * ignoreCached.
     */
    public static List getFields(List args) {
        Object arg1 = args.get(0);

        if (arg1 instanceof Class) {
            if (args.size() > 1) {
                Class cls = (Class) getArg(args, 0, Class.class);
                ConversionOptions options = (ConversionOptions) getArg(args, 1, ConversionOptions.class);
                return SdkRegistry.getInstance().getFieldRegistry().getFields(cls, options);
            }
        }
        else {
            Object obj = getArg(args, 0, Object.class);
            boolean ignoreCached = false;

            if (args.size() > 1) {
                ignoreCached = (Boolean) getArg(args, 1, Boolean.class);
            }

            // A null result from readFields becomes an empty list, so this branch never returns
            // null.
            Field[] fields = SdkRegistry.getInstance().getFieldRegistry().readFields(obj.getClass(), ignoreCached, -1, null);
            if (fields == null) {
                return new ArrayList<>();
            }

            // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
            // remove elements.
            return Arrays.asList(fields);
        }

        // Reached when index 0 is a Class but no second argument follows.
        return new ArrayList();
    }

    public static Field getField(List args) {
        Class cls = (Class) getArg(args, 0, Class.class);
        ConversionOptions options = (ConversionOptions) getArg(args, 1, ConversionOptions.class);

        return SdkRegistry.getInstance().getFieldRegistry().getField(cls, options);
    }

    public static ConversionOptions.Cache getFieldCache() {
        return SdkRegistry.getInstance().getFieldRegistry().getCache();
    }

    /**
     * Works in three modes: Class plus Class looks a field up by type, Class plus
     * ConversionOptions goes through getField, and an instance plus Class looks up by type on the
     * instance's runtime class.
     */
    public static Field findField(List args) {
        Object arg1 = args.get(0);

        if (arg1 instanceof Class) {
            Class cls = (Class) getArg(args, 0, Class.class);

            Object arg2 = args.get(1);
            if (arg2 instanceof Class) {
                Class type = (Class) getArg(args, 1, Class.class);
                return SdkRegistry.getInstance().getFieldRegistry().getFieldByType(cls, type);
            }

            ConversionOptions options = (ConversionOptions) getArg(args, 1, ConversionOptions.class);

            return SdkRegistry.getInstance().getFieldRegistry().getField(cls, options);
        }

        Object obj = getArg(args, 0, Object.class);
        Class type = (Class) getArg(args, 1, Class.class);

        return SdkRegistry.getInstance().getFieldRegistry().getFieldByType(obj.getClass(), type);
    }

    public static Field findFieldByName(List args) {
        Class cls = (Class) getArg(args, 0, Class.class);
        String name = (String) getArg(args, 1, String.class);

        return SdkRegistry.getInstance().getFieldRegistry().getFieldByName(cls, name);
    }
}
