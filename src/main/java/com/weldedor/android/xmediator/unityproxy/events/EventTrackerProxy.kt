/*
 * Forwards ad-opportunity, app and purchase events, received as DTOs, to the XMediatorAds event
 * tracker. Each DTO is converted and the track call is posted through a main-thread executor. Only
 * ad-opportunity conversion can yield null; in that case a warning is logged and nothing is
 * tracked.
 */
package com.weldedor.android.xmediator.unityproxy.events

import com.drabenex.android.xmediator.unityproxy.dto.AdOpportunityEventDto
import com.drabenex.android.xmediator.unityproxy.dto.AppEventDto
import com.drabenex.android.xmediator.unityproxy.dto.PurchaseEventDto
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.unityproxy.utils.unityProxy
import java.util.concurrent.Executor

internal object EventTrackerProxy {

    /**
     * Being a var, it can be reassigned; every track call is dispatched through whichever executor
     * it holds at that moment.
     */
    private var mainThreadExecutor: Executor = MainThreadExecutor

    private fun runOnMainThread(block: () -> Unit) {
        mainThreadExecutor.execute {
            block()
        }
    }

    @JvmStatic
    fun trackAdOpportunity(adOpportunityEventDto: AdOpportunityEventDto) {
        // Conversion runs on the calling thread, before posting; a null result means the ad type
        // is unknown, which the elvis branch logs instead of tracking.
        adOpportunityEventDto
            .toAdOpportunityEvent()
            ?.let { adOpportunityEvent ->
                runOnMainThread {
                    XMediatorAds.getEventTracker()
                        .track(adOpportunityEvent)
                }
            }
            ?: run {
                XMediatorLogger.warning(category = Category.unityProxy) { "Attempted to track adOpportunity for unknown ad type: ${adOpportunityEventDto.adType}" }
            }
    }

    @JvmStatic
    fun trackAppEvent(appEventDto: AppEventDto) {
        // Unlike ad opportunities, conversion here runs inside the posted block, so it happens on
        // the main thread.
        runOnMainThread {
            XMediatorAds.getEventTracker().track(appEventDto.toAppEvent())
        }
    }

    @JvmStatic
    fun trackPurchase(purchaseEventDto: PurchaseEventDto) {
        runOnMainThread {
            XMediatorAds.getEventTracker().track(purchaseEventDto.toPurchaseEvent())
        }
    }
}
