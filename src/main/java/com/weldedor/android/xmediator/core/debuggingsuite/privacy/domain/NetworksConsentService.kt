/*
 * Reports, as a one-shot flow, which ad networks have TCF or AC consent granted, rejected or
 * unresolved. The networks come from either NetworkRepository or X3MNetworkRepository, chosen by
 * DebuggingSuiteRepository.isLoomitScope(), and ConsentResolver checks each network's vendor id.
 * Both paths sort the networks by name, put each one into exactly one of five lists, and wrap
 * those lists in NetworksConsent.Success. Only the Loomit path returns NotAvailable when it has no
 * networks.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.internal.BidRequest
import com.weldedor.android.xmediator.core.internal.ConsentResolver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class NetworksConsentService(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val x3MNetworkRepository: X3MNetworkRepository,
    private val networksRepository: NetworkRepository,
    private val consentResolver: ConsentResolver,
) {
    /**
     * The scope is checked on every read of this property, not once at construction. The flow is
     * cold, so the repositories and the resolver are queried only when it is collected, and each
     * collection emits one NetworksConsent.
     */
    val networksStatus: Flow<NetworksConsent>
        get() = if (debuggingSuiteRepository.isLoomitScope()) {
            flow { emit(readNetworksConsent()) }
        } else {
            flow { emit(readNetworksConsentForX3M()) }
        }

    // Networks are split by TCF vendor id first, then AC vendor id; those with neither are unknown.
    private fun readNetworksConsent(): NetworksConsent {
        // Sorting first sets the order within each result list, because every later pass walks
        // this sorted list.
        val configNetworks = networksRepository.list()
            .sortedBy { it.name }
        val tcfGranted = mutableListOf<NetworkConsent?>()
        val acGranted = mutableListOf<NetworkConsent?>()
        val tcfRejected = mutableListOf<NetworkConsent?>()
        val acRejected = mutableListOf<NetworkConsent?>()
        val unknown = mutableListOf<NetworkConsent?>()
        // An empty repository gives NotAvailable, whereas an empty X3M partner list below still
        // gives Success with five empty lists.
        if (configNetworks.isEmpty()) {
            return NetworksConsent.NotAvailable
        } else {
            configNetworks
                .mapNotNull { network ->
                    network.tcfVendorId?.let { NetworkConsent(network.id, it, network.name) }
                }
                .forEach { network ->
                    when (consentResolver.tcfConsent(network.vendorId!!)) {
                        true -> tcfGranted.add(network)
                        false -> tcfRejected.add(network)
                        // A null from the resolver is neither granted nor rejected, so the network
                        // is kept in unknown.
                        null -> unknown.add(network)
                    }
                }
        }
        // Skipping networks that have a TCF id means a network with both ids is judged by TCF
        // alone and is never listed twice.
        configNetworks
            .filter { it.tcfVendorId == null }
            .mapNotNull { network -> network.acVendorId?.let { NetworkConsent(network.id, it, network.name) } }
            .forEach { network ->
                when (consentResolver.acConsent(network.vendorId!!)) {
                    true -> acGranted.add(network)
                    false -> acRejected.add(network)
                    null -> unknown.add(network)
                }
            }
        // These entries are appended after the resolver-null ones, so unknown is sorted by name
        // only within each group: a TCF-unresolved "Zeta" comes before an id-less "Alpha".
        configNetworks
            .filter { it.tcfVendorId == null && it.acVendorId == null }
            .mapNotNull { network -> NetworkConsent(network.id, null, network.name) }
            .forEach { network -> unknown.add(network) }
        // The arguments are positional, so their order must match the Success constructor.
        return NetworksConsent.Success(
            tcfGranted,
            acGranted,
            tcfRejected,
            acRejected,
            unknown
        )
    }

    /**
     * Mirrors readNetworksConsent, but reads vendor ids from each partner's extras map. A missing
     * key, a value that is not a String, or text that does not parse as an integer all count as no
     * id.
     */
    private fun readNetworksConsentForX3M(): NetworksConsent {
        // Vendor ids come as strings in the partner extras.
        fun readTcfVendorId(bidRequest: BidRequest): Int? =
            (bidRequest.extras["tcf_vendor_id"] as? String)?.toIntOrNull()

        val configNetworks = x3MNetworkRepository.getPartners().sortedBy { it.name }
        val tcfGranted = mutableListOf<NetworkConsent?>()
        val acGranted = mutableListOf<NetworkConsent?>()
        val tcfRejected = mutableListOf<NetworkConsent?>()
        val acRejected = mutableListOf<NetworkConsent?>()
        val unknown = mutableListOf<NetworkConsent?>()

        // The filter keeps only partners whose TCF id parses, so the re-read id in the map step
        // comes from the same extras entry.
        configNetworks
            .filter { readTcfVendorId(it) != null }
            .mapNotNull { network -> NetworkConsent(network.id, readTcfVendorId(network)!!, network.name) }
            .forEach { network ->
                when (consentResolver.tcfConsent(network.vendorId!!)) {
                    true -> tcfGranted.add(network)
                    false -> tcfRejected.add(network)
                    null -> unknown.add(network)
                }
            }
        // This pass and the next use opposite AC filters on the same partners that have no TCF id.
        // Each such partner therefore lands either in the AC lists, with a resolver null sending
        // it to unknown, or in unknown with no vendor id.
        configNetworks
            .filter { readTcfVendorId(it) == null }
            .filter { network ->
                (network.extras["ac_vendor_id"] as? String)?.toIntOrNull() != null
            }
            .mapNotNull { network ->
                NetworkConsent(
                    network.id,
                    (network.extras["ac_vendor_id"] as? String)?.toIntOrNull()!!,
                    network.name
                )
            }
            .forEach { network ->
                when (consentResolver.acConsent(network.vendorId!!)) {
                    true -> acGranted.add(network)
                    false -> acRejected.add(network)
                    null -> unknown.add(network)
                }
            }
        configNetworks
            .filter { readTcfVendorId(it) == null }
            .filter { network ->
                (network.extras["ac_vendor_id"] as? String)?.toIntOrNull() == null
            }
            .mapNotNull { network ->
                NetworkConsent(network.id, null, network.name)
            }
            .forEach { network ->
                unknown.add(network)
            }

        return NetworksConsent.Success(
            tcfGranted,
            acGranted,
            tcfRejected,
            acRejected,
            unknown
        )
    }
}
