/*
 * Flags repeated isReady calls that are not broken up by an ad being shown or closed. Check, shown
 * and closed events are bucketed per placement id and ad type, keeping input order, with no ad
 * type excluded. Each bucket is scanned with overlapping windows of pollingThreshold events. A
 * window counts when it holds only checks that stay within timeWindowMs of its first check. Each
 * bucket with a nonzero count becomes one evidence entry, and any evidence yields one WARNING
 * issue.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdClosedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class IsReadyPollingEvaluator(
    private val pollingThreshold: Int = DEFAULT_POLLING_THRESHOLD,
    private val timeWindowMs: Long = DEFAULT_TIME_WINDOW_MS,
) : CheckEvaluator {

    override val id: String = "is_ready_polling"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The map keeps insertion order, which fixes the order of the evidence list.
        val grouped = linkedMapOf<GroupId, MutableList<HealthCheckEvent>>()

        events.forEach { event ->
            val groupId = when (event) {
                is IsReadyCheckedEvent -> GroupId(event.placementId, event.adType)
                is AdShownEvent -> GroupId(event.placementId, event.adType)
                is AdClosedEvent -> GroupId(event.placementId, event.adType)
                else -> null
            }

            // Unlike the capped-check evaluator, banner and native events are kept here.
            if (groupId != null) {
                grouped.getOrPut(groupId) { mutableListOf() }.add(event)
            }
        }

        val evidence = grouped.mapNotNull { (groupId, groupEvents) ->
            // Sliding windows of pollingThreshold consecutive events, step 1
            val windows = if (groupEvents.size < pollingThreshold) {
                // A bucket with fewer events than pollingThreshold yields no windows and therefore
                // no evidence.
                emptyList()
            } else {
                (0..groupEvents.size - pollingThreshold).map { start ->
                    groupEvents.subList(start, start + pollingThreshold)
                }
            }
            // Windows overlap: with the defaults, twelve consecutive checks one second apart give
            // 12 - 8 + 1 = 5 counted windows.
            val isReadyCheckSequence = windows
                .count { window ->
                    var firstCheckTimestamp: Long? = null

                    var hasOnlyIsReadyChecks = true
                    for (event in window) {
                        if (event is IsReadyCheckedEvent) {
                            if (firstCheckTimestamp == null) {
                                firstCheckTimestamp = event.timestamp
                            } else {
                                // Elapsed time is taken against the window's first check, and only
                                // a gap strictly greater than timeWindowMs rejects the window.
                                val elapsedMs = event.timestamp - firstCheckTimestamp
                                if (elapsedMs > timeWindowMs) {
                                    hasOnlyIsReadyChecks = false
                                    break
                                }
                            }
                        } else if (event is AdShownEvent || event is AdClosedEvent) {
                            // A show or close anywhere in the window rejects it, so only windows
                            // lying wholly between such events can count.
                            hasOnlyIsReadyChecks = false
                            break
                        }
                    }
                    hasOnlyIsReadyChecks
                }

            // The count cannot be negative, so this branch means no window qualified for the
            // bucket.
            if (isReadyCheckSequence <= 0) {
                null
            } else {
                HealthCheckIssueEvidence(
                    count = isReadyCheckSequence,
                    details = mapOf(
                        "placementId" to (groupId.placementId ?: "(null)"),
                        "adType" to groupId.adType.longName,
                    ),
                )
            }
        }

        // A null result means no bucket had a qualifying window.
        return if (evidence.isEmpty()) {
            null
        } else {
            HealthCheckIssueState(
                id = id,
                severity = HealthCheckIssueSeverity.WARNING,
                title = "isReady Polling Detected",
                description = "Avoid spamming isReady; rely on listeners to know when ads are ready.",
                evidences = evidence,
            )
        }
    }

    /**
     * Data-class equality keys the buckets on both fields, so one placement id under two ad types
     * is tracked separately, and all events with a null placement id and the same ad type share
     * one bucket.
     */
    private data class GroupId(
        val placementId: String?,
        val adType: AdType,
    )

    companion object {
        /**
         * With the defaults, a window is eight consecutive events whose checks fall within ten
         * seconds of the first.
         */
        private const val DEFAULT_POLLING_THRESHOLD = 8
        private const val DEFAULT_TIME_WINDOW_MS = 10_000L
    }
}
