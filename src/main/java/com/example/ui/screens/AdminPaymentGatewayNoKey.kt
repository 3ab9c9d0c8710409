package com.example.ui.screens

// Default content type for list items: none
val adminPaymentGatewayNoContentType: (Any?) -> Any? = { null }
