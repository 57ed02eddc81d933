package com.app.codev.mymodel

/**
 * Adds one non-null ConfigObj under d to BaseResponse.
 */
data class ConfigData(
    var d: ConfigObj
) : BaseResponse()
