/*
 * Holds a plain id, name and image item, kept in FindLeftModel.findRight lists.
 */
package com.elvono.designerplatform.testModel

class FindRightModel(val id: String, val name: String, val img: String) {
}
