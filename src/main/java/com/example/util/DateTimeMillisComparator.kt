/*
 * Orders transaction items by their millisecond date-time value, ascending, for use in sorting.
 */
package com.example.util

import com.example.data.model.TransactionItem
import kotlin.comparisons.compareValues

class DateTimeMillisComparator : Comparator<TransactionItem> {
    override fun compare(o1: TransactionItem, o2: TransactionItem): Int {
        return compareValues(o1.dateTimeMillis, o2.dateTimeMillis)
    }
}
