/*
 * Checks AppHarbrAdQuality against the AppHarbr object, which keeps the configuration, registered
 * ads, launched dashboards and blocked ads it is given. initialize maps key-value settings onto an
 * AHSdkConfiguration, and monitor picks a monitor class by ad type. start registers the ad with
 * AppHarbr, and blockAd drives the block callback back into the listener. AppHarbr is a singleton,
 * so its state carries between tests; the tests read last() or count before acting rather than
 * expect it empty.
 */
package com.weldedor.xmediator.tools.appharbr

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.listeners.AdBlockReason
import com.appharbr.sdk.engine.listeners.AdIncidentInfo
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.appharbr.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.xmediator.tools.appharbr.utils.openIntegrationDashboard
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppHarbrAdQualityTest {

    /**
     * Each test gets a new service, while AppHarbr keeps its state.
     */
    private val service = AppHarbrAdQuality()

    private val blocks = mutableListOf<Pair<AdQualityAdInfo, AdQualityAdBlockedInfo>>()
    private val adQualityListener = object : AdQualityAdMonitorListener {
        override fun onAdBlocked(adInfo: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            blocks.add(adInfo to blockedInfo)
        }
    }
    /**
     * This is a Runnable lambda, so its class has an interface and AppHarbr returns a proxy over
     * it, not the same object.
     */
    private val mediationListener = Runnable { }

    private fun initialize(vararg params: Pair<String, Any?>) = runBlocking {
        service.initialize(RuntimeEnvironment.getApplication(), AdQualityServiceConfiguration(mapOf(*params)))
    }

    /**
     * Each call makes a new Any by default. AppHarbr matches ads by identity, so every monitor
     * gets its own ad.
     */
    private fun adInfo(adType: AdType, mediation: AdQualityMediation = AdQualityMediation.MAX, ad: Any? = Any()) =
        AdQualityAdInfo(adType, ad, mediation, "unit-1")

    /**
     * The null reason is expected to drop out, which gives "malware,redirect" in the block info.
     */
    private fun incident(shouldLoadNewAd: Boolean) =
        AdIncidentInfo(listOf(AdBlockReason("malware"), AdBlockReason(null), AdBlockReason("redirect")), shouldLoadNewAd, "creative-9")

    @Test
    fun initializeHandsAppHarbrExactlyTheGivenSettings() {
        // Values are read loosely. "TRUE" enables debug. "a, b,a" becomes the set {a, b} after
        // trimming and removing the duplicate. "1, 3" maps through the AdSdk ids to ADMOB and MAX.
        // The nested adapter_mute_ads "true" wins over the top-level "false".
        val result = initialize(
            "api_key" to "key-1",
            "test" to "TRUE",
            "check_reload_flag" to "true",
            "adapter_mute_ads" to "false",
            "adapter_user_custom_properties" to mapOf("adapter_mute_ads" to "true"),
            "ignore_house_campaign_creative_ids" to "a, b,a",
            "targeted_networks_ids" to "1, 3",
        )

        assertEquals(Either.Success(Unit), result)
        assertTrue(AppHarbr.isInitialized())
        val configuration = AppHarbr.configuration!!
        assertEquals("key-1", configuration.apiKey)
        assertTrue(configuration.debug!!.isEnabled)
        assertEquals(true, configuration.muteAd)
        assertEquals(setOf("a", "b"), configuration.ignoreHouseCampaignCreativeIds)
        assertEquals(listOf(AdSdk.ADMOB, AdSdk.MAX), configuration.targetedNetworks)
    }

    @Test
    fun initializeLeavesOutSettingsThatAreNotGiven() {
        // With the disabled key present, even as null, the top-level "true" stands against the
        // nested "false". Without "test", debug is still set but off, and the unset lists stay
        // null.
        initialize("api_key" to "key-2", "adapter_mute_ads" to "true", "adapter_appharbr_user_custom_properties_disabled" to null,
            "adapter_user_custom_properties" to mapOf("adapter_mute_ads" to "false"))

        val configuration = AppHarbr.configuration!!
        assertFalse(configuration.debug!!.isEnabled)
        assertEquals(true, configuration.muteAd)
        assertNull(configuration.ignoreHouseCampaignCreativeIds)
        assertNull(configuration.targetedNetworks)
    }

    @Test
    fun initializeFailsWithoutApiKeyOrWhenAppHarbrFails() {
        // A blank key reaches AppHarbr.initialize, which then sets configuration to null. This
        // clears what earlier tests left behind, and the null check after the next call relies on
        // it.
        assertEquals(Either.Error(AdapterLoadError.Initialization), initialize("api_key" to " "))
        assertFalse(AppHarbr.isInitialized())

        // With no api_key at all, the result is InvalidConfiguration instead.
        assertEquals(Either.Error(AdapterLoadError.InvalidConfiguration), initialize("test" to "true"))
        assertFalse(AppHarbr.isInitialized())
        assertNull(AppHarbr.configuration)
    }

    @Test
    fun monitorChoosesByAdTypeOnceAppHarbrIsInitialized() {
        initialize("api_key" to " ")
        // Before a successful initialize every type gets the empty monitor; after it, APP_OPEN
        // still does.
        assertTrue(service.monitor(adInfo(AdType.INTERSTITIAL)) is EmptyAdQualityAdMonitor)

        initialize("api_key" to "key")
        assertTrue(service.monitor(adInfo(AdType.INTERSTITIAL)) is InterstitialAdMonitor)
        assertTrue(service.monitor(adInfo(AdType.REWARDED)) is RewardedAdMonitor)
        assertTrue(service.monitor(adInfo(AdType.BANNER)) is BannerAdMonitor)
        assertTrue(service.monitor(adInfo(AdType.NATIVE)) is NativeAdMonitor)
        assertTrue(service.monitor(adInfo(AdType.APP_OPEN)) is EmptyAdQualityAdMonitor)
    }

    @Test
    fun interstitialIsRegisteredAndCantShowOnceBlocked() {
        initialize("api_key" to "key")
        val info = adInfo(AdType.INTERSTITIAL)
        val monitor = service.monitor(info)

        val listener = monitor.start(adQualityListener, mediationListener)

        // For MAX the ad itself is registered, and start returns a new listener in place of the
        // mediation one.
        assertSame(info.ad, AppHarbr.registeredAds.last())
        assertNotSame(mediationListener, listener)
        assertTrue(listener is Runnable)
        assertTrue(monitor.canShow())
        assertSame(info.ad, monitor.getAdToShow())

        // AppHarbr marks the ad blocked and calls the listener registered with it, so canShow then
        // sees BLOCKED.
        AppHarbr.blockAd(info.ad!!, incident(shouldLoadNewAd = true))

        assertFalse(monitor.canShow())
        // The block info joins the non-null reasons with commas and carries should_load_new_ad and
        // creative_id as extras.
        assertEquals(listOf(info to AdQualityAdBlockedInfo("malware,redirect", mapOf("should_load_new_ad" to true, "creative_id" to "creative-9"))), blocks)
    }

    @Test
    fun rewardedIsRegisteredAndCantShowOnceBlocked() {
        initialize("api_key" to "key")
        val info = adInfo(AdType.REWARDED)
        val monitor = service.monitor(info)

        monitor.start(adQualityListener, mediationListener)
        AppHarbr.blockAd(info.ad!!, AdIncidentInfo(emptyList(), shouldLoadNewAd = false, creativeId = null))

        assertFalse(monitor.canShow())
        // No reasons give an empty string, and a null creative id leaves creative_id out of the
        // extras.
        assertEquals(AdQualityAdBlockedInfo("", mapOf("should_load_new_ad" to false)), blocks.single().second)
    }

    @Test
    fun adMobAndGamAdsAreUnwrappedToShow() {
        initialize("api_key" to "key")
        // For ADMOB and ADMANAGER the service registers an AppHarbr wrapper, not the ad.
        // getAdToShow reads the wrapped ad at call time, so setting it after start changes the
        // result.
        val interstitial = service.monitor(adInfo(AdType.INTERSTITIAL, AdQualityMediation.ADMOB))
        interstitial.start(adQualityListener, mediationListener)
        val adMobAd = Any()
        (AppHarbr.registeredAds.last() as AHAdMobInterstitialAd).adMobInterstitialAd = adMobAd

        val rewarded = service.monitor(adInfo(AdType.REWARDED, AdQualityMediation.ADMANAGER))
        // Before start there is no wrapper, so there is nothing to show.
        assertNull(rewarded.getAdToShow())
        rewarded.start(adQualityListener, mediationListener)
        val gamAd = Any()
        (AppHarbr.registeredAds.last() as AHGamRewardedAd).gamRewardedAd = gamAd

        assertSame(adMobAd, interstitial.getAdToShow())
        assertSame(gamAd, rewarded.getAdToShow())
    }

    @Test
    fun startWithoutAnAdKeepsTheMediationListener() {
        initialize("api_key" to "key")
        val count = AppHarbr.registeredAds.size

        // With a null ad AppHarbr registers nothing and returns null, and start falls back to the
        // mediation listener.
        assertSame(mediationListener, service.monitor(adInfo(AdType.INTERSTITIAL, ad = null)).start(adQualityListener, mediationListener))
        assertSame(mediationListener, service.monitor(adInfo(AdType.BANNER, ad = null)).start(adQualityListener, mediationListener))
        assertEquals(count, AppHarbr.registeredAds.size)
    }

    @Test
    fun bannerBlocksAreAlwaysForwarded() {
        // A banner block is forwarded even with check_reload_flag on and no reload asked for, and
        // the banner can still show afterwards.
        initialize("api_key" to "key", "check_reload_flag" to "true")
        val info = adInfo(AdType.BANNER)
        val monitor = service.monitor(info)

        monitor.start(adQualityListener, mediationListener)
        AppHarbr.blockAd(info.ad!!, incident(shouldLoadNewAd = false))

        assertSame(info.ad, AppHarbr.registeredAds.last())
        assertEquals(listOf(info), blocks.map { it.first })
        assertTrue(monitor.canShow())
    }

    @Test
    fun nativeAsksAppHarbrOnEveryCallAndAMissingAdIsNeverBlocked() {
        initialize("api_key" to "key")
        val info = adInfo(AdType.NATIVE)
        val monitor = service.monitor(info)

        // Native ads are not registered. start hands back the mediation listener, and canShow asks
        // shouldBlockNativeAd on every call, so an unknown ad can show and a blocked one cannot.
        assertSame(mediationListener, monitor.start(adQualityListener, mediationListener))
        assertTrue(monitor.canShow())
        AppHarbr.blockAd(info.ad!!, incident(shouldLoadNewAd = true))
        assertFalse(monitor.canShow())

        // A missing native ad is reported as showable.
        assertTrue(service.monitor(adInfo(AdType.NATIVE, ad = null)).canShow())
    }

    @Test
    fun withCheckReloadFlagOnlyBlocksAskingForANewAdAreForwarded() {
        initialize("api_key" to "key", "check_reload_flag" to "true")
        val kept = adInfo(AdType.INTERSTITIAL)
        val dropped = adInfo(AdType.REWARDED)
        service.monitor(kept).start(adQualityListener, mediationListener)
        service.monitor(dropped).start(adQualityListener, mediationListener)

        // With check_reload_flag on, the rewarded block without a reload request is dropped, and
        // only the interstitial block reaches the listener.
        AppHarbr.blockAd(dropped.ad!!, incident(shouldLoadNewAd = false))
        AppHarbr.blockAd(kept.ad!!, incident(shouldLoadNewAd = true))

        assertEquals(listOf(kept), blocks.map { it.first })
    }

    @Test
    fun integrationDashboardOpensOnlyForAKnownSdk() {
        val count = AppHarbr.launchedDashboards.size

        // Only "admob" launches a dashboard; the unknown name launches none. The list is shared,
        // so only the entries after count are compared.
        openIntegrationDashboard("admob")
        openIntegrationDashboard("unknown")

        assertEquals(listOf(AdSdk.ADMOB), AppHarbr.launchedDashboards.drop(count))
    }
}
