/*
 * Holds one subcategory entry; every field, even parent ID, level and display order, is a String
 * needing conversion for numeric use.
 */
package app.ym.com.network.model

class CategoryChildModel(val id:String,     //分类ID
                         val name:String,    //分类名称
                         val advimg:String,  //分类广告语
                         val displayorder:String,
                         val parentid:String,//父类ID
                         val level:String,   //等级
                         val thumb:String   //图片
)
