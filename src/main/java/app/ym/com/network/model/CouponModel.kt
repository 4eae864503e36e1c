/*
 * Wraps one list of CouponListModel entries and carries no other fields.
 */
package app.ym.com.network.model

class CouponModel(val list:ArrayList<CouponListModel>)
