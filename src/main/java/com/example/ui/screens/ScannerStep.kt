/*
 * Names the five stages a scanner flow can be in.
 */
package com.example.ui.screens

enum class ScannerStep {
    SCANNING,
    VERIFYING,
    ERROR_SCREEN,
    CONFIRM_MODAL,
    TRANSFER_FORM
}
