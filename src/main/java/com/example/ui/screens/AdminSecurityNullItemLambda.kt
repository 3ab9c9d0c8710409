/*
 * Ignores its argument and returns null for any item given.
 */
package com.example.ui.screens

object AdminSecurityNullItemLambda : Function1<Any, Void?> {
    override fun invoke(item: Any): Void? = null
}
