/*
 * Wraps the server's error constant and description, and the message reads like "invalid_grant:
 * bad token".
 */
package com.taptap.sdk.common.network.throwable

/**
 * Thrown when the server answers a request with an error.
 */
class TapNetworkException(val err: Err) : Exception("${err.apiErr.code}: ${err.description}") {

  data class Err(val apiErr: ApiErr, val description: String)
}
