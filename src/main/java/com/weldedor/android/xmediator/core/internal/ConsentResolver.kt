package com.weldedor.android.xmediator.core.internal

/**
 * Whether the user consented to a vendor, under TCF or Google's Additional Consent; null when
 * unknown.
 */
interface ConsentResolver {
    fun tcfConsent(vendorId: Int): Boolean?

    fun acConsent(vendorId: Int): Boolean?
}
