/*
 * Holds one second-level goods section: String display settings plus the GoodsModel items placed
 * in it. Unlike CustomGoodsListModel, thumb_url is a String-to-String map rather than a list, and
 * the section holds goods instead of further subsections, so the nesting ends here.
 */
package app.ym.com.network.model

class CustomGoodsChildListModel(
    val id:String,                                 //      分类id
    val name:String,                               //   分类名称
    val thumb:String,                              //  分类图片
    val thumb2:String,                            //   尺寸更大的图片
    val show_style:String,                        //  分类显示方式
    val background_color:String,                 //   背景色
    val advimg:String,                          //    广告图片
    val advurl:String,                         //     广告链接
    val only_img_title:String,                //      标题
    val only_img:String,                     //       是否只显示图片
    val style_type:String,                  //          样式类型
    val thumb_url:HashMap<String,String>,                     //广告二维码
    val goods:ArrayList<GoodsModel>                      //模块内的商品
)
