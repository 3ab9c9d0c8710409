/*
 * Referral flow errors are logged under the same tag as the other handlers, then an empty list is
 * emitted.
 */
package com.example.ui.viewmodel

import android.util.Log
import com.example.data.model.ReferralConnection
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<ReferralConnection>>.handleAllReferralsError(e: Throwable) {
    Log.e("BViewModel", "allReferrals flow exception", e)
    emit(emptyList())
}
