/*
 * Behaves exactly like UsersNullLambda, returning null whatever argument it receives.
 */
package com.example.ui.screens

object UsersNullLambdaAlt : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
