/*
 * Key function that returns null for every item, whatever is passed in.
 */
package com.example.ui.screens

internal object AdminVaultRewardsNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        var result: Nothing? = null
        return result
    }
}
