/*
 * Holds one address record of eighteen string fields and implements Parcelable, so that an
 * instance can be flattened into an Android Parcel and rebuilt from it. writeToParcel writes the
 * fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back positionally in that same order. The two lists must therefore change together, or the
 * values land in the wrong fields.
 */
package app.ym.com.network.model

import android.os.Parcel
import android.os.Parcelable

class AddressListData(
        val id: String,
        val uniacid: String,
        val openid: String,
        val realname: String,
        val mobile: String,
        val province: String,
        val city: String,
        val area: String,
        val address: String,
        val isdefault: String,
        val zipcode: String,
        val deleted: String,
        val street: String,
        val datavalue: String,
        val streetdatavalue: String,
        val areaId: String?,
        val lng: String,
        val lat: String) : Parcelable {
    /**
     * Reads eighteen strings by position; every field except areaId is asserted non-null with !!,
     * so a null in any other slot throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uniacid)
        parcel.writeString(openid)
        parcel.writeString(realname)
        parcel.writeString(mobile)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(address)
        parcel.writeString(isdefault)
        parcel.writeString(zipcode)
        parcel.writeString(deleted)
        parcel.writeString(street)
        parcel.writeString(datavalue)
        parcel.writeString(streetdatavalue)
        // areaId is the only nullable field; writeString accepts null here, and the constructor's
        // readString returns it as null.
        parcel.writeString(areaId)
        parcel.writeString(lng)
        parcel.writeString(lat)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field, which Parcelable requires in
     * order to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AddressListData> {
        override fun createFromParcel(parcel: Parcel): AddressListData {
            return AddressListData(parcel)
        }

        /**
         * Supplies an all-null array, which the Parcel fills when reading arrays of this type.
         */
        override fun newArray(size: Int): Array<AddressListData?> {
            return arrayOfNulls(size)
        }
    }
}
