/*
 * Holds one bottom navigation tab entry and lets it be passed between Android components as a
 * Parcelable. writeToParcel writes the eight string fields in declaration order.
 * CREATOR.createFromParcel hands the Parcel to the secondary constructor, which reads those
 * strings back in that same order to rebuild the object.
 */
package app.ym.com.network.model

import android.os.Parcel
import android.os.Parcelable

//底部导航栏
class HomeNavTabModel(
    val id:String,
    val uniacid:String,
    val navname:String,  //标题名字
    val icon:String,    //导航栏图标
    val url:String,     //跳转的目标地址
    val displayorder:String,  //排序
    val status:String,    //状态
    val iswxapp:String    //是否为小程序
):Parcelable{
    /**
     * Reads must stay in the same order as the writes in writeToParcel, or values land in the
     * wrong fields; each !! throws if a read returns null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uniacid)
        parcel.writeString(navname)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(displayorder)
        parcel.writeString(status)
        parcel.writeString(iswxapp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeNavTabModel> {
        override fun createFromParcel(parcel: Parcel): HomeNavTabModel {
            return HomeNavTabModel(parcel)
        }

        override fun newArray(size: Int): Array<HomeNavTabModel?> {
            return arrayOfNulls(size)
        }
    }
}
