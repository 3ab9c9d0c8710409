/*
 * Adapts a per-item content-type function to the index-based form the referral list asks for.
 */
package com.example.ui.screens

import kotlin.jvm.internal.Lambda

internal class ReferralItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
