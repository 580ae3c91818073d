/*
 * Counts purchases tracked before the first completed initialization and reports them as one
 * warning. Only the events before the first InitCompleted are looked at, and an InitStarted makes
 * no difference. Purchases after that first completion are never counted, even if a later
 * initialization follows.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects purchases tracked before XMediator's initialization completed.
 * Checks: PurchaseTracked events before the first InitCompleted
 *
 * ```
 * evidence = [
 *   { count: 1 }
 * ]
 * ```
 */
internal class PurchasesBeforeInitCompletionEvaluator : CheckEvaluator {

    override val id = "purchases_before_init_completion"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Example: Purchase, InitStarted, Purchase, InitCompleted, Purchase gives 2. With no
        // InitCompleted at all, takeWhile keeps the whole list, so every purchase counts.
        val count = events
            .takeWhile { it !is InitCompletedEvent }
            .count { it is PurchaseTrackedEvent }

        // No purchase before completion means no issue.
        if (count == 0) return null

        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "Purchases Tracked Before Initialization",
            description = "Track purchases once XMediator's initialization has completed, so that none is lost.",
            evidences = listOf(HealthCheckIssueEvidence(count = count, details = emptyMap())),
        )
    }
}
