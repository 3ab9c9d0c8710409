/*
 * Orders user profiles by gold balance, largest first.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class GoldBalanceDescendingComparator : Comparator<UserProfile> {
    override fun compare(
        a: UserProfile,
        b: UserProfile
    ): Int {
        // The arguments are swapped, so 5 grams sorts before 2 grams.
        return compareValues(b.goldBalanceGrams, a.goldBalanceGrams)
    }

}
