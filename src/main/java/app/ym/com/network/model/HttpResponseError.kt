/*
 * Error response shape: a status string plus an HttpResponseEmpty result.
 */
package app.ym.com.network.model

class HttpResponseError (val status:String,var result:HttpResponseEmpty)
