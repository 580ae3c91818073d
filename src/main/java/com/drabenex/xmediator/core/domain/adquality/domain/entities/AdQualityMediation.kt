package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * The mediation that loaded a monitored ad.
 */
enum class AdQualityMediation {
    XMEDIATOR,
    MAX,
    LEVELPLAY,
    ADMOB,
    ADMANAGER,
}
