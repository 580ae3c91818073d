/*
 * Counts user-property changes made while an initialization is running and reports them as one
 * warning. A single pass over the events sets an initializing flag on InitStarted, clears it on
 * InitCompleted, and counts each UserPropertiesChanged seen while it is set. The flag does not
 * nest: a second InitStarted before any InitCompleted leaves it on, and one InitCompleted then
 * clears it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects user properties changed while XMediator was initializing.
 * Checks: UserPropertiesChanged events after an InitStarted and before the next InitCompleted
 *
 * ```
 * evidence = [
 *   { count: 2 }
 * ]
 * ```
 */
internal class PropertiesDuringInitEvaluator : CheckEvaluator {

    /**
     * Issue id that callers and tests use to find this issue, for example in the analyzer's
     * expected list of ids.
     */
    override val id = "properties_during_init"

    /**
     * Example: InitStarted, PropsChanged, PropsChanged, InitCompleted, PropsChanged gives count 2,
     * because the last change comes after completion and is left out.
     */
    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Starts false, so changes made before any InitStarted are never counted; both locals live
        // only for this call, so nothing carries over to the next evaluate.
        var initializing = false
        var count = 0
        events.forEach { event ->
            when (event) {
                is InitStartedEvent -> initializing = true
                is InitCompletedEvent -> initializing = false
                is UserPropertiesChangedEvent -> if (initializing) count++
                else -> {}
            }
        }

        // Null tells the caller there is no issue when no change fell inside an init window.
        if (count == 0) return null

        // Every counted change goes into one evidence with no details.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "User Properties Changed During Initialization",
            description = "Set user properties before XMediator.initialize or after it completes, so that the initialization uses them.",
            evidences = listOf(HealthCheckIssueEvidence(count = count, details = emptyMap())),
        )
    }
}
