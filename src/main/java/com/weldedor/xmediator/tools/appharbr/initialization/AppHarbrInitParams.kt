/*
 * Turns the raw adapter parameter map into AppHarbrInitParams, failing with InvalidConfiguration
 * only when api_key is absent. Every value is read through toString, so both string and typed
 * values are accepted. Flags become true only for text equal to "true", ignoring case, and list
 * settings are comma-separated text.
 */
package com.weldedor.xmediator.tools.appharbr.initialization

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.appHarbr

internal data class AppHarbrInitParams(
    val apiKey: String, val test: Boolean, val checkReloadFlag: Boolean,
    val muteAds: Boolean?,
    val ignoreHouseCampaignCreativeIds: Set<String>?,
    val targetedNetworksIds: Set<Int>?
) {
    companion object {
        private fun getUserCustomProperties(params: Map<String, Any?>): Map<String, Any?> {
            // The disable key only has to be present; its value, even false, is not read.
            return if (params.containsKey("adapter_appharbr_user_custom_properties_disabled")) {
                emptyMap()
            } else {
                // A value that is not a Map counts as no custom properties.
                params.getOrElse("adapter_user_custom_properties") { null }
                    ?.let { it as? Map<String, Any?> }
                    ?: emptyMap()
            }
        }

        /**
         * Example: " a, b,a" gives {"a", "b"}. An absent key gives null, so the initializer leaves
         * that SDK option unset.
         */
        private fun initCreativeIds(params: Map<String, Any?>): Set<String>? {
            return params["ignore_house_campaign_creative_ids"]
                ?.toString()
                ?.split(",")
                ?.let { ids ->
                    ids.map { id -> id.trim() }.toSet()
                }
        }

        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, AppHarbrInitParams> {
            XMediatorLogger.debug(Category.appHarbr) { "createFrom: $params" }
            val apiKey = params["api_key"]?.toString()
                ?: return error(AdapterLoadError.InvalidConfiguration)
            val test = params["test"]?.toString()?.toBoolean() ?: false
            val checkReloadFlag = params["check_reload_flag"]?.toString()?.toBoolean() ?: false
            val userCustomProperties = getUserCustomProperties(params)
            val ignoredCreativeIds = initCreativeIds(params)
            val targetedNetworksIds = params["targeted_networks_ids"]
                ?.toString()
                ?.split(",")
                ?.let {
                    // A non-numeric entry makes toInt throw NumberFormatException out of
                    // createFrom instead of producing an error value.
                    it
                        .map { id -> id.trim().toInt() }
                        .toSet()
                }

            // The user custom property wins over the top-level adapter_mute_ads whenever its key
            // is present, because toBoolean never yields null. The result is null only when
            // neither key is set.
            val muteAds = userCustomProperties["adapter_mute_ads"]?.toString()?.toBoolean()
                ?: params["adapter_mute_ads"]?.toString()?.toBoolean()
            return success(
                AppHarbrInitParams(
                    apiKey = apiKey, test = test, checkReloadFlag = checkReloadFlag,
                    muteAds = muteAds,
                    ignoreHouseCampaignCreativeIds = ignoredCreativeIds,
                    targetedNetworksIds = targetedNetworksIds
                )
            )
        }
    }
}
