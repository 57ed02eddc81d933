/*
 * Holds eleven strings, four ints and a float, and can be written to and rebuilt from an Android
 * Parcel. writeToParcel writes the fields in declaration order, and the nested Creator reads them
 * back in that same order, so the two lists must always change together.
 */
package com.app.codev.mymodel

import android.os.Parcel
import android.os.Parcelable

data class ItemObj(
    var sid: String,
    var id: String,
    var ci: String,
    var t: String,
    var st: String,
    var lt: String,
    var te: Int = 0,
    var ce: Int = 0,
    var y: Int = 0,
    var tv: Int = 0,
    var co: String,
    var ca: String,
    var tr: String,
    var s: String,
    var r: Float,
    var idb: String
) : Parcelable {

    class Creator : Parcelable.Creator<ItemObj> {
        override fun createFromParcel(parcel: Parcel): ItemObj {
            // Values are read by position, not by name, in exactly the order writeToParcel wrote
            // them; one mismatch shifts every later field.
            return ItemObj(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ItemObj?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemObj> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sid)
        parcel.writeString(id)
        parcel.writeString(ci)
        parcel.writeString(t)
        parcel.writeString(st)
        parcel.writeString(lt)
        parcel.writeInt(te)
        parcel.writeInt(ce)
        parcel.writeInt(y)
        parcel.writeInt(tv)
        parcel.writeString(co)
        parcel.writeString(ca)
        parcel.writeString(tr)
        parcel.writeString(s)
        parcel.writeFloat(r)
        parcel.writeString(idb)
    }

    /**
     * Zero means no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
