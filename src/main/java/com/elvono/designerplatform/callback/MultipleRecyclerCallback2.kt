/*
 * Callback that receives a String type together with a payload of type T.
 */
package com.elvono.designerplatform.callback

interface MultipleRecyclerCallback2<T> {
    fun onItemClick(type:String, position: T)
}
