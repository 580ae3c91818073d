/*
 * Finds placements loaded more than once through the simplified interface. Load requests from that
 * interface are grouped by placement id and ad type and counted, and each pair seen more than once
 * becomes one evidence with its count. Loads through any other interface are ignored, and so is a
 * pair loaded exactly once.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects placements loaded more than once through the simplified interface, which reloads its
 * ads by itself.
 * Checks: LoadRequested events with the Simplified interface, by placementId + adType
 *
 * ```
 * evidence = [
 *   { count: 3, placementId: "rewarded-1", adType: "rewarded" }
 * ]
 * ```
 */
internal class SingleLoadForSimplifiedAdsEvaluator : CheckEvaluator {

    override val id = "single_load_for_simplified_ads"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Example: rewarded-1/REWARDED loaded three times and interstitial-1/INTERSTITIAL once
        // give {(rewarded-1, REWARDED)=3}. The same placement id under two ad types counts as two
        // separate pairs.
        val repeatedLoads = events
            .filterIsInstance<LoadRequestedEvent>()
            .filter { it.sdkInterface == SdkInterface.Simplified }
            .groupingBy { it.placementId to it.adType }
            .eachCount()
            .filterValues { it > 1 }

        // Null means every simplified placement was loaded at most once.
        if (repeatedLoads.isEmpty()) return null

        // One evidence per repeated pair, in the map's order, with the placement id as given and
        // the ad type written by its longName.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "Repeated Load For Simplified Ads",
            description = "Load each placement once with XMediatorAds; it loads the next ad by itself after each show.",
            evidences = repeatedLoads.map { (load, count) ->
                HealthCheckIssueEvidence(
                    count = count,
                    details = mapOf("placementId" to load.first, "adType" to load.second.longName),
                )
            },
        )
    }
}
