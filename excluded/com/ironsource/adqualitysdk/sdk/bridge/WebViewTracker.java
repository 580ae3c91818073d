package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class WebViewTracker extends BaseTracker {

    private DataProvider dataProvider;
    private AdTracker tracker;
    private Map<Object, AdTracker> trackers = new WeakHashMap<>();
    // The layout listener added to each view, so a new one replaces it instead of piling up. Held
    // weakly, as the listener may hold the view through the ad object.
    private Map<View, WeakReference<View.OnLayoutChangeListener>> layoutListeners = new WeakHashMap<>();
    private TrackingOptions options = new TrackingOptions();

    public class TrackingOptions {
        protected List ignoredViews = new ArrayList<>();
        private boolean runOnMainThread;
        private String label;
        private boolean forceReport;
        private boolean useFilter;
        private boolean logHash;
        private boolean verbose;
        private boolean reportAll;
        private boolean perObjectTracker;
        private boolean trackViews;
        private List filters;

        public final TrackingOptions setPerObjectTracker(boolean perObjectTracker) {
            this.perObjectTracker = perObjectTracker;
            return this;
        }

        public final TrackingOptions setReportAll(boolean reportAll) {
            this.reportAll = reportAll;
            return this;
        }

        public final TrackingOptions setRunOnMainThread(boolean runOnMainThread) {
            this.runOnMainThread = runOnMainThread;
            return this;
        }

        public final TrackingOptions setLabel(String label) {
            this.label = label;
            return this;
        }

        public final TrackingOptions setIgnoredViews(List ignoredViews) {
            if (ignoredViews != null) {
                this.ignoredViews = ignoredViews;
            }
            return this;
        }

        public final TrackingOptions setForceReport(boolean forceReport) {
            this.forceReport = forceReport;
            return this;
        }

        public final TrackingOptions setUseFilter(boolean useFilter) {
            this.useFilter = useFilter;
            return this;
        }

        public final TrackingOptions setLogHash(boolean logHash) {
            this.logHash = logHash;
            return this;
        }

        public final TrackingOptions setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public final TrackingOptions setFilters(List filters) {
            this.filters = filters;
            return this;
        }

        public final TrackingOptions setTrackViews(boolean trackViews) {
            this.trackViews = trackViews;
            return this;
        }
    }

    public WebViewTracker(DataProvider provider) {
        this.dataProvider = provider;
    }

    abstract void collectViews(Object object, List rectsList);

    private void reportViews(Object object, List rectsList) {
        (!(options).perObjectTracker ? this.tracker : (AdTracker) this.trackers.get(object)).setViews(rectsList);
        if ((options).logHash) {
            (!(options).perObjectTracker ? this.tracker : (AdTracker) this.trackers.get(object)).setHash(Integer.toHexString(((WebView) rectsList.get(0)).hashCode()));
        }
    }

    final void trackInternal(final JSONObject eventData, final Object uniqueObject, String event) {
        final WebViewTracker self = this;
        boolean omsMode = (!(options).useFilter || TextUtils.isEmpty((options).label)) ? false : true;
        AdTracker oldTracker = (!(options).perObjectTracker ? this.tracker : (AdTracker) this.trackers.get(uniqueObject));
        AdTracker newTracker;
        if (oldTracker == null) {
            newTracker = createTracker();
            if ((options).perObjectTracker) {
                this.trackers.put(uniqueObject, newTracker);
            } else {
                this.tracker = newTracker;
            }
            newTracker.setConfig(getTrackerConfig());
        } else {
            newTracker = oldTracker;
        }
        newTracker.begin();
        newTracker.configure((options).label, (options).filters, omsMode, (options).verbose, (options).reportAll);
        newTracker.attach(event);
        if (!(options).trackViews) {
            super.onTrack(eventData, null, uniqueObject);
            return;
        }
        final ArrayList viewsList = new ArrayList();
        collectViews(uniqueObject, viewsList);
        final List knownViews = this.dataProvider != null ? this.dataProvider.getViews(uniqueObject) : new ArrayList();
        final List fViews = ListUtils.filter(viewsList, knownViews);
        if (fViews.isEmpty() || (options).forceReport) {
            View v = findView(uniqueObject);
            if (v != null) {
                View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                    private static int flowState = 1;
                    private static char gridSize = '\u0005';
                    private static int flowSeed;
                    private static char[] grid = {};

                    // Decodes an obfuscated string using a shared substitution grid.
                    private static String decode(byte shift, String encoded, int length) {
                        char[] source = encoded != null ? encoded.toCharArray() : null;
                        String result;
                        synchronized (DecoderState.lock) {
                            char[] table = grid;
                            char width = gridSize;
                            char[] decoded = new char[length];
                            if (length % 2 != 0) {
                                length--;
                                decoded[length] = (char) (source[length] - shift);
                            }
                            if (length > 1) {
                                DecoderState.index = 0;
                                while (DecoderState.index < length) {
                                    DecoderState.first = source[DecoderState.index];
                                    DecoderState.second = source[DecoderState.index + 1];
                                    if (DecoderState.first == DecoderState.second) {
                                        decoded[DecoderState.index] = (char) (DecoderState.first - shift);
                                        decoded[DecoderState.index + 1] = (char) (DecoderState.second - shift);
                                    } else {
                                        DecoderState.firstRow = DecoderState.first / width;
                                        DecoderState.firstCol = DecoderState.first % width;
                                        DecoderState.secondRow = DecoderState.second / width;
                                        DecoderState.secondCol = DecoderState.second % width;
                                        if (DecoderState.firstCol == DecoderState.secondCol) {
                                            DecoderState.firstRow = (DecoderState.firstRow + width - 1) % width;
                                            DecoderState.secondRow = (DecoderState.secondRow + width - 1) % width;
                                            decoded[DecoderState.index] = table[DecoderState.firstRow * width + DecoderState.firstCol];
                                            decoded[DecoderState.index + 1] = table[DecoderState.secondRow * width + DecoderState.secondCol];
                                        } else if (DecoderState.firstRow == DecoderState.secondRow) {
                                            DecoderState.firstCol = (DecoderState.firstCol + width - 1) % width;
                                            DecoderState.secondCol = (DecoderState.secondCol + width - 1) % width;
                                            decoded[DecoderState.index] = table[DecoderState.firstRow * width + DecoderState.firstCol];
                                            decoded[DecoderState.index + 1] = table[DecoderState.secondRow * width + DecoderState.secondCol];
                                        } else {
                                            decoded[DecoderState.index] = table[DecoderState.firstRow * width + DecoderState.secondCol];
                                            decoded[DecoderState.index + 1] = table[DecoderState.secondRow * width + DecoderState.firstCol];
                                        }
                                    }
                                    DecoderState.index += 2;
                                }
                            }
                            result = new String(decoded);
                        }
                        return result;
                    }

                    @Override
                    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        try {
                            List nViews = new ArrayList();
                            self.collectViews(uniqueObject, nViews);
                            if (nViews.isEmpty()) {
                                return;
                            }
                            View lV = self.findView(uniqueObject);
                            if (!(lV == null || options.forceReport)) {
                                int next = flowSeed + 83;
                                flowState = next % 128;
                                if (next % 2 == 0) {
                                    lV.removeOnLayoutChangeListener(this);
                                    throw null;
                                }
                                lV.removeOnLayoutChangeListener(this);
                            }
                            self.reportViews(uniqueObject, nViews);
                            self.reportEvent(new JSONObject(), nViews.get(0), uniqueObject);
                            flowState = (flowSeed + 27) % 128;
                        } catch (Throwable e) {
                            ErrorReporter.report(decode((byte) (122 - TextUtils.getOffsetAfter("", 0)),
                                    "",
                                    View.resolveSize(0, 0) + 19).intern(),
                                    decode((byte) (36 - Color.green(0)),
                                    "",
                                    23 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern(), e, false);
                        }
                    }
                };
                WeakReference<View.OnLayoutChangeListener> previous = layoutListeners.put(v, new WeakReference<>(layoutListener));
                if (previous != null) {
                    v.removeOnLayoutChangeListener(previous.get());
                }
                v.addOnLayoutChangeListener(layoutListener);
            }
            if (fViews.isEmpty()) {
                super.onTrack(eventData, null, uniqueObject);
                return;
            }
        }
        if (!options.runOnMainThread) {
            reportViews(uniqueObject, fViews);
            super.onTrack(eventData, (WebView) fViews.get(0), uniqueObject);
            return;
        }
        ThreadUtils.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                self.reportViews(uniqueObject, fViews);
                WebViewTracker.super.onTrack(eventData, (WebView) fViews.get(0), uniqueObject);
            }
        });
    }

    abstract View findView(Object obj);

    abstract AdTracker createTracker();

    @Override
    protected final String getTag(Object object) {
        return (!(options).perObjectTracker ? this.tracker : (AdTracker) this.trackers.get(object)).getTag(object);
    }

    final void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    final void setOptions(TrackingOptions options) {
        this.options = options;
    }

    void trackEvent(Object obj, String event) {
        trackInternal(new JSONObject(), obj, event);
    }

    abstract TrackerConfig getTrackerConfig();

    void reportLoaded(Object obj) {
        sendEvent(new JSONObject(), (!(options).perObjectTracker ? this.tracker : trackers.get(obj)).getName(), obj);
    }

    @Override
    public final void onTrack(JSONObject eventData, Object source, Object uniqueObject) {
        super.trackWebView(eventData, (WebView) source, uniqueObject);
    }
}
