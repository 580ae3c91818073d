/*
 * Reports a debuggable build as a warning. The answer comes only from the injected
 * ApplicationBuildChecker, so the event list passed to evaluate plays no part.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects an application built as debuggable, which must not be released.
 * Checks: the application's build, not the events
 */
internal class UnsafeBuildEvaluator(private val buildChecker: ApplicationBuildChecker) : CheckEvaluator {

    override val id = "unsafe_build"

    /**
     * Because the events are ignored, any list, including an empty one, gives the same result for
     * as long as isDebuggable() does.
     */
    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        if (!buildChecker.isDebuggable()) return null

        // The count is fixed at 1 because the build is a single fact, not something repeated
        // across events.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "Debuggable Build",
            description = "Release a build that is not debuggable.",
            evidences = listOf(HealthCheckIssueEvidence(count = 1, details = emptyMap())),
        )
    }
}
