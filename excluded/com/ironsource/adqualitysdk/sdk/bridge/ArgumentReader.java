/*
 * Gives the bridge classes checked, position-based access to an argument List. getArg returns the
 * element at an index after checking that it fits a requested class. isArgOfType tests an element
 * the same way without throwing, and getSubList pulls a nested List from a position. The static
 * counter and parity fields are rewritten during these calls, and their odd or even values choose
 * between branches here and in the subclasses.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentReader {
    // Branch counters; their parity selects between code paths.
    private static int counter = 1;
    private static int parity = 0;
    /**
     * Mixed into every character by decode, together with the per-position key product.
     */
    private static long xorKey = 5366394697164734432L;

    /**
     * Returns the element unchanged. A null element skips the type check. A non-null element whose
     * class is not cls or a subtype of it raises ClassCastException naming both classes. An index
     * past the end fails in list.get, so callers check size before reading optional positions.
     */
    public static Object getArg(List list, int index, Class cls) {
        parity = (counter + 15) % 128;
        Object arg = list.get(index);
        if (arg != null) {
            int i = counter + 87;
            parity = i % 128;
            if (i % 2 != 0) {
                cls.isAssignableFrom(arg.getClass());
                throw null;
            }
            if (!cls.isAssignableFrom(arg.getClass())) {
                throw new ClassCastException(decode("", 12347 - Gravity.getAbsoluteGravity(0, 0)).intern() + arg.getClass().getName() + decode("", 6197 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern() + cls.getName());
            }
        }
        return arg;
    }

    /**
     * A null element counts as a match, so [null] checked at index 0 against List.class gives
     * true.
     */
    protected static boolean isArgOfType(List list, int index, Class cls) {
        Object arg = list.get(index);
        if (arg != null) {
            int i = parity + 3;
            counter = i % 128;
            if (i % 2 == 0) {
                boolean isAssignableFrom = cls.isAssignableFrom(arg.getClass());
                int trap = 86 / 0;
                if (isAssignableFrom) {
                    return true;
                }
            } else if (cls.isAssignableFrom(arg.getClass())) {
                return true;
            }
            counter = (parity + 125) % 128;
            return false;
        }
        return true;
    }

    /**
     * Returns a new empty ArrayList when from is at or past the end or the element is not a List.
     * Otherwise it returns that same List object, not a copy. For example, args [a, [x, y]] with
     * from 1 yields [x, y], and a null there yields null.
     */
    protected static List getSubList(List args, int from) {
        List list = new ArrayList();

        if (args.size() > from && isArgOfType(args, from, List.class)) {
            parity = (counter + 47) % 128;
            list = (List) getArg(args, from, List.class);
            parity = (counter + 15) % 128;
        }
        return list;
    }

    /**
     * Output has the input's length. Each char is XORed with key times its position and with
     * xorKey. The lock guards the static key and index fields that the loop works in.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        synchronized (XorCipherState.lock) {
            XorCipherState.key = key;
            char[] decoded = new char[chars.length];
            XorCipherState.index = 0;
            while (true) {
                int index = XorCipherState.index;
                if (index < chars.length) {
                    decoded[index] = (char) (chars[index] ^ XorCipherState.key * index ^ xorKey);
                    XorCipherState.index++;
                } else {
                    return new String(decoded);
                }
            }
        }
    }
}
