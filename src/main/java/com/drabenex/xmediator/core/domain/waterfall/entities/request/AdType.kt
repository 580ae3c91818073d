package com.drabenex.xmediator.core.domain.waterfall.entities.request

/**
 * The formats an ad space can serve. [value] is the short form used in keys, [longName] the form
 * shown to people and sent by the engine bridges.
 */
enum class AdType(val value: String, val longName: String) {
    BANNER("B", "banner"),
    INTERSTITIAL("I", "interstitial"),
    REWARDED("R", "rewarded"),
    APP_OPEN("AO", "app_open"),
    NATIVE("N", "native"),
}
