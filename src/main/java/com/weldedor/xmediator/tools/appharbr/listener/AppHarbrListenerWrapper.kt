/*
 * Bridges AppHarbr's ad-analysis callbacks to an XMediator ad-quality listener for a single ad.
 * Analysis and incident callbacks are only logged. Blocked callbacks are logged and may be
 * forwarded, depending on the reload setting, with a comma-joined reason and extras built from the
 * incident.
 */
package com.weldedor.xmediator.tools.appharbr.listener

import com.appharbr.sdk.engine.listeners.AHAnalyze
import com.appharbr.sdk.engine.listeners.AdAnalyzedInfo
import com.appharbr.sdk.engine.listeners.AdIncidentInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.appHarbr

internal class AppHarbrListenerWrapper(
    private val adQualityAdMonitorListener: AdQualityAdMonitorListener,
    private val adQualityAdInfo: AdQualityAdInfo,
    private val reloadWhenHarmfulAdIsFound: Boolean
) : AHAnalyze {

    override fun onAdAnalyzed(info: AdAnalyzedInfo) {
        XMediatorLogger.debug(Category.appHarbr) { "onAdAnalyzed: $info" }
    }

    override fun onAdIncident(info: AdIncidentInfo) {
        XMediatorLogger.debug(Category.appHarbr) { "onAdIncident: $info" }
    }

    override fun onAdBlocked(info: AdIncidentInfo?) {
        XMediatorLogger.info(Category.appHarbr) { "onAdBlocked: $info" }
        if (shouldCallAdBlocked(info)) {
            // Null reasons are skipped, so reasons A, null and B give "A,B". A null info gives an
            // empty reason and null extras.
            adQualityAdMonitorListener.onAdBlocked(adQualityAdInfo, AdQualityAdBlockedInfo(
                reason = info?.blockReasons?.mapNotNull { it.reason }.orEmpty().joinToString(","),
                extras = info?.toExtras()
            ))
        }
    }

    /**
     * The map always holds should_load_new_ad, and creative_id is added only when present.
     */
    private fun AdIncidentInfo.toExtras() = mutableMapOf<String, Any>("should_load_new_ad" to shouldLoadNewAd).apply {
        if (creativeId != null) put("creative_id", creativeId)
    }

    /**
     * With reload-on-harmful off, every block is reported. With it on, only incidents whose
     * shouldLoadNewAd is true are reported, so a null info is dropped.
     */
    private fun shouldCallAdBlocked(info: AdIncidentInfo?): Boolean {
        return when {
            !reloadWhenHarmfulAdIsFound -> true
            info?.shouldLoadNewAd == true -> true
            else -> false
        }
    }
}
