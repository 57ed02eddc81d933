package com.app.codev.mymodel

/**
 * One page of items under d.
 */
data class ItemData(
    var d: ArrayList<ItemObj>
) : BaseResponse()
