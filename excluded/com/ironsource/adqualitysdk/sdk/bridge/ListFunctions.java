/*
 * Runs a script callback over a list. mapEach collects the callback result for each element, and
 * filterEach keeps the elements whose result is truthy. Both read the list at index 0 and a
 * JsInvoker at index 1. They may then read a ConsentProvider, whose scope the callback runs in,
 * and a list of extra callback arguments. Each element is pushed to the front of the extra
 * arguments for its call and removed afterwards. Any exception inside the loop is logged, and the
 * input list is returned unchanged.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.AndroidCharacter;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public final class ListFunctions extends ArgumentReader {

    /**
     * With [[1, 2], f, [k]], f is called with [1, k] and then [2, k] in dialogData's scope, and
     * the results are returned in list order.
     */
    public final Object mapEach(ConsentProvider dialogData, List arguments) {
        // Read outside the try, so a wrong type at index 0 reaches the caller as
        // ClassCastException instead of being logged.
        List list = (List) getArg(arguments, 0, List.class);
        List mapped;
        try {
            JsInvoker jsInvoker = (JsInvoker) getArg(arguments, 1, JsInvoker.class);
            List jsArguments = new ArrayList();
            ConsentProvider currentConsent = dialogData;
            // Index 2 holds either a provider or the extra-argument list. A null there counts as a
            // provider, because isArgOfType accepts null.
            if (arguments.size() > 2) {
                if (!isArgOfType(arguments, 2, ConsentProvider.class)) {
                    jsArguments = getSubList(arguments, 2);
                } else {
                    // The parity of counter + 109 chooses which positions are read for the
                    // provider and for the extra list.
                    int step = counter + 109;
                    parity = step % 128;
                    if (step % 2 != 0) {
                        currentConsent = (ConsentProvider) getArg(arguments, 5, ConsentProvider.class);
                        if (arguments.size() > 5) {
                            jsArguments = getSubList(arguments, 3);
                        }
                    } else {
                        currentConsent = (ConsentProvider) getArg(arguments, 2, ConsentProvider.class);
                        if (arguments.size() > 3) {
                            jsArguments = getSubList(arguments, 3);
                        }
                    }
                }
            }
            mapped = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                counter = (parity + 95) % 128;
                // The element goes in at position 0 so the callback sees it first, and it is
                // removed after the call so the same extra list serves the next element. When that
                // list came from getSubList, the caller's own List is changed during the loop.
                jsArguments.add(0, list.get(i));
                mapped.add(jsInvoker.invoke(currentConsent.getScope(), currentConsent, jsArguments).getValue());
                jsArguments.remove(0);
            }
        } catch (Exception e) {
            // Logs under the dialogData provider's tag, even when a different provider was taken
            // from the arguments.
            ErrorLogger.log(dialogData.getLogTag(), decode(new int[]{}, 33 - KeyEvent.getDeadChar(0, 0)).intern(), e);
            return list;
        }
        int step = parity + 91;
        counter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return mapped;
    }

    // Branch counters; their parity selects between code paths.
    private static int counter = 1;
    private static int parity = 0;
    /**
     * Cloned by decode on every call, so prepareKeys works on a copy.
     */
    private static int[] cipherKeys = {};

    /**
     * Treats each pair of ints as one 64-bit block and runs it through 16 Feistel rounds, giving
     * four chars per pair. The result is then trimmed to length. Position + 1 is read, so encoded
     * needs an even count. For example, 4 ints fill an 8-char buffer. The lock guards the shared
     * static halves and index.
     */
    private static String decode(int[] encoded, int length) {
        synchronized (BlockCipherState.lock) {
            char[] block = new char[4];
            char[] output = new char[encoded.length << 1];
            int[] keys = (int[]) cipherKeys.clone();
            BlockCipherState.index = 0;
            while (true) {
                int position = BlockCipherState.index;
                if (position < encoded.length) {
                    int high = encoded[position];
                    int low = encoded[position + 1];
                    block[0] = (char) (high >> 16);
                    block[1] = (char) high;
                    block[2] = (char) (low >> 16);
                    block[3] = (char) low;
                    BlockCipherState.left = (block[0] << 16) + block[1];
                    BlockCipherState.right = (block[2] << 16) + block[3];
                    BlockCipherState.prepareKeys(keys);
                    // Each round XORs the left half with round key r, passes it through feistel
                    // into the right half, then swaps the two halves.
                    for (int round = 0; round < 16; round++) {
                        BlockCipherState.right = BlockCipherState.feistel(BlockCipherState.left ^= keys[round]) ^ BlockCipherState.right;
                        int swap = BlockCipherState.left;
                        BlockCipherState.left = BlockCipherState.right;
                        BlockCipherState.right = swap;
                    }
                    // Undoes the last swap and applies key words 16 and 17, so keys needs at least
                    // 18 entries.
                    int swap = BlockCipherState.left;
                    BlockCipherState.left = BlockCipherState.right;
                    BlockCipherState.right = swap ^ keys[16];
                    BlockCipherState.left ^= keys[17];
                    int left = BlockCipherState.left;
                    block[0] = (char) (left >>> 16);
                    block[1] = (char) left;
                    int right = BlockCipherState.right;
                    block[2] = (char) (right >>> 16);
                    block[3] = (char) right;
                    BlockCipherState.prepareKeys(keys);
                    int offset = BlockCipherState.index;
                    output[offset << 1] = block[0];
                    output[(offset << 1) + 1] = block[1];
                    output[(offset << 1) + 2] = block[2];
                    output[(offset << 1) + 3] = block[3];
                    // Moves forward two ints per block, and the output offset is index << 1, so
                    // ints i and i+1 fill chars 2i to 2i+3.
                    BlockCipherState.index = offset + 2;
                } else {
                    return new String(output, 0, length);
                }
            }
        }
    }

    /**
     * Uses the same argument layout as mapEach, but returns the original elements in their
     * original order, for example [[1, 2, 3], isOdd] gives [1, 3].
     */
    public final Object filterEach(ConsentProvider consentProvider, List arguments) {
        ConsentProvider consentProvider2;
        List list = (List) getArg(arguments, 0, List.class);
        try {
            JsInvoker jsInvoker = (JsInvoker) getArg(arguments, 1, JsInvoker.class);
            List jsArguments = new ArrayList();
            ConsentProvider currentConsent = consentProvider;
            if (arguments.size() > 2) {
                if (!isArgOfType(arguments, 2, ConsentProvider.class)) {
                    jsArguments = getSubList(arguments, 2);
                    counter = (parity + 119) % 128;
                } else {
                    int step = counter + 113;
                    parity = step % 128;
                    if (step % 2 != 0) {
                        currentConsent = (ConsentProvider) getArg(arguments, 4, ConsentProvider.class);
                        if (arguments.size() > 4) {
                            int next = counter + 113;
                            parity = next % 128;
                            // The parity of counter + 113 also picks whether the extra list is
                            // read from index 2 or index 3.
                            jsArguments = getSubList(arguments, next % 2 != 0 ? 2 : 3);
                        }
                    } else {
                        currentConsent = (ConsentProvider) getArg(arguments, 2, ConsentProvider.class);
                        if (arguments.size() > 3) {
                            int next = counter + 113;
                            parity = next % 128;
                            jsArguments = getSubList(arguments, next % 2 != 0 ? 2 : 3);
                        }
                    }
                }
            }
            List filtered = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                jsArguments.add(0, list.get(i));
                consentProvider2 = currentConsent;
                // The callback result's isTruthy alone decides whether the element is kept.
                if (jsInvoker.invoke(consentProvider2.getScope(), consentProvider2, jsArguments).isTruthy()) {
                    int step = counter + 53;
                    parity = step % 128;
                    filtered.add(list.get(i));
                    if (step % 2 != 0) {
                        throw null;
                    }
                }
                jsArguments.remove(0);
            }
            return filtered;
        } catch (Exception e) {
            // Logs under the consentProvider argument's tag and returns the unfiltered input.
            ErrorLogger.log(consentProvider.getLogTag(), decode(new int[]{}, AndroidCharacter.getMirror('0') - 20).intern(), e);
            return list;
        }
    }

    /**
     * Runs mapEach only for the callback's effects, drops its mapped list, and returns null.
     */
    public final Object invokeMapEach(ConsentProvider dialogData, List arguments) {
        parity = (counter + 77) % 128;
        mapEach(dialogData, arguments);
        counter = (parity + 109) % 128;
        return null;
    }
}
