package com.app.codev.mymodel

/**
 * A category: its id i, sent back as the list key, and its name e.
 */
data class CateObj(var i: String, var e: String)
