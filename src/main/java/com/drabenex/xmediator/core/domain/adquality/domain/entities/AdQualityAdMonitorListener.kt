package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * Told by a monitor when the ad-quality service blocks the ad it watches.
 */
interface AdQualityAdMonitorListener {
    fun onAdBlocked(adInfo: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo)
}
