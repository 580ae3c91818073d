/*
 * Counts shows of full-screen ads that came with no ad space and reports them as one INFO issue
 * with one evidence per ad type, or nothing when there are none.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects full-screen ads shown without an ad space.
 * Checks: AdShown events of interstitial, rewarded or app open ads with no adSpace
 *
 * Aggregates by adType:
 * ```
 * evidence = [
 *   { count: 2, adType: "interstitial" }
 * ]
 * ```
 */
internal class AdSpaceEvaluator : CheckEvaluator {

    override val id = "missing_ad_space"

    /**
     * Banner and native shows are left out even when they have no adSpace.
     */
    private val fullScreenAdTypes = setOf(AdType.INTERSTITIAL, AdType.REWARDED, AdType.APP_OPEN)

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // For example, two interstitial shows with a null adSpace, a rewarded show with adSpace
        // "shop" and a banner show with a null adSpace give {INTERSTITIAL=2}: the rewarded show
        // has a space, and banners are not full-screen.
        val showsWithoutAdSpace = events
            .filterIsInstance<AdShownEvent>()
            .filter { it.adType in fullScreenAdTypes && it.adSpace == null }
            .groupingBy { it.adType }
            .eachCount()

        // No full-screen show without a space, including an empty event list, means no issue.
        if (showsWithoutAdSpace.isEmpty()) return null

        // Each evidence carries the longName, so INTERSTITIAL appears as "interstitial".
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.INFO,
            title = "Ad Space Missing",
            description = "Pass an adSpace when showing full-screen ads to have reliable and robust analytics data.",
            evidences = showsWithoutAdSpace.map { (adType, count) ->
                HealthCheckIssueEvidence(count = count, details = mapOf("adType" to adType.longName))
            },
        )
    }
}
