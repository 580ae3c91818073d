/*
 * Flags apps that call isAdSpaceCapped repeatedly without an ad being shown, for every ad type
 * except banner and native. Capped-check and ad-shown events are bucketed per ad space and ad
 * type, keeping input order. Each bucket is then scanned with overlapping windows of
 * pollingThreshold events. A window counts when it holds no ad-shown event and each later check
 * stays within timeWindowMs of its first check. Each bucket's count of such windows becomes one
 * evidence entry, and any evidence yields a single WARNING issue.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsAdSpaceCappedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

internal class IsCappedPollingEvaluator(
    private val pollingThreshold: Int = DEFAULT_POLLING_THRESHOLD,
    private val timeWindowMs: Long = DEFAULT_TIME_WINDOW_MS,
) : CheckEvaluator {

    override val id: String = "is_capped_polling"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The map keeps insertion order, so evidence entries come out in the order each ad space
        // and type pair first appears in events.
        val grouped = linkedMapOf<GroupId, MutableList<HealthCheckEvent>>()

        events.forEach { event ->
            val groupId = when (event) {
                is IsAdSpaceCappedCheckedEvent -> GroupId(event.adSpace, event.adType)
                is AdShownEvent -> GroupId(event.adSpace, event.adType)
                else -> null
            }

            // Banner and native events are dropped here, so those formats never produce evidence
            // from this evaluator.
            if (groupId != null && groupId.adType != AdType.BANNER && groupId.adType != AdType.NATIVE) {
                grouped.getOrPut(groupId) { mutableListOf() }.add(event)
            }
        }

        val evidence = grouped.mapNotNull { (groupId, groupEvents) ->
            val placements = mutableSetOf<String?>()
            // Sliding windows of pollingThreshold consecutive events, step 1
            val windows = if (groupEvents.size < pollingThreshold) {
                // A bucket with fewer events than pollingThreshold has no window and therefore
                // produces no evidence.
                emptyList()
            } else {
                (0..groupEvents.size - pollingThreshold).map { start ->
                    groupEvents.subList(start, start + pollingThreshold)
                }
            }
            // Windows overlap, so one long run is counted several times: with the default of 8,
            // ten back-to-back checks give windows starting at 0, 1 and 2, a count of 3.
            val isCappedCheckSequence = windows
                .count { window ->
                    var firstCheckTimestamp: Long? = null

                    var allChecksHappenedWithoutImpression = true
                    for (event in window) {
                        if (event is IsAdSpaceCappedCheckedEvent) {
                            if (firstCheckTimestamp == null) {
                                firstCheckTimestamp = event.timestamp
                            } else {
                                // Elapsed time is measured from the window's first check, not its
                                // first event, and a gap exactly equal to timeWindowMs still
                                // passes because the test is strictly greater.
                                val elapsedMs = event.timestamp - firstCheckTimestamp
                                if (elapsedMs > timeWindowMs) {
                                    allChecksHappenedWithoutImpression = false
                                    break
                                }
                            }
                        } else if (event is AdShownEvent) {
                            // Any ad-shown event in the window rejects it at once, without looking
                            // at the checks after it.
                            allChecksHappenedWithoutImpression = false
                            break
                        }
                    }
                    if (allChecksHappenedWithoutImpression) {
                        // Placement ids are gathered only from windows that counted; check events
                        // add null here, which is later printed as "(null)".
                        window.mapTo(placements) { windowEvent ->
                            if (windowEvent is IsAdSpaceCappedCheckedEvent) null else (windowEvent as? AdShownEvent)?.placementId
                        }
                    }
                    allChecksHappenedWithoutImpression
                }

            if (isCappedCheckSequence <= 0) {
                null
            } else {
                // Sorting makes the placements text independent of event order.
                val observedPlacementIds = placements
                    .map { it ?: "(null)" }
                    .sorted()
                    .joinToString(", ")

                // The count is the number of qualifying windows in this bucket, not the number of
                // checks.
                HealthCheckIssueEvidence(
                    count = isCappedCheckSequence,
                    details = mapOf(
                        "adSpace" to (groupId.adSpace ?: "(null)"),
                        "adType" to groupId.adType.longName,
                        "placements" to observedPlacementIds,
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
                title = "isAdSpaceCapped Polling Detected",
                description = "Avoid spamming isAdSpaceCapped; check capping close to show attempts instead of polling continuously.",
                evidences = evidence,
            )
        }
    }

    /**
     * Data-class equality keys the buckets, so one ad space under two ad types forms two groups,
     * and a null ad space is a group of its own.
     */
    private data class GroupId(
        val adSpace: String?,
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
