package com.taptap.sdk.login

import java.io.Serializable

/**
 * The signed-in player's account, as the game reads it.
 */
data class TapTapAccount(
  val openId: String,
  val unionId: String,
  val name: String,
  val avatar: String,
  val accessToken: AccessToken
) : Serializable
