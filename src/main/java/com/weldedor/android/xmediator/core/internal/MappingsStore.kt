/*
 * Persists the map of network name mappings as one JSON string in preferences storage.
 * saveMappings converts each MappingEntry to a serializable client/server pair, encodes the map
 * with Gson and writes it, logging either the saved JSON or the failure instead of throwing.
 * loadMappings reads the current preferences once and decodes the string back into MappingEntry
 * values under the same keys.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingSerializable
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class MappingsStore(
    private val dataStore: PreferencesStorage,
    private val gson: Gson,
) {

    private val mappingsKey = stringPreferencesKey("mediation_network_mappings")

    suspend fun saveMappings(mappings: Map<String, MappingEntry>) {
        // Any throwable from conversion, encoding or the write is caught and only logged, so a
        // failed save reaches the caller as a normal return.
        try {
            // Keys are kept as they are and only the value type changes. An entry "a" with
            // clientName X and serverName Y is stored under "a" with the same two names.
            val serializableMappings = mappings.mapValues {
                MediationNetworkMappingSerializable(
                    clientName = it.value.clientName,
                    serverName = it.value.serverName
                )
            }
            val mappingsJson = gson.toJson(serializableMappings)
            // The whole map is written as a single value, so entries missing from mappings
            // disappear from storage on the next load.
            dataStore.edit { preferences ->
                preferences[mappingsKey] = mappingsJson
            }
            XMediatorLogger.debug(LogTags.networkMappings) { logSavedMappings(mappingsJson) }
        } catch (error: Throwable) {
            XMediatorLogger.warning(LogTags.networkMappings) { logSaveFailure(error) }
        }
    }

    /**
     * Reads the current preferences once; a missing key or unreadable JSON loads as empty.
     */
    suspend fun loadMappings(): Map<String, MappingEntry> {
        return mappingsFlow.firstOrNull() ?: emptyMap()
    }

    private val mappingsFlow: Flow<Map<String, MappingEntry>?> = dataStore.preferencesFlow.map { preferences: Preferences ->
        val serializedMappings = preferences[mappingsKey] ?: return@map null
        try {
            // The TypeToken keeps the generic map type, so Gson builds
            // MediationNetworkMappingSerializable values rather than generic maps.
            val serializableMappings: Map<String, MediationNetworkMappingSerializable> = gson.fromJson(
                serializedMappings,
                object : TypeToken<Map<String, MediationNetworkMappingSerializable>>() {}.type
            )
            // Each decoded pair becomes a MappingEntry under its original key, mirroring the
            // conversion in saveMappings.
            return@map serializableMappings.mapValues {
                MappingEntry(
                    clientName = it.value.clientName,
                    serverName = it.value.serverName
                )
            }
        } catch (error: Throwable) {
            // Undecodable JSON loads as null, and so as empty, instead of failing the whole flow.
            return@map null
        }
    }

    companion object {
        private fun logSavedMappings(mappingsJson: String) =
            "Saved mediation names mappings to datastore. Content json is: $mappingsJson"

        private fun logSaveFailure(error: Throwable) =
            "Failed to save mediation names mappings: $error"
    }

}
