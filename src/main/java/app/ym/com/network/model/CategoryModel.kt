/*
 * Holds a category with the same String fields as CategoryChildModel, plus a thumb_url string list
 * and a child list, so category nesting stops at two levels.
 */
package app.ym.com.network.model

class CategoryModel(val id:String,     //分类ID
                    val name:String,    //分类名称
                    val advimg:String,  //分类广告语
                    val displayorder:String,
                    val parentid:String,//父类ID
                    val level:String,   //等级
                    val thumb:String,    //图片
                    val thumb_url:ArrayList<String>,
                    val child:ArrayList<CategoryChildModel>
)
