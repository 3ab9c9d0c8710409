/*
 * Holds one timeline step's title, description, date text and completion flag.
 */
package com.example.ui.screens

internal data class TimelineStepData(
    val title: String,
    val description: String,
    val dateStr: String,
    val isCompleted: Boolean
)
