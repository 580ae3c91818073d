/*
 * Builds the AppHarbr SDK configuration from AppHarbrInitParams and runs the SDK's callback-based
 * initialization as a suspending call. initialize converts the params first, then waits on the
 * completion listener. Whether that listener reports success or failure decides the Either that is
 * returned.
 */
package com.weldedor.xmediator.tools.appharbr.initialization

import android.content.Context
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.configuration.AHSdkDebug
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.InitializationFailureReason
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.weldedor.xmediator.tools.appharbr.appHarbr

internal object AppHarbrInitializer {
    private fun AppHarbrInitParams.toAppHarbrConfiguration(): AHSdkConfiguration {
        XMediatorLogger.debug(Category.appHarbr) { "AppHarbrInitParams: $this" }
        // The test flag is passed to the SDK as its debug configuration.
        return AHSdkConfiguration.Builder(apiKey)
            .withDebugConfig(AHSdkDebug(test))
            .also { builder ->
                muteAds?.let { builder.withMuteAd(it) }
                // Each optional setting is applied only when it is non-null, so unset params leave
                // the builder's own defaults in place.
                ignoreHouseCampaignCreativeIds?.let { builder.withIgnoreHouseCampaignCreativeIds(it) }
                targetedNetworksIds?.let {
                    // Each targeted network id is mapped through AdSdk.valueFrom, and the results
                    // are passed as a vararg array.
                    builder.withTargetedNetworks(*it.map { id ->
                        AdSdk.valueFrom(
                            id
                        )
                    }.toTypedArray())
                }
            }
            .build()
    }

    /**
     * Suspends the caller until the SDK reports that initialization has completed.
     */
    suspend fun initialize(params: AppHarbrInitParams, context: Context): Either<AdapterLoadError, Unit> {
        XMediatorLogger.info(Category.appHarbr) { "Will initialize AppHarbr SDK with params: $params)" }
        // The value passed to safeContinuation.resume becomes the result of initialize; onSuccess
        // and onFailure each resume it with their own outcome.
        return wrapCallback { safeContinuation ->
            AppHarbr.initialize(context, params.toAppHarbrConfiguration(), object : OnAppHarbrInitializationCompleteListener {
                override fun onSuccess() {
                    XMediatorLogger.info(Category.appHarbr) { "AppHarbr SDK initialized successfully" }
                    safeContinuation.resume(success(Unit))
                }

                override fun onFailure(reason: InitializationFailureReason) {
                    // The failure reason is only logged; callers receive the generic
                    // Initialization error.
                    XMediatorLogger.error(Category.appHarbr) { "AppHarbr SDK initialization failed: ${reason.readableHumanReason}" }
                    safeContinuation.resume(error(AdapterLoadError.Initialization))
                }
            })
        }
    }
}
