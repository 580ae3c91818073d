/*
 * Defines the AppHarbr logging category as an extension on Category's companion, backed by one
 * shared instance.
 */
@file:JvmName("AppHarbrAdQualityKt")

package com.weldedor.xmediator.tools.appharbr

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-APPHARBR")

val Category.Companion.appHarbr: Category
    get() = logCategory
