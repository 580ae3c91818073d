package com.drabenex.xmediator.core.domain.adquality.domain.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * A loaded ad handed to an ad-quality service: its format, the mediation's own ad object, the
 * mediation that loaded it and its ad unit.
 */
data class AdQualityAdInfo(
    val adType: AdType,
    val ad: Any?,
    val mediation: AdQualityMediation,
    val adUnitId: String?,
)
