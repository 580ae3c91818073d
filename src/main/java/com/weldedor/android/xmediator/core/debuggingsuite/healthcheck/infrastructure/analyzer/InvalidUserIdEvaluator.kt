/*
 * Flags a placeholder user ID set during initialization or through a later user-properties change.
 * Evaluate collects non-null userIds from InitStartedEvent and UserPropertiesChangedEvent in event
 * order. It reports the last one that matches the placeholder set as a single critical issue. If
 * none match, it returns null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects placeholder user ID usage.
 * Checks: InitStarted.userId or UserPropertiesChanged.userId in placeholderUserIds
 *
 * Example placeholder values:
 * - "user_id"
 * - "User_id"
 * - "user-id"
 * - "<your-user-id>"
 * - "UserId"
 *
 * Reports the last placeholder user ID found:
 * ```
 * evidence = [
 *   { count: 1, userId: "user_id" }
 * ]
 * ```
 */
internal class InvalidUserIdEvaluator : CheckEvaluator {

    override val id = "invalid_user_id"

    /**
     * Exact, case-sensitive matches, which is why several capitalisations are listed separately.
     */
    private val placeholderUserIds = setOf(
        "user_id",
        "User_id",
        "user-id",
        "<your-user-id>",
        "<an-optional-unique-user-id>",
        "UserId",
        "",
    )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Both event types feed one sequence, so a placeholder set at init followed by a real ID
        // in a properties change still reports the init placeholder. The last placeholder is
        // picked regardless of any later valid ID.
        val invalidUserId = events
            .mapNotNull {
                // Other event types and null userIds map to null and are dropped by mapNotNull.
                when (it) {
                    is InitStartedEvent -> it.userId
                    is UserPropertiesChangedEvent -> it.userId
                    else -> null
                }
            }
            .lastOrNull { it in placeholderUserIds }

        if (invalidUserId == null) return null

        // Evidence carries count 1 and only the chosen ID, not how many events used a placeholder.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid User ID",
            description = "Use a real userId in XMediator.initialize to unlock targeting/segmentation & capping features, or avoid setting a userId at all if you don't have one (use null).",
            evidences = listOf(
                HealthCheckIssueEvidence(
                    count = 1,
                    details = mapOf("userId" to invalidUserId),
                ),
            ),
        )
    }
}
