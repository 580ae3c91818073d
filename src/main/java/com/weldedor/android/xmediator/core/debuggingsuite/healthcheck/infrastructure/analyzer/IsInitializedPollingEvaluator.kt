/*
 * Flags frequent isInitialized calls across the whole event list, with no grouping. Check
 * timestamps are taken in input order and split into overlapping windows of pollingThreshold
 * entries. A window counts when its last timestamp is at most timeWindowMs after its first. A
 * nonzero count produces one INFO issue with a single evidence that has no details.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsInitializedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class IsInitializedPollingEvaluator(
    private val pollingThreshold: Int = DEFAULT_POLLING_THRESHOLD,
    private val timeWindowMs: Long = DEFAULT_TIME_WINDOW_MS,
) : CheckEvaluator {

    override val id: String = "is_initialized_polling"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // Every other event type is ignored, so nothing between two checks breaks a run.
        val checksTimestamps = events
            .filterIsInstance<IsInitializedCheckedEvent>()
            .map { it.timestamp }

        // Sliding windows of pollingThreshold consecutive checks, step 1
        val windows = if (checksTimestamps.size < pollingThreshold) {
            emptyList()
        } else {
            (0..checksTimestamps.size - pollingThreshold).map { start ->
                checksTimestamps.subList(start, start + pollingThreshold)
            }
        }

        // Example with defaults: nine checks one second apart give windows starting at 0 and 1,
        // each spanning 7000 ms, so the count is 2.
        val count = windows
            .count { window ->
                val start = window.firstOrNull()
                // Only the first and last entries are compared, with an inclusive bound, so a
                // window spanning exactly timeWindowMs still counts.
                start != null && (window.lastOrNull()?.let { end -> end - start <= timeWindowMs } ?: false)
            }

        // The count cannot be negative, so this returns no issue when no window qualified.
        if (count <= 0) {
            return null
        }

        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.INFO,
            title = "isInitialized Polling Detected",
            description = "Avoid spamming isInitialized; wait for initialization callback instead of polling continuously.",
            evidences = listOf(
                HealthCheckIssueEvidence(
                    count = count,
                    details = emptyMap(),
                ),
            ),
        )
    }

    companion object {
        /**
         * With the defaults, eight checks within ten seconds count as one window.
         */
        private const val DEFAULT_POLLING_THRESHOLD = 8
        private const val DEFAULT_TIME_WINDOW_MS = 10_000L
    }
}
