/*
 * Holds three string values, with value equality from the data class.
 */
package com.app.codev.mymodel

data class ParamObj(
    var t: String,  var p: String, var uid: String
)
