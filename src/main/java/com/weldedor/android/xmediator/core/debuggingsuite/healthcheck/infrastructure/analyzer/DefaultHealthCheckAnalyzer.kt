/*
 * Gives each evaluator the same full event list and keeps the issues in evaluator order.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.HealthCheckAnalyzer
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Runs the evaluators in order over the events and returns the issues they report.
 */
internal class DefaultHealthCheckAnalyzer(
    private val evaluators: List<CheckEvaluator>,
) : HealthCheckAnalyzer {

    /**
     * Evaluators returning null drop out, so with no findings the result is an empty list rather
     * than null.
     */
    override fun analyze(events: List<HealthCheckEvent>): List<HealthCheckIssueState> =
        evaluators.mapNotNull { it.evaluate(events) }
}
