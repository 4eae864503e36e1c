/*
 * Carries the arguments of a WebView JavaScript call as four strings and can be sent through a
 * Parcel. num, spec and option default to empty.
 */
package com.elvono.designerplatform.testModel

import android.os.Parcel
import android.os.Parcelable

class WebViewCallBack(val id: String, val num: String="", val spec: String="", val option: String="") :
    Parcelable {
    /**
     * Reads the strings in the same order that writeToParcel writes them. Changing one order
     * without the other shifts every field, and a null string fails the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(num)
        parcel.writeString(spec)
        parcel.writeString(option)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the Parcelable.Creator that Android uses to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WebViewCallBack> {
        override fun createFromParcel(parcel: Parcel): WebViewCallBack {
            return WebViewCallBack(parcel)
        }

        override fun newArray(size: Int): Array<WebViewCallBack?> {
            return arrayOfNulls(size)
        }
    }

}
