/*
 * Checks native ads against AppHarbr on demand: canShow asks whether to block this ad for its
 * network and ad unit. start registers nothing and returns the mediation listener unchanged, so
 * canShow works whether or not start was called.
 */
package com.weldedor.xmediator.tools.appharbr

import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.utils.toAdSdk

internal class NativeAdMonitor(private val adInfo: AdQualityAdInfo): AdQualityAdMonitor {

    override fun canShow(): Boolean {
        val ad = adInfo.ad
        val adUnitId = adInfo.adUnitId
        // A missing ad cannot be checked, so it is allowed rather than blocked.
        if (ad == null) {
            XMediatorLogger.info(Category.appHarbr) { "canShow $adInfo true, as missing ad" }
            return true
        } else {
            // Only BLOCKED hides the ad; any other state lets it show.
            val info = AppHarbr.shouldBlockNativeAd(adInfo.mediation.toAdSdk(), ad, adUnitId).adStateResult
            XMediatorLogger.info(Category.appHarbr) { "canShow $adInfo: $info" }
            return info != AdStateResult.BLOCKED
        }
    }

    override fun getAdToShow(): Any? = adInfo.ad

    override fun start(
        adQualityListener: AdQualityAdMonitorListener,
        mediationListener: Any
    ): Any {
        XMediatorLogger.info(Category.appHarbr) { "Started monitoring: $adInfo" }
        return mediationListener
    }
}
