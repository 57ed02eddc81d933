/*
 * Wraps a single QuaItem in the BaseResponse type, inheriting its members.
 */
package com.app.codev.mymodel

data class QuaData(
    var d: QuaItem
) : BaseResponse()
