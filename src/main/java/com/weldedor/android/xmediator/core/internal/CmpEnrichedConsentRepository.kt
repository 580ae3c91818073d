package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.preference.PreferenceManager

/**
 * Reads the consent a CMP stored, under the IAB TCF keys, in the app's default shared preferences.
 */
class CmpEnrichedConsentRepository(private val context: Context) {

    /** The IAB TCF consent string, or null when no CMP stored one. */
    val tcString: String?
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null)
}
