package com.example.ui.viewmodel

/**
 * Action class holding the post-ticket-creation callback, invoked with the new ticket's id.
 */
class CreateNewSupportTicketAction(
    private val onCompleted: (String) -> Unit,
    private val ticketId: String
) {
    /**
     * Passes the id given at construction; run never generates one itself.
     */
    fun run() {
        onCompleted(ticketId)
    }
}
