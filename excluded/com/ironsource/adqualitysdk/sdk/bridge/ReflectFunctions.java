package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ReflectFunctions extends ArgumentReader {

    public static char getCharArg(List arguments) {
        int i = parity + 37;
        counter = i % 128;
        int index = 0;
        if (i % 2 == 0) {
            index = 1;
        }
        char c = (char) ((Number) getArg(arguments, index, Number.class)).intValue();
        parity = (counter + 81) % 128;
        return c;
    }

    // Branch counters; their parity selects between code paths.
    private static int counter = 1;
    private static int parity;

    private static char charKey = '\ua01e';
    private static long longKey = 0;

    private static int intKey = 0;

    public static Object newInstance(ConsentProvider dialogData, List arguments) {

        Class classToCreate = (Class) getArg(arguments, 0, Class.class);
        List args = new ArrayList();

        if (arguments.size() > 1) {
            args = (List) getArg(arguments, 1, List.class);
            parity = (counter + 101) % 128;
        }

        List classes = arguments.size() > 2 ? (List) getArg(arguments, 2, List.class) : null;
        try {
            if (classes == null) {
                return Reflector.newInstance(classToCreate, args);
            }
            parity = (counter + 51) % 128;
            Class[] parameterTypes = new Class[classes.size()];
            classes.toArray(parameterTypes);
            return Reflector.newInstanceWithTypes(classToCreate, args, parameterTypes);
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(decode("", (char) (27713 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), "\u0000\u0000\u0000\u0000", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1286077059, "").intern());
            stringBuilder.append(classToCreate.getName());
            stringBuilder.append(decode("", (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), "\u0000\u0000\u0000\u0000", -1600988829 - TextUtils.getOffsetAfter("", 0), "").intern());
            stringBuilder.append(args);
            if (classes != null) {
                stringBuilder.append(decode("", (char) (16802 - (byte) KeyEvent.getModifierMetaStateMask()), "\u0000\u0000\u0000\u0000", 1785328020 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), "").intern());
                stringBuilder.append(classes);
            }
            ErrorLogger.log(dialogData.getRootScope().getScopeTag(), stringBuilder.toString(), e);
            parity = (counter + 83) % 128;
            return null;
        }
    }

    public static boolean hasMethod(List arguments) {
        int i = counter + 61;
        parity = i % 128;
        if (i % 2 != 0 ? Reflector.findMethod(getArg(arguments, 0, Object.class), (String) getArg(arguments, 0, String.class), (List) getArg(arguments, 4, List.class)) != null : Reflector.findMethod(getArg(arguments, 0, Object.class), (String) getArg(arguments, 1, String.class), (List) getArg(arguments, 2, List.class)) != null) {
            parity = (counter + 17) % 128;
            return true;
        }
        return false;
    }

    private static String decode(String encoded, char seed, String state, int offset, String key) {
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (StreamCipherState.lock) {
            char[] keyA = (char[]) keyChars.clone();
            char[] keyB = (char[]) stateChars.clone();
            keyA[0] = (char) (seed ^ keyA[0]);
            keyB[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            StreamCipherState.index = 0;
            while (true) {
                int index = StreamCipherState.index;
                if (index < length) {
                    int next = (index + 2) % 4;
                    int last = (index + 3) % 4;
                    int product = keyA[index % 4] * 32718;
                    char carry = keyB[next];
                    char value = (char) ((product + carry) % 65535);
                    StreamCipherState.current = value;
                    keyB[last] = (char) ((keyA[last] * 32718 + carry) / 65535);
                    keyA[last] = value;
                    int position = StreamCipherState.index;
                    output[position] = (char) (value ^ input[position] ^ longKey ^ intKey ^ charKey);
                    StreamCipherState.index = position + 1;
                } else {
                    return new String(output);
                }
            }
        }
    }

    public static Class getArrayClass(List arguments) {
        parity = (counter + 33) % 128;
        Class componentType = Array.newInstance((Class) getArg(arguments, 0, Class.class), 0).getClass();
        counter = (parity + 53) % 128;
        return componentType;
    }
}
