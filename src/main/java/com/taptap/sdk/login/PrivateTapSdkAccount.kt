/*
 * Pairs the player's profile with the sdkToken used for refresh. convertAsTapTapAccount copies the
 * profile and hands that same token over as accessToken.
 */
package com.taptap.sdk.login

import java.io.Serializable

/**
 * The account as the SDK keeps it, with the token it refreshes the sign-in by.
 */
data class PrivateTapSdkAccount(
  val sdkToken: AccessToken,
  val openId: String,
  val unionId: String,
  val name: String,
  val avatar: String
) : Serializable {

  fun convertAsTapTapAccount() = TapTapAccount(openId, unionId, name, avatar, sdkToken)
}
