/*
 * Holds one home entry with its text fields, a user name and image, an Int imgID, a list of type
 * strings and a money string.
 */
package com.elvono.designerplatform.testModel

import java.util.ArrayList

 class HomeInsideModel(val id: String, val name: String, val img: String, val time: String, val recommend: String, val comment: String, val userName: String, val userImg: String, val imgID: Int, val type: ArrayList<String>, val money: String)
