package com.app.codev.mymodel

/**
 * The splash fallback node of the Firebase database.
 */
data class FireObj(
    var message: String? = null,
    var link1: String? = null,
    var link2: String? = null,
    var fbid: String? = null,
    var insta: String? = null
)
