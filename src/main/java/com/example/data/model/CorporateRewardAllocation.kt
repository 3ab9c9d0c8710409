/*
 * Holds one record tying a corporate party and an employee to a metal type, gram amount and
 * scheduled date, with status starting as PENDING.
 */
package com.example.data.model

data class CorporateRewardAllocation(
    var id: Int = 0,
    var corporatePhone: String = "",
    var corporateName: String = "",
    var employeePhone: String = "",
    var employeeName: String = "",
    var metalType: String = "",
    var amountGrams: Double = 0.0,
    var scheduledDate: String = "",
    var status: String = "PENDING",
    var timestamp: Long = 0L
)
