/*
 * Generic wrapper holding a list of items of any type T.
 */
package app.ym.com.network.model

class MinePageInfo<T>(
    val list: ArrayList<T>
)
