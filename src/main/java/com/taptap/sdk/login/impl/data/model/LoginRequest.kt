/*
 * One login or auth attempt, handed to the login activity as a Serializable intent extra.
 */
package com.taptap.sdk.login.impl.data.model

import java.io.Serializable

data class LoginRequest(
  val scopes: List<String>,
  val loginType: String,
  val sessionId: String,
  val isAuth: Boolean,
  val clientId: String
) : Serializable
