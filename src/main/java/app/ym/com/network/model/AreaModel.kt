/*
 * Holds code and msg strings alongside a list of CityModel entries.
 */
package app.ym.com.network.model

import java.util.ArrayList

class AreaModel(val code:String,val msg:String,val data: ArrayList<CityModel>)
