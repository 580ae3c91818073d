/*
 * Adapts the AppHarbr SDK to the AdQualityService contract. initialize parses the configuration
 * params, stores toggles and starts the SDK. monitor then picks a per-ad-type monitor that
 * registers or checks the ad with AppHarbr. Before AppHarbr reports initialized, and for app-open
 * or unknown types, an EmptyAdQualityAdMonitor passes the mediation listener through unchanged.
 */
package com.weldedor.xmediator.tools.appharbr

import android.content.Context
import com.appharbr.sdk.engine.AppHarbr
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdapterError
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.initialization.AppHarbrInitParams
import com.weldedor.xmediator.tools.appharbr.initialization.AppHarbrInitializer
import com.weldedor.xmediator.tools.appharbr.utils.AppHarbrToggles

class AppHarbrAdQuality : AdQualityService {

    /**
     * Fixed strings reported to the mediation core; both appear in the initialization log line.
     */
    override val adapterVersion: String
        get() = "2.39.0.0"

    override val sdkVersion: String
        get() = "2.39.0"

    override suspend fun initialize(
        applicationContext: Context,
        configuration: AdQualityServiceConfiguration
    ): Either<AdQualityAdapterError, Unit> {
        XMediatorLogger.info(Category.appHarbr) { "Called AppHarbrAdQualityService#initialize for SDK version $sdkVersion and adapter version $adapterVersion" }
        // A parsing error short-circuits into an Either.Error without reading toggles or starting
        // the SDK.
        return when (val initParams = AppHarbrInitParams.createFrom(configuration.params)) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> {
                // Toggles are read from the parsed params before initialization; the interstitial
                // monitor later reads AppHarbrToggles.checkReloadFlag.
                AppHarbrToggles.readFrom(initParams.value)
                // The initializer's Either result becomes the service's result.
                AppHarbrInitializer.initialize(initParams.value, applicationContext)
            }
        }
    }

    override fun monitor(ad: AdQualityAdInfo): AdQualityAdMonitor {
        // Checked on every call, so an ad monitored before initialization completes keeps a
        // pass-through monitor for its whole life.
        if (!AppHarbr.isInitialized()) {
            XMediatorLogger.info(Category.appHarbr) { "AppHarbr not initialized, returning empty monitor for ad: $ad" }
            return EmptyAdQualityAdMonitor()
        }
        return when (ad.adType) {
            AdType.INTERSTITIAL -> InterstitialAdMonitor(
                adInfo = ad
            )
            AdType.REWARDED -> RewardedAdMonitor(
                adInfo = ad
            )
            AdType.BANNER -> BannerAdMonitor(
                adInfo = ad
            )
            AdType.APP_OPEN -> {
                XMediatorLogger.info(Category.appHarbr) { "Empty monitor for unsupported app open" }
                EmptyAdQualityAdMonitor()
            }
            // Native ads get a monitor that checks blocking on demand in canShow instead of
            // registering with AppHarbr in start.
            AdType.NATIVE -> NativeAdMonitor(ad)
            else -> {
                XMediatorLogger.info(Category.appHarbr) { "Empty monitor for unknown ad type: ${ad.adType}" }
                EmptyAdQualityAdMonitor()
            }
        }
    }
}
