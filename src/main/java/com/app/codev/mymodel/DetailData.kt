/*
 * Response wrapper that adds one non-null movie detail d to BaseResponse.
 */
package com.app.codev.mymodel

data class DetailData(
    var d: DetailObj
) : BaseResponse()
