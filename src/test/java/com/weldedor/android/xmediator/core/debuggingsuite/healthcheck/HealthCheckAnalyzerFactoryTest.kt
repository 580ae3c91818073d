/*
 * Runs the analyzer that HealthCheckAnalyzerFactory builds over whole event lists and compares the
 * ids of the issues it returns, in order. One list is built to raise every issue while the app is
 * marked debuggable. The other models an integration that should raise none, with a consent string
 * stored under the key CmpEnrichedConsentRepository reads.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck

import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdapterAlreadyInitializedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AppEventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsAdSpaceCappedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsInitializedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.weldedor.android.xmediator.core.internal.CmpEnrichedConsentRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the application context, its applicationInfo and the default shared
 * preferences.
 */
@RunWith(RobolectricTestRunner::class)
class HealthCheckAnalyzerFactoryTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh analyzer on each call and keeps only the issue ids, so the assertions check
     * both which issues appear and in what order.
     */
    private fun analyze(events: List<HealthCheckEvent>) =
        HealthCheckAnalyzerFactory(CmpEnrichedConsentRepository(context)).create(context).analyze(events).map { it.id }

    @Test
    fun theAnalyzerRunsEveryEvaluatorTheBuildCheckFirst() {
        // Marks the application debuggable so the build check reports unsafe_build, which comes
        // first in the expected list.
        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // There is no InitCompleted, so the purchase counts for purchases_before_init_completion
        // (1), the change after InitStarted counts for properties_during_init (1), and the two
        // Simplified loads of one placement count for single_load_for_simplified_ads (2).
        val events = listOf(
            LoadRequestedEvent("<placement-id>", AdType.INTERSTITIAL, SdkInterface.Simplified),
            LoadRequestedEvent("<placement-id>", AdType.INTERSTITIAL, SdkInterface.Simplified),
            AdapterAlreadyInitializedEvent("Unity"),
            AppEventTrackedEvent("level_start"),
            PurchaseTrackedEvent("gems"),
            InitStartedEvent("appKey", "user_id"),
            UserPropertiesChangedEvent(SdkInterface.Simplified, "real-user"),
            AdShownEvent(null, null, AdType.INTERSTITIAL),
        ) + (0 until 8).flatMap {
            // Eight rounds put eight checks of each polling kind in the list; the expected ids
            // include all three polling issues.
            listOf(IsReadyCheckedEvent("p", AdType.REWARDED), IsAdSpaceCappedCheckedEvent("s", AdType.REWARDED), IsInitializedCheckedEvent())
        }

        // List equality compares position by position, so this also fixes the order in which the
        // analyzer returns its issues.
        assertEquals(
            listOf(
                "unsafe_build", "load_before_init", "properties_during_init", "events_before_init_completion",
                "purchases_before_init_completion", "is_ready_polling", "is_capped_polling", "is_initialized_polling",
                "invalid_user_id", "invalid_app_key", "invalid_placement_id", "ad_opportunity_tracking", "missing_ad_space",
                "cmp_consent_missing", "adapter_externally_initialized", "single_load_for_simplified_ads",
            ),
            analyze(events),
        )
    }

    @Test
    fun theNewEvaluatorsStaySilentForACleanIntegration() {
        // Stores a consent string under the key the consent repository reads; commit writes it
        // synchronously before the analysis runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", "CP-consent").commit()
        // The change before InitStarted and the one after InitCompleted fall outside the init
        // window, the purchase comes after the first InitCompleted, the Classic loads are ignored
        // by the simplified check, and rewarded-1 is loaded only once.
        val events = listOf(
            UserPropertiesChangedEvent(SdkInterface.Simplified, "real-user"),
            InitStartedEvent("real-key", "real-user"),
            InitCompletedEvent(),
            UserPropertiesChangedEvent(SdkInterface.Simplified, "real-user"),
            AppEventTrackedEvent("level_start"),
            PurchaseTrackedEvent("gems"),
            LoadRequestedEvent("interstitial-1", AdType.INTERSTITIAL, SdkInterface.Classic),
            LoadRequestedEvent("interstitial-1", AdType.INTERSTITIAL, SdkInterface.Classic),
            LoadRequestedEvent("rewarded-1", AdType.REWARDED, SdkInterface.Simplified),
            AdOpportunityTrackedEvent("space", AdType.INTERSTITIAL, 1),
            AdShownEvent("interstitial-1", "space", AdType.INTERSTITIAL, 2),
            AdShownEvent("banner-1", null, AdType.BANNER, 3),
        )

        // No evaluator is expected to report anything for this list.
        assertEquals(emptyList<String>(), analyze(events))
    }
}
