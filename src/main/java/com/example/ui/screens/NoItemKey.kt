package com.example.ui.screens

/** Stable lambda reference — no allocation per composition. */
private object NoItemKey : (Any) -> Any? {
    /**
     * A null key makes the lazy list fall back to keying by position.
     */
    override fun invoke(item: Any) = null
}
