/*
 * Holds a shop's id, name and image, together with the list of its cart goods.
 */
package com.elvono.designerplatform.testModel

import app.ym.com.network.model.CartGoodsModel
import java.util.ArrayList

class CartModel(val id : String ,val shopName : String ,  val shopImg: String , val goodsList :  ArrayList<CartGoodsModel>)
