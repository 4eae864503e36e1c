/*
 * Pairs a text string with a mutable ArrayList of ActData entries.
 */
package app.ym.com.network.model

import java.util.ArrayList

class ActsModel(val text: String, val data: ArrayList<ActData>)
