/*
 * Holds an order submission result, including a String-keyed credit map.
 */
package app.ym.com.network.model

class SubmitOrderModel(
    val ordersn: String,
    val orderid: String,
    val message: String,
    val price: String,
    val credit: HashMap<String, String>
)
