// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt).
package com.appharbr.sdk.engine.listeners

import com.appharbr.sdk.engine.InitializationFailureReason

interface OnAppHarbrInitializationCompleteListener {
    fun onSuccess()
    fun onFailure(reason: InitializationFailureReason)
}

interface AHAnalyze {
    fun onAdAnalyzed(info: AdAnalyzedInfo)
    fun onAdIncident(info: AdIncidentInfo)
    fun onAdBlocked(info: AdIncidentInfo?)
}

class AdAnalyzedInfo

data class AdBlockReason(val reason: String?)

data class AdIncidentInfo(
    val blockReasons: List<AdBlockReason>,
    val shouldLoadNewAd: Boolean,
    val creativeId: String?,
)
