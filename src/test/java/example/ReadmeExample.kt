/*
 * Plays one game session as a Robolectric test against a local SignInServer. It registers the
 * sign-in app, inits the SDK, and logs in with a callback that prints the outcome and releases a
 * latch. Then the player agrees, and it prints the saved account and the number of tracked events.
 * It ends by passing JSON settings into the ad classes and printing an InteractionInfo built from
 * a TapAdResp. Nothing is asserted; the printed lines are the output.
 */
package example

import android.app.Activity
import com.tapsdk.tapad.internal.i.a
import com.tapsdk.tapad.model.entities.InteractionInfo
import com.tapsdk.tapad.model.entities.TapAdResp
import com.taptap.sdk.initializer.api.TapTapSdk
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.core.AccountManager
import com.taptap.sdk.login.impl.data.model.Actions
import com.taptap.sdk.login.impl.ui.activity.TapTapLoginActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.SignInApp
import stubs.SignInServer

/**
 * What a game does with the SDK: start it, log the player in, read the account, and build an ad's
 * interaction settings. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {

  /**
   * use stops the server when the block ends, even if a step throws.
   */
  @Test
  fun run() = SignInServer("Alice").use { server ->
    SignInApp.install(Actions.ACTION_CN)
    val game = Robolectric.buildActivity(Activity::class.java).setup().get()
    // Unlike the tests, this init does not reset AccountManager first.
    TapTapSdk.init(game, "my-game", TapTapSdk.REGION_CN, server.url)

    // One count, released by whichever of the three callbacks fires.
    val done = CountDownLatch(1)
    TapTapSdk.login(game, listOf("public_profile"), TapFirstPartyLoginOptions.Builder().build(), object : TapTapCallback<TapTapAccount> {
      override fun onSuccess(result: TapTapAccount) = println("Logged in: ${result.name} (${result.openId})").also { done.countDown() }
      override fun onFail(exception: TapTapException) = println("Login failed: ${exception.message}").also { done.countDown() }
      override fun onCancel() = println("Login cancelled").also { done.countDown() }
    })
    // The player agrees in the sign-in app.
    val loginActivity = Robolectric.buildActivity(TapTapLoginActivity::class.java, shadowOf(game).nextStartedActivity).setup()
    SignInApp.agree(loginActivity.get(), server)
    // The boolean from await is not checked. After ten seconds with no answer, the run goes on and
    // prints what was saved, which is null when there is no account.
    done.await(10, TimeUnit.SECONDS)

    println("Saved account: ${AccountManager.getInstance().getAccount()?.name}")
    // Counts all queued events. The login test shows that this flow queues func_start, login_start
    // and login_success.
    println("Tracked events: ${TapTapSdk.eventProcessor!!.queue.queueSize}")

    a.b().a(JSONObject("""{"interaction_type": 4, "shake_angle": 90}"""))
    val ad = TapAdResp.n("app://open", 1, 2, """{"shake_angle": 30}""", "https://example.com/ad", 1, 1, TapAdResp.o("", "", "", ""))
    // Wraps the ad response, whose settings string holds shake_angle 30. The next line prints what
    // InteractionInfo derives from it.
    val info = InteractionInfo(ad)
    println("Ad settings: $info, shake angle ${info.extractShakeAngle()}, landing type ${info.landingType}, valid for the mini program SDK: ${info.isValidWxOpenSdk()}")
  }
}
