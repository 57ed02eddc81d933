package com.app.codev.mymodel

/**
 * A chapter: its index i, sent as lind, and its title t.
 */
data class ChapterObj(var i: String, var t: String)
