/*
 * Unit tests for the event-based evaluators. Each test builds a short event list, runs one
 * evaluator, and checks its issue id and evidences; it then checks lists that must give null.
 * Timestamps are chosen so that runs of checks fall just inside or just outside a span of 10,000,
 * and the expected counts fit windows of eight consecutive checks.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdClosedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdCreatedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdapterAlreadyInitializedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsAdSpaceCappedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsInitializedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.AdOpportunityTrackingEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.ExternallyInitializedAdapterEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.InvalidAppKeyEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.InvalidPlacementIdEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.InvalidUserIdEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.IsCappedPollingEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.IsInitializedPollingEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.IsReadyPollingEvaluator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EvaluatorsTest {

    private val interstitial = AdType.INTERSTITIAL

    /**
     * Details are compared as a map, so the order of the pairs given here does not matter.
     */
    private fun evidence(count: Int, vararg details: Pair<String, Any>) = HealthCheckIssueEvidence(count, mapOf(*details))

    /**
     * n checks on one space and type at from, from+step, and so on; with the defaults, 8 checks
     * span 0 to 7000.
     */
    private fun cappedChecks(n: Int, from: Long = 0, step: Long = 1000) =
        (0 until n).map { IsAdSpaceCappedCheckedEvent("space", interstitial, from + it * step) }

    @Test
    fun isCappedPollingCountsOverlappingWindowsOfChecks() {
        // Ten checks 100 apart hold three windows of eight (starting at the 1st, 2nd and 3rd
        // check), hence count 3; the placement list is expected to be written as (null).
        val issue = IsCappedPollingEvaluator().evaluate(cappedChecks(10, step = 100))!!

        assertEquals("is_capped_polling", issue.id)
        assertEquals(listOf(evidence(3, "adSpace" to "space", "adType" to "interstitial", "placements" to "(null)")), issue.evidences)
    }

    @Test
    fun isCappedPollingIsBrokenByAShowASlowWindowOrABannerType() {
        val evaluator = IsCappedPollingEvaluator()
        val checks = cappedChecks(8)
        // The show falls between the 4th check (3000) and the 5th (4000), splitting the 8 checks
        // into two runs of 4, so no window is complete.
        val withShow = checks.take(4) + AdShownEvent("p", "space", interstitial, 3500) + checks.drop(4)

        assertNull(evaluator.evaluate(withShow))
        // Seven checks up to 6000 plus one at 10_001, just over 10,000 after the first at 0, are
        // expected to give nothing.
        assertNull(evaluator.evaluate(cappedChecks(7) + IsAdSpaceCappedCheckedEvent("space", interstitial, 10_001)))
        // Banner checks are expected never to count, even eight of them within 7.
        assertNull(evaluator.evaluate((0 until 8).map { IsAdSpaceCappedCheckedEvent("space", AdType.BANNER, it.toLong()) }))
        // The same run with its last check at exactly 10_000 gives one window, so the limit is
        // inclusive.
        assertEquals(1, evaluator.evaluate(cappedChecks(7) + IsAdSpaceCappedCheckedEvent("space", interstitial, 10_000))!!.evidences.single().count)
    }

    @Test
    fun isReadyPollingCountsUninterruptedChecksByPlacement() {
        // Nine checks 100 apart with a null placement give two windows of eight, and the placement
        // is written as (null).
        val checks = (0 until 9).map { IsReadyCheckedEvent(null, interstitial, it * 100L) }

        val issue = IsReadyPollingEvaluator().evaluate(checks)!!

        assertEquals("is_ready_polling", issue.id)
        assertEquals(listOf(evidence(2, "placementId" to "(null)", "adType" to "interstitial")), issue.evidences)
        // An AdClosed placed after the fourth check leaves runs of 4 and 5, so neither reaches
        // eight; list position matters here, not the close's timestamp.
        assertNull(IsReadyPollingEvaluator().evaluate(checks.take(4) + AdClosedEvent(null, interstitial, 450) + checks.drop(4)))
        // Seven checks up to 600 plus one at 10_001 exceed the span.
        assertNull(IsReadyPollingEvaluator().evaluate(checks.take(7) + IsReadyCheckedEvent(null, interstitial, 10_001)))
    }

    @Test
    fun isInitializedPollingCountsChecksWithinTheWindowWhateverComesBetween() {
        // Eight checks 1000 apart, spanning 0 to 7000.
        val checks = (0 until 8).map { IsInitializedCheckedEvent(it * 1000L) }

        // Unlike the capped and ready checks, an AdShown in the middle does not break this run.
        val issue = IsInitializedPollingEvaluator().evaluate(checks.take(4) + AdShownEvent(null, null, interstitial, 0) + checks.drop(4))!!

        assertEquals("is_initialized_polling", issue.id)
        assertEquals(listOf(evidence(1)), issue.evidences)
        assertNull(IsInitializedPollingEvaluator().evaluate(checks.take(7) + IsInitializedCheckedEvent(10_001)))
        // Seven checks are one short of a window.
        assertNull(IsInitializedPollingEvaluator().evaluate(checks.take(7)))
    }

    @Test
    fun invalidUserIdReportsTheLastPlaceholderFromInitOrProperties() {
        // user_id at init is followed by the placeholder UserId, and then a real id; the expected
        // evidence names UserId, so the later real id does not clear the issue.
        val events = listOf(
            InitStartedEvent("key", "user_id"),
            UserPropertiesChangedEvent(SdkInterface.Simplified, "UserId"),
            UserPropertiesChangedEvent(SdkInterface.Simplified, "real-user"),
        )

        val issue = InvalidUserIdEvaluator().evaluate(events)!!

        assertEquals("invalid_user_id", issue.id)
        assertEquals(listOf(evidence(1, "userId" to "UserId")), issue.evidences)
        // A null id at init and USER_ID in upper case are both expected to give no issue.
        assertNull(InvalidUserIdEvaluator().evaluate(listOf(InitStartedEvent("key", null), UserPropertiesChangedEvent(SdkInterface.Simplified, "USER_ID"))))
    }

    @Test
    fun invalidAppKeyMatchesPlaceholdersExactly() {
        // Only the placeholder key is reported, with count 1.
        val issue = InvalidAppKeyEvaluator().evaluate(listOf(InitStartedEvent("<your-app-key>", null), InitStartedEvent("real", null)))!!

        assertEquals("invalid_app_key", issue.id)
        assertEquals(listOf(evidence(1, "app_key" to "<your-app-key>")), issue.evidences)
        // A trailing space in "AppKey " keeps it from matching, and a null key is not reported.
        assertNull(InvalidAppKeyEvaluator().evaluate(listOf(InitStartedEvent("AppKey ", null), InitStartedEvent(null, null))))
    }

    @Test
    fun invalidPlacementIdAggregatesByPlacementTypeAndCall() {
        val events = listOf(
            LoadRequestedEvent("[IOS_BANNER_ID]", AdType.BANNER, SdkInterface.Classic),
            AdShownEvent(null, null, AdType.BANNER),
            LoadRequestedEvent("[IOS_BANNER_ID]", AdType.BANNER, SdkInterface.Classic),
            AdShownEvent("[IOS_BANNER_ID]", null, AdType.BANNER),
            AdCreatedEvent("real", AdType.BANNER),
        )

        // Two loads of the bracketed id give one load evidence with count 2; the show that names
        // it gives a separate show evidence; the null-placement show and AdCreated("real") add
        // nothing.
        val issue = InvalidPlacementIdEvaluator().evaluate(events)!!

        assertEquals("invalid_placement_id", issue.id)
        assertEquals(
            listOf(
                evidence(2, "placementId" to "[IOS_BANNER_ID]", "adType" to "banner", "usedAt" to "load"),
                evidence(1, "placementId" to "[IOS_BANNER_ID]", "adType" to "banner", "usedAt" to "show"),
            ),
            issue.evidences,
        )
        // A null placement and a real id give no issue.
        assertNull(InvalidPlacementIdEvaluator().evaluate(listOf(IsReadyCheckedEvent(null, interstitial), AdCreatedEvent("real", interstitial))))
    }

    @Test
    fun externallyInitializedAdaptersAreCountedByNameWithTheirFirstTime() {
        // Unity appears twice, at 1234567900 and then 1234567890; the expected firstSeen is the
        // smaller, earlier value, not the first one in the list.
        val events = listOf(
            AdapterAlreadyInitializedEvent("Unity", 1234567900),
            AdapterAlreadyInitializedEvent("AppLovin", 1234567950),
            AdapterAlreadyInitializedEvent("Unity", 1234567890),
        )

        val issue = ExternallyInitializedAdapterEvaluator().evaluate(events)!!

        assertEquals("adapter_externally_initialized", issue.id)
        // AppLovin is expected before Unity, although Unity comes first in the input.
        assertEquals(
            listOf(
                evidence(1, "adapter" to "AppLovin", "firstSeen" to 1234567950L),
                evidence(2, "adapter" to "Unity", "firstSeen" to 1234567890L),
            ),
            issue.evidences,
        )
        // A list without adapter events gives null.
        assertNull(ExternallyInitializedAdapterEvaluator().evaluate(listOf(InitStartedEvent("key", null))))
    }

    @Test
    fun adOpportunityTrackingCoversOneShowPerTrack() {
        val evaluator = AdOpportunityTrackingEvaluator()
        // The track at 100 covers the show at 150; the second interstitial show at 200 has no
        // track left and is reported once; the banner show is expected to be ignored.
        val events = listOf(
            AdOpportunityTrackedEvent("space", interstitial, 100),
            AdShownEvent(null, "space", interstitial, 150),
            AdShownEvent(null, "space", interstitial, 200),
            AdShownEvent(null, "banner-space", AdType.BANNER, 200),
        )

        val issue = evaluator.evaluate(events)!!

        assertEquals("ad_opportunity_tracking", issue.id)
        assertEquals(listOf(evidence(1, "adType" to "interstitial")), issue.evidences)
        // A newer track covers the next show, and tracks are kept from one call to the next.
        assertNull(evaluator.evaluate(listOf(AdOpportunityTrackedEvent("space", interstitial, 300), AdShownEvent(null, "space", interstitial, 300))))
        // A rewarded show on a space that was never tracked gives its own evidence under adType
        // rewarded.
        assertEquals(listOf(evidence(1, "adType" to "rewarded")), evaluator.evaluate(listOf(AdShownEvent(null, "other", AdType.REWARDED, 400)))!!.evidences)
    }
}
