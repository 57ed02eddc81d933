/*
 * Declares one Retrofit endpoint: a form-encoded POST to the absolute path /get, returning the
 * unparsed body.
 */
package com.app.codev.myapi

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ServerInterface {

    @FormUrlEncoded
    @POST("/get")
    fun postApi(@FieldMap options: Map<String, String>): Call<ResponseBody>



}
