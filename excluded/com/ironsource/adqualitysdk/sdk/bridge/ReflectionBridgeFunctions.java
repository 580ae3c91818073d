/*
 * Exposes bridge-callable functions that read positional arguments from a List and route them
 * either to ReflectionHelper or to the SDK registry's bridge. The static invokeMethod and
 * invokeMethodList work out from the argument count and the runtime types whether a call targets a
 * class or an instance, then call ReflectionHelper. The instance methods callWithResult and
 * callForList read a target and a ValueHolder, let the holder fetch through a supplier that
 * carries both contexts and the remaining arguments, and hand the lazy result to the bridge.
 * callAndGetValue and callForValues unwrap those results into plain values, and getStringField
 * reads a String field or invokes a name chain.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reflective Java access: invokeMethod, invokeMethodList, createArgs, callAndGetValue, callWithResult, callForList, callForValues.
 */
public final class ReflectionBridgeFunctions extends ArgumentReader {

    /**
     * Yields null whenever callWithResult does, which happens when no ValueHolder is found at
     * index 1.
     */
    public final Object callAndGetValue(CallbackContext cbContext, CommandContext commandContext, List args) {
        ResultValue result = callWithResult(cbContext, commandContext, args);
        return result != null ? result.getValue() : null;
    }

    /**
     * Accepted layouts: four args are class, instance, options, argument; three args are
     * class+instance+options, class+options+argument, or instance+options+argument; two args are
     * class-or-instance plus options. Any other size leaves every slot null, and
     * ReflectionHelper.invoke is still called with those nulls.
     */
    public static Object invokeMethod(List args) {
        Class clazz = null;
        Object instance = null;
        Object arg = null;
        ConversionOptions options = null;
        switch (args.size()) {
            case 4:
                clazz = getArg(args, 0, Class.class);
                instance = getArg(args, 1, Object.class);
                options = getArg(args, 2, ConversionOptions.class);
                arg = getArg(args, 3, Object.class);
                break;
            case 3:
                if (args.get(0) instanceof Class) {
                    clazz = getArg(args, 0, Class.class);
                    // The type of the second element decides the three-arg Class layout: for
                    // example [String.class, opts, "x"] gives options=opts and arg="x", while
                    // [String.class, obj, opts] gives instance=obj and leaves arg null.
                    if (!(args.get(1) instanceof ConversionOptions)) {
                        instance = getArg(args, 1, Object.class);;
                        options = getArg(args, 2, ConversionOptions.class);
                    } else {
                        options = getArg(args, 1, ConversionOptions.class);
                        arg = getArg(args, 2, Object.class);
                    }
                } else {
                    instance = getArg(args, 0, Object.class);
                    // With no Class given, the class is the instance's runtime type, and a null
                    // instance leaves the class null.
                    clazz = (instance != null) ? instance.getClass() : null;
                    options = getArg(args, 1, ConversionOptions.class);;
                    arg = getArg(args, 2, Object.class);;
                }
                break;
            case 2:
                if (args.get(0) instanceof Class) {
                    clazz = getArg(args, 0, Class.class);
                } else {
                    instance = getArg(args, 0, Object.class);
                    if (instance != null) {
                        clazz = instance.getClass();
                    }
                }
                options = getArg(args, 1, ConversionOptions.class);
                arg = null;
                break;
        }
        SdkRegistry registry = SdkRegistry.getInstance();
        registry.getBridge();
        Object value = ReflectionHelper.invoke(clazz, instance, options, arg);
        return value;
    }

    /**
     * Expects [target, valueHolder, ...rest]; everything from index 2 on is forwarded to the
     * supplier. Without a holder, null is returned and the bridge is never touched.
     */
    public final ResultValue callWithResult(CallbackContext cbContext, CommandContext commandContext, List args) {
        Object target = getArg(args, 0, Object.class);
        ValueHolder valueHolder = getArg(args, 1, ValueHolder.class);
        List subArgs = getSubList(args, 2);
        ResultValue result = null;
        if (valueHolder != null) {
            // The supplier bundles the holder, both contexts and the sub-arguments so the holder
            // can produce its value when it fetches; the bridge then pairs the target with that
            // lazy result.
            ResultSupplier supplier = new ResultSupplier(valueHolder, cbContext, commandContext, subArgs);
            LazyResult lazyResult = valueHolder.fetch(supplier);
            result = SdkRegistry.getInstance().getBridge().wrap(target, lazyResult);
        }
        return result;
    }

