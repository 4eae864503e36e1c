/*
 * Wraps one field, isfavorite, which is kept as a string rather than a boolean.
 */
package app.ym.com.network.model

class AddCollectionModel(val isfavorite: String)
