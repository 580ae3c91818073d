package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * An error an ad-quality adapter reports to the SDK.
 */
interface AdQualityAdapterError
