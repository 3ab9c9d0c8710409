/*
 * Returns null for every item, so user rows share no content type.
 */
package com.example.ui.screens

object UserContentType : Function1<Any?, Nothing?> {
    operator override fun invoke(item: Any?): Nothing? {
        return null
    }
}
