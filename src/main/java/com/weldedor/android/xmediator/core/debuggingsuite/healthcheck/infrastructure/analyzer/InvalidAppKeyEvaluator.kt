/*
 * Flags an initialization that used a placeholder app key. Evaluate reads the appKey of every
 * InitStartedEvent and skips null keys. If any key matches the placeholder set, it returns one
 * critical issue naming the last match. Otherwise it returns null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Detects placeholder app key usage.
 * Checks: InitStarted.appKey in placeholderAppKeys
 *
 * Example placeholder values:
 * - "<your-app-key>"
 * - "appKey"
 * - "[YOUR_IOS_APP_KEY_HERE]"
 * - "[YOUR_ANDROID_APP_KEY_HERE]"
 *
 * Reports the last placeholder app key found:
 * ```
 * evidence = [
 *   { count: 1, app_key: "<your-app-key>" }
 * ]
 * ```
 */
internal class InvalidAppKeyEvaluator : CheckEvaluator {

    override val id = "invalid_app_key"

    /**
     * Exact, case-sensitive matches only, so a key such as "APPKEY" is not flagged.
     */
    private val placeholderAppKeys = setOf(
        "<your-app-key>",
        "appKey",
        "[YOUR_IOS_APP_KEY_HERE]",
        "[YOUR_ANDROID_APP_KEY_HERE]",
        "[YOUR_APP_KEY_HERE]",
        "",
    )

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // The last match wins. For init calls with keys "appKey", then a real key, then
        // "<your-app-key>", the evidence reports "<your-app-key>".
        val invalidAppKey = events
            .filterIsInstance<InitStartedEvent>()
            .mapNotNull { it.appKey }
            .lastOrNull { it in placeholderAppKeys }

        if (invalidAppKey == null) return null

        // Evidence count is fixed at 1 because only a single key is reported, however many init
        // calls used placeholders.
        return HealthCheckIssueState(
            id = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Invalid App Key",
            description = "Use a real appKey in XMediator.initialize to ensure proper SDK functionality and ad delivery.",
            evidences = listOf(
                HealthCheckIssueEvidence(
                    count = 1,
                    details = mapOf("app_key" to invalidAppKey),
                ),
            ),
        )
    }
}
