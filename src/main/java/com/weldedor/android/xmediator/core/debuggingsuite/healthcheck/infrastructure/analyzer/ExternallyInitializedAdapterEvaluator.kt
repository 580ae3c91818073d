/*
 * Scans health-check events for adapters that reported being initialized before this SDK, and
 * turns them into one critical issue. Evaluate keeps only AdapterAlreadyInitializedEvent entries
 * and groups them by adapter name, counting each name and keeping its earliest timestamp. It
 * returns null when no such event exists. Otherwise it emits one evidence entry per adapter,
 * sorted by name. The class holds no state between calls.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdapterAlreadyInitializedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects adapter/network SDKs that were initialized before XMediator.
 * Initializing other mediation adapters must be done by XMediator, not externally.
 *
 * Aggregates by adapter name:
 * ```
 * evidence = [
 *   { count: 3, adapter: "Unity", firstSeen: 1234567890 },
 *   { count: 2, adapter: "AppLovin", firstSeen: 1234567900 }
 * ]
 * ```
 */
internal class ExternallyInitializedAdapterEvaluator : CheckEvaluator {

    /**
     * Running total for one adapter name: how many events carried it and the smallest timestamp
     * seen among them.
     */
    data class AdapterViolation(
        val name: String,
        val count: Int,
        val firstSeen: Long,
    )

    override val id = "adapter_externally_initialized"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The fold threads one mutable map through every event, and compute inserts or replaces
        // the entry for the event's name. For example, Unity at 100 then Unity at 90 gives count 2
        // and firstSeen 90, because minOf tolerates out-of-order timestamps.
        val adapterViolations = events
            .filterIsInstance<AdapterAlreadyInitializedEvent>()
            .fold(mutableMapOf<String, AdapterViolation>()) { acc, event ->
                acc.compute(event.name) { _, existing ->
                    when (existing) {
                        null -> AdapterViolation(event.name, 1, event.timestamp)
                        else -> existing.copy(
                            count = existing.count + 1,
                            firstSeen = minOf(existing.firstSeen, event.timestamp),
                        )
                    }
                }
                // compute returns the new value, not the map, so the map must be returned
                // explicitly to stay the fold accumulator.
                acc
            }

        // No matching events means the check passes, and null signals that no issue is raised.
        if (adapterViolations.isEmpty()) return null

        // Sorting by name gives a stable evidence order no matter the order in which events
        // arrived.
        val evidenceList = adapterViolations.values.sortedBy { it.name }.map { violation ->
            HealthCheckIssueEvidence(
                count = violation.count,
                details = mapOf(
                    "adapter" to violation.name,
                    "firstSeen" to violation.firstSeen,
                ),
            )
        }

        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Adapter Initialized Before XMediator",
            description = "One or more mediation/network adapters were initialized before XMediator's initialization. This can cause undefined behavior and should be avoided. Let XMediator initialize other mediation SDKs directly.",
            evidences = evidenceList,
        )
    }
}