    /**
     * Same dispatch as invokeMethod but with no argument slot: three args are class+options,
     * class+instance+options, or instance+options; two args are class-or-instance plus options.
     */
    public static List invokeMethodList(List args) {
        Class clazz = null;
        Object instance = null;
        ConversionOptions options = null;
        switch (args.size()) {
            case 3:
                if (args.get(0) instanceof Class) {
                    clazz = getArg(args, 0, Class.class);
                    // For [Class, ConversionOptions, x] the third element is ignored and the
                    // instance stays null.
                    if (args.get(1) instanceof ConversionOptions) {
                        options = getArg(args, 1, ConversionOptions.class);
                    } else {
                        instance = getArg(args, 1, Object.class);
                        options = getArg(args, 2, ConversionOptions.class);
                    }
                } else {
                    instance = getArg(args, 0, Object.class);
                    clazz = (instance != null) ? instance.getClass() : null;
                    options = getArg(args, 1, ConversionOptions.class);
                }
                break;
            case 2:
                if (args.get(0) instanceof Class) {
                    clazz = getArg(args, 0, Class.class);
                } else {
                    instance = getArg(args, 0, Object.class);
                    if (instance != null) {
                        clazz = instance.getClass();
                    }
                }
                options = getArg(args, 1, ConversionOptions.class);
                break;
        }
        SdkRegistry registry = SdkRegistry.getInstance();
        registry.getBridge();
        return ReflectionHelper.invokeList(clazz, instance, options);
    }

    /**
     * Mirrors callWithResult, but builds a ListSupplier and asks the bridge for a list instead of
     * a single wrapped value.
     */
    public final List callForList(CallbackContext cbContext, CommandContext commandContext, List args) {
        Object target = getArg(args, 0, Object.class);
        ValueHolder valueHolder = getArg(args, 1, ValueHolder.class);
        List subArgs = getSubList(args, 2);
        List result = null;
        if (valueHolder != null) {
            ListSupplier supplier = new ListSupplier(valueHolder, cbContext, commandContext, subArgs);
            LazyResult lazyResult = valueHolder.fetch(supplier);
            result = SdkRegistry.getInstance().getBridge().getList(target, lazyResult);
        }
        return result;
    }

    /**
     * Never returns null: an empty list comes back when callForList yields null. Null entries are
     * skipped, so the output can be shorter than the input, and every entry must be a ResultValue
     * or the cast throws.
     */
    public final List callForValues(CallbackContext cbContext, CommandContext commandContext, List args) {
        List resultList = callForList(cbContext, commandContext, args);
        List result = new ArrayList();
        if (resultList == null) {
            return result;
        }
        for (Object item : resultList) {
            ResultValue resultValue = (ResultValue) item;
            if (resultValue != null) {
                result.add(resultValue.getValue());
            }
        }
        return result;
    }

    /**
     * Pairs the list at index 0 with the Integer at index 1, which is unboxed to int before the
     * holder is built.
     */
    public static ValueHolder.ArgsWithIndex createArgs(List args) {
        List rawArgs =  getArg(args, 0, List.class);
        int index = getArg(args, 1, Integer.class);
        return new ValueHolder.ArgsWithIndex(rawArgs, index);
    }

    /**
     * Needs at least two elements. A Class first means a named field is read through the bridge
     * and cast to String. Otherwise the first element is the instance: a List second is copied
     * into a JSONArray for invokeString, a JSONArray is passed as is, and anything else is taken
     * as a field name for getString.
     */
    public static String getStringField(final List args) {
        if (args.get(0) instanceof Class) {
            Class clazz = getArg(args, 0, Class.class);
            String name = getArg(args, 1, String.class);
            Object value = SdkRegistry.getInstance().getBridge().getField(clazz, name);
            return (String) value;
        } else {
            Object instance = getArg(args, 0, Object.class);
            if (args.get(1) instanceof List) {
                List nameCandidate = getArg(args, 1, List.class);
                JSONArray jsonArr = new JSONArray(nameCandidate);
                return SdkRegistry.getInstance().getBridge().invokeString(instance, jsonArr);
            } else if (args.get(1) instanceof JSONArray) {
                JSONArray jsonArray = getArg(args, 1, JSONArray.class);
                return SdkRegistry.getInstance().getBridge().invokeString(instance, jsonArray);
            } else {
                String name = getArg(args, 1, String.class);
                return SdkRegistry.getInstance().getBridge().getString(instance, name);
            }
        }
    }

}
