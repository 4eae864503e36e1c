/*
 * Callback that receives an Int type code together with a payload of type T.
 */
package com.elvono.designerplatform.callback

interface MultipleRecyclerCallback<T> {
    fun onItemClick(type:Int, position: T)
}
