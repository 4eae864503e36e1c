/*
 * Holds a text string together with a mutable ArrayList of AdvData entries.
 */
package app.ym.com.network.model

import java.util.ArrayList

class ADVModel(val text: String, val data: ArrayList<AdvData>)
