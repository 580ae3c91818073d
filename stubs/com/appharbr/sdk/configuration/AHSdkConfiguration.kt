// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt).
package com.appharbr.sdk.configuration

import com.appharbr.sdk.engine.AdSdk

class AHSdkConfiguration private constructor(
    val apiKey: String,
    val debug: AHSdkDebug?,
    val muteAd: Boolean?,
    val ignoreHouseCampaignCreativeIds: Set<String>?,
    val targetedNetworks: List<AdSdk>?,
) {
    class Builder(private val apiKey: String) {
        private var debug: AHSdkDebug? = null
        private var muteAd: Boolean? = null
        private var ignoreHouseCampaignCreativeIds: Set<String>? = null
        private var targetedNetworks: List<AdSdk>? = null

        fun withDebugConfig(debug: AHSdkDebug) = apply { this.debug = debug }

        fun withMuteAd(muteAd: Boolean) = apply { this.muteAd = muteAd }

        fun withIgnoreHouseCampaignCreativeIds(ids: Set<String>) = apply { ignoreHouseCampaignCreativeIds = ids }

        fun withTargetedNetworks(vararg networks: AdSdk) = apply { targetedNetworks = networks.toList() }

        fun build() = AHSdkConfiguration(apiKey, debug, muteAd, ignoreHouseCampaignCreativeIds, targetedNetworks)
    }
}

data class AHSdkDebug(val isEnabled: Boolean)
