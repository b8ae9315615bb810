package com.taptap.sdk.login

import java.io.Serializable

/**
 * A token that the sign-in server issued: its key id, MAC key, type and granted scope.
 */
data class AccessToken(
  val kid: String,
  val macKey: String,
  val tokenType: String,
  val scope: String
) : Serializable
