/*
 * Keeps a persistent identifier under the "xifa" preference key. getOrCreateId returns the
 * process-wide cached value first, then the stored value, and otherwise generates a random UUID,
 * writes it and caches it. clear removes the stored key and resets the cache, so the next call
 * creates a new id.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class IdStore(private val dataStore: PreferencesStorage) : IdProvider {
    private val xifaKey = stringPreferencesKey("xifa")

    private val uuidGenerator = UuidGenerator { UUID.randomUUID().toString() }

    override suspend fun clear() {
        dataStore.edit { preferences ->
            preferences.remove(xifaKey)
        }
        cachedId = null
    }

    override suspend fun getOrCreateId(): String {
        val cachedId = cachedId
        if (cachedId != null) return cachedId

        // firstOrNull takes only the stored preferences as they are now, and null here means the
        // key is absent.
        var newXifa = xifaFlow.firstOrNull()

        if (newXifa == null) {
            val generatedXifa = uuidGenerator.generate()
            dataStore.edit { preferences ->
                preferences[xifaKey] = generatedXifa
            }
            newXifa = generatedXifa
        }
        IdStore.cachedId = newXifa
        return newXifa
    }

    private val xifaFlow = dataStore.preferencesFlow.map { preferences ->
        preferences[xifaKey]
    }

    companion object {
        // Shared by all instances
        private var cachedId: String? = null
    }

    fun interface UuidGenerator{
        fun generate(): String
    }

}
