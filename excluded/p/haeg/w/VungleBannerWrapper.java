/*
 * Wraps a Vungle banner so that a loaded banner is passed to a banner dispatcher. The constructor
 * builds a banner ad config from the load params, looks up the registered banner adapter and then
 * initializes with a banner callback handler. When a banner loads, onAdLoaded tries to extract its
 * view, and sendLoadedBanner packs that object into a request along with the adapter's md value,
 * the session and the ad unit info. The bannerAdapter field is read at each dispatch and is
 * refreshed by initAdapter, which reinitialize also calls.
 */
package p.haeg.w;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.vungle.ads.BannerAd;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public class VungleBannerWrapper extends BaseAdWrapper {

    @Nullable
    public BannerAdapter bannerAdapter;

    public VungleBannerWrapper(@NonNull AdLoadParams p) {
        // The request config ties this wrapper to the Vungle banner format and takes the mediation
        // name and version from the load params.
        super(
                p,
                new AdapterConfig(
                        new AdRequestConfig(
                                p.getAdObject(),
                                p.getAdUnitId(),
                                AdSdk.VUNGLE,
                                Collections.emptyList(),
                                AdFormat.BANNER,
                                p.getMediationConfig().getMediationName(),
                                p.getMediationConfig().getMediationVersion(),
                                new AdListenerStub(),
                                null
                        )
                ),
                true
        );
        // The adapter is looked up before any load callback, so sendLoadedBanner can read its
        // config.
        initAdapter();
        initialize(p.getContextReference(), p.getMediationConfig(), null, new BannerCallbackHandler());
    }

    @Override
    public void loadAd(Object bannerAd) {
        super.loadAd(bannerAd);
    }


    @Override
    public void loadAdWithCallback(Object bannerAd, AdLoadListener listener) {
        // Only stores a new load task, replacing any earlier one. Unlike loadAd, it does not call
        // the base class, and the listener goes to the task.
        loadTask = new BannerLoadTask(bannerAd, null, listener, AdFormat.BANNER, new BannerViewFactory(AdFormat.BANNER), getEventListener());
    }


    /**
     *
     * @param preloadBaseObject - either a Vungle BannerAd, or the banner view extracted from it
     * @param webViewCallback - optional callback that receives the banner's WebView.
     */
    public final void sendLoadedBanner(Object preloadBaseObject, @Nullable WebViewCallback webViewCallback) {
        // With no registered adapter, the banner is still dispatched, with md 0.
        int md = (bannerAdapter != null) ? bannerAdapter.getConfig().getMd() : 0;
        // The scope is fetched on every call rather than once at construction.
        CoroutineScope scope = getScopeProvider().getScope();
        // Adapts the WebViewCallback to a Kotlin function. Any view the dispatcher passes to it is
        // cast to WebView, so it must be a WebView or null.
        Function1 function = (webViewCallback == null) ? null : view -> webViewCallback.onWebViewReady((WebView) view);
        // The class and the "onAdLoaded" name identify the caller in the request. A null
        // adUnitHolder gives null ad unit info.
        getBannerDispatcher().dispatch(
                new BannerLoadRequest(
                        scope,
                        BannerAdType.VUNGLE_BANNER_WEBVIEW,
                        preloadBaseObject,
                        md,
                        adSession,
                        VungleBannerWrapper.class,
                        "onAdLoaded",
                        (adUnitHolder != null) ? adUnitHolder.getAdUnitInfo() : null,
                        function
                )
        );
    }

    @FunctionalInterface
    public interface WebViewCallback {
        Unit onWebViewReady(WebView webView);
    }

    @Nullable
    public final Object extractBannerView(Object bannerAd) {
        // Both SDK classes are checked before the instanceof test, so the method returns null
        // without touching BannerAd when they are absent at runtime.
        if ((ClassAvailabilityChecker.isClassAvailable("com.vungle.ads.BannerAd") && (ClassAvailabilityChecker.isClassAvailable("com.vungle.ads.BannerView")))) {

            if (bannerAd instanceof BannerAd) {
                return ((BannerAd) bannerAd).getBannerView();
            }
        }
        return null;
    }

    @Override
    public void reinitialize() {
        // Repeats the registry lookup, so later dispatches read the md value of whichever adapter
        // is current.
        initAdapter();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        super.onAdLoaded(ad);

        // This is null both for objects that are not a BannerAd and when the SDK classes are
        // missing, and both cases take the else branch.
        var bannerViewObj = extractBannerView(ad);

        if (bannerViewObj != null) {    // Vungle banner view available
            // If the callback receives null, the original ad goes out in a second request after
            // the one carrying the view.
            sendLoadedBanner(bannerViewObj, webView -> {     // send the banner view along with a WebView callback
                if (webView == null) {  // fallback - no webview
                    sendLoadedBanner(ad, null);
                }
                return Unit.INSTANCE;
            });
        } else {                        // no banner view
            sendLoadedBanner(ad, null);
        }
    }

    public final void initAdapter() {
        // The cast expects the registry to return a BannerAdapter for this key. A null result
        // makes sendLoadedBanner use md 0.
        bannerAdapter = (BannerAdapter) AdapterRegistry.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.BANNER);
    }
}
