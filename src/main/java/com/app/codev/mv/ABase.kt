/*
 * Base activity that gives subclasses a lazily built loading dialog, external-storage permission
 * checks, Firebase messaging setup, and a list of saved ItemObj entries. The list is held in
 * memory and mirrored as JSON in a file through MUtils. loadListSave or setListSave must make the
 * list non-null before saveYour runs. After that, saveYour and noSaveYour edit the list and
 * rewrite the whole file on every call.
 */
package com.app.codev.mv

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.app.codev.mutils.MUtils
import com.app.codev.myactivity.MyABase
import com.app.codev.mylibrary.DialogLoading
import com.app.codev.mymodel.ItemObj
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

open class ABase : MyABase() {
    private var dialogLoading: DialogLoading? = null

    /**
     * Builds the dialog once and reuses the same instance on every later call.
     */
    fun showDlogLoading() {
        if (dialogLoading == null)
            dialogLoading = DialogLoading(this)
        dialogLoading!!.show()
    }

    /**
     * Expects showDlogLoading to have run first, because the dialog is only created there.
     */
    fun hideDlogLoading() {
        dialogLoading!!.dismiss()
    }

    /**
     * Checks write permission only and never requests it; true means it is already granted.
     */
    fun isPermission(): Boolean {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val listPermissionsNeeded = ArrayList<String>()
        for (p in permissions) {
            val result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(p)
        }
        return listPermissionsNeeded.isEmpty()
    }

    fun checkPermissions(): Boolean {
        val listPermissionsNeeded = ArrayList<String>()
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (p in permissions) {
            val result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(p)
        }
        // Below API 23 nothing is requested, and true is returned even with permissions missing.
        // On 23 and up it returns false, and the user's answer arrives later in
        // onRequestPermissionsResult.
        if (listPermissionsNeeded.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(listPermissionsNeeded.toTypedArray(), PERMISSION_REQUEST_CODE)
            return false
        }
        return true
    }

    private val PERMISSION_REQUEST_CODE = 1

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            var check = true
            // An empty grantResults array leaves check true, so an interrupted request is logged
            // as granted.
            for (per in grantResults)
                if (per != PackageManager.PERMISSION_GRANTED) {
                    check = false
                    break
                }
            if (check)
                MUtils.loge("", "onRequestPermissionsResult=true")
            else
                MUtils.loge("", "onRequestPermissionsResult=false")
        }
    }

    fun initFireBase() {
        val firebase = FirebaseMessaging.getInstance()
        firebase.isAutoInitEnabled = true
        MUtils.loge("", FirebaseInstanceId.getInstance().id.toString())
        // The token arrives asynchronously; on failure only a warning is logged and no token is
        // read.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }
                    val token = task.result?.token
                    MUtils.loge("", token.toString())
                })
    }

    private var listSave: ArrayList<ItemObj>? = null

    fun getListSave(): ArrayList<ItemObj>? {
        return listSave
    }

    fun setListSave(listSave: ArrayList<ItemObj>?) {
        this.listSave = listSave
    }

    /**
     * Parsed items are appended to whatever listSave already holds. A missing, empty or unparsable
     * file leaves the list as it was, and any exception is swallowed.
     */
    fun loadListSave() {
        try {
            if (listSave == null)
                listSave = ArrayList()
            val stringListSave = MUtils.readFile("hdmovies2019", "hdmovies2019")
            if (!android.text.TextUtils.isEmpty(stringListSave)) {
                val mlist = Gson().fromJson(stringListSave, Array<ItemObj>::class.java)
                if (mlist != null && mlist.isNotEmpty())
                    listSave!!.addAll(mlist)
            }
        } catch (e: Exception) {

        }
    }

    fun isHaveSave(itemObj: ItemObj): Boolean {
        if (listSave != null)
            if (listSave!!.size > 0)
                // Compares the second component of each stored item with itemObj.id; a null or
                // empty list gives false.
                for ((_, id) in listSave!!)
                    if (id == itemObj.id)
                        return true
        return false
    }

    /**
     * New items go to the front, and at 16 entries the last one is dropped. A full list of 15
     * therefore stays at 15 and loses its oldest item. A duplicate leaves the list unchanged, but
     * the file is still rewritten.
     */
    fun saveYour(itemObj: ItemObj) {
        if (!isHaveSave(itemObj)) {
            listSave!!.add(0, itemObj)
            if (listSave!!.size > 15)
                listSave!!.removeAt(listSave!!.size - 1)
        }
        val stringListSave = Gson().toJson(listSave)
        MUtils.writeFile("hdmovies2019", "hdmovies2019", stringListSave)
    }

    fun noSaveYour(itemObj: ItemObj) {
        if (listSave != null)
            if (listSave!!.size > 0)
                // Removes only the first match; the file is rewritten even when nothing matched.
                for (i in listSave!!.indices)
                    if (itemObj.id == listSave!![i].id) {
                        listSave!!.removeAt(i)
                        break
                    }
        val stringListSave = Gson().toJson(listSave)
        MUtils.writeFile("hdmovies2019", "hdmovies2019", stringListSave)
    }
}
