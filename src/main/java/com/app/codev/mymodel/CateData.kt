/*
 * Response wrapper that adds the category list d to BaseResponse.
 */
package com.app.codev.mymodel

data class CateData(
    var d: ArrayList<CateObj>
) : BaseResponse()
