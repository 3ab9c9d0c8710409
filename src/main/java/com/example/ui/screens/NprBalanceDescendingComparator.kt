/*
 * Orders user profiles by NPR balance from highest to lowest.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class NprBalanceDescendingComparator : Comparator<UserProfile> {
    override fun compare(
        a: UserProfile,
        b: UserProfile
    ): Int {
        // Comparing b against a reverses the natural ascending order.
        return compareValues(b.nprBalance, a.nprBalance)
    }

}
