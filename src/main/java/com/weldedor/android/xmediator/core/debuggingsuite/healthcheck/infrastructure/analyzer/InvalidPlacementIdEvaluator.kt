/*
 * Flags placeholder placement IDs passed to load, isReady, show or ad creation. Evaluate maps each
 * relevant event to a placement ID, ad type and call name, and ignores any other event. Every
 * placeholder match is counted under a key built from those three values in recordViolation. The
 * tallies become the evidence of one critical issue, or null if none matched. The violations map
 * is local to each evaluate call, so results never carry over between calls.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdCreatedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects placeholder placement ID usage in load/show/isReady/create calls.
 * Checks: placementId in placeholderPlacementIds
 *
 * Example placeholder values:
 * - "<placement-id>"
 * - "[IOS_BANNER_ID]"
 * - "[ANDROID_BANNER_ID]"
 * - "[IOS_INTERSTITIAL_ID]"
 * - "[ANDROID_INTERSTITIAL_ID]"
 *
 * Aggregates by placementId + adType + API call:
 * ```
 * evidence = [
 *   { count: 3, adType: "interstitial", placementId: "<placement-id>", usedAt: "show" },
 *   { count: 1, adType: "banner", placementId: "[IOS_BANNER_ID]", usedAt: "load" }
 * ]
 * ```
 */
internal class InvalidPlacementIdEvaluator : CheckEvaluator {

    override val id = "invalid_placement_id"

    /**
     * Matched exactly and case-sensitively against the event's placement ID.
     */
    private val placeholderPlacementIds = setOf(
        "<placement-id>",
        "[IOS_BANNER_ID]",
        "[ANDROID_BANNER_ID]",
        "[IOS_INTERSTITIAL_ID]",
        "[ANDROID_INTERSTITIAL_ID]",
        "[IOS_REWARDED_ID]",
        "[ANDROID_REWARDED_ID]",
        "[IOS_APP_OPEN_ID]",
        "[ANDROID_APP_OPEN_ID]",
        "[IOS_NATIVE_ID]",
        "[ANDROID_NATIVE_ID]",
        "",
    )

    /**
     * Tally for one placement ID, ad type and API call combination; count starts at 1 and grows by
     * one per matching event.
     */
    data class PlacementViolation(
        val placementId: String,
        val adType: AdType,
        val apiCall: String,
        val count: Int,
    )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val violations = mutableMapOf<String, PlacementViolation>()

        // isReady and show events may lack a placement ID. Their let yields null, which the
        // trailing elvis turns into a skip. Load and create events always produce a triple.
        events.forEach { event ->
            val (placementId, adType, call) = when (event) {
                is LoadRequestedEvent -> Triple(event.placementId, event.adType, "load")
                is IsReadyCheckedEvent -> event.placementId?.let { Triple(it, event.adType, "isReady") }
                is AdShownEvent -> event.placementId?.let { Triple(it, event.adType, "show") }
                is AdCreatedEvent -> Triple(event.placementId, event.adType, "create")
                else -> return@forEach
            } ?: return@forEach

            if (placementId in placeholderPlacementIds) {
                recordViolation(violations, placementId, adType, call)
            }
        }

        // Returning null here means no issue is reported when no placeholder was used.
        if (violations.isEmpty()) return null

        // mutableMapOf is insertion-ordered, so evidence appears in the order each combination was
        // first seen. adType is reported by its longName.
        val evidenceList = violations.values.map { violation ->
            HealthCheckIssueEvidence(
                count = violation.count,
                details = mapOf(
                    "placementId" to violation.placementId,
                    "adType" to violation.adType.longName,
                    "usedAt" to violation.apiCall,
                ),
            )
        }

        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid Placement ID",
            description = "Use a real placementId to show/load an ad. Placeholder values prevent proper ad delivery.",
            evidences = evidenceList,
        )
    }

    private fun recordViolation(
        violations: MutableMap<String, PlacementViolation>,
        placementId: String,
        adType: AdType,
        apiCall: String,
    ) {
        // The same placeholder used for the same ad type via show twice and via load once yields
        // two keys: a show key with count 2 and a load key with count 1.
        val key = "${placementId}_${adType.value}_$apiCall"
        // compute creates the entry on first sight and otherwise replaces it with a copy whose
        // count is one higher.
        violations.compute(key) { _, existing ->
            when (existing) {
                null -> PlacementViolation(placementId, adType, apiCall, 1)
                else -> existing.copy(count = existing.count + 1)
            }
        }
    }
}
