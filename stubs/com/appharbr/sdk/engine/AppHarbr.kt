// Stand-in for the AppHarbr ad-quality SDK, which no registry serves: it keeps what it is given
// and answers from it. blockAd plays the service's own side, where the real SDK analyses the ads.
package com.appharbr.sdk.engine

import android.content.Context
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.engine.listeners.AHAnalyze
import com.appharbr.sdk.engine.listeners.AdIncidentInfo
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener
import java.lang.reflect.Proxy

object AppHarbr {

    /** The configuration of the last successful initialize, else null. */
    var configuration: AHSdkConfiguration? = null
        private set

    /** The SDKs whose integration dashboard was launched, in order. */
    val launchedDashboards = mutableListOf<AdSdk>()

    private val registrations = mutableListOf<Pair<Any, AHAnalyze>>()
    private val blocked = mutableListOf<Any>()

    /** The ads registered so far, in order. */
    val registeredAds: List<Any>
        get() = registrations.map { it.first }

    fun initialize(context: Context, configuration: AHSdkConfiguration, listener: OnAppHarbrInitializationCompleteListener) {
        this.configuration = configuration.takeIf { it.apiKey.isNotBlank() }
        if (this.configuration != null) {
            listener.onSuccess()
        } else {
            listener.onFailure(InitializationFailureReason("The API key is blank"))
        }
    }

    fun isInitialized(): Boolean = configuration != null

    fun addInterstitial(adSdk: AdSdk, ad: Any?, mediationListener: Any, listener: AHAnalyze): Any? =
        register(ad, mediationListener, listener)

    fun addRewardedAd(adSdk: AdSdk, ad: Any?, mediationListener: Any, listener: AHAnalyze): Any? =
        register(ad, mediationListener, listener)

    fun addBannerView(adSdk: AdSdk, ad: Any?, mediationListener: Any, listener: AHAnalyze): Any? =
        register(ad, mediationListener, listener)

    fun getInterstitialResult(ad: Any?): AdResult = AdResult(stateOf(ad))

    fun getRewardedResult(ad: Any?): AdResult = AdResult(stateOf(ad))

    fun shouldBlockNativeAd(adSdk: AdSdk, ad: Any?, adUnitId: String?): AdResult = AdResult(stateOf(ad))

    fun launchIntegrationDashboard(adSdk: AdSdk) {
        launchedDashboards.add(adSdk)
    }

    /** Blocks [ad] and tells the listener it was registered with, if any. */
    fun blockAd(ad: Any, incident: AdIncidentInfo) {
        blocked.add(ad)
        registrations.filter { it.first === ad }.forEach { it.second.onAdBlocked(incident) }
    }

    private fun stateOf(ad: Any?): AdStateResult = when {
        blocked.any { it === ad } -> AdStateResult.BLOCKED
        registrations.any { it.first === ad } -> AdStateResult.VERIFIED
        else -> AdStateResult.UNKNOWN
    }

    /**
     * Registers the ad and returns the listener the mediation is to use: a relay to its own
     * listener through the interfaces that listener implements, or the listener itself if none.
     */
    private fun register(ad: Any?, mediationListener: Any, listener: AHAnalyze): Any? {
        if (ad == null) return null
        registrations.add(ad to listener)
        val interfaces = mediationListener.javaClass.interfaces
        if (interfaces.isEmpty()) return mediationListener
        return Proxy.newProxyInstance(mediationListener.javaClass.classLoader, interfaces) { _, method, args ->
            method.invoke(mediationListener, *(args ?: emptyArray()))
        }
    }
}
