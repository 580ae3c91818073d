/*
 * Registers a banner with AppHarbr so it can be watched while shown, returning the listener the
 * mediation network should use. Banners are never blocked up front: canShow is always true and the
 * ad is shown as given.
 */
package com.weldedor.xmediator.tools.appharbr

import com.appharbr.sdk.engine.AppHarbr
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.listener.AppHarbrListenerWrapper
import com.weldedor.xmediator.tools.appharbr.utils.toAdSdk

class BannerAdMonitor(private val adInfo: AdQualityAdInfo) : AdQualityAdMonitor {

    override fun canShow(): Boolean = true

    override fun getAdToShow(): Any? = adInfo.ad

    override fun start(
        adQualityListener: AdQualityAdMonitorListener,
        mediationListener: Any
    ): Any {
        XMediatorLogger.debug(Category.appHarbr) { "Starting to monitor banner ad: $adInfo" }
        // Harmful banners are reported through the wrapper without requesting a reload.
        val listener = AppHarbrListenerWrapper(
            adQualityAdMonitorListener = adQualityListener,
            adQualityAdInfo = adInfo,
            reloadWhenHarmfulAdIsFound = false
        )
        val ad = adInfo.ad
        // Without an ad there is nothing to register, so the original mediation listener is
        // returned and the banner goes unmonitored.
        if (ad == null) {
            XMediatorLogger.warning(Category.appHarbr) { "Failed to retrieve ad for ${adInfo.mediation}" }
            return mediationListener
        }
        // The value from addBannerView becomes start's result in place of the mediation listener;
        // if it is null, the original listener is returned.
        return AppHarbr.addBannerView(adInfo.mediation.toAdSdk(), ad, mediationListener, listener)
            ?: run {
                XMediatorLogger.warning(Category.appHarbr) { "Failed to add banner ad: ${adInfo.mediation}" }
                mediationListener
            }
    }
}
