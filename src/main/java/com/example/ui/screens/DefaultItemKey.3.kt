package com.example.ui.screens

// Default content type for list items: always null.
private object DefaultItemKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
