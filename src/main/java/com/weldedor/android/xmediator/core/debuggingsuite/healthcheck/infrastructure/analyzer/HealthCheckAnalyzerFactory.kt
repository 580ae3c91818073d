/*
 * Assembles a HealthCheckAnalyzer from a fixed set of check evaluators. The context-independent
 * evaluators are built once per factory and shared by every analyzer it creates. Each create call
 * builds a fresh UnsafeBuildEvaluator from the given context and puts it first.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import android.content.Context
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.HealthCheckAnalyzer
import com.weldedor.android.xmediator.core.internal.CmpEnrichedConsentRepository

class HealthCheckAnalyzerFactory(cmpEnrichedConsentRepository: CmpEnrichedConsentRepository) {

    /**
     * Built once when the factory is constructed, so every analyzer from this factory reuses these
     * same instances. Only CMPEvaluator needs a constructor dependency, the consent repository.
     */
    private val evaluators: List<CheckEvaluator> = listOf(
        NoLoadBeforeInitEvaluator(),
        PropertiesDuringInitEvaluator(),
        EventsBeforeInitCompletionEvaluator(),
        PurchasesBeforeInitCompletionEvaluator(),
        IsReadyPollingEvaluator(),
        IsCappedPollingEvaluator(),
        IsInitializedPollingEvaluator(),
        InvalidUserIdEvaluator(),
        InvalidAppKeyEvaluator(),
        InvalidPlacementIdEvaluator(),
        AdOpportunityTrackingEvaluator(),
        AdSpaceEvaluator(),
        CMPEvaluator(cmpEnrichedConsentRepository),
        ExternallyInitializedAdapterEvaluator(),
        SingleLoadForSimplifiedAdsEvaluator(),
    )

    /**
     * Creates a HealthCheckAnalyzer with all evaluators.
     *
     * @param applicationContext Application context, used by UnsafeBuildEvaluator
     *                           to check the application build.
     */
    fun create(applicationContext: Context): HealthCheckAnalyzer {
        // The context-bound evaluator is created per call and placed ahead of the shared ones, and
        // the list order is the order handed to DefaultHealthCheckAnalyzer.
        val allEvaluators = listOf(
            UnsafeBuildEvaluator(ApplicationBuildChecker(applicationContext)),
        ) + evaluators

        return DefaultHealthCheckAnalyzer(allEvaluators)
    }
}
