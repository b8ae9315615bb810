/*
 * Stand-in for the sign-in app and the web sign-in page, for the tests and the README example: it
 * registers an app for the region's action with Robolectric's package manager and delivers what
 * that app answers (a code from the SignInServer stand-in, an error, or a cancel) to the login
 * activity; on the web path it follows the page's redirect into the activity's WebView.
 */
package stubs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebView
import com.taptap.sdk.login.impl.ui.activity.TapTapLoginActivity
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object SignInApp {

  private val component = ComponentName("com.example.signin", "com.example.signin.AuthorizeActivity")

  fun install(action: String) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.addActivityIfNotPresent(component)
    packageManager.addIntentFilterForActivity(component, IntentFilter(action))
  }

  /** The player agrees in the app: it gets a code from the server and hands it back. */
  fun agree(loginActivity: Activity, server: SignInServer) {
    val asked = shadowOf(loginActivity).peekNextStartedActivityForResult().intent
    val code = authorize(server, asked.getStringExtra(TapTapLoginActivity.EXTRA_CLIENT_ID)!!, asked.getStringExtra(TapTapLoginActivity.EXTRA_SCOPE)!!)
    answer(loginActivity, Activity.RESULT_OK, Intent().putExtra(TapTapLoginActivity.EXTRA_CODE, code))
  }

  /** The app finishes with [resultCode] and [data]. */
  fun answer(loginActivity: Activity, resultCode: Int, data: Intent?) {
    val asked = shadowOf(loginActivity).nextStartedActivityForResult.intent
    shadowOf(loginActivity).receiveResult(asked, resultCode, data)
  }

  /** The player agrees on the web page, which redirects the activity's WebView with a code. */
  @Suppress("DEPRECATION")
  fun agreeOnWebPage(loginActivity: Activity) {
    val webView = shadowOf(loginActivity).contentView as WebView
    val redirect = redirectOf(shadowOf(webView).lastLoadedUrl)
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
  }

  /** Gets a code from the server, as the app does once the player agrees. */
  fun authorize(server: SignInServer, clientId: String, scope: String): String {
    val url = Uri.parse(server.url + "/authorize").buildUpon()
      .appendQueryParameter("client_id", clientId)
      .appendQueryParameter("scope", scope)
      .appendQueryParameter("redirect_uri", "signin-app://done")
      .build().toString()
    return Uri.parse(redirectOf(url)).getQueryParameter("code")!!
  }

  private fun redirectOf(url: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.instanceFollowRedirects = false
    return connection.getHeaderField("Location").also { connection.disconnect() }
  }
}
