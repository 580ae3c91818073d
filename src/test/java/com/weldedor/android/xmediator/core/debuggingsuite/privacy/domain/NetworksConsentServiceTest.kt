/*
 * Checks how NetworksConsentService sorts ad networks into TCF and AC consent buckets, by reading
 * the first value of its networksStatus flow. The status helper wires the service to fakes: a
 * scope flag, a list of X3M partners and a list of Loomit networks, plus one fixed consent
 * resolver. In Loomit scope the network list is the source and the partners are ignored. Outside
 * it only the partners count, and their vendor ids are read from their extras.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.Network
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import com.weldedor.android.xmediator.core.internal.BidRequest
import com.weldedor.android.xmediator.core.internal.ConsentResolver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: coroutines look for android.os.Build, which the plain class path can't load.
@RunWith(RobolectricTestRunner::class)
class NetworksConsentServiceTest {

    /** Vendors 1 and 2 consented, 3 and 4 refused; the others are unknown. */
    private val consentResolver = object : ConsentResolver {
        // Map indexing gives null for any id without an entry, so every vendor but 1 and 3 has no
        // TCF answer, and likewise every vendor but 2 and 4 has no AC answer.
        override fun tcfConsent(vendorId: Int) = mapOf(1 to true, 3 to false)[vendorId]
        override fun acConsent(vendorId: Int) = mapOf(2 to true, 4 to false)[vendorId]
    }

    /**
     * Builds a new service on each call and takes only the first emission, so the test sees the
     * initial status and never waits for later ones.
     */
    private fun status(loomit: Boolean, networks: List<Network>, partners: List<BidRequest>) = runBlocking {
        NetworksConsentService(
            object : DebuggingSuiteRepository {
                override fun isLoomitScope() = loomit
            },
            object : X3MNetworkRepository {
                override fun getPartners() = partners
            },
            object : NetworkRepository {
                override fun list() = networks
            },
            consentResolver,
        ).networksStatus.first()
    }

    @Test
    fun loomitNetworksAreSplitByTcfThenAcConsentInNameOrder() {
        // Zeta has TCF vendor 1 (granted) and AC vendor 4 (refused), yet it is expected only in
        // tcfGranted, so TCF is decided before AC. Epsilon and Eta carry ids the resolver does not
        // know and Digamma has none, so all three end up unknown, Digamma with a null id.
        val networks = listOf(
            Network("z", "Zeta", tcfVendorId = 1, acVendorId = 4),
            Network("a", "Alpha", tcfVendorId = 1, acVendorId = null),
            Network("b", "Beta", tcfVendorId = null, acVendorId = 2),
            Network("c", "Gamma", tcfVendorId = 3, acVendorId = null),
            Network("d", "Delta", tcfVendorId = null, acVendorId = 4),
            Network("e", "Epsilon", tcfVendorId = 9, acVendorId = null),
            Network("f", "Eta", tcfVendorId = null, acVendorId = 8),
            Network("g", "Digamma", tcfVendorId = null, acVendorId = null),
        )

        // Alpha comes before Zeta although it is listed after it. Unknown reads Epsilon, Eta,
        // Digamma, which follows the ids e, f, g rather than the names.
        assertEquals(
            NetworksConsent.Success(
                tcfGranted = listOf(NetworkConsent("a", 1, "Alpha"), NetworkConsent("z", 1, "Zeta")),
                acGranted = listOf(NetworkConsent("b", 2, "Beta")),
                tcfRejected = listOf(NetworkConsent("c", 3, "Gamma")),
                acRejected = listOf(NetworkConsent("d", 4, "Delta")),
                unknown = listOf(NetworkConsent("e", 9, "Epsilon"), NetworkConsent("f", 8, "Eta"), NetworkConsent("g", null, "Digamma")),
            ),
            status(loomit = true, networks, emptyList()),
        )
        // In Loomit scope an empty network list yields NotAvailable, even with a partner present.
        assertEquals(NetworksConsent.NotAvailable, status(loomit = true, emptyList(), listOf(BidRequest("a", "Alpha", emptyMap()))))
    }

    @Test
    fun partnersAreSplitByTheirVendorIdExtras() {
        // Beta's TCF id "one" does not parse, so its AC id 2 decides. Delta's TCF id is the Int 1,
        // not a string, so it is passed over and AC vendor 4 puts it in acRejected. Alpha's AC id
        // 4 is not looked at once TCF vendor 1 grants. Epsilon's unparseable "x" leaves it unknown
        // with a null id.
        val partners = listOf(
            BidRequest("b", "Beta", mapOf("tcf_vendor_id" to "one", "ac_vendor_id" to "2")),
            BidRequest("a", "Alpha", mapOf("tcf_vendor_id" to "1", "ac_vendor_id" to "4")),
            BidRequest("c", "Gamma", mapOf("tcf_vendor_id" to "3")),
            BidRequest("d", "Delta", mapOf("tcf_vendor_id" to 1, "ac_vendor_id" to "4")),
            BidRequest("e", "Epsilon", mapOf("ac_vendor_id" to "x")),
        )

        // The single Loomit network passed here appears nowhere, since outside Loomit scope only
        // partners count.
        assertEquals(
            NetworksConsent.Success(
                tcfGranted = listOf(NetworkConsent("a", 1, "Alpha")),
                acGranted = listOf(NetworkConsent("b", 2, "Beta")),
                tcfRejected = listOf(NetworkConsent("c", 3, "Gamma")),
                acRejected = listOf(NetworkConsent("d", 4, "Delta")),
                unknown = listOf(NetworkConsent("e", null, "Epsilon")),
            ),
            status(loomit = false, listOf(Network("n", "Network", 1, null)), partners),
        )
        // Outside Loomit scope, having no partners gives Success with five empty lists, not
        // NotAvailable.
        assertEquals(NetworksConsent.Success(emptyList(), emptyList(), emptyList(), emptyList(), emptyList()), status(loomit = false, emptyList(), emptyList()))
    }
}
