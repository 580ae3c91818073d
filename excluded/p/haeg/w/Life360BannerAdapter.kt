/*
 * Wraps a Life360 Prebid banner view so that its listener events pass through an ad-quality layer
 * before they reach the publisher's own listener. The publisher listener comes from the mediation
 * params or from a BannerViewListener-typed field read off the view. The adapter's own listener is
 * then installed on the view. On load, a coroutine checks verification and then either reports the
 * banner for processing and blocking or hands an embedded GAM banner to an EmbeddedAdHandler.
 * Click and display events wait for that coroutine, and onReset clears the close flag, the
 * embedded handler and the pending job between ads.
 */
package p.haeg.w

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.life360.ads.api.exceptions.AdException
import com.life360.ads.api.rendering.BannerView
import com.life360.ads.api.rendering.listeners.Life360BannerViewListener
import com.life360.ads.rendering.bidding.interfaces.BannerEventHandler

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Life360BannerAdapter(private val mediationParams: MediationParams) :
    MediationAdapter<BannerView>(mediationParams) {
    // Keeps a close event from being reported twice
    private val closedFlag = AtomicBoolean(false)
    private var bannerListener: Life360BannerViewListener? = null

    private var loadJob: Job? = null
    private var embeddedHolder: EmbeddedAdHandler? = null

    /**
     * attachListener installs this on the banner view, and each callback forwards to the adapter's
     * eventListener first and then to the publisher's bannerListener.
     */
    private val bannerEventListener = object : Life360BannerViewListener {
        override fun onAdClicked(ad: BannerView?) {
            // Clearing the flag after a click lets the next close be reported again.
            closedFlag.set(false)
            // Events wait until the load handling has finished
            scope?.launch(Dispatchers.Main) {
                loadJob?.join()
                eventListener?.onAdClicked()
                bannerListener?.onAdClicked(ad)
            } ?: run {
                // Without a scope, events are forwarded at once on the calling thread without
                // waiting for load handling.
                eventListener?.onAdClicked()
                bannerListener?.onAdClicked(ad)
            }
        }

        override fun onAdClosed(ad: BannerView?) {
            // getAndSet returns the previous value, so only the first close since the last reset
            // or click is forwarded and a repeat returns here.
            if (closedFlag.getAndSet(true)) return
            eventListener?.onAdClosed()
            bannerListener?.onAdClosed(ad)
        }

        override fun onAdDisplayed(ad: BannerView?) {
            scope?.launch(Dispatchers.Main) {
                loadJob?.join()
                eventListener?.onAdDisplayed(ad)
                bannerListener?.onAdDisplayed(ad)
            } ?: run {
                eventListener?.onAdDisplayed(ad)
                bannerListener?.onAdDisplayed(ad)
            }
        }

        // Failures go only to the publisher listener, and eventListener is not told.
        override fun onAdFailed(ad: BannerView?, exception: AdException?) {
            bannerListener?.onAdFailed(ad, exception)
        }

        override fun onAdLoaded(ad: BannerView?) {
            // The reset cancels any job still handling a previous ad and releases its embedded
            // handler before the new ad is handled.
            onReset()
            loadJob = scope?.launch {
                handleAd(ad, false)
                // The publisher gets onAdLoaded only after handleAd finishes, on the main thread,
                // even when handleAd returned early for a blocked or unverifiable ad.
                withContext(Dispatchers.Main) { bannerListener?.onAdLoaded(ad) }
            }
        }

        fun onLife360AdLoaded(ad: BannerView?) {
            onReset()
        }
    }

    init {
        initialize()
    }

    override fun resolveListener() {
        try {
            // The params' listener wins; otherwise a field of the view matched by the type name
            // BannerViewListener is read, and anything that is not a Life360BannerViewListener
            // yields null.
            bannerListener = when (val listener = mediationParams.publisherListener()) {
                is Life360BannerViewListener -> listener
                else -> adViewRef.get()?.let { view ->
                    ReflectionUtils.readField(
                        view,
                        ReflectionUtils.fieldByTypeName(view.javaClass, "BannerViewListener")
                    )
                } as? Life360BannerViewListener
            }
        } catch (e: Exception) {
            // A reflection failure leaves bannerListener unchanged and is reported rather than
            // thrown.
            EventLogger.report(
                ErrorType.MISSING_AD_LISTENER,
                "BannerViewListener is Missing from Life360 Prebid"
            )
            ExceptionReporter.report(e)
        }
    }

    override fun attachListener() {
        adViewRef.get()?.setBannerListener(bannerEventListener)
    }

    override fun getSdkListener(): Any = bannerEventListener

    override fun onReset() {
        super.onReset()
        closedFlag.set(false)
        embeddedHolder?.release()
        embeddedHolder = null
        loadJob?.cancel()
        loadJob = null
    }

    override fun onDetach() {
    }

    override fun onBindAd(ad: Any?) {
    }

    override fun createEventContext(
        view: BannerView,
        creativeId: String?,
        excludedData: Any?
    ): AdMetaData {
        this.creativeId = creativeId
        return AdMetaData(AdSdk.PREBID_LIFE360, view, AdFormat.BANNER, creativeId)
    }

    // Reports a direct mediation ad that can't be verified; a failed check counts as reported
    private fun checkVerifyReason(): Boolean =
        SafeRunner.execute {
            // A null reason means the ad can be verified, so handleAd goes on.
            val reason = SdkCore.instance.directMediationNotVerifyReason() ?: return@execute false

            val adUnit = mediationParams.adUnitId().orEmpty()
            adVerifier.reportNotVerified(
                DirectMediationNotVerifiedEvent(
                    AdFormat.BANNER,
                    adUnit,
                    adViewRef.get(),
                    AdSdk.NONE,
                    null,
                    ahListener,
                    reason
                )
            )
            true
        } ?: true

    private suspend fun embedBanner(embeddedBanner: Any) {
        // If no AdManagerAdView is found inside the embedded object, nothing is attached and no
        // load is reported for this ad.
        InstanceFinder.find(AdManagerAdView::class.java, embeddedBanner, 0)
            ?.let { gamBanner ->
                withContext(Dispatchers.Main) {
                    // The handler is kept so onReset can release it; it gets a copy of the params
                    // whose core is the GAM view.
                    embeddedHolder = EmbeddedAdHandler(
                        mediationParams.copy(core = gamBanner)
                    )
                    embeddedHolder?.attach(gamBanner)
                }
            }
    }

    private fun isRenderedByLife360(ad: Any?): Boolean {
        return SafeRunner.execute {
            ad?.let {
                // Only a winning bid whose custom targeting maps renderer to "life360" counts; a
                // missing adapter, bid or map, or an exception, gives false.
                val adapter = SdkCore.instance.adQualityAdapters()[AdSdk.PREBID_LIFE360]
                adapter?.getWinningBid(
                    getConfigId(ad as? BannerView).orEmpty(),
                    AdFormat.BANNER,
                    ad
                )?.customTargetingMap?.get("renderer") == "life360"
            } ?: false
        } ?: false
    }

    private fun getConfigId(ad: BannerView?): String? {
        return ad?.bidResponse?.adUnitConfiguration?.configId
    }

    private fun extractEmbeddedBanner(ad: Any?): Any? =
        InstanceFinder.find(BannerEventHandler::class.java, ad, 0)?.let { handler ->
            ReflectionUtils.fieldByName(handler.javaClass, "embeddedBanner")?.run {
                isAccessible = true
                get(handler)
            }
        }

    private fun reportLoaded(ad: BannerView) {
        val imp = getConfigId(ad)
        val metaData = createEventContext(ad, imp, null)
        // The first and last entries of the configured size list are passed, so a single size is
        // passed twice.
        ad.bidResponse?.adUnitConfiguration?.sizes?.let {
            metaData.setSizeInfo(
                BannerSizeInfo(
                    AdFormat.BANNER, it.first(), it.last()
                )
            )
        }
        processAd(ad, metaData, "Life360AdsSDK-appHarbrAdapter")
        // A blocked ad stops here, so eventListener keeps its earlier value and no load event is
        // sent.
        if (isAdBlocked(adData, AdFormat.BANNER)) return
        adData?.let { data ->
            val listener = data.eventListener()
            // This listener replaces eventListener, which later click, display and close events
            // use.
            eventListener = listener
            listener?.onAdLoaded(data.loadedAd())
        }
    }

    suspend fun handleAd(ad: Any?, isLife360Ad: Boolean) {
        val ad = ad ?: return
        adVerifier.onNewAd()
        // True means the ad was reported as not verifiable or the check itself failed, so it is
        // not processed.
        if (checkVerifyReason()) return

        if (isRenderedByLife360(ad)) {
            reportLoaded(ad as BannerView)
            return
        }

        val embeddedBanner = extractEmbeddedBanner(ad)
        // With no embedded banner, the Prebid banner is treated as rendering itself and is
        // reported directly.
        if (embeddedBanner == null) {
            reportLoaded(ad as BannerView)
        } else {
            // The event handler holds an embedded banner, handled as a GAM banner
            embedBanner(embeddedBanner)
        }
    }
}
