/*
 * Packs the scopes, login type, session and auth flag into a LoginRequest, adding the clientId
 * fixed at construction. The login type is stored as its text, "app" or "web". getRegionType
 * returns the region the builder was created with.
 */
package com.taptap.sdk.login.impl.core

import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.impl.data.model.LoginRequest
import com.taptap.sdk.login.impl.data.model.LoginTypes

/**
 * Builds login requests from the SDK's settings.
 */
class LoginRequestBuilder(private val clientId: String, private val regionType: Int) {

  fun getRegionType() = regionType

  @Suppress("UNUSED_PARAMETER")
  fun buildLoginRequest(
    scopes: List<String>,
    loginType: LoginTypes,
    options: TapFirstPartyLoginOptions,
    sessionId: String,
    isAuth: Boolean
  ) = LoginRequest(scopes, loginType.value, sessionId, isAuth, clientId)
}
