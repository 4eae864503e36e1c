/*
 * Holds a goods entry with id, name, image, and money strings oldMoney and money.
 */
package com.elvono.designerplatform.testModel

class HomeGoodsModel (val id: String,val name: String,val img: String,val oldMoney: String,val money: String)
