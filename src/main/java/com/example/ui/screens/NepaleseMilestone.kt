/*
 * Five occasion constants with no attached data; their declared order fixes their ordinals.
 */
package com.example.ui.screens

enum class NepaleseMilestone {
    DASHAIN, TIHAR, PASNI, JANMADIN, MARRIAGE
}
