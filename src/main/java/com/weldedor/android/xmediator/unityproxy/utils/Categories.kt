/*
 * Adds a unityProxy extension on Category's companion that returns one shared UnityProxy category.
 */
package com.weldedor.android.xmediator.unityproxy.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("UnityProxy")

val Category.Companion.unityProxy: Category
    get() = logCategory
