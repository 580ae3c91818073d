// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt).
package com.appharbr.sdk.engine

enum class AdSdk(val id: Int) {
    NONE(0),
    ADMOB(1),
    GAM(2),
    MAX(3),
    LEVELPLAY(4);

    companion object {
        /** By name, in any case; NONE for a name it does not know. */
        fun valueFrom(name: String): AdSdk = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NONE

        /** By id; NONE for an id it does not know. */
        fun valueFrom(id: Int): AdSdk = entries.firstOrNull { it.id == id } ?: NONE
    }
}
