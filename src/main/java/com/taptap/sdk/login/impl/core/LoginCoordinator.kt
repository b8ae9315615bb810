package com.taptap.sdk.login.impl.core

import android.app.Activity
import android.content.Context
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.generateSessionId
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.LoginTracker
import com.taptap.sdk.login.impl.data.model.Actions
import com.taptap.sdk.login.impl.data.model.LoginRequest
import com.taptap.sdk.login.impl.data.model.LoginResponse
import com.taptap.sdk.login.impl.data.model.LoginTypes
import com.taptap.sdk.login.impl.statemachine.state.LoginState
import com.taptap.sdk.login.impl.statemachine.state.LoginStateManager
import com.taptap.sdk.login.impl.ui.activity.TapTapLoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Coordinates the login flow between UI and business logic.
 * Manages login/auth requests, response handling, and state transitions.
 *
 * @param stateManager Manager for tracking login states
 * @param requestBuilder Builder for creating login requests
 * @param tracker Tracker for login analytics
 * @param responseHandler Handler for processing login responses
 * @param coroutineScope Scope for asynchronous operations
 */
class LoginCoordinator(
  val stateManager: LoginStateManager,
  private val requestBuilder: LoginRequestBuilder,
  private val tracker: LoginTracker,
  private val responseHandler: LoginResponseHandler,
  val coroutineScope: CoroutineScope
) {

  /**
   * Initiates a login request with specified permission scopes.
   *
   * @param activity The current Activity
   * @param scopes List of permission scopes to request
   * @param options TapTap-specific login options
   * @param callback Callback to receive login result or error
   */
  fun login(
    activity: Activity,
    scopes: List<String>,
    options: TapFirstPartyLoginOptions,
    callback: TapTapCallback<TapTapAccount>
  ) {
    // If the SDK is not initialized, this returns without calling the callback at all.
    if (!TapSdkChecker.checkInitialize()) return

    val action = Actions.from(requestBuilder.getRegionType())
    val loginType = LoginTypes.from(activity, action)
    val sessionId = generateSessionId()

    // Empty scopes are rejected before the in-progress check, so this failure is reported and
    // tracked with code -1 even while another request is running.
    if (scopes.isEmpty()) {
      tracker.trackFail(
        "loginWithScopes",
        sessionId,
        mapOf("login_type" to loginType.value),
        -1,
        "Scope is empty"
      )
      callback.onFail(TapTapException("Scope cannot be empty"))
      return
    }

    try {
      // Only one login or auth may run at a time. A second call fails through its own callback,
      // and the running flow and its state are left untouched.
      stateManager.checkNoRequestInProgress()
    } catch (e: TapTapException) {
      callback.onFail(e)
      return
    }

    // Start is tracked only after the checks pass, so a call rejected as already in progress
    // leaves no analytics event.
    tracker.trackFuncStart("loginWithScopes", sessionId)

    // toList copies the caller's scopes, so changes the caller makes to its list afterwards do not
    // reach the request.
    val request = requestBuilder.buildLoginRequest(
      scopes = scopes.toList(),
      loginType = loginType,
      options = options,
      sessionId = sessionId,
      isAuth = false
    )

    // The state must hold the callback before the activity starts, because the response and any
    // cancel are routed through the current state.
    stateManager.transitionToLoginInProgress(
      LoginState.LoginInProgress(
        request = request,
        sessionId = sessionId,
        callback = callback
      )
    )

    LoginTracker.trackLoginStart(
      "loginWithScopes",
      sessionId,
      mapOf(
        "login_type" to request.loginType,
        "scopes" to request.scopes.joinToString(",")
      )
    )
    TapTapLoginActivity.startLoginActivity(activity, request)
  }

  /**
   * Initiates an authorization request to obtain an access token.
   *
   * @param activity The current Activity
   * @param scopes List of permission scopes to request
   * @param callback Callback to receive access token or error
   */
  fun auth(
    activity: Activity,
    scopes: List<String>,
    callback: TapTapCallback<AccessToken>
  ) {
    if (!TapSdkChecker.checkInitialize()) return

    // Unlike login, auth has no empty-scope check or tracking and always uses default first-party
    // options.
    val loginType = LoginTypes.from(activity, Actions.from(requestBuilder.getRegionType()))
    val sessionId = generateSessionId()

    try {
      stateManager.checkNoRequestInProgress()
    } catch (e: TapTapException) {
      callback.onFail(e)
      return
    }

    val request = requestBuilder.buildLoginRequest(
      scopes = scopes,
      loginType = loginType,
      options = TapFirstPartyLoginOptions.Builder().build(),
      sessionId = sessionId,
      isAuth = true
    )

    stateManager.transitionToAuthInProgress(
      LoginState.AuthInProgress(
        request = request,
        sessionId = sessionId,
        callback = callback
      )
    )

    TapTapLoginActivity.startLoginActivity(activity, request)
  }

  /**
   * Processes the login response.
   * Delegates to [LoginResponseHandler] for business logic.
   *
   * @param context Context
   * @param request The original login request
   * @param response The login response
   */
  fun handleLoginResponse(context: Context, request: LoginRequest?, response: LoginResponse?) {
    // A missing request or response counts as a failure. The callback is taken from the current
    // state, not from the request.
    if (request == null || response == null) {
      notifyFail(request, TapTapException("Fail to login"))
      return
    }

    // The state switches before the coroutine starts, so onActivityDestroy during response
    // handling does not also report a cancel.
    stateManager.transitionToHandlingResponse()

    coroutineScope.launch {
      try {
        when (val result = responseHandler.handleResponse(context, request, response)) {
          is LoginResponseHandler.Result.Success -> {
            handleSuccess(request, result.account, result.sdkToken)
          }

          is LoginResponseHandler.Result.Failed -> {
            notifyFail(request, result.exception)
          }

          is LoginResponseHandler.Result.Cancelled -> {
            notifyCancel(request)
          }
        }
      } catch (e: Throwable) {
        // Any unexpected throwable is wrapped as a TapTapException, with an empty message when it
        // has none.
        notifyFail(request, TapTapException(e.message ?: ""))
      }
    }
  }

  private fun handleSuccess(
    request: LoginRequest,
    account: TapTapAccount,
    sdkToken: AccessToken
  ) {
    // Notify callbacks
    when (val state = stateManager.getCurrentState()) {
      is LoginState.HandlingResponse -> {
        when (val delegate = state.delegate) {
          is LoginState.LoginInProgress -> {
            tracker.trackSuccess(
              "loginWithScopes",
              request.sessionId,
              mapOf("login_type" to request.loginType)
            )
            delegate.callback.onSuccess(account)
          }

          is LoginState.AuthInProgress -> {
            delegate.callback.onSuccess(sdkToken)
          }

          else -> { /* No callback to notify */
          }
        }
      }

      else -> { /* No callback to notify */
      }
    }

    // Transition to success state
    stateManager.transitionToSuccess(request)
  }

  /**
   * Notifies callbacks that the login was cancelled.
   */
  fun notifyCancel(request: LoginRequest?) {
    // Works both before a response arrives (in-progress states) and while one is being handled
    // (delegate). Cancels are tracked only for logins.
    when (val state = stateManager.getCurrentState()) {
      is LoginState.LoginInProgress -> {
        tracker.trackCancel("loginWithScopes", state.sessionId, mapOf("login_type" to (request?.loginType ?: "")))
        state.callback.onCancel()
      }

      is LoginState.AuthInProgress -> {
        state.callback.onCancel()
      }

      is LoginState.HandlingResponse -> {
        when (val delegate = state.delegate) {
          is LoginState.LoginInProgress -> {
            tracker.trackCancel("loginWithScopes", delegate.sessionId, mapOf("login_type" to (request?.loginType ?: "")))
            delegate.callback.onCancel()
          }

          is LoginState.AuthInProgress -> {
            delegate.callback.onCancel()
          }

          else -> { /* No callback to notify */
          }
        }
      }

      else -> { /* No callback to notify */
      }
    }

    // Transition to cancelled state
    stateManager.transitionToCancelled(request)
  }

  /**
   * Notifies callbacks that the login failed.
   */
  fun notifyFail(request: LoginRequest?, exception: TapTapException) {
    when (val state = stateManager.getCurrentState()) {
      is LoginState.LoginInProgress -> {
        tracker.trackFail(
          "loginWithScopes",
          state.sessionId,
          mapOf("login_type" to (request?.loginType ?: "")),
          -1,
          exception.message
        )
        state.callback.onFail(exception)
      }

      is LoginState.AuthInProgress -> {
        state.callback.onFail(exception)
      }

      is LoginState.HandlingResponse -> {
        when (val delegate = state.delegate) {
          is LoginState.LoginInProgress -> {
            tracker.trackFail(
              "loginWithScopes",
              delegate.sessionId,
              mapOf("login_type" to (request?.loginType ?: "")),
              -1,
              exception.message
            )
            delegate.callback.onFail(exception)
          }

          is LoginState.AuthInProgress -> {
            delegate.callback.onFail(exception)
          }

          else -> { /* No callback to notify */
          }
        }
      }

      else -> { /* No callback to notify */
      }
    }

    // Transition to failed state
    stateManager.transitionToFailed(request, exception)
  }

  /**
   * Handles activity destruction without receiving response.
   */
  fun onActivityDestroy(request: LoginRequest?) {
    val state = stateManager.getCurrentState()
    // While a response is being handled, that handling will report the result, so cancelling here
    // would notify the callback twice.
    if (state !is LoginState.HandlingResponse) {
      notifyCancel(request)
    }
  }
}
