package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AppEventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent

private val Category.Companion.eventTracker: Category
    get() = Category("EventTracker")

/** A moment the app would have shown an ad of this type in this ad space. */
data class AdOpportunityEvent(val adType: AdType, val adSpace: String?)

/** Something the user did in the app. */
data class AppEvent(val name: String)

/** Something the user bought in the app. */
data class PurchaseEvent(val productId: String, val price: Double, val currency: String)

/**
 * Tracks what the app reports; the health check collects each event.
 */
class EventTracker internal constructor() {

    fun track(event: AdOpportunityEvent) {
        HealthCheck.collect(AdOpportunityTrackedEvent(event.adSpace, event.adType))
        XMediatorLogger.info(Category.eventTracker) { "Tracked $event" }
    }

    fun track(event: AppEvent) {
        HealthCheck.collect(AppEventTrackedEvent(event.name))
        XMediatorLogger.info(Category.eventTracker) { "Tracked $event" }
    }

    fun track(event: PurchaseEvent) {
        HealthCheck.collect(PurchaseTrackedEvent(event.productId))
        XMediatorLogger.info(Category.eventTracker) { "Tracked $event" }
    }
}
