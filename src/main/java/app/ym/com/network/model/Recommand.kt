/*
 * Pairs a ShowModel with a list of ImgModel entries, both required and non-null.
 */
package app.ym.com.network.model

import java.util.ArrayList

class Recommand(
    val show: ShowModel,
    val list: ArrayList<ImgModel>,
)
