/*
 * Checks that EventTrackerProxy turns Unity event DTOs into health-check events, and that it
 * records them by posting to the main looper rather than during the call. HealthCheck.events is
 * shared, so the helper keeps only what the calls added. It also zeroes the timestamps so the
 * events compare equal to fixed expected values.
 */
package com.weldedor.android.xmediator.unityproxy.events

import android.os.Looper
import android.util.Log
import com.drabenex.android.xmediator.unityproxy.dto.AdOpportunityEventDto
import com.drabenex.android.xmediator.unityproxy.dto.AppEventDto
import com.drabenex.android.xmediator.unityproxy.dto.PurchaseEventDto
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AppEventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.AdOpportunityTrackingEvaluator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventTrackerProxyTest {

    /** Runs the calls, checks that nothing was tracked before the main looper ran, and returns what was tracked. */
    private fun trackedOnMainThread(calls: () -> Unit): List<HealthCheckEvent> {
        // The count must be unchanged until the looper runs, because tracking is posted, not done
        // inline.
        val before = HealthCheck.events.size
        calls()
        assertEquals(before, HealthCheck.events.size)
        // Runs the work that the calls posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the three tracked-event types carry a timestamp to reset; any other event is
        // returned as is.
        return HealthCheck.events.drop(before).map { event ->
            when (event) {
                is AdOpportunityTrackedEvent -> event.copy(timestamp = 0)
                is AppEventTrackedEvent -> event.copy(timestamp = 0)
                is PurchaseTrackedEvent -> event.copy(timestamp = 0)
                else -> event
            }
        }
    }

    @Test
    fun aTrackedAdOpportunityCoversTheNextShow() {
        val tracked = trackedOnMainThread { EventTrackerProxy.trackAdOpportunity(AdOpportunityEventDto("interstitial", "level_end")) }

        assertEquals(listOf(AdOpportunityTrackedEvent("level_end", AdType.INTERSTITIAL, 0)), tracked)
        // The stored event, timestamp intact, followed by an interstitial shown at the same
        // placement makes the evaluator return null.
        assertNull(AdOpportunityTrackingEvaluator().evaluate(listOf(HealthCheck.events.last(), AdShownEvent(null, "level_end", AdType.INTERSTITIAL))))
    }

    @Test
    fun anUnknownAdTypeOnlyLogsAWarning() {
        // An ad type such as "mrec" that maps to no AdType tracks nothing and leaves one WARN
        // entry under the UnityProxy tag.
        val tracked = trackedOnMainThread { EventTrackerProxy.trackAdOpportunity(AdOpportunityEventDto("mrec", "level_end")) }

        assertEquals(emptyList<HealthCheckEvent>(), tracked)
        assertEquals(listOf(Log.WARN), ShadowLog.getLogsForTag("UnityProxy").map { it.type })
    }

    @Test
    fun appEventsAndPurchasesAreCollected() {
        val tracked = trackedOnMainThread {
            EventTrackerProxy.trackAppEvent(AppEventDto("level_start"))
            EventTrackerProxy.trackPurchase(PurchaseEventDto("gems", 0.99, "USD"))
        }

        // Both calls are kept in order. The purchase event keeps only the product name, not the
        // price or currency.
        assertEquals(listOf(AppEventTrackedEvent("level_start", 0), PurchaseTrackedEvent("gems", 0)), tracked)
    }
}
