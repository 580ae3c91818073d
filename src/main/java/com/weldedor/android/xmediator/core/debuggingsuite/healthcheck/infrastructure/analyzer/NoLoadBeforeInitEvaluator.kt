/*
 * Counts loads requested before the first InitStarted event in the list, per placement id and ad
 * type, and reports them as one CRITICAL issue, or nothing when there are none.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects loads requested before XMediator's initialization started.
 * Checks: LoadRequested events that come before the first InitStarted
 *
 * Aggregates by placementId + adType:
 * ```
 * evidence = [
 *   { count: 2, placementId: "interstitial-1", adType: "interstitial" }
 * ]
 * ```
 */
internal class NoLoadBeforeInitEvaluator : CheckEvaluator {

    override val id = "load_before_init"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The cut is at InitStarted, not InitCompleted, so a load between the two is not reported;
        // with no InitStarted at all, every load counts. Two loads of interstitial-1 as
        // INTERSTITIAL and one of banner-1 as BANNER before init give {(interstitial-1,
        // INTERSTITIAL)=2, (banner-1, BANNER)=1}.
        val loadsBeforeInit = events
            .takeWhile { it !is InitStartedEvent }
            .filterIsInstance<LoadRequestedEvent>()
            .groupingBy { it.placementId to it.adType }
            .eachCount()

        // No load before initialization started, including an empty event list, means no issue.
        if (loadsBeforeInit.isEmpty()) return null

        // Each pair becomes one evidence whose details hold the placement id and the ad type's
        // longName.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Load Before Initialization",
            description = "Call XMediator.initialize before loading ads; loads requested earlier can't be served.",
            evidences = loadsBeforeInit.map { (load, count) ->
                HealthCheckIssueEvidence(
                    count = count,
                    details = mapOf("placementId" to load.first, "adType" to load.second.longName),
                )
            },
        )
    }
}
