/*
 * Static helpers shared across the app: device id and version setup, private preference storage,
 * launching external and in-app screens, keyboard and status bar helpers, Gson parsing into model
 * classes, and text files on external storage. setUp fills MConstants from getVsCode and getDVID,
 * and getDVID reads and writes its id through the same COMMONPREFS store that saveString and
 * getString use, so the id stays the same across launches once saved. Most intent helpers build an
 * ACTION_VIEW or explicit intent and start it, and some retry with a web URL when no handler
 * resolves. writeFile and readFile share one path layout, folder/name.txt under the external
 * storage root.
 */
package com.app.codev.mutils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.app.codev.myactivity.MyAWeb
import com.app.codev.myactivity.MyAWebTitle
import com.app.codev.mymodel.BaseResponse
import com.app.codev.mymodel.CateData
import com.app.codev.mymodel.ConfigData
import com.app.codev.mymodel.DetailData
import com.app.codev.mymodel.ItemData
import com.app.codev.mymodel.QuaData
import com.app.codev.mymodel.UserData
import com.app.codev.myytb.MyYtbActivity
import com.app.codev.myytb.MyYtbPlayLib
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.UUID

class MUtils {

    /**
     * Every member lives in the companion, so callers use MUtils.name without an instance.
     */
    companion object {
        /**
         * Preference key under which getDVID keeps the device id.
         */
        const val SAVE_DV_ID          = "SAVE_DV_ID"
        /**
         * Name of the one private SharedPreferences file that every preference helper here reads
         * and writes.
         */
        const val COMMONPREFS         = "COMMONPREFS"

        /**
         * Run this before anything reads MConstants.VERSION_CODE or DV_ID, since it writes both;
         * on first run the getDVID call also saves a new id.
         */
        fun setUp(mContext:Activity){
            MConstants.VERSION_CODE = getVsCode(mContext)
            MConstants.DV_ID = "Bing" + getDVID(mContext)
        }

        /**
         * Returns the stored id if there is one, otherwise the decimal MD5 of a fresh random UUID,
         * and the MD5 of a 32-character random string if an exception is thrown. Any non-empty
         * result is saved, so later calls return the same value.
         */
        fun getDVID(context: Activity): String {
            var returnDvid = "";
            try {
                var fromSf = ""
                if (fromSf.length == 0){
                    fromSf = getString(SAVE_DV_ID,context)
                }
                if (fromSf.isEmpty()){
                    var genKey = UUID.randomUUID().toString()
                    returnDvid = md5(genKey.toByteArray())
                }else{
                    returnDvid = fromSf
                }
            } catch ( e:Exception) {
                // randomString still yields an id when reading the preference throws.
                returnDvid = md5(MUtils.randomString(32).toByteArray())
            }
            // Any non-empty value is saved, including the "Error" text that md5 returns when MD5
            // is unavailable.
            if (!TextUtils.isEmpty(returnDvid))
                saveString(SAVE_DV_ID,returnDvid,context)
            return returnDvid
        }

        // digest rendered as a decimal number
        fun md5(encTarget: ByteArray): String {
            var mdEnc: MessageDigest? = null
            try {
                mdEnc = MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return "Error"
            }

            // The signum of 1 reads the 16 digest bytes as a positive number, so toString gives
            // unsigned decimal with at most 39 digits (2^128 is about 3.4e38). Leading zero bytes
            // vanish, so the length varies.
            return BigInteger(1, mdEnc!!.digest(encTarget)).toString()
        }

        /**
         * Falls back to "" when the app's own package info can't be found.
         */
        fun getVsName(context: Context): String {
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Falls back to 0 when the app's own package info can't be found.
         */
        fun getVsCode(context: Context): Int {
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return pInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * Builds one line of Build fields joined by " - ", ending with this app's version code.
         */
        fun getFlatform(mContext: Activity): String {
            var out = "Product: " + Build.PRODUCT
            out += " - Model: " + Build.MODEL
            out += " - Device: " + Build.DEVICE
            out += " - Brand: " + Build.BRAND
            out += " - ID: " + Build.ID
            out += " - Serial: " + Build.SERIAL
            out += " - API: " + Build.VERSION.SDK_INT
            out += " - AppVersionCode: " + getVsCode(mContext)
            return out
        }

        /**
         * Each of the len characters is picked uniformly from 36 symbols, digits and uppercase
         * letters. A len of 0 gives "".
         */
        fun randomString(len: Int) : String {
            val DIGITS_ALPHA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            var random:Random = Random()
            var  builder:StringBuilder  = StringBuilder(len)
            for(i in 0 until len) {
                builder.append(DIGITS_ALPHA[random.nextInt(DIGITS_ALPHA.length)])
            }
            return builder.toString();
        }

        fun toast(mContext: Context, s: String) {
            Toast.makeText(mContext, s, Toast.LENGTH_LONG).show()
        }

        //preference...
        fun saveString(key: String, value: String, context: Context) {
            val sharedpreferences = context.getSharedPreferences(COMMONPREFS, Context.MODE_PRIVATE)
            val editor = sharedpreferences.edit()
            editor.putString(key, value)
            // commit writes synchronously, so the value is on disk when this returns. Its boolean
            // result is ignored.
            editor.commit()
        }

        fun getString(key: String, activity: Activity): String {
            val share = activity.getSharedPreferences(COMMONPREFS, Context.MODE_PRIVATE)
            // The default "" means a missing key returns "" rather than null, which is what the !!
            // relies on.
            return share.getString(key, "")!!
        }

        fun saveBool(key: String, value: Boolean, activity: Activity) {
            val sharedpreferences = activity.getSharedPreferences(COMMONPREFS, Context.MODE_PRIVATE)
            val editor = sharedpreferences.edit()
            editor.putBoolean(key, value)
            editor.commit()
        }

        fun getBool(key: String, activity: Activity): Boolean {
            val share = activity.getSharedPreferences(COMMONPREFS, Context.MODE_PRIVATE)
            // A missing key reads as false.
            return share.getBoolean(key, false)
        }

        fun shareApp(mContext: Context, link:String?) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBody = link
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // The chooser is shown even when only one app can take the text.
            mContext.startActivity(Intent.createChooser(sharingIntent, "Share App To Your Friends"))
        }

        fun openBrowser(context: Context, url: String?) {
            val share = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(Intent.createChooser(share, "Choose browser"))
        }

        // empty idPage falls back to the default contact page
        fun openPage(mContext: Context, idPage:String) {
            var pageId = idPage;
            if (TextUtils.isEmpty(pageId)) {
                pageId = "ContactUs-100000000000000";
            }
            if (!TextUtils.isEmpty(pageId)) {
                // Only the text after the first hyphen is kept. For example, "Shop-42" becomes
                // "42", and an id without a hyphen is used as is.
                if (pageId.contains("-")) {
                    pageId = pageId.substring(pageId.indexOf("-") + 1);
                }

                var FACEBOOK_URL = "fb://page/" + pageId;
                var intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(FACEBOOK_URL))
                if (mContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size == 0) {
                    FACEBOOK_URL = "https://www.facebook.com/pages/" + pageId;
                    intent.setData(Uri.parse(FACEBOOK_URL))
                }
                mContext.startActivity(intent)
            }
        }

        fun openGoogleApp(mContext: Context, namePack:String) {
            try {
                // Any value containing "http" is opened as a full URL. Otherwise it is taken as a
                // package name for a market: URI, and if nothing handles that, it is retried as a
                // Play Store web URL.
                if (namePack.contains("http")) {
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(namePack)));
                } else {
                    mContext.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + namePack)));
                }
            } catch ( anfe:ActivityNotFoundException) {
                mContext.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + namePack)));
            }
        }

        fun openLinkWeb(mContext: Context, link:String?) {
            try {
                 // A null or empty link is ignored, and a missing handler is only logged, not
                 // thrown.
                 if ( !TextUtils.isEmpty(link)){
                     mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                 }
            } catch ( anfe: ActivityNotFoundException) {
                anfe.printStackTrace();
            }
        }

        fun openInstagram(mContext: Context, instagramId:String) {
            if ( !TextUtils.isEmpty(instagramId)){
                var uri:Uri = Uri.parse(instagramId);
                var likeIng:Intent = Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits the intent to the Instagram app. If that app is missing, the
                // catch below retries without a package so any viewer can open the link.
                likeIng.setPackage("com.instagram.android");

                try {
                    mContext.startActivity(likeIng);
                } catch ( e:ActivityNotFoundException) {
                    mContext.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(instagramId)));
                }
            }
        }

        fun keyBoardForceShow(mContext: Context) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput flips the current state, so it is called only when no view is taking
            // text. Calling it while the keyboard is shown would hide it.
            if (!imm.isAcceptingText) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        }

        fun keyBoardForceHide(mContext: Context) {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Mirror of keyBoardForceShow: it toggles only while a view is taking text, so a
            // hidden keyboard is not brought up.
            if (imm.isAcceptingText) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
            }
        }

        fun getStatusBarHeight(context: Context): Int {
            var result = 0;
            // Looks up the platform dimension by name. An id of 0 means it wasn't found, and the
            // method then returns 0.
            val resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId)
            };
            return result;
        }

        fun openMyYtbActivity(ct:Activity,idvalue:String){
            var i:Intent = Intent(ct,MyYtbActivity::class.java)
            // The two player screens read different extra keys, "YTB_ID" here and "key" below, so
            // each receiver must use its own key.
            i.putExtra("YTB_ID",idvalue)
            ct.startActivity(i)
        }

        fun openMyYtbPlayLibActivity(ct:Activity,idvalue:String){
            var i:Intent = Intent(ct,MyYtbPlayLib::class.java)
            i.putExtra("key",idvalue)
            ct.startActivity(i)
        }

        /**
         * MyAWeb and MyAWebTitle receive the same "title" and "link" extras and differ only in the
         * target screen.
         */
        fun openMyAWeb(mc:Context,title:String,link:String){
            var j:Intent = Intent(mc,MyAWeb::class.java)
            j.putExtra("title",title)
            j.putExtra("link",link)
            mc.startActivity(j)
        }

        fun openMyAWebTitle(mc:Context,title:String,link:String){
            var j:Intent = Intent(mc,MyAWebTitle::class.java)
            j.putExtra("title",title)
            j.putExtra("link",link)
            mc.startActivity(j)
        }

        /**
         * Each parse helper makes a new Gson and maps the JSON onto the model by field names.
         * Malformed JSON makes Gson throw JsonSyntaxException. An empty string makes fromJson
         * return null, and the non-null local then throws NullPointerException.
         */
        fun getConfigData(value:String):ConfigData{
            var gson : Gson= Gson();
            var base: ConfigData  = gson.fromJson(value,ConfigData::class.java);
            return base;
        }

        fun getUserData(value:String):UserData{
            var gson : Gson= Gson();
            var base: UserData  = gson.fromJson(value,UserData::class.java);
            return base;
        }

        fun getItemData(value:String):ItemData{
            var gson : Gson= Gson();
            var base: ItemData  = gson.fromJson(value,ItemData::class.java);
            return base;
        }

        fun getDetailData(value:String):DetailData{
            var gson : Gson= Gson();
            var base: DetailData  = gson.fromJson(value,DetailData::class.java);
            return base;
        }

        fun getResult(value:String):BaseResponse {
            var gson: Gson= Gson();
            var base: BaseResponse  = gson.fromJson(value, BaseResponse::class.java);
            return base;
        }

        fun getQuaData(value:String):QuaData {
            var gson: Gson= Gson();
            var base: QuaData  = gson.fromJson(value, QuaData::class.java);
            return base;
        }

        fun getCateData(value:String):CateData {
            var gson: Gson= Gson();
            var base: CateData  = gson.fromJson(value, CateData::class.java);
            return base;
        }

        /**
         * Writes to <external root>/<folder>/<name>.txt. If mkdirs fails it only logs, and the
         * createNewFile below then throws an IOException, which the catch swallows.
         */
        fun writeFile(folder: String, name: String, body: String) {
            try {
                var root  = Environment.getExternalStorageDirectory()
                var dir: File = File(root.absolutePath + "/" + folder + "/");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e("ALERT", "could not create the directories");
                    }
                }

                var myFile: File = File(dir, name + ".txt");
                // An existing file is deleted and recreated, so the new body replaces its old
                // content entirely.
                if (!myFile.exists()) {
                    myFile.createNewFile();
                } else {
                    myFile.delete();
                    myFile.createNewFile();
                }

                // use closes the stream even if write throws. toByteArray encodes the body as
                // UTF-8.
                FileOutputStream(myFile).use { fOut ->
                    fOut.write(body.toByteArray());
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Reads the same folder/name.txt path that writeFile writes. A missing or unreadable file
         * returns "" or whatever was read before the error.
         */
        fun readFile(folder: String, name: String):String {
            var out = ""
            try {
                var root  = Environment.getExternalStorageDirectory()
                var dir: File  = File(root.absolutePath + "/" + folder + "/");
                var myFile: File = File(dir, name + ".txt");
                var fIn: InputStream = FileInputStream(myFile)
                var myReader: BufferedReader = BufferedReader(InputStreamReader(fIn))
                try {
                    while (true) {
                        // readLine strips line terminators and rows are appended with no
                        // separator, so a file holding "a\nb" reads back as "ab".
                        val aDataRow = myReader.readLine() ?: break
                        out += aDataRow
                    }
                } finally {
                    // Closing the reader also closes the wrapped FileInputStream, even when a read
                    // throws.
                    myReader.close()
                }
            } catch (e:FileNotFoundException) {
                e.printStackTrace()
            } catch (e:IOException) {
                e.printStackTrace()
            }
            return out
        }

        // logging is disabled
        fun loge(tag:String,mess:String){
        }

    }
}
