/*
 * Reports full-screen ad shows that have no tracked ad opportunity before them for the same ad
 * space and ad type. evaluate walks the events in list order and updates adSpaceStates as it goes.
 * That map persists across calls, so opportunities tracked in one batch can cover shows in a later
 * batch. Banner and native events are skipped. Per-type counts of untracked shows become the
 * evidence on an INFO issue, and null is returned when there are none.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

class AdOpportunityTrackingEvaluator : CheckEvaluator {

    override val id = "ad_opportunity_tracking"

    /**
     * Keyed by ad space and type. It holds the latest tracked opportunity and the first show after
     * it, and it is never cleared.
     */
    private val adSpaceStates: MutableMap<Id, AdSpaceData> = mutableMapOf()

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Rebuilt on each call, so only shows in this batch are counted.
        val untrackedAdShows = mutableMapOf<AdType, Int>()
        events.forEach { event ->
            when (event) {
                is AdShownEvent -> {
                    if (event.adType != AdType.BANNER && event.adType != AdType.NATIVE) {
                        val id = Id(event.adSpace, event.adType)
                        val data = adSpaceStates[id]
                        // A show stamped before the last tracking is neither counted nor recorded.
                        // For example, with tracking at 100, a show at 90 matches neither branch.
                        if (data != null && event.timestamp >= data.lastTracked) {
                            // Each tracking covers one show. With tracking at 100, shows at 110
                            // and 120 record lastShown=110 and count the 120 show as untracked.
                            if (data.lastShown == null) {
                                adSpaceStates[id] = data.copy(lastShown = event.timestamp)
                            } else {
                                untrackedAdShows[event.adType] = (untrackedAdShows[event.adType] ?: 0) + 1
                            }
                        } else if (data == null) {
                            // No opportunity has ever been tracked for this space and type.
                            untrackedAdShows[event.adType] = (untrackedAdShows[event.adType] ?: 0) + 1
                        }
                    }
                }

                is AdOpportunityTrackedEvent -> {
                    if (event.adType != AdType.BANNER && event.adType != AdType.NATIVE) {
                        val id = Id(event.adSpace, event.adType)
                        val data = adSpaceStates[id]
                        // Only a strictly newer tracking replaces the entry, which clears
                        // lastShown so the next show is covered again. A tracking with an equal
                        // timestamp keeps the old entry.
                        if (data == null || event.timestamp > data.lastTracked) {
                            adSpaceStates[id] = AdSpaceData(lastTracked = event.timestamp)
                        }
                    }
                }

                else -> {
                    // do nothing
                }
            }
        }

        if (untrackedAdShows.isEmpty()) return null

        // One evidence entry per ad type, carrying its untracked count.
        val evidence = untrackedAdShows.map { (adType, count) ->
            HealthCheckIssueEvidence(count = count, details = mapOf("adType" to adType.longName))
        }
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.INFO,
            title = "Ad Opportunity Tracking",
            description = "Call trackAdOpportunity when you would have shown an ad to have reliable and robust analytics data.",
            evidences = evidence,
        )
    }

    data class AdSpaceData(
        val lastTracked: Long,
        val lastShown: Long? = null,
    )

    data class Id(
        val adSpace: String?,
        val adType: AdType,
    )
}
