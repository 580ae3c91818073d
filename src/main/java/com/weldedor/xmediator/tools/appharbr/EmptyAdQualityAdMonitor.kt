/*
 * A no-op monitor: it always allows showing, offers no ad of its own and returns the mediation
 * listener untouched, so callers behave as if no quality check existed.
 */
package com.weldedor.xmediator.tools.appharbr

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener

internal class EmptyAdQualityAdMonitor : AdQualityAdMonitor {

    override fun canShow(): Boolean = true

    /**
     * Returns null rather than the ad, so callers get nothing to show from this monitor.
     */
    override fun getAdToShow(): Any? = null

    override fun start(
        adQualityListener: AdQualityAdMonitorListener,
        mediationListener: Any
    ): Any = mediationListener

}
