package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

/**
 * The SDK's preferences file. [preferencesFlow] emits what is stored now, then each change; it
 * never ends.
 */
internal class PreferencesStorage(dataStore: DataStore<Preferences>) : DataStore<Preferences> by dataStore {
    val preferencesFlow: Flow<Preferences> = dataStore.data
}
