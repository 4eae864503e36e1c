/*
 * Bundles an error string with an AliPayModel and a WXPayModel result.
 */
package app.ym.com.network.model

class AliPayResultModel(val error:String,val alipay:AliPayModel,val wechat: WXPayModel)
