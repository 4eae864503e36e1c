/*
 * Wraps a single list of GoodsModel entries and has no other fields.
 */
package app.ym.com.network.model

class CollectionModel(val list:ArrayList<GoodsModel>)
