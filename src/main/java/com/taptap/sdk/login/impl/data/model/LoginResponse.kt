package com.taptap.sdk.login.impl.data.model

/**
 * What the sign-in app or page answered: a code, an error, or the player's cancel.
 */
data class LoginResponse(
  val code: String? = null,
  val error: String? = null,
  val isCancelled: Boolean = false
)
