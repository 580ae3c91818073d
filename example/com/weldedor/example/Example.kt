/*
 * Drives four integration scenarios from one Robolectric test and prints each result. They share
 * the process-wide HealthCheck collector, so the events added by the Unity proxy and by the
 * user-property change stay in HealthCheck.events. The last scenario analyzes all of them, so
 * moving it earlier would leave fewer events to analyze.
 */
package com.weldedor.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.listeners.AdBlockReason
import com.appharbr.sdk.engine.listeners.AdIncidentInfo
import com.drabenex.android.xmediator.unityproxy.dto.AdOpportunityEventDto
import com.drabenex.android.xmediator.unityproxy.dto.AppEventDto
import com.drabenex.android.xmediator.unityproxy.dto.PurchaseEventDto
import com.drabenex.xmediator.core.api.UserPropertiesService
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.firebase.analytics.FirebaseAnalytics
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.weldedor.android.xmediator.core.internal.CmpEnrichedConsentRepository
import com.weldedor.android.xmediator.core.internal.UserPropertiesRepository
import com.weldedor.android.xmediator.unityproxy.events.EventTrackerProxy
import com.weldedor.xmediator.tools.appharbr.AppHarbrAdQuality
import dk.jaltator.firebaseanalytics.FirebaseAnalyticsPlugin
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the hosts and callers of each part on a few items of its own and prints what came back.
 * Android classes need a host, so it runs under Robolectric; it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * Robolectric's application, used as the Context for the ad-quality adapter, the consent
     * repository and the analyzer factory.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        mediationSdkUsesTheAppHarbrAdapter()
        unityTracksEvents()
        gamePlayerLoadsTheFirebasePlugin()
        appSetsUserPropertiesAndRunsTheHealthCheck()
    }

    private fun mediationSdkUsesTheAppHarbrAdapter() {
        val adQuality = AppHarbrAdQuality()
        // Keys and values are all strings; they reach the adapter wrapped in
        // AdQualityServiceConfiguration.
        val params = mapOf("api_key" to "example-key", "test" to "true", "targeted_networks_ids" to "1,3")
        // initialize is a suspend call, hence runBlocking; this prints the Either it returns,
        // Success after a completed setup or Error with an AdQualityAdapterError.
        println("AppHarbr initialize: " + runBlocking { adQuality.initialize(context, AdQualityServiceConfiguration(params)) })

        // The same object is the ad in the ad info and the first argument to blockAd below.
        val interstitial = Any()
        val adInfo = AdQualityAdInfo(AdType.INTERSTITIAL, interstitial, AdQualityMediation.MAX, "interstitial-unit")
        val monitor = adQuality.monitor(adInfo)
        // The no-op Runnable is passed as the mediation listener; the listener that start returns
        // is not used here.
        monitor.start(object : AdQualityAdMonitorListener {
            override fun onAdBlocked(adInfo: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
                println("AppHarbr blocked ${adInfo.adType}: $blockedInfo")
            }
        }, Runnable { })
        println("Interstitial can show: ${monitor.canShow()}")
        // Reports a block for the same ad object, with one reason, a creative id and a request to
        // load a new ad; the next canShow prints whether the monitor picked it up.
        AppHarbr.blockAd(interstitial, AdIncidentInfo(listOf(AdBlockReason("auto_redirect")), shouldLoadNewAd = true, creativeId = "cr-1"))
        println("Interstitial can show after the block: ${monitor.canShow()}")
    }

    private fun unityTracksEvents() {
        // "rewarded" matches AdType.REWARDED by longName, while "mrec" matches no AdType, so its
        // toAdOpportunityEvent yields null.
        EventTrackerProxy.trackAdOpportunity(AdOpportunityEventDto("rewarded", "shop"))
        EventTrackerProxy.trackAdOpportunity(AdOpportunityEventDto("mrec", "shop"))
        EventTrackerProxy.trackAppEvent(AppEventDto("level_start"))
        EventTrackerProxy.trackPurchase(PurchaseEventDto("gems_100", 0.99, "USD"))
        // Runs every task queued on the Robolectric main looper, so work posted there by the calls
        // above is done before HealthCheck.events is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Health check collected from Unity: ${HealthCheck.events}")
    }

    private fun gamePlayerLoadsTheFirebasePlugin() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val plugin = FirebaseAnalyticsPlugin()
        plugin.attach(activity)
        plugin.onCreate(null)
        plugin.logEvent("level_up", Bundle().apply { putInt("level", 4) })
        FirebaseAnalytics.getInstance(activity).loggedEvents.forEach { println("Firebase received: ${it.name} ${it.params}") }
    }

    private fun appSetsUserPropertiesAndRunsTheHealthCheck() {
        val userProperties = UserPropertiesService(UserPropertiesRepository())
        val collected = HealthCheck.events.size
        userProperties.setUserId("user_id")
        // Polls every 5 ms until at least one new event is collected after setUserId; it has no
        // timeout, so it would spin forever if no event arrives.
        while (HealthCheck.events.size == collected) Thread.sleep(5)
        println("User properties: ${userProperties.get()}")

        val analyzer = HealthCheckAnalyzerFactory(CmpEnrichedConsentRepository(context)).create(context)
        // Analyzes every event collected by all the earlier steps, not only this step's.
        analyzer.analyze(HealthCheck.events).forEach { println("Health check issue ${it.id}: ${it.title} ${it.evidences}") }
    }
}
