/*
 * Holds the single current LoginState, which each transition replaces whole, and lets callers
 * refuse a new request while one is running. Transitions set the state unconditionally, so the
 * caller decides their order.
 */
package com.taptap.sdk.login.impl.statemachine.state

import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.impl.data.model.LoginRequest

class LoginStateManager {

  @Volatile
  private var currentState: LoginState = LoginState.Idle

  fun getCurrentState() = currentState

  /**
   * Throws while a login or auth runs or its answer is handled.
   */
  fun checkNoRequestInProgress() {
    // Success, Failed, Cancelled and Idle all let a new request start.
    when (currentState) {
      is LoginState.LoginInProgress,
      is LoginState.AuthInProgress,
      is LoginState.HandlingResponse -> throw TapTapException("A login request is already in progress")
      else -> Unit
    }
  }

  fun transitionToLoginInProgress(state: LoginState.LoginInProgress) {
    currentState = state
  }

  fun transitionToAuthInProgress(state: LoginState.AuthInProgress) {
    currentState = state
  }

  fun transitionToHandlingResponse() {
    // Wraps whatever state is current. LoginInProgress(r, s, cb) becomes
    // HandlingResponse(LoginInProgress(r, s, cb)), so the callback stays reachable; calling this
    // twice nests the wrapper.
    currentState = LoginState.HandlingResponse(currentState)
  }

  fun transitionToSuccess(request: LoginRequest) {
    currentState = LoginState.Success(request)
  }

  fun transitionToFailed(request: LoginRequest?, exception: TapTapException) {
    currentState = LoginState.Failed(request, exception)
  }

  fun transitionToCancelled(request: LoginRequest?) {
    currentState = LoginState.Cancelled(request)
  }
}
