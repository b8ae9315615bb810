/*
 * Drives the SDK's login and auth flows end to end under Robolectric. Each test calls
 * TapTapSdk.login or auth from a blank game activity, builds the TapTapLoginActivity from the
 * intent the SDK started, and has SignInApp answer it with a code from the server, an error or a
 * cancel. Results land in a Notices queue, and next() also waits for the SDK's background work, so
 * the checks after it see the saved account and the tracked events. Before each test the sign-in
 * app is registered for the CN action, and the SDK restarts in a fresh process against a server
 * that signs in Alice.
 */
package com.taptap.sdk

import android.app.Activity
import android.content.Intent
import com.taptap.sdk.initializer.api.TapTapSdk
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.core.AccountManager
import com.taptap.sdk.login.impl.data.model.Actions
import com.taptap.sdk.login.impl.ui.activity.TapTapLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.SignInApp
import stubs.SignInServer

@RunWith(RobolectricTestRunner::class)
class LoginCoordinatorTest {

  /**
   * JUnit makes a new instance for each test, so every test gets its own server on its own port,
   * with no codes or tokens issued yet.
   */
  private val server = SignInServer("Alice")
  /**
   * setup() creates, starts and resumes the activity. Its shadow records what the SDK starts from
   * it, which loginActivity() then reads.
   */
  private val game = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val notices = Notices<TapTapAccount>()

  @Before
  fun start() {
    // Only the CN action gets an app. The test that restarts in REGION_GLOBAL finds none and takes
    // the web page path.
    SignInApp.install(Actions.ACTION_CN)
    startSdk(server)
  }

  @After
  fun stopServer() = server.close()

  private fun login(scopes: List<String> = listOf("public_profile"), callback: Notices<TapTapAccount> = notices) =
    TapTapSdk.login(game, scopes, TapFirstPartyLoginOptions.Builder().build(), callback)

  /** The login activity that the SDK started from the game. */
  private fun loginActivity(): ActivityController<TapTapLoginActivity> =
    Robolectric.buildActivity(TapTapLoginActivity::class.java, shadowOf(game).nextStartedActivity).setup()

  /**
   * A notice that is not a TapTapException throws ClassCastException here, so this helper also
   * checks what kind of notice arrived.
   */
  private fun failure(notice: Any?) = (notice as TapTapException).message

  @Test
  fun loginSavesTheAccountAndTracksIt() {
    login()
    SignInApp.agree(loginActivity().get(), server)
    val account = notices.next() as TapTapAccount
    assertEquals("Alice", account.name)
    assertEquals(account, AccountManager.getInstance().getAccount())
    // The SDK keeps the same token in the public account and in the private SDK account.
    assertEquals(account.accessToken, AccountManager.getInstance().getPrivateTapSdkAccount()!!.sdkToken)
    assertEquals(listOf("func_start", "login_start", "login_success"), trackedEvents())
    // peek reads the first three events without removing them. The one at index 1 is login_start,
    // which carries the login type and scopes.
    val events = TapTapSdk.eventProcessor!!.queue.peek(3)
    assertEquals(1, events.map { it.sessionId }.distinct().size)
    assertEquals("app", events[1].properties["login_type"])
    assertEquals("public_profile", events[1].properties["scopes"])
  }

  @Test
  fun authGivesTheTokenWithoutSigningIn() {
    val tokens = Notices<AccessToken>()
    TapTapSdk.auth(game, listOf("public_profile"), tokens)
    SignInApp.agree(loginActivity().get(), server)
    // The server echoes the scope it issued the code for, so the token carries the requested
    // scope.
    assertEquals("public_profile", (tokens.next() as AccessToken).scope)
    // auth hands back the token only and saves no account.
    assertNull(AccountManager.getInstance().getAccount())
  }

  @Test
  fun webPageSignsInWhereNoAppIsInstalled() {
    // Restarting resets AccountManager, so the CN start from start() leaves nothing behind.
    startSdk(server, TapTapSdk.REGION_GLOBAL)
    login()
    SignInApp.agreeOnWebPage(loginActivity().get())
    assertEquals("Alice", (notices.next() as TapTapAccount).name)
    // On this path login_start records web instead of app.
    assertEquals("web", TapTapSdk.eventProcessor!!.queue.peek(3)[1].properties["login_type"])
  }

  @Test
  fun requestsThatDoNotStart() {
    // While the checker reports the SDK as uninitialised, login starts no activity. The event
    // check below shows it also tracks nothing.
    TapSdkChecker.initialized = false
    login()
    TapSdkChecker.initialized = true
    assertNull(shadowOf(game).nextStartedActivity)
    // Empty scopes fail at once, before any activity starts, and log only login_fail.
    login(scopes = emptyList())
    assertEquals("Scope cannot be empty", failure(notices.next()))
    assertEquals(listOf("login_fail"), trackedEvents())
    login()
    val second = Notices<TapTapAccount>()
    // A second login while the first is unanswered fails on its own callback and leaves the first
    // request running.
    login(callback = second)
    assertEquals("A login request is already in progress", failure(second.next()))
    SignInApp.agree(loginActivity().get(), server)
    assertTrue(notices.next() is TapTapAccount)
    // Neither callback got anything more. The rejected request never saw the account, and the
    // first request saw no extra notice.
    assertEquals(emptyList<Any>(), notices.rest() + second.rest())
  }

  @Test
  fun answersThatFail() {
    login()
    // An error extra fails the login even with RESULT_OK, and the error string becomes the
    // message.
    SignInApp.answer(loginActivity().get(), Activity.RESULT_OK, Intent().putExtra(TapTapLoginActivity.EXTRA_ERROR, "access_denied"))
    assertEquals("access_denied", failure(notices.next()))
    login()
    // RESULT_OK with no data carries neither a code nor an error, so it fails with a generic
    // message.
    SignInApp.answer(loginActivity().get(), Activity.RESULT_OK, null)
    assertEquals("Fail to login", failure(notices.next()))
    login()
    // The code goes to the server. Its 400 invalid_grant answer becomes the message, with the
    // error and the description joined by a colon.
    SignInApp.answer(loginActivity().get(), Activity.RESULT_OK, Intent().putExtra(TapTapLoginActivity.EXTRA_CODE, "never-issued"))
    assertEquals("invalid_grant: Unknown code or token", failure(notices.next()))
    assertEquals(3, trackedEvents().count { it == "login_fail" })
    // None of the three failures saved an account.
    assertNull(AccountManager.getInstance().getAccount())
  }

  @Test
  fun cancelAndDestroyNotifyOnce() {
    login()
    // RESULT_CANCELED reaches onCancel, which Notices records as the string cancel.
    SignInApp.answer(loginActivity().get(), Activity.RESULT_CANCELED, null)
    assertEquals("cancel", notices.next())
    login()
    // Destroying the activity before any answer also cancels the request.
    loginActivity().destroy()
    assertEquals("cancel", notices.next())
    assertEquals(2, trackedEvents().count { it == "login_cancel" })
    login()
    val activity = loginActivity()
    SignInApp.agree(activity.get(), server)
    // Destroying the activity after a successful answer must not add a cancel: the callback gets
    // exactly one notice.
    activity.destroy()
    assertTrue(notices.next() is TapTapAccount)
    assertEquals(emptyList<Any>(), notices.rest())
  }
}
