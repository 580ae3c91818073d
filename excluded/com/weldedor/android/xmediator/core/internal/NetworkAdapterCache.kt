/*
 * Loads network adapters by name once and then reuses them. getAdapter holds a coroutine Mutex
 * while it checks the map and, on a miss, loads the adapter through the AdapterLoader and wraps it
 * with the AdapterConfig settings. Because the lock covers the check, the load and the store, a
 * concurrent caller for the same name waits and then gets the stored adapter instead of loading it
 * again. A failed load stores nothing, so a later call tries again.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NetworkAdapterCache(
    private val loader: AdapterLoader,
    private val config: AdapterConfig
) {
    private val mutex = Mutex()
    /**
     * This map is read and written only inside mutex.withLock.
     */
    private val adapters = hashMapOf<String, LoadedAdapter>()
    suspend fun getAdapter(name: String): Either<AdapterLoadError, LoadedAdapter> {
        mutex.withLock {
            if (adapters.containsKey(name))
                return adapters.getValue(name).success()
            // Only successfully created adapters are cached
            return when (val created = createAdapter(name)) {
                is Either.Error -> created.error.error()
                is Either.Success -> {
                    adapters[name] = created.value
                    created.value.success()
                }
            }
        }
    }

    /**
     * The same configuration fields from config are copied into every adapter, and only the loaded
     * adapter differs by name.
     */
    private fun createAdapter(name: String): Either<AdapterLoadError, LoadedAdapter> =
        when (val loaded = loader.load(name)) {
            is Either.Error -> loaded.error.error()
            is Either.Success -> LoadedAdapter(
                adapter = loaded.value,
                config = config.configuration,
                initConfig = config.initConfig,
                networkInitTimeOut = config.networkInitTimeOut,
                analyticsPoster = config.analyticsPoster,
                dispatcher = config.dispatcher,
            ).success()
        }
}
