package com.weldedor.android.xmediator.core.api

/**
 * The simplified public interface of the SDK.
 */
object XMediatorAds {
    private val eventTracker = EventTracker()

    @JvmStatic
    fun getEventTracker(): EventTracker = eventTracker
}
