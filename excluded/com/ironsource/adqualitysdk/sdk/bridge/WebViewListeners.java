package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class WebViewListeners extends ArgumentReader {
    static int callIndexB;
    static int callIndexA = 1;
    private static char gridSize = '\u0006';
    private static long streamKey = 1109723000517658641L;
    private static int streamMask;
    private static char streamSalt;
    private static char[] digraphTable = {};

    public static WebViewClient getWebViewClient(List list) {
        int i = callIndexA + 71;
        callIndexB = i % 128;
        int parity = i % 2;
        WebViewClient client = WebViewClients.getWebViewClient((WebView) ArgumentReader.getArg(list, 0, WebView.class));
        int next = callIndexB + 47;
        callIndexA = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return client;
    }

    public static WebChromeClient getWebChromeClient(List list) {
        callIndexB = (callIndexA + 13) % 128;
        WebChromeClient client = WebViewClients.getWebChromeClient((WebView) ArgumentReader.getArg(list, 0, WebView.class));
        int i = callIndexA + 51;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return client;
    }

    public static Object startBinding(List list) {
        callIndexA = (callIndexB + 23) % 128;
        ((WebViewBinding) ArgumentReader.getArg(list, 0, WebViewBinding.class)).start();
        int i = callIndexB + 77;
        callIndexA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return null;
    }

    public static Object getHolderValue(List list) {
        callIndexA = (callIndexB + 27) % 128;
        ValueHolder holder = (ValueHolder) ArgumentReader.getArg(list, 0, ValueHolder.class);
        if (holder != null) {
            callIndexB = (callIndexA + 73) % 128;
            return holder.getValue();
        }
        return null;
    }

    public static boolean isProxy(List list) {
        int i = callIndexB + 117;
        callIndexA = i % 128;
        int parity = i % 2;
        boolean result = ValueChecks.isProxy(ArgumentReader.getArg(list, 0, Object.class));
        int next = callIndexA + 53;
        callIndexB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    public static WebViewBinding createBinding(List list) {
        int i = callIndexA + 55;
        callIndexB = i % 128;
        WebView view;
        String name;
        if (i % 2 != 0) {
            view = (WebView) ArgumentReader.getArg(list, 0, WebView.class);
            float complexToFraction = TypedValue.complexToFraction(0, 2.0F, 0.0F);
            name = decryptStream("",
                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                    "", ViewConfiguration.getKeyRepeatTimeout() * 71 - 747543349,
                    "");
        } else {
            view = (WebView) ArgumentReader.getArg(list, 0, WebView.class);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            name = decryptStream("",
                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                    "", -747543349 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                    "");
        }
        WebViewBinding binding = WebViewBinding.create(view, name.intern());
        int next = callIndexB + 79;
        callIndexA = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return binding;
    }

    public static Object stopBinding(List list) {
        callIndexA = (callIndexB + 59) % 128;
        ((WebViewBinding) ArgumentReader.getArg(list, 0, WebViewBinding.class)).stop();
        callIndexA = (callIndexB + 111) % 128;
        return null;
    }

    public static View.OnTouchListener getTouchListener(List list) {
        callIndexB = (callIndexA + 113) % 128;
        View.OnTouchListener listener = ViewListeners.getTouchListener((View) ArgumentReader.getArg(list, 0, View.class));
        int i = callIndexA + 111;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return listener;
    }

    // Decodes an obfuscated string by substituting character pairs through a square table.
    private static String decryptDigraph(String input, int length, byte shift) {
        char[] chars = (char[]) (input != null ? input.toCharArray() : input);
        String result;
        synchronized (DigraphState.lock) {
            char[] table = digraphTable;
            char size = gridSize;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (chars[length] - shift);
            }
            if (length > 1) {
                DigraphState.index = 0;
                while (true) {
                    int index = DigraphState.index;
                    if (index >= length) {
                        break;
                    }
                    DigraphState.first = chars[index];
                    DigraphState.second = chars[DigraphState.index + 1];
                    if (DigraphState.first == DigraphState.second) {
                        output[DigraphState.index] = (char) (DigraphState.first - shift);
                        output[DigraphState.index + 1] = (char) (DigraphState.second - shift);
                    } else {
                        DigraphState.firstRow = DigraphState.first / size;
                        DigraphState.firstColumn = DigraphState.first % size;
                        DigraphState.secondRow = DigraphState.second / size;
                        DigraphState.secondColumn = DigraphState.second % size;
                        if (DigraphState.firstColumn == DigraphState.secondColumn) {
                            DigraphState.firstRow = (DigraphState.firstRow + size - 1) % size;
                            DigraphState.secondRow = (DigraphState.secondRow + size - 1) % size;
                            int firstIndex = DigraphState.firstRow * size + DigraphState.firstColumn;
                            int secondIndex = DigraphState.secondRow * size + DigraphState.secondColumn;
                            int position = DigraphState.index;
                            output[position] = table[firstIndex];
                            output[position + 1] = table[secondIndex];
                        } else if (DigraphState.firstRow == DigraphState.secondRow) {
                            DigraphState.firstColumn = (DigraphState.firstColumn + size - 1) % size;
                            DigraphState.secondColumn = (DigraphState.secondColumn + size - 1) % size;
                            int firstIndex = DigraphState.firstRow * size + DigraphState.firstColumn;
                            int secondIndex = DigraphState.secondRow * size + DigraphState.secondColumn;
                            int position = DigraphState.index;
                            output[position] = table[firstIndex];
                            output[position + 1] = table[secondIndex];
                        } else {
                            int firstIndex = DigraphState.firstRow * size + DigraphState.secondColumn;
                            int secondIndex = DigraphState.secondRow * size + DigraphState.firstColumn;
                            int position = DigraphState.index;
                            output[position] = table[firstIndex];
                            output[position + 1] = table[secondIndex];
                        }
                    }
                    DigraphState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    public static Object registerMessage(List list) {
        callIndexB = (callIndexA + 99) % 128;
        BridgeMessage message = (BridgeMessage) ArgumentReader.getArg(list, 0, BridgeMessage.class);
        MessageDispatcher.getInstance().register(message);
        callIndexB = (callIndexA + 67) % 128;
        return null;
    }

    // Decodes an obfuscated string with a keyed stream generator.
    private static String decryptStream(String input, char seed, String state, int offset, String key) {
        char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
        char[] stateChars = (char[]) (state != null ? state.toCharArray() : state);
        char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
        synchronized (StreamState.lock) {
            char[] keyCopy = (char[]) keyChars.clone();
            char[] stateCopy = (char[]) stateChars.clone();
            keyCopy[0] = (char) (seed ^ keyCopy[0]);
            stateCopy[2] += (char) offset;
            int length = inputChars.length;
            char[] output = new char[length];
            StreamState.index = 0;
            while (true) {
                int index = StreamState.index;
                if (index >= length) {
                    return new String(output);
                }
                int secondSlot = (index + 2) % 4;
                int thirdSlot = (index + 3) % 4;
                int product = keyCopy[index % 4] * 32718;
                char carry = stateCopy[secondSlot];
                char value = (char) ((product + carry) % 65535);
                StreamState.value = value;
                stateCopy[thirdSlot] = (char) ((keyCopy[thirdSlot] * 32718 + carry) / 65535);
                keyCopy[thirdSlot] = value;
                int position = StreamState.index;
                output[position] = (char) (int) (value ^ inputChars[position] ^ streamKey ^ streamMask ^ streamSalt);
                StreamState.index = position + 1;
            }
        }
    }

    // True only when the argument at the index exists and is Boolean.TRUE.
    private static boolean getBooleanArg(List list, int index) {
        callIndexA = (callIndexB + 33) % 128;
        if (list.size() > index && (Boolean) ArgumentReader.getArg(list, index, Boolean.class)) {
            callIndexA = (callIndexB + 97) % 128;
            return true;
        }
        return false;
    }

    public static View.OnClickListener getClickListener(List list) {
        int i = callIndexB + 97;
        callIndexA = i % 128;
        return ViewListeners.getClickListener((View) ArgumentReader.getArg(list, i % 2 == 0 ? 1 : 0, View.class));
    }

    static List buildArgs(List list, Object[] items) {
        int i = callIndexA + 77;
        callIndexB = i % 128;
        int parity = i % 2;
        List result = prependArgs(list, items);
        if (parity != 0) {
            int trap = 93 / 0;
        }
        int next = callIndexB + 103;
        callIndexA = next % 128;
        if (next % 2 == 0) {
            int trap = 79 / 0;
        }
        return result;
    }

    public static Object unregisterMessage(List list) {
        callIndexA = (callIndexB + 11) % 128;
        BridgeMessage message = (BridgeMessage) ArgumentReader.getArg(list, 0, BridgeMessage.class);
        MessageDispatcher.getInstance().unregister(message);
        callIndexB = (callIndexA + 11) % 128;
        return null;
    }

    private static List prependArgs(List list, Object... items) {
        List result = new ArrayList<>(Arrays.asList(items));
        if (list != null) {
            callIndexB = (callIndexA + 119) % 128;
            result.addAll(list);
        }
        callIndexB = (callIndexA + 85) % 128;
        return result;
    }

    public final Object newLayoutChangeListener(ConsentProvider context, List list, CallbackContext callback) {
        LayoutChangeListener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            boolean sync = getBooleanArg(list, 2);
            listener = new LayoutChangeListener(this, args, sync, invoker, callback, context);
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptDigraph("",
                    View.combineMeasuredStates(0, 0) + 37, (byte) (145 - AndroidCharacter.getMirror('0'))).intern(), e);
            return null;
        }
        int i = callIndexA + 33;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return listener;
    }

    public final Object setCompletionListener(List list) {
        callIndexB = (callIndexA + 49) % 128;
        MediaPlayer player = (MediaPlayer) ArgumentReader.getArg(list, 0, MediaPlayer.class);
        PreparedHook.Listener listener = (PreparedHook.Listener) ArgumentReader.getArg(list, 1, PreparedHook.Listener.class);
        if (getBooleanArg(list, 2)) {
            ViewListeners.setPreparedListener(player, listener);
        } else {
            ViewListeners.setPreparedListener(player, new WrappedPreparedListener(listener));
        }
        int i = callIndexA + 7;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return null;
    }

    public final Object newInfoListener(ConsentProvider context, List list, CallbackContext callback) {
        InfoHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new InfoHook.Listener() {
                @Override
                public final void onInfo(InfoHook hook, MediaPlayer player) {
                    invoker.invoke(callback, context, WebViewListeners.buildArgs(args, new Object[]{this, hook, player}));
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptDigraph("",
                    MotionEvent.axisFromString("") + 49, (byte) (126 - View.MeasureSpec.getSize(0))).intern(), e);
            return null;
        }
        int i = callIndexB + 33;
        callIndexA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return listener;
    }

    public final Object setInfoListener(List list) {
        MediaPlayer player = (MediaPlayer) ArgumentReader.getArg(list, 0, MediaPlayer.class);
        ErrorHook.Listener listener = (ErrorHook.Listener) ArgumentReader.getArg(list, 1, ErrorHook.Listener.class);
        if (!getBooleanArg(list, 2)) {
            ViewListeners.setErrorListener(player, new WrappedErrorListener(listener));
        } else {
            callIndexA = (callIndexB + 63) % 128;
            ViewListeners.setErrorListener(player, listener);
            callIndexB = (callIndexA + 59) % 128;
        }
        return null;
    }

    public final Object newAttachListener(ConsentProvider context, List list, CallbackContext callback) {
        ForwardingListener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            boolean sync = getBooleanArg(list, 2);
            listener = new ForwardingListener(this, sync, invoker, callback, context, args);
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptDigraph("",
                    ExpandableListView.getPackedPositionType(0L) + 32,
                    (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 77)).intern(), e);
            return null;
        }
        callIndexA = (callIndexB + 39) % 128;
        return listener;
    }

    public final Object setErrorListener(List list) {
        callIndexB = (callIndexA + 27) % 128;
        MediaPlayer player = (MediaPlayer) ArgumentReader.getArg(list, 0, MediaPlayer.class);
        InfoHook.Listener listener = (InfoHook.Listener) ArgumentReader.getArg(list, 1, InfoHook.Listener.class);
        if (getBooleanArg(list, 2)) {
            callIndexB = (callIndexA + 9) % 128;
            ViewListeners.setInfoListener(player, listener);
        } else {
            ViewListeners.setInfoListener(player, new WrappedInfoListener(listener));
        }
        return null;
    }

    public final Object newPreparedListener(ConsentProvider context, List list, CallbackContext callback) {
        PreparedHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new PreparedHook.Listener() {
                @Override
                public final void onPrepared(PreparedHook hook, MediaPlayer player) {
                    invoker.invoke(callback, context, WebViewListeners.buildArgs(args, new Object[]{this, hook, player}));
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptStream("",
                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0)), "",
                    -1 - TextUtils.lastIndexOf("", '0', 0), "").intern(), e);
            return null;
        }
        int i = callIndexB + 85;
        callIndexA = i % 128;
        if (i % 2 == 0) {
            int trap = 93 / 0;
        }
        return listener;
    }

    public final Object setPreparedListener(List list) {
        MediaPlayer player = (MediaPlayer) ArgumentReader.getArg(list, 0, MediaPlayer.class);
        CompletionHook.Listener listener = (CompletionHook.Listener) ArgumentReader.getArg(list, 1, CompletionHook.Listener.class);
        if (getBooleanArg(list, 2)) {
            callIndexB = (callIndexA + 43) % 128;
            ViewListeners.setCompletionListener(player, listener);
        } else {
            ViewListeners.setCompletionListener(player, new WrappedCompletionListener(listener));
            callIndexA = (callIndexB + 43) % 128;
        }
        return null;
    }

    public final Object newTouchListener(ConsentProvider context, List list, CallbackContext callback) {
        AttachStateListener listener;
        try {
            JsInvoker attachInvoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            JsInvoker detachInvoker = (JsInvoker) ArgumentReader.getArg(list, 1, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 2);
            boolean sync = getBooleanArg(list, 3);
            listener = new AttachStateListener(this, attachInvoker, detachInvoker, args, sync, callback, context);
        } catch (Exception e) {
            String tag = context.getTag();
            int length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 42;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            ErrorLogger.logError(tag,
                    decryptDigraph("",
                    length, (byte) (122 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1))).intern(), e);
            return null;
        }
        callIndexB = (callIndexA + 61) % 128;
        return listener;
    }

    public final Object newViewListener(ConsentProvider context, List list, CallbackContext callback) {
        ViewHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new ViewHook.Listener() {
                @Override
                public final void onViewEvent(ViewHook hook, View view) {
                    invoker.invoke(callback, context, WebViewListeners.buildArgs(args, new Object[]{this, hook, view}));
                }
            };
        } catch (Exception e) {
            String tag = context.getTag();
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            ErrorLogger.logError(tag,
                    decryptStream("",
                    (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1),
                    "", ViewConfiguration.getFadingEdgeLength() >> 16,
                    "").intern(), e);
            return null;
        }
        callIndexB = (callIndexA + 117) % 128;
        return listener;
    }

    public final Object setViewListener(List list) {
        View view = (View) ArgumentReader.getArg(list, 0, View.class);
        ViewHook.Listener listener = (ViewHook.Listener) ArgumentReader.getArg(list, 1, ViewHook.Listener.class);
        if (getBooleanArg(list, 2)) {
            int i = callIndexA + 93;
            callIndexB = i % 128;
            if (i % 2 != 0) {
                ViewListeners.setViewListener(view, listener);
                throw null;
            }
            ViewListeners.setViewListener(view, listener);
        } else {
            ViewListeners.setViewListener(view, new WrappedViewListener(listener));
            callIndexA = (callIndexB + 7) % 128;
        }
        return null;
    }

    public final BridgeMessage newListenerBinding(ConsentProvider context, List list, CallbackContext callback) {
        JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
        List args = new ArrayList<>();
        if (list.size() > 1) {
            callIndexA = (callIndexB + 73) % 128;
            args.addAll((Collection) ArgumentReader.getArg(list, 1, List.class));
        }
        if (invoker != null) {
            InvokerMessage message = new InvokerMessage(args, invoker, callback, context);
            int i = callIndexB + 9;
            callIndexA = i % 128;
            if (i % 2 == 0) {
                int trap = 25 / 0;
            }
            return message;
        }
        return null;
    }

    public final Object newProxyObject(ConsentProvider context, List list) {
        callIndexA = (callIndexB + 83) % 128;
        boolean enabled = false;
        Class type = (Class) ArgumentReader.getArg(list, 0, Class.class);
        Object target = ArgumentReader.getArg(list, 1, Object.class);
        if (list.size() > 2) {
            callIndexA = (callIndexB + 101) % 128;
            enabled = (Boolean) ArgumentReader.getArg(list, 2, Boolean.class);
        }
        String name = list.size() > 3 ? (String) ArgumentReader.getArg(list, 3, String.class) : type.getSimpleName();
        Object proxy = ValueChecks.createProxy(type, target, new ProxyHandler(this, name, enabled, context));
        int i = callIndexA + 87;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return proxy;
    }

    public final Object newErrorListener(ConsentProvider context, List list, CallbackContext callback) {
        ErrorHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new ErrorHook.Listener() {
                @Override
                public final boolean onError(ErrorHook hook, MediaPlayer player, int what, int extra) {
                    return invoker.invoke(callback, context,
                            WebViewListeners.buildArgs(args,
                            new Object[]{this, hook, player, Integer.valueOf(what), Integer.valueOf(extra)})).asBoolean();
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptDigraph("",
                    40 - (ViewConfiguration.getPressedStateDuration() >> 16),
                    (byte) ((android.os.Process.myTid() >> 22) + 53)).intern(), e);
            return null;
        }
        callIndexB = (callIndexA + 15) % 128;
        return listener;
    }

    public final Object bindViewListener(List list) {
        int i = callIndexB + 103;
        callIndexA = i % 128;
        View view;
        TouchHook.Listener listener;
        if (i % 2 == 0) {
            view = (View) ArgumentReader.getArg(list, 1, View.class);
            listener = (TouchHook.Listener) ArgumentReader.getArg(list, 0, TouchHook.Listener.class);
            if (getBooleanArg(list, 5)) {
                ViewListeners.setTouchListener(view, listener);
                return null;
            }
        } else {
            view = (View) ArgumentReader.getArg(list, 0, View.class);
            listener = (TouchHook.Listener) ArgumentReader.getArg(list, 1, TouchHook.Listener.class);
            if (getBooleanArg(list, 2)) {
                ViewListeners.setTouchListener(view, listener);
                return null;
            }
        }
        ViewListeners.setTouchListener(view, new WrappedTouchListener(listener));
        callIndexA = (callIndexB + 119) % 128;
        return null;
    }

    public final Object newCompletionListener(ConsentProvider context, List list, CallbackContext callback) {
        CompletionHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new CompletionHook.Listener() {
                @Override
                public final void onCompletion(CompletionHook hook, MediaPlayer player) {
                    invoker.invoke(callback, context, WebViewListeners.buildArgs(args, new Object[]{this, hook, player}));
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptStream("",
                    (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 63662), "",
                    KeyEvent.normalizeMetaState(0), "").intern(), e);
            return null;
        }
        int i = callIndexB + 33;
        callIndexA = i % 128;
        if (i % 2 == 0) {
            int trap = 25 / 0;
        }
        return listener;
    }

    public final Object newTouchCallback(ConsentProvider context, List list, CallbackContext callback) {
        TouchHook.Listener listener;
        try {
            JsInvoker invoker = (JsInvoker) ArgumentReader.getArg(list, 0, JsInvoker.class);
            List args = ArgumentReader.getSubList(list, 1);
            listener = new TouchHook.Listener() {
                @Override
                public final boolean onTouch(TouchHook hook, View view, MotionEvent event) {
                    return invoker.invoke(callback, context, WebViewListeners.buildArgs(args, new Object[]{this, hook, view, event})).asBoolean();
                }
            };
        } catch (Exception e) {
            ErrorLogger.logError(context.getTag(),
                    decryptStream("",
                    (char) View.resolveSizeAndState(0, 0, 0), "", TextUtils.indexOf("", "", 0),
                    "").intern(), e);
            return null;
        }
        int i = callIndexA + 7;
        callIndexB = i % 128;
        if (i % 2 != 0) {
            int trap = 82 / 0;
        }
        return listener;
    }
}
