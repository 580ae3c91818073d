package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.UserPropertiesRepository
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared category for every log line in this class. It is private to this file, so it adds no
 * member to Category anywhere else.
 */
private val Category.Companion.XMediatorAdsInit: Category
    get() = Category("XMediatorAdsInit")

/**
 * Each mutator logs on the caller's thread, starts a new coroutine for the change and returns at
 * once. Every call gets its own coroutine on a multi-threaded dispatcher, so two calls made back
 * to back have no set order between them. A set followed by clear may be applied in either order.
 */
public class UserPropertiesService(public val delegate: UserPropertiesRepository) {

    /**
     * Clears all user properties.
     */
    public fun clear() {
        // The call is logged before the update is queued, so the log shows the call even if the
        // update never finishes.
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearLogMessage() }
        // Updates run on the IO dispatcher; the health check is told of the resulting properties.
        CoroutineScope(Dispatchers.IO).launch {
            // If the delegate throws here, the health check is not told, and the caller has
            // already returned, so it never sees the error.
            val properties = delegate.clear()
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Clears all custom properties.
     */
    public fun clearCustomProperties() {
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearCustomPropertiesLogMessage() }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.clearCustomProperties()
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Returns the current user properties.
     */
    public fun get(): UserProperties {
        XMediatorLogger.info(Category.XMediatorAdsInit) { getLogMessage() }
        // This reads on the caller's thread and does not wait for pending updates. It may not yet
        // show a change from a setter called just before.
        return delegate.properties.get()
    }

    /**
     * Removes a specific custom property.
     * @param key Key of the custom property to remove
     */
    public fun removeCustomProperty(key: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { removeCustomPropertyLogMessage(key) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.removeCustomProperty(key)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom Double property for the user.
     * @param key Property identifier
     * @param value Double value to store
     */
    public fun setCustomProperty(key: String, value: Double) {
        // The overload is picked by the argument's static type. setCustomProperty("k", 1) goes to
        // Int, 1L to Long, 1.0 to Double and "1" to String.
        XMediatorLogger.info(Category.XMediatorAdsInit) { doubleCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom Int property for the user.
     * @param key Property identifier
     * @param value Integer value to store
     */
    public fun setCustomProperty(key: String, value: Int) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { intCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom Long property for the user.
     * @param key Property identifier
     * @param value Long value to store
     */
    public fun setCustomProperty(key: String, value: Long) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { longCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom String property for the user.
     * @param key Property identifier
     * @param value String value to store
     */
    public fun setCustomProperty(key: String, value: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { stringCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom Set<String> property for the user.
     * @param key Property identifier
     * @param value Set of String values to store
     */
    public fun setCustomProperty(key: String, value: Set<String>) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets a custom Boolean property for the user.
     * @param key Property identifier
     * @param value Boolean value to store
     */
    public fun setCustomProperty(key: String, value: Boolean) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { booleanCustomPropertyLogMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setCustomProperty(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets the user's installation date.
     * @param date Installation date, or null
     */
    public fun setInstallDate(date: Date?) {
        // Null is passed to the delegate unchanged. With null the log line reads "Called
        // #UserProperties.setInstallDate null".
        XMediatorLogger.info(Category.XMediatorAdsInit) { installDateLogMessage(date) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setInstallDate(date)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets the user's in-app purchase summary.
     * @param summary Purchase summary, or null
     */
    public fun setPurchaseSummary(summary: InAppPurchaseSummary?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { purchaseSummaryLogMessage(summary) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setPurchaseSummary(summary)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    /**
     * Sets the user's unique identifier.
     * @param userId String to identify the user, or null
     */
    public fun setUserId(userId: String?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { userIdLogMessage(userId) }
        CoroutineScope(Dispatchers.IO).launch {
            val properties = delegate.setUserId(userId)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, properties)
        }
    }

    // Messages put the key and value into the text through their string form. For example,
    // setCustomProperty("level", 3) logs "Called #UserProperties.setCustomProperty(Int) level=3".
    private companion object {
        private fun clearLogMessage() = "Called #UserProperties.clear"
        private fun clearCustomPropertiesLogMessage() = "Called #UserProperties.clearCustomProperties"
        private fun getLogMessage() = "Called #UserProperties.get"
        private fun removeCustomPropertyLogMessage(key: String) = "Called #UserProperties.removeCustomProperty $key"
        private fun doubleCustomPropertyLogMessage(key: String, value: Double) = "Called #UserProperties.setCustomProperty(Double) $key=$value"
        private fun intCustomPropertyLogMessage(key: String, value: Int) = "Called #UserProperties.setCustomProperty(Int) $key=$value"
        private fun longCustomPropertyLogMessage(key: String, value: Long) = "Called #UserProperties.setCustomProperty(Long) $key=$value"
        private fun stringCustomPropertyLogMessage(key: String, value: String) = "Called #UserProperties.setCustomProperty(String) $key=$value"
        private fun setCustomPropertyLogMessage(key: String, value: Set<String>) = "Called #UserProperties.setCustomProperty(Set<String>) $key=$value"
        private fun booleanCustomPropertyLogMessage(key: String, value: Boolean) = "Called #UserProperties.setCustomProperty(Boolean) $key=$value"
        private fun installDateLogMessage(date: Date?) = "Called #UserProperties.setInstallDate $date"
        private fun purchaseSummaryLogMessage(summary: InAppPurchaseSummary?) = "Called #UserProperties.setPurchaseSummary $summary"
        private fun userIdLogMessage(userId: String?) = "Called #UserProperties.setUserId $userId"
    }
}
