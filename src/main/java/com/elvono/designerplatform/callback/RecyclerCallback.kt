/*
 * Callback that receives a single payload of type T and no type code.
 */
package com.elvono.designerplatform.callback

interface RecyclerCallback<T> {
    fun onItemClick(position: T)
}
