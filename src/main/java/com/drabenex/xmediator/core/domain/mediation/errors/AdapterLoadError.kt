package com.drabenex.xmediator.core.domain.mediation.errors

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdapterError

/**
 * Why an adapter could not be set up.
 */
sealed class AdapterLoadError : AdQualityAdapterError {
    /** The adapter's parameters are missing or can't be used. */
    data object InvalidConfiguration : AdapterLoadError()

    /** The network's SDK reported that it failed to initialize. */
    data object Initialization : AdapterLoadError()
}
