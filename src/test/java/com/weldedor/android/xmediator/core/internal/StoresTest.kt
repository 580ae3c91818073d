/*
 * Exercises IdStore and MappingsStore over a real Preferences DataStore file in a temporary
 * folder, reading and writing the raw keys to see what is persisted. The id is created once,
 * reused by a new store on the same storage and replaced after clear. Mappings round-trip through
 * Gson and load as empty when absent or unparseable.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: coroutines look for android.os.Build, which the plain class path can't load.
@RunWith(RobolectricTestRunner::class)
class StoresTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy so that folder.root is first read inside a test, after the rule has created the folder;
     * reading it earlier throws.
     */
    private val storage by lazy {
        PreferencesStorage(PreferenceDataStoreFactory.create(produceFile = { File(folder.root, "xmediator.preferences_pb") }))
    }

    /**
     * These are the key names the stores are expected to use; the tests read and write them
     * directly.
     */
    private val xifaKey = stringPreferencesKey("xifa")
    private val mappingsKey = stringPreferencesKey("mediation_network_mappings")

    private fun stored() = runBlocking { storage.data.first()[xifaKey] }

    @Test
    fun idIsCreatedOnceAndRenewedAfterClear() = runBlocking {
        val store = IdStore(storage)
        store.clear()

        val id = store.getOrCreateId()

        assertEquals(id, stored())
        assertEquals(id, store.getOrCreateId())
        // A second IdStore over the same storage returns the same id, so the id comes from the
        // file, not from a field of the first store.
        assertEquals(id, IdStore(storage).getOrCreateId())

        store.clear()
        assertNull(stored())
        val newId = store.getOrCreateId()
        assertNotEquals(id, newId)
        assertEquals(newId, stored())
    }

    @Test
    fun aStoredIdIsReadBack() = runBlocking {
        IdStore(storage).clear()
        storage.edit { it[xifaKey] = "stored-id" }

        assertEquals("stored-id", IdStore(storage).getOrCreateId())
    }

    @Test
    fun mappingsAreSavedAndLoaded() = runBlocking {
        val store = MappingsStore(storage, Gson())
        // The timeout turns a load that waits for data into a failure after five seconds instead
        // of a hung test.
        assertEquals(emptyMap<String, MappingEntry>(), withTimeout(5_000) { store.loadMappings() })

        val mappings = mapOf("admob" to MappingEntry("AdMob", "google_admob"), "max" to MappingEntry("AppLovin MAX", "applovin"))
        store.saveMappings(mappings)

        assertEquals(mappings, store.loadMappings())
        assertEquals(mappings, MappingsStore(storage, Gson()).loadMappings())
    }

    @Test
    fun unreadableMappingsLoadAsEmpty() = runBlocking {
        // A value that is not JSON must load as an empty map rather than throw.
        storage.edit { it[mappingsKey] = "not json" }

        assertEquals(emptyMap<String, MappingEntry>(), withTimeout(5_000) { MappingsStore(storage, Gson()).loadMappings() })
    }
}
