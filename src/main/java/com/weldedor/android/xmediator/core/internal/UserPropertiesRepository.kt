/*
 * Keeps the current user properties in one AtomicReference and changes them only through
 * updateAndGet. Each mutator stores an altered copy in a single atomic step and returns exactly
 * the value it stored, even while other threads update it. Readers take the latest value from
 * properties.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the current user properties. Each mutator changes them at once and returns the new ones.
 */
class UserPropertiesRepository {
    val properties = AtomicReference(UserProperties())

    fun clear(): UserProperties = properties.updateAndGet { UserProperties() }

    fun clearCustomProperties(): UserProperties =
        properties.updateAndGet { it.copy(customProperties = emptyMap()) }

    /**
     * Removing a key that is absent leaves the map contents as they were, but a new copy is still
     * stored and returned.
     */
    fun removeCustomProperty(key: String): UserProperties =
        properties.updateAndGet { it.copy(customProperties = it.customProperties - key) }

    /**
     * Adding a pair whose key already exists replaces the old value.
     */
    fun setCustomProperty(key: String, value: Any): UserProperties =
        properties.updateAndGet { it.copy(customProperties = it.customProperties + (key to value)) }

    fun setInstallDate(date: Date?): UserProperties = properties.updateAndGet { it.copy(installDate = date) }

    fun setPurchaseSummary(summary: InAppPurchaseSummary?): UserProperties =
        properties.updateAndGet { it.copy(purchaseSummary = summary) }

    fun setUserId(userId: String?): UserProperties = properties.updateAndGet { it.copy(userId = userId) }
}
