/*
 * Picks the intent action for asking the sign-in app. REGION_GLOBAL gets ACTION_GLOBAL, and every
 * other region value, not just REGION_CN, gets ACTION_CN.
 */
package com.taptap.sdk.login.impl.data.model

import com.taptap.sdk.initializer.api.TapTapSdk

/**
 * The intent actions that the sign-in app answers, one for each region.
 */
object Actions {
  const val ACTION_CN = "com.taptap.sdk.action.LOGIN"
  const val ACTION_GLOBAL = "com.taptap.sdk.action.LOGIN_GLOBAL"

  fun from(regionType: Int) = if (regionType == TapTapSdk.REGION_GLOBAL) ACTION_GLOBAL else ACTION_CN
}
