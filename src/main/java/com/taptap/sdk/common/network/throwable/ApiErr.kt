package com.taptap.sdk.common.network.throwable

/**
 * The errors that the sign-in server answers, by their OAuth error codes.
 */
enum class ApiErr(val code: String) {
  INVALID_REQUEST("invalid_request"),
  INVALID_CLIENT("invalid_client"),
  INVALID_GRANT("invalid_grant"),
  UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
  UNKNOWN("");

  companion object {
    fun from(code: String) = entries.firstOrNull { it.code == code } ?: UNKNOWN
  }
}
