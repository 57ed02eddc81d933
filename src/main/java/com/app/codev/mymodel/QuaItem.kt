/*
 * Groups two strings with two mutable lists of QuaObj entries.
 */
package com.app.codev.mymodel

import java.util.ArrayList

data class QuaItem(
    var i: String,
    var l: ArrayList<QuaObj>,
    var da: ArrayList<QuaObj>,
    var o: String
)
