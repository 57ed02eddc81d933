/*
 * Wraps one UserObj in the BaseResponse type, like QuaData does.
 */
package com.app.codev.mymodel

data class UserData(
    var d: UserObj
) : BaseResponse()
