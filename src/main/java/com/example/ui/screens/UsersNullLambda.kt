/*
 * Returns null for every argument; one shared object serves all callers.
 */
package com.example.ui.screens

object UsersNullLambda : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
