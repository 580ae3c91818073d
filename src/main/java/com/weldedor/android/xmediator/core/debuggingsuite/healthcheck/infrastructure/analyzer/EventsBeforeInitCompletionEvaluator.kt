/*
 * Counts app events tracked before the first InitCompleted event in the list, by name, and reports
 * them as one WARNING issue, or nothing when there are none.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AppEventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects app events tracked before XMediator's initialization completed.
 * Checks: AppEventTracked events before the first InitCompleted
 *
 * Aggregates by event name:
 * ```
 * evidence = [
 *   { count: 1, event: "level_start" }
 * ]
 * ```
 */
internal class EventsBeforeInitCompletionEvaluator : CheckEvaluator {

    override val id = "events_before_init_completion"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // takeWhile cuts at the first InitCompleted; if there is none, every app event in the list
        // counts. For example, level_start, level_start, InitCompleted, level_end gives
        // {level_start=2}, and level_end is ignored.
        val eventsBeforeInit = events
            .takeWhile { it !is InitCompletedEvent }
            .filterIsInstance<AppEventTrackedEvent>()
            .groupingBy { it.name }
            .eachCount()

        // An empty list, or one starting with InitCompleted, yields no issue.
        if (eventsBeforeInit.isEmpty()) return null

        // One evidence per distinct name, with its count and the name under "event".
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "Events Tracked Before Initialization",
            description = "Track app events once XMediator's initialization has completed, so that none is lost.",
            evidences = eventsBeforeInit.map { (name, count) ->
                HealthCheckIssueEvidence(count = count, details = mapOf("event" to name))
            },
        )
    }
}
