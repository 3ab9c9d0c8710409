/*
 * Click handler that does nothing when invoked.
 */
package com.example.ui.screens

private object NoOpAction : () -> Unit { override fun invoke() {} }
