package com.example.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Always returns null whatever the item, so no key is produced.
 */
private object RiskMonitorItemsNoKeyLambda : Lambda(1), (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
