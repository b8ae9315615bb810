/*
 * Decides the outcome of one sign-in answer. A cancel is checked first, then an error or a missing
 * code fails, and otherwise the code is exchanged through LoginRepository. For a login the new
 * account is saved through AccountManager in both its public and private forms, while an auth only
 * returns it. Exceptions thrown by the exchange are not turned into Failed here; they reach the
 * caller.
 */
package com.taptap.sdk.login.impl.core

import android.content.Context
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.data.model.LoginRequest
import com.taptap.sdk.login.impl.data.model.LoginResponse
import com.taptap.sdk.login.impl.repository.LoginRepository

/**
 * Turns the sign-in answer into an account: a code is exchanged with the sign-in server.
 */
class LoginResponseHandler(private val repository: LoginRepository) {

  sealed class Result {
    data class Success(val account: TapTapAccount, val sdkToken: AccessToken) : Result()
    data class Failed(val exception: TapTapException) : Result()
    object Cancelled : Result()
  }

  @Suppress("UNUSED_PARAMETER")
  suspend fun handleResponse(context: Context, request: LoginRequest, response: LoginResponse): Result {
    if (response.isCancelled) return Result.Cancelled
    val code = response.code
    if (response.error != null || code == null) {
      // An error wins over a code, so LoginResponse("abc", "denied") fails with "denied". With
      // neither a code nor an error, it fails with the fixed message.
      return Result.Failed(TapTapException(response.error ?: "No authorization code"))
    }
    val account = repository.loginByCode(code)
    // Only a login signs the player in; auth just hands the token to the game.
    if (!request.isAuth) {
      AccountManager.getInstance().saveAccount(account.convertAsTapTapAccount())
      AccountManager.getInstance().savePrivateTapSdkAccount(account)
    }
    return Result.Success(account.convertAsTapTapAccount(), account.sdkToken)
  }
}
