package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * Watches one loaded ad. [start] returns the listener the mediation is to use from then on.
 */
interface AdQualityAdMonitor {
    fun canShow(): Boolean

    fun getAdToShow(): Any?

    fun start(adQualityListener: AdQualityAdMonitorListener, mediationListener: Any): Any?
}
