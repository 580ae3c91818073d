package com.drabenex.xmediator.core.domain.adquality.domain.service

import android.content.Context
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdapterError
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.core.Either

/**
 * A plug-in that checks the ads the SDK loads. The SDK initializes it once, then asks it for a
 * monitor for each loaded ad.
 */
interface AdQualityService {
    val adapterVersion: String
    val sdkVersion: String

    suspend fun initialize(
        applicationContext: Context,
        configuration: AdQualityServiceConfiguration
    ): Either<AdQualityAdapterError, Unit>

    fun monitor(ad: AdQualityAdInfo): AdQualityAdMonitor
}
