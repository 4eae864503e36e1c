package app.ym.com.network.model

import java.util.ArrayList

/**
 * 公司实体
 */
class SimpleCompanyModel(val id: String, val merchname: String,val logo: String,val cover: String,val desc: String,val message: String,var img:ArrayList<String>) {

}
