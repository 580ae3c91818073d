/*
 * Monitors interstitials through AppHarbr, where canShow blocks only the BLOCKED state. For AdMob
 * and Ad Manager, start swaps the held ad for a new AppHarbr wrapper and registers it, and
 * getAdToShow later unwraps the network ad from that wrapper. Other networks keep and register the
 * original ad. Until start runs, the field holds the raw ad.
 */
package com.weldedor.xmediator.tools.appharbr

import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.appharbr.sdk.engine.mediators.gam.interstitial.AHGamInterstitialAd
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.listener.AppHarbrListenerWrapper
import com.weldedor.xmediator.tools.appharbr.utils.AppHarbrToggles
import com.weldedor.xmediator.tools.appharbr.utils.toAdSdk

class InterstitialAdMonitor(private val adInfo: AdQualityAdInfo) : AdQualityAdMonitor {

    /**
     * Mutable because start replaces it; it begins as the raw ad from adInfo.
     */
    private var ad: Any? = adInfo.ad

    override fun canShow(): Boolean {
        // Any state other than BLOCKED allows showing.
        val info = AppHarbr.getInterstitialResult(ad).adStateResult
        XMediatorLogger.info(Category.appHarbr) { "canShow $adInfo: $info" }
        return info != AdStateResult.BLOCKED
    }

    // AdMob and GAM ads are held inside AppHarbr wrappers; unwrap them before showing
    override fun getAdToShow(): Any? = when {
        // If the held ad is not the wrapper type, for example because start never ran, the safe
        // cast yields null.
        adInfo.mediation == AdQualityMediation.ADMOB ->
            (ad as? AHAdMobInterstitialAd)?.adMobInterstitialAd
        adInfo.mediation == AdQualityMediation.ADMANAGER ->
            (ad as? AHGamInterstitialAd)?.gamInterstitialAd
        else -> ad
    }

    override fun start(
        adQualityListener: AdQualityAdMonitorListener,
        mediationListener: Any
    ): Any {
        XMediatorLogger.debug(Category.appHarbr) { "Starting to monitor interstitial ad: $adInfo" }
        // Unlike banners, reloading on harmful ads follows the toggle.
        val listener = AppHarbrListenerWrapper(
            adQualityAdMonitorListener = adQualityListener,
            adQualityAdInfo = adInfo,
            reloadWhenHarmfulAdIsFound = AppHarbrToggles.checkReloadFlag
        )

        // For AdMob and Ad Manager this is a new empty wrapper, not adInfo.ad; null can only come
        // from the other networks' original ad.
        val newAd = retrieveAdFor(adInfo)
        if (newAd == null) {
            XMediatorLogger.warning(Category.appHarbr) { "Failed to retrieve ad for ${adInfo.mediation}" }
            return mediationListener
        } else {
            ad = newAd
        }

        // The returned object replaces the mediation listener as start's result; null falls back
        // to the original listener.
        return AppHarbr.addInterstitial(adInfo.mediation.toAdSdk(), ad, mediationListener, listener)
            ?: run {
                XMediatorLogger.warning(Category.appHarbr) { "Failed to add interstitial ad: ${adInfo.mediation}" }
                mediationListener
            }
    }

    /**
     * Each call creates a new wrapper, so a second start replaces the wrapper held from the first.
     */
    private fun retrieveAdFor(adInfo: AdQualityAdInfo): Any? = when (adInfo.mediation) {
        AdQualityMediation.ADMOB -> AHAdMobInterstitialAd()
        AdQualityMediation.ADMANAGER -> AHGamInterstitialAd()
        else -> adInfo.ad
    }
}
