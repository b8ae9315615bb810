/*
 * For the LoginRequest in its intent, either launches the sign-in app for a result or loads the
 * server's authorize page in a WebView and catches the redirect to REDIRECT_URI. Whatever comes
 * back goes through answer, which reports to the coordinator and finishes. If the activity is
 * destroyed without answering, the coordinator hears onActivityDestroy instead. startLoginActivity
 * starts it without asking for a result, so outcomes reach the game only through the coordinator.
 */
package com.taptap.sdk.login.impl.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.taptap.sdk.initializer.api.TapTapSdk
import com.taptap.sdk.login.impl.data.model.Actions
import com.taptap.sdk.login.impl.data.model.LoginRequest
import com.taptap.sdk.login.impl.data.model.LoginResponse
import com.taptap.sdk.login.impl.data.model.LoginTypes

/**
 * Asks the sign-in app, or the sign-in server's web page where no app is installed, and hands the
 * answer to the login coordinator.
 */
class TapTapLoginActivity : Activity() {

  private var request: LoginRequest? = null
  private var answered = false

  @Suppress("DEPRECATION")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without a request extra, the activity answers at once with a null request and a null
    // response.
    val request = intent.getSerializableExtra(EXTRA_REQUEST) as? LoginRequest ?: return answer(null)
    this.request = request
    // On recreation the sign-in was already started, so it is not started again.
    if (savedInstanceState != null) return
    // Scopes travel as one comma-joined string, so ["public_profile", "friends"] becomes
    // "public_profile,friends".
    val scope = request.scopes.joinToString(",")
    if (request.loginType == LoginTypes.APP.value) {
      val ask = Intent(Actions.from(TapTapSdk.regionType))
        .putExtra(EXTRA_CLIENT_ID, request.clientId)
        .putExtra(EXTRA_SCOPE, scope)
      startActivityForResult(ask, REQUEST_CODE)
      return
    }
    val webView = WebView(this)
    webView.webViewClient = object : WebViewClient() {
      @Suppress("OVERRIDE_DEPRECATION")
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Ordinary pages load as usual, and only the redirect is caught. A redirect carrying
        // code=abc gives LoginResponse("abc", null).
        if (!url.startsWith(REDIRECT_URI)) return false
        val uri = Uri.parse(url)
        answer(LoginResponse(uri.getQueryParameter(EXTRA_CODE), uri.getQueryParameter(EXTRA_ERROR)))
        return true
      }
    }
    setContentView(webView)
    webView.loadUrl(
      Uri.parse(TapTapSdk.serverUrl + "/authorize").buildUpon()
        .appendQueryParameter(EXTRA_CLIENT_ID, request.clientId)
        .appendQueryParameter(EXTRA_SCOPE, scope)
        .appendQueryParameter("redirect_uri", REDIRECT_URI)
        .build().toString()
    )
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != REQUEST_CODE) return
    answer(
      when {
        // RESULT_CANCELED is a cancel. Any other result with no data answers null, and data gives
        // its code and error extras.
        resultCode == RESULT_CANCELED -> LoginResponse(isCancelled = true)
        data == null -> null
        else -> LoginResponse(data.getStringExtra(EXTRA_CODE), data.getStringExtra(EXTRA_ERROR))
      }
    )
  }

  private fun answer(response: LoginResponse?) {
    answered = true
    TapTapSdk.loginCoordinator?.handleLoginResponse(this, request, response)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    if (!answered) TapTapSdk.loginCoordinator?.onActivityDestroy(request)
  }

  companion object {
    const val EXTRA_CLIENT_ID = "client_id"
    const val EXTRA_SCOPE = "scope"
    const val EXTRA_CODE = "code"
    const val EXTRA_ERROR = "error"
    const val REDIRECT_URI = "tapsdk://authorize"
    private const val EXTRA_REQUEST = "login_request"
    private const val REQUEST_CODE = 0x7A9

    fun startLoginActivity(activity: Activity, request: LoginRequest) {
      activity.startActivity(Intent(activity, TapTapLoginActivity::class.java).putExtra(EXTRA_REQUEST, request))
    }
  }
}
