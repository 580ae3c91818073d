/*
 * Reports one WARNING issue whenever the consent repository holds no TC string, and nothing when
 * it holds one. The events are not read, so the result depends only on the repository at
 * evaluation time.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.internal.CmpEnrichedConsentRepository

/**
 * Detects an app with no consent from a consent management platform (CMP).
 * Checks: no IAB TCF consent string is stored
 */
internal class CMPEvaluator(
    private val cmpEnrichedConsentRepository: CmpEnrichedConsentRepository,
) : CheckEvaluator {

    override val id = "cmp_consent_missing"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Only a null tcString produces the issue.
        if (cmpEnrichedConsentRepository.tcString != null) return null

        // With no event to count, the single evidence has count 1 and no details.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.WARNING,
            title = "No CMP Consent",
            description = "Integrate a CMP so that networks receive the user's consent through the IAB TCF string.",
            evidences = listOf(HealthCheckIssueEvidence(count = 1, details = emptyMap())),
        )
    }
}
