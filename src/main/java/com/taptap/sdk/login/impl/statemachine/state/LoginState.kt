/*
 * Names each step of one login or auth flow for LoginStateManager. Idle comes first, then an
 * in-progress state that holds the request and the callback to answer. HandlingResponse covers the
 * time the answer is processed, and three end states follow.
 */
package com.taptap.sdk.login.impl.statemachine.state

import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.data.model.LoginRequest

sealed class LoginState {

  object Idle : LoginState()

  data class LoginInProgress(
    val request: LoginRequest,
    val sessionId: String,
    val callback: TapTapCallback<TapTapAccount>
  ) : LoginState()

  data class AuthInProgress(
    val request: LoginRequest,
    val sessionId: String,
    val callback: TapTapCallback<AccessToken>
  ) : LoginState()

  /**
   * The answer is being handled for the request that [delegate] was running.
   */
  data class HandlingResponse(val delegate: LoginState) : LoginState()

  data class Success(val request: LoginRequest) : LoginState()

  /**
   * request is nullable because the login activity can answer without having read a request from
   * its intent.
   */
  data class Failed(val request: LoginRequest?, val exception: TapTapException) : LoginState()

  data class Cancelled(val request: LoginRequest?) : LoginState()
}
