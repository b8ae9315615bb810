/*
 * Each constant's text is what LoginRequest stores. The login activity compares against it to
 * choose between launching the app and loading the web page.
 */
package com.taptap.sdk.login.impl.data.model

import android.content.Context
import android.content.Intent

/**
 * How the player signs in: through the sign-in app when one answers the action, else the web page.
 */
enum class LoginTypes(val value: String) {
  APP("app"),
  WEB("web");

  companion object {
    fun from(context: Context, action: String) =
      if (context.packageManager.queryIntentActivities(Intent(action), 0).isEmpty()) WEB else APP
  }
}
