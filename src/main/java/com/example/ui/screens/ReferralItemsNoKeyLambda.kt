/*
 * A single shared function that ignores its argument and returns null for every item.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal object ReferralItemsNoKeyLambda : Lambda<Void?>(1), (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
