/*
 * Orders pairs by the size of their second list, longest first, ignoring the first component.
 */
package com.example.ui.screens

class PairListSizeDescendingComparator : Comparator<Pair<*, List<*>>> {
    override fun compare(
        a: Pair<*, List<*>>,
        b: Pair<*, List<*>>
    ): Int {
        return compareValues(b.second.size, a.second.size)
    }

}
