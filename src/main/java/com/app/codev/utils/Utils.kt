/*
 * Starts each of the app's screens from any Context by building an explicit Intent and passing it
 * to startActivity. Model objects travel as JSON text made by Gson, so a receiving screen must
 * read the same extra keys ("data", "detail", "index", "path", "key") and parse them back into the
 * same classes. No Intent adds a new-task flag, so callers should pass an Activity context. IS_ON
 * is a mutable flag shared process-wide through the companion object.
 */
package com.app.codev.utils

import android.content.Context
import android.content.Intent

import com.app.codev.mv.ADetails
import com.app.codev.mv.AGetView
import com.app.codev.mv.AMain
import com.app.codev.mv.APlay
import com.app.codev.mv.APlayBackup
import com.app.codev.mv.APlayCast
import com.app.codev.mv.AReport
import com.app.codev.mv.ARequest
import com.app.codev.mv.ASplash
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.ytbplay.AYtbPlayEncoder
import com.google.gson.Gson

class Utils {

    /**
     * Members sit in the companion object, so callers use Utils.openX(...) without creating an
     * instance.
     */
    companion object {
        var IS_ON: Boolean = false;

        fun openASplash(mc: Context) {
            mc.startActivity(Intent(mc, ASplash::class.java));
        }

        fun openAMain(mc: Context) {
            mc.startActivity(Intent(mc, AMain::class.java));
        }

        fun openADetails(mc: Context, item: ItemObj) {
            val i: Intent = Intent(mc, ADetails::class.java);
            // A fresh Gson turns the item into a JSON string, so ItemObj needs no Parcelable or
            // Serializable support to cross the Intent.
            i.putExtra("data", Gson().toJson(item));
            mc.startActivity(i);
        }

        /**
         * APlay, APlayCast and APlayBackup receive the same three extras, so a caller can switch
         * player screens without changing the payload.
         */
        fun openAPlay(mc: Context, item: ItemObj, itemDetail: DetailObj, index: Int) {
            val i: Intent = Intent(mc, APlay::class.java);
            i.putExtra("data", Gson().toJson(item));
            i.putExtra("detail", Gson().toJson(itemDetail));
            i.putExtra("index", index);
            mc.startActivity(i);
        }

        fun openAPlayDirect(mc: Context, item: ItemObj, path: String) {
            val i: Intent = Intent(mc, APlay::class.java);
            i.putExtra("data", Gson().toJson(item));
            // This starts the same APlay screen as openAPlay but sends a raw path with no "detail"
            // or "index", so the two launches differ only in which keys are present.
            i.putExtra("path", path);
            mc.startActivity(i);
        }

        fun openAPlayCast(mc: Context, item: ItemObj, itemDetail: DetailObj, index: Int) {
            val i: Intent = Intent(mc, APlayCast::class.java);
            i.putExtra("data", Gson().toJson(item));
            i.putExtra("detail", Gson().toJson(itemDetail));
            i.putExtra("index", index);
            mc.startActivity(i);
        }

        fun openAPlayBackup(mc: Context, item: ItemObj, itemDetail: DetailObj, index: Int) {
            val i: Intent = Intent(mc, APlayBackup::class.java);
            i.putExtra("data", Gson().toJson(item));
            i.putExtra("detail", Gson().toJson(itemDetail));
            i.putExtra("index", index);
            mc.startActivity(i);
        }

        fun openAYtbPlayEncoder(mc: Context, key: String) {
            val i: Intent = Intent(mc, AYtbPlayEncoder::class.java);
            i.putExtra("key", key);
            mc.startActivity(i);
        }

        fun openAGetView(mc: Context) {
            mc.startActivity(Intent(mc, AGetView::class.java));
        }

        fun openARequest(mc: Context) {
            mc.startActivity(Intent(mc, ARequest::class.java));
        }

        fun openAReport(mc: Context, item: ItemObj) {
            val i: Intent = Intent(mc, AReport::class.java);
            i.putExtra("data", Gson().toJson(item));
            mc.startActivity(i);
        }
    }
}
