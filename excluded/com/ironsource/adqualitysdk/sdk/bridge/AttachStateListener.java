/*
 * Forwards a view's attach and detach events to script code through one of two JsInvoker objects.
 * Both callbacks go through dispatchAttach. It builds an argument list of this listener, the view
 * and the stored extra arguments. It then invokes at once on the calling thread when sync is set,
 * or posts an AttachStateTask to TaskRunner. Failures from building or running the call are caught
 * and logged under the context's tag, with the invoker's name appended.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

final class AttachStateListener implements View.OnAttachStateChangeListener {
    private static int callIndexA;
    private static char keyA = '\ub4c0';
    private static int callCountB = 1;
    private static char keyB = '\u02f3';
    private static char keyC = '\uf6ea';
    private static char keyD = '\ud280';
    private WebViewListeners outer;
    private JsInvoker attachInvoker;
    private JsInvoker detachInvoker;
    /**
     * Extra arguments placed after the listener and the view; for args [a, b], an attach of view v
     * sends [this, v, a, b].
     */
    private List args;
    /**
     * When true, the invoker runs inside the view callback; when false, the call is queued through
     * TaskRunner.
     */
    private boolean sync;
    final CallbackContext callback;
    final ConsentProvider context;

    /**
     * WebViewListeners.newTouchListener builds this from argument slots 0 and 1 for the two
     * invokers, the sublist starting at slot 2, and the boolean flag at slot 3.
     */
    AttachStateListener(WebViewListeners outer, JsInvoker attachInvoker, JsInvoker detachInvoker, List args, boolean sync, CallbackContext callback, ConsentProvider context) {
        this.outer = outer;
        this.attachInvoker = attachInvoker;
        this.detachInvoker = detachInvoker;
        this.args = args;
        this.sync = sync;
        this.callback = callback;
        this.context = context;
    }

    // Decodes an obfuscated string with a 16-round block cipher over character pairs.
    private static String decryptAttachText(String input, int length) {
        char[] chars = (char[]) (input != null ? input.toCharArray() : input);
        // Decoding progress lives in the shared BlockState fields, so each call holds
        // BlockState.lock for its whole run.
        synchronized (BlockState.lock) {
            char[] output = new char[chars.length];
            BlockState.index = 0;
            char[] block = new char[2];
            while (true) {
                int index = BlockState.index;
                if (index >= chars.length) {
                    return new String(output, 0, length);
                }
                block[0] = chars[index];
                index++;
                // Reads two characters per step, so the input length must be even or this read
                // goes past the end of the array.
                block[1] = chars[index];
                int sum = 58224;
                // Each pair runs through sixteen rounds; sum starts at 58224 and drops by 40503
                // per round.
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + keyB ^ (left >>> 5) + keyA));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + keyD;
                    block[0] = (char) (left - ((newRight >>> 5) + keyC ^ mixed));
                    sum -= 40503;
                }
                int position = BlockState.index;
                output[position] = block[0];
                output[position + 1] = block[1];
                BlockState.index = position + 2;
            }
        }
    }

    private void dispatchAttach(JsInvoker invoker, View view) {
        invoked: {
            try {
                // The listener and view come first, then the stored args, in a new list built by
                // prependArgs.
                List list = WebViewListeners.buildArgs(args, new Object[]{this, view});
                if (sync) {
                    invoker.invoke(callback, context, list);
                    break invoked;
                }
                TaskRunner.post(new AttachStateTask(this, invoker, list));
            } catch (Throwable e) {
                ErrorLogger.logError(context.getTag(),
                        new StringBuilder()
                        .append(decryptAttachText("",
                        TextUtils.lastIndexOf("", '0', 0, 0) + 45).intern()).append(invoker.getName()).toString(), e);
                return;
            }
            int i = callCountB + 45;
            callIndexA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return;
        }
        int i = callCountB + 97;
        callIndexA = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        callIndexA = (callCountB + 55) % 128;
        dispatchAttach(attachInvoker, view);
        int i = callIndexA + 123;
        callCountB = i % 128;
        if (i % 2 == 0) {
            int trap = 54 / 0;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        callCountB = (callIndexA + 5) % 128;
        dispatchAttach(detachInvoker, view);
        int i = callIndexA + 49;
        callCountB = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }
}
