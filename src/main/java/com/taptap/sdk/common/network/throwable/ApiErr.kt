/*
 * Maps an error string from the sign-in server to a constant. Any code other than invalid_grant,
 * say "expired", gives UNKNOWN.
 */
package com.taptap.sdk.common.network.throwable

/**
 * The errors that the sign-in server answers, by their OAuth error codes.
 */
enum class ApiErr(val code: String) {
  INVALID_GRANT("invalid_grant"),
  UNKNOWN("");

  companion object {
    fun from(code: String) = entries.firstOrNull { it.code == code } ?: UNKNOWN
  }
}
