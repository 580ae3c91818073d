/*
 * Forwards each layout change of a view to script code through one JsInvoker. The call passes this
 * listener, the view, the new bounds and then the old bounds, ahead of the stored extra arguments.
 * When sync is set, the invoker runs inside the callback; otherwise a LayoutChangeTask is posted
 * to TaskRunner. Failures are caught and logged under the context's tag, with the invoker's name
 * appended.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private static long cipherKey = -6792767426505564234L;
    private static int callIndex = 1;
    private static int callCountA;
    private WebViewListeners outer;
    private List args;
    private boolean sync;
    final JsInvoker invoker;
    final CallbackContext callback;
    final ConsentProvider context;

    /**
     * WebViewListeners.newLayoutChangeListener builds this from the invoker at slot 0, the sublist
     * starting at slot 1, and the boolean flag at slot 2.
     */
    LayoutChangeListener(WebViewListeners outer, List args, boolean sync, JsInvoker invoker, CallbackContext callback, ConsentProvider context) {
        this.outer = outer;
        this.args = args;
        this.sync = sync;
        this.invoker = invoker;
        this.callback = callback;
        this.context = context;
    }

    // Decodes an obfuscated string by XOR with a position-dependent key.
    private static String decryptText(String input, int key) {
        char[] chars = (char[]) (input != null ? input.toCharArray() : input);
        // The XorState key and index are shared, so the whole decode runs under XorState.lock.
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] output = new char[chars.length];
            XorState.index = 0;
            while (true) {
                int index = XorState.index;
                if (index >= chars.length) {
                    return new String(output);
                }
                // Each character is XORed with key times its index and with cipherKey; the char
                // cast keeps only the low 16 bits of the long result.
                output[index] = (char) (int) (chars[index] ^ XorState.key * index ^ cipherKey);
                XorState.index++;
            }
        }
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        callCountA = (callIndex + 125) % 128;
        invoked: {
            try {
                // For a view moving from bounds (0,0,100,50) to (0,10,100,60), the list starts
                // [this, view, 0, 10, 100, 60, 0, 0, 100, 50], followed by the stored args.
                List list = WebViewListeners.buildArgs(args, new Object[]{this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom});
                if (sync) {
                    invoker.invoke(callback, context, list);
                    break invoked;
                }
                TaskRunner.post(new LayoutChangeTask(this, list));
            } catch (Throwable e) {
                ErrorLogger.logError(context.getTag(),
                        new StringBuilder()
                        .append(decryptText("",
                        8419 - TextUtils.indexOf("", "", 0, 0)).intern()).append(invoker.getName()).toString(), e);
                return;
            }
            callCountA = (callIndex + 113) % 128;
            return;
        }
        callIndex = (callCountA + 55) % 128;
    }
}
