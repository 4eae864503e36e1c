/*
 * Upload response carrying status, url, message, images and filename as strings.
 */
package app.ym.com.network.model

class HttpUploadResponse(val status:String,var url:String,var message:String,var images:String,var filename:String)
