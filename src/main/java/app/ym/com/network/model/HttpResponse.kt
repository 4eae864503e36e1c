/*
 * Generic response wrapper pairing a status string with a typed result.
 */
package app.ym.com.network.model

class HttpResponse<T>(val status:String,var result:T)
