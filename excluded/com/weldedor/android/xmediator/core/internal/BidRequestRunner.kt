/*
 * Runs one client-side bid request against a bidder network and packages the result with tracking
 * data and a duration. requestBid reads the current consent, builds a ConsentConfiguration from it
 * and asks the BidderRequester for a bidder adapter. If that fails, the adapter error becomes a
 * mediation instance error. Otherwise getBids is timed with the TimeSource and its result is
 * mapped to a BidResult. A successful bid leaves its local params in the shared LocalParamsStore
 * under a fresh UUID, and only that id travels on with the server params. The BidRequest extension
 * helpers build the log lines and the BidTracking record.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.getValue
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.asMediationInstanceError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class BidRequestRunner(
    private val tag: String,
    private val adapterCache: NetworkAdapterCache,
    private val bidderRunner: BidderRequester,
    private val consentProvider: ConsentProvider,
    private val timeSource: TimeSource,
    private val application: Application,
    private val logPrefix: String,
    private val activityProvider: ActivityProvider
) {
    suspend fun requestBid(
        network: ClientBidderNetwork,
        slot: BidSlot,
        bidRequest: BidRequest,
        timeOut: Long
    ): BidOutcome {
        // Consent is read anew on every request, so a change in consent applies to the next bid
        // without rebuilding this runner.
        val consent = consentProvider.getConsent()
        // The first four arguments come straight from the consent snapshot, and the fifth is
        // passed as null.
        val consentConfiguration = ConsentConfiguration(
            consent.consentInformation.hasUserConsent,
            consent.consentInformation.doNotSell,
            consent.consentString,
            consent.consentInformation.isChildDirected,
            null
        )
        val bidderAdapter = bidderRunner.createBidderAdapter(
            network,
            slot,
            consentConfiguration
        )
        return when(bidderAdapter){
            is Either.Error -> {
                XMediatorLogger.warning(Category.prebid){ bidRequest.bidErrorLog(bidderAdapter.error)}
                // Adapter creation failed, so getBids is never called and the tracking name falls
                // back to the partner name.
                val analyticsData = bidRequest.buildAnalyticsData(bidRequest.partnerName, slot)
                val error = bidderAdapter.error.asMediationInstanceError()
                // No call was timed on this path, so the reported duration is the timeout itself:
                // a 3000 ms timeout reports 3000 ms.
                val elapsedTime = timeOut.toDuration(DurationUnit.MILLISECONDS)
                BidOutcome(
                    analyticsData = analyticsData,
                    result = error.error(),
                    elapsedTime = elapsedTime
                )
            }
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid){ bidRequest.startedBiddingPartnerLog() }
                XMediatorLogger.debug(Category.prebid){ bidRequest.adNetworkRequestLog() }
                // The two timestamps around getBids are subtracted and the difference is read as
                // milliseconds, so now() giving 1000 and then 1250 reports 250 ms.
                val initialTime = timeSource.now()
                val bidResult = bidderAdapter.value.getBids()
                val endTime = timeSource.now()
                val elapsedTime = (endTime - initialTime).toDuration(DurationUnit.MILLISECONDS)
                val auctionData = bidResult.map(bidRequest)
                // The reported time is the measured call alone.
                val totalElapsedTime = elapsedTime.inWholeMilliseconds
                // The tracking name comes from the bidder response when getBids succeeded, and
                // from the partner name when it failed. The same value feeds both the success log
                // and the analytics data.
                val triggerRequestId = bidResult.getValue()?.trackName ?: bidRequest.partnerName
                XMediatorLogger.info(Category.prebid){ bidRequest.bidSuccessLog(totalElapsedTime.toDuration(DurationUnit.MILLISECONDS), triggerRequestId)}
                val analyticsData = bidRequest.buildAnalyticsData(triggerRequestId, slot)
                BidOutcome(
                    analyticsData = analyticsData,
                    result = auctionData,
                    elapsedTime = totalElapsedTime.toDuration(DurationUnit.MILLISECONDS)
                )
            }
        }
    }

    /**
     * Every log helper prefixes its message with logPrefix and the request's pid, so lines from
     * one request can be matched up.
     */
    private fun BidRequest.startedBiddingPartnerLog() =
        "($logPrefix) (pid:$pid) Starting bidding with partner $partnerName"

    fun BidRequest.bidSuccessLog(duration: Duration, triggerRequestId: String) =
        "($logPrefix) (pid:$pid) Bidding success in ${duration.inWholeMilliseconds} ms with tracking name $triggerRequestId"

    fun BidRequest.bidErrorLog(error: AdapterLoadError) =
        "($logPrefix) (pid:$pid) $this failed with error $error"

    fun BidRequest.adNetworkRequestLog() =
        "($logPrefix) (pid:$pid) $this"

    fun BidRequest.failureLog(error: InstanceError) =
        "($logPrefix) (pid:$pid) Failure with error $error"

    fun BidRequest.bidLog(response: BidderAdapterResponse) =
        "($logPrefix) (pid:$pid) Success with CPM ${response.ecpm}"

    /**
     * Turns the adapter response into the auction result. Success stores the local params and
     * returns the ecpm with the params map, and an error is converted to a mediation instance
     * error. Both cases are logged.
     */
    private fun Either<AdapterLoadError, BidderAdapterResponse>.map(bidRequest: BidRequest): Either<InstanceError, BidResult> {
        val auctionData: Either<InstanceError, BidResult> = when (this) {
            is Either.Success -> {
                val success = value
                XMediatorLogger.info(Category.prebid){ bidRequest.bidLog(success) }
                // Local params stay in memory; the server params only carry their id
                val localParams = success.localParams
                // The random UUID keys the local params in the process-wide store. With Map plus,
                // a server param also named local_params_id would override the generated id,
                // because the right-hand map wins on duplicate keys.
                val localParamsID = UUID.randomUUID().toString()
                LocalParamsStore.localParams[localParamsID] = localParams
                BidResult(success.ecpm, mapOf("local_params_id" to localParamsID) + success.serverParams).success()
            }
            is Either.Error -> {
                val mappedError = error.asMediationInstanceError()
                XMediatorLogger.info(Category.prebid){ bidRequest.failureLog(mappedError) }
                mappedError.error()
            }
        }
        return auctionData
    }

    /**
     * The analytics record pairs the request pid with the tracking name and the slot that was bid
     * on.
     */
    private fun BidRequest.buildAnalyticsData(triggerRequestId: String, slot: BidSlot) = BidTracking(
        pid,
        triggerRequestId,
        slot
    )
}
