/*
 * Turns a per-item key function into an index-based, non-null key lookup for the referral list.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal class ReferralItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
