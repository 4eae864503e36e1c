/*
 * Holds shared corner radius values for controls as plain integers.
 */
package com.elvono.designerplatform

object ConfigApp {
    //控件圆角弧度
    val radius = 12
    val radius8 = 8
}
