/*
 * Reports a successful bulk distribution and lists the failed contacts when there are errors.
 */
package com.example.ui.viewmodel

class DistributeRewardsSummaryAction(
    private val errors: List<String>,
    private val onResult: (Boolean, String) -> Unit,
    private val distributedCount: Int
) {
    fun run() {
        // Success stays true even when there are errors; for example, errors [a, b] add "a, b" to
        // the message.
        if (errors.isNotEmpty()) {
            onResult(
                true,
                "Bulk rewards distributed to $distributedCount employees. Failed/not found contacts: ${errors.joinToString(", ")}"
            )
        } else {
            onResult(true, "Successfully distributed corporate bulk rewards to all $distributedCount employees!")
        }
    }
}
