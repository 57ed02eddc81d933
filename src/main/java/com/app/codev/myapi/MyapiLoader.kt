/*
 * Sends form-encoded POST requests to MConstants.HOST_API through Retrofit and hands the raw
 * response text to an OnLoopjCompleted listener. The companion also holds request type codes,
 * response prefixes with matching numeric codes, and format strings for semicolon-separated
 * key=value parameter lists. postApi builds a new client on each call, copies the non-empty
 * ParamObj fields into the form and enqueues the call, so it returns at once and the result
 * arrives later through taskCompleted or taskError.
 */
package com.app.codev.myapi

import android.text.TextUtils
import com.app.codev.mutils.GetText
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mymodel.ParamObj
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class MyapiLoader {

    companion object {

        const val RP_ERROR = "mv.error="
        const val RP_SUB_ERROR = "sub.error="
        const val RP_DCMA = "DCMA="

        const val RQ_MV = "REQUEST_MV"
        const val FB  = "FEEDBACK="

        const val RP_CODE_ERROR = 2
        const val RP_CODE_SUB_ERROR = 3
        const val CODE_FB = 4
        const val RP_CODE_DCMA = 5

        const val CODE_RQ_MV = 1


        val SUCCESS_STATUS = 1

        const val GET_SEARCH_TYPE = "8"
        const val GET_MV_TYPE = "2"
        /**
         * The %s slots take strings and %d takes an integer, so ("a", "b", 2, 7) formats to
         * "pk=a;k=b;page=2;ver=7".
         */
        const val GET_MV_PARAM = "pk=%s;k=%s;page=%d;ver=%d"

        const val GET_REPORT_TYPE = "16"
        const val GET_REPORT_PARAM = "pk=%s;mid=%s;lid=%s;ep=%s;rt=%d;cmt=%s"

        const val GET_START_VIEW_TYPE = "10"
        const val GET_STOP_VIEW_TYPE  = "9"
        const val GET_START_STOP_VIEW_PARAM = "pk=%s;mid=%s;lid=%s;lind=%s"

        const val GET_CATE_TYPE = "3"
        const val GET_CATE_PARAM = "pk=%s"

        const val GET_USER_VIEW_TYPE = "11"
        const val GET_USER_VIEW_PARAM = "pk=%s;amt=%s"

        const val GET_LINK_TYPE = "5"
        const val GET_LINK_PARAM = "pk=%s;mid=%s;lind=%s"

        const val GET_CONFIG_TYPE = "1"
        const val GET_CONFIG_PARAM = "pk=%s"

        const val GET_USER_INFO_TYPE = "6"
        const val GET_USER_INFO_PARAM = "pk=%s;did=%s;plf=%s;ver=%s"

        const val GET_REPORT_LINK_TYPE = "7"
        const val GET_REPORT_LINK_PARAM = "pk=%s;mid=%s;lid=%s;lind=%s;err=%s"

        const val GET_DETAIL_TYPE = "4 "
        const val GET_DETAIL_PARAM = "pk=%s;mid=%s"


        /**
         * Holds the most recently built Retrofit; getClient replaces it on every call, so no
         * client is reused between requests.
         */
        private var rfit: Retrofit? = null

        /**
         * Retrofit's baseUrl throws IllegalArgumentException when link is not a valid HTTP URL or
         * has a path that does not end in "/".
         */
        private fun getClient(link:String): Retrofit {

            val client = OkHttpClient.Builder().build()
            rfit = Retrofit.Builder()
                    .baseUrl(link)
                    .client(client)
                    .build()
            return rfit!!
        }




        fun postApi(param:ParamObj,listener: OnLoopjCompleted) {

            val si = getClient(MConstants.HOST_API).create(ServerInterface::class.java)

            val params = HashMap<String, String>()

            // Empty or null fields are left out of the form, so the server receives no key at all
            // rather than an empty value.
            if(!TextUtils.isEmpty(param.t)) {
                params["t"] = param.t
            }
            if(!TextUtils.isEmpty(param.p)) {
                // Only p is encrypted; t and uid are sent as given.
                val pEn = GetText.aesEn(param.p)
                params["p"] = pEn
            }
            if(!TextUtils.isEmpty(param.uid)) {
                params["uid"] = param.uid
            }


            si.postApi(params).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A failure without a message is reported with the throwable's own toString.
                    val msg = if (TextUtils.isEmpty(t.localizedMessage)) t.toString() else t.localizedMessage
                    MUtils.loge("api", msg)
                    listener.taskError(msg)
                }

                // Retrofit gives a null body for non-2xx responses, so the !! throws and the
                // exception text goes to taskError. An empty body string is reported through
                // response.toString() instead.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (listener != null) {
                        try {
                            val body = response.body()!!.string()
                            if (!TextUtils.isEmpty(body)) {
                                MUtils.loge("api", body)
                                listener.taskCompleted(body)
                            } else {
                                listener.taskError(response.toString())
                            }
                        } catch (e: Exception) {
                            listener.taskError(e.toString())
                        }
                    }
                }
            })
        }
    }

}
