/*
 * Holds three string values; the data class gives equality, copy and toString.
 */
package com.app.codev.mymodel

data class QuaObj(
    var u: String,
    var q: String,
    var t: String
)
