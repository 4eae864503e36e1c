package app.ym.com.network.model

/**
 * The empty result of HttpResponseError.
 */
class HttpResponseEmpty
