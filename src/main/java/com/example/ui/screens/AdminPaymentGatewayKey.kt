package com.example.ui.screens

// Maps a list index to the key of the item at that index
fun <T> adminPaymentGatewayKey(key: (T) -> Any, items: List<T>): (Int) -> Any =
    { index -> key(items[index]) }
