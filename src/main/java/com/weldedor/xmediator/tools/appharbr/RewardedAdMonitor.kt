/*
 * Wraps a rewarded ad so AppHarbr can check its quality. start registers the ad and a listener
 * wrapper with AppHarbr and returns the listener the mediation network should use. canShow asks
 * AppHarbr whether the ad was blocked, and getAdToShow gives the network ad to display. The ad
 * field is state shared by all three, and start replaces it, so canShow and getAdToShow see the
 * registered object only after start has run.
 */
package com.weldedor.xmediator.tools.appharbr

import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd
import com.appharbr.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.listener.AppHarbrListenerWrapper
import com.weldedor.xmediator.tools.appharbr.utils.AppHarbrToggles
import com.weldedor.xmediator.tools.appharbr.utils.toAdSdk

internal class RewardedAdMonitor(private val adInfo: AdQualityAdInfo) : AdQualityAdMonitor {

    /**
     * Holds adInfo.ad until start swaps in the object it registered with AppHarbr.
     */
    private var ad = adInfo.ad

    /**
     * For AdMob and Ad Manager a new, empty AppHarbr wrapper is created; other mediations are
     * monitored through their own ad object.
     */
    private fun retrieveAdFor(adInfo: AdQualityAdInfo): Any? = when (adInfo.mediation) {
        AdQualityMediation.ADMOB -> AHAdMobRewardedAd()
        AdQualityMediation.ADMANAGER -> AHGamRewardedAd()
        else -> adInfo.ad
    }

    /**
     * Before start, for AdMob or Ad Manager the safe cast fails, and null is returned, unless
     * adInfo.ad is already the matching wrapper.
     */
    override fun getAdToShow(): Any? {
        return if (adInfo.mediation == AdQualityMediation.ADMOB) {
            (ad as? AHAdMobRewardedAd)?.adMobRewardedAd
        } else if (adInfo.mediation == AdQualityMediation.ADMANAGER) {
            (ad as? AHGamRewardedAd)?.gamRewardedAd
        } else {
            ad
        }
    }

    override fun canShow(): Boolean {
        val adStateResult = AppHarbr
            .getRewardedResult(ad)
            .adStateResult
        XMediatorLogger.info(Category.appHarbr) { "canShow $adInfo: $adStateResult" }
        // Any state other than BLOCKED still allows the ad to be shown.
        return adStateResult != AdStateResult.BLOCKED
    }

    override fun start(
        adQualityListener: AdQualityAdMonitorListener,
        mediationListener: Any
    ): Any? {
        XMediatorLogger.debug(Category.appHarbr) { "Starting to monitor rewarded ad: $adInfo" }
        val listener = AppHarbrListenerWrapper(
            adQualityListener,
            adInfo,
            AppHarbrToggles.checkReloadFlag
        )
        val ad = retrieveAdFor(adInfo)
        // Null only arises for other mediations whose adInfo.ad is null; the mediation listener is
        // returned unwrapped and the ad field is left unchanged.
        if (ad == null) {
            XMediatorLogger.warning(Category.appHarbr) { "Failed to retrieve ad for ${adInfo.mediation}" }
            return mediationListener
        }
        this.ad = ad
        // When AppHarbr returns null, the ad field has already been replaced but the plain
        // mediation listener is returned.
        return AppHarbr.addRewardedAd(adInfo.mediation.toAdSdk(), ad, mediationListener, listener) ?: run {
            XMediatorLogger.warning(Category.appHarbr) { "Failed to add rewarded ad: ${adInfo.mediation}" }
            mediationListener
        }
    }
}
