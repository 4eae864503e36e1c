/*
 * Holds an item with id, name and image, plus a findRight child list that starts empty.
 */
package com.elvono.designerplatform.testModel

import java.util.ArrayList

class FindLeftModel (val id: String, val name: String, val img: String){
    val findRight  = ArrayList<FindRightModel>()
}
