/*
 * Holds one coupon entry with thirty-six fields, each of them a String, so amounts, times and
 * on/off settings all arrive unparsed and callers must convert them.
 */
package app.ym.com.network.model

/**
 * timedays and the timestart/timeend window are both stored, alongside the preformatted timestr,
 * and nothing in this class chooses which one applies. money and enough must be parsed before any
 * comparison: with money "10" and enough "100", a caller converts both to numbers before checking
 * an order total against 100. deduct and discount are likewise strings rather than booleans.
 * backmoney and _backmoney are independent fields that this class never keeps in sync.
 */
class CouponListModel(val id:String            , //优惠券id
                          val friendcouponid:String   , //好友优惠券id
                          val couponid:String,
                          val gettime:String          , //领取时间
                          val timelimit:String        , //指定到期
                          val coupontype:String       , //优惠券类型
                          val timedays:String         , //领取后N天生效
                          val timestart:String        , //有效期开始
                          val timeend:String          , //有效期结束
                          val thumb:String            , //优惠券图片
                          val couponname:String       , //优惠券名称
                          val money:String            , //优惠金额
                          val enough:String           , //满多少可用
                          val backtype:String         ,
                          val deduct:String           , //是否启用抵扣
                          val discount:String         , //是否启用折扣
                          val backmoney:String        ,
                          val backcredit:String       ,
                          val backredpack:String      ,
                          val bgcolor:String          , //背景颜色
                          val merchid:String          , //商户ID
                          val tagtitle:String         , //标签标题
                          val settitlecolor:String    , //自定义标签颜色
                          val titlecolor:String       , //标签颜色
                          val past:String             ,
                          val merchname:String        , //商户名称
                          val timestr:String          , //有效期
                          val css:String              ,
                          val backstr:String          ,
                          val backpre:String          ,
                          val _backmoney:String       ,
                          val color:String            ,
                          val check:String            ,
                          val title2:String           ,
                          val title3:String           ,
                          val title5:String           )
