/*
 * Exchanges either an authorization code or the stored token for a fresh PrivateTapSdkAccount,
 * through one form POST to the server's /token path. Both paths share requestToken, which runs on
 * the IO dispatcher and appends client_id. It turns any non-200 answer into a TapNetworkException
 * carrying the server's error and description. loginByToken needs MigrationAccountStorage set up
 * and an account stored; otherwise it throws IllegalStateException.
 */
package com.taptap.sdk.login.impl.repository

import com.taptap.sdk.common.network.throwable.ApiErr
import com.taptap.sdk.common.network.throwable.TapNetworkException
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.impl.storage.MigrationAccountStorage
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the sign-in server at [serverUrl] for the player's token and profile.
 */
class LoginRepository(private val serverUrl: String, private val clientId: String) {

  /**
   * Exchanges an authorization code for the player's account.
   */
  suspend fun loginByCode(code: String) = requestToken("grant_type" to "authorization_code", "code" to code)

  /**
   * Sends the stored account's token and returns the account with a fresh one.
   */
  suspend fun loginByToken(): PrivateTapSdkAccount {
    val stored = checkNotNull(MigrationAccountStorage.getInstance().getPrivateTapSdkAccount()) { "No account stored" }
    return requestToken("grant_type" to "token", "kid" to stored.sdkToken.kid, "mac_key" to stored.sdkToken.macKey)
  }

  private suspend fun requestToken(vararg params: Pair<String, String>) = withContext(Dispatchers.IO) {
    val connection = URL("$serverUrl/token").openConnection() as HttpURLConnection
    try {
      connection.requestMethod = "POST"
      connection.doOutput = true
      val form = (params.toList() + ("client_id" to clientId))
        .joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }
      connection.outputStream.use { it.write(form.toByteArray()) }
      val ok = connection.responseCode == HttpURLConnection.HTTP_OK
      // On failure the body comes from the error stream. Either way it must be a JSON object, or
      // JSONObject throws.
      val body = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() })
      if (!ok) {
        throw TapNetworkException(TapNetworkException.Err(ApiErr.from(body.optString("error")), body.optString("error_description")))
      }
      // Every field is read with getString, so a 200 answer missing any of them throws
      // JSONException rather than returning a partial account.
      PrivateTapSdkAccount(
        AccessToken(body.getString("kid"), body.getString("mac_key"), body.getString("token_type"), body.getString("scope")),
        body.getString("openid"),
        body.getString("unionid"),
        body.getString("name"),
        body.getString("avatar")
      )
    } finally {
      connection.disconnect()
    }
  }
}
