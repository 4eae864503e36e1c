/*
 * Holds a city entry as five Strings and implements Parcelable, so it can be passed between
 * Android components, for example inside an Intent or Bundle.
 */
package app.ym.com.network.model

import android.os.Parcel
import android.os.Parcelable

class CityModel(val areaName:String,        // 城市名称
                val common:String,            // 是否常用城市
                val id:String,                // 城市id
                val level:String,           // 地点层级
                val sequence:String):Parcelable {
    /**
     * Reads the five strings in the same order that writeToParcel writes them; a null read throws
     * NullPointerException through the !! operator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The write order must match the constructor's read order; reordering either side silently
     * moves values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaName)
        parcel.writeString(common)
        parcel.writeString(id)
        parcel.writeString(level)
        parcel.writeString(sequence)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable factory under the name CREATOR; newArray only allocates an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CityModel> {
        override fun createFromParcel(parcel: Parcel): CityModel {
            return CityModel(parcel)
        }

        override fun newArray(size: Int): Array<CityModel?> {
            return arrayOfNulls(size)
        }
    }

}
