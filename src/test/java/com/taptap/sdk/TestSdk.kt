/*
 * Shared helpers for the SDK tests. startSdk clears the process-wide AccountManager by reflection
 * and inits TapTapSdk against a SignInServer. awaitSdkWork joins the coroutines the SDK has
 * running in its scope. Notices records every callback result in a blocking queue, so tests read
 * results in arrival order, and next() returns only after that background work ends.
 */
package com.taptap.sdk

import com.taptap.sdk.initializer.api.TapTapSdk
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.impl.core.AccountManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import stubs.SignInServer

/**
 * SignInApp reads this id back from the login intent, and the server ties each code to it.
 */
const val CLIENT_ID = "game-client"

/** Drops the process-wide AccountManager, as a new process starts without one. */
fun newProcess() {
  // set(null, null) works only on static fields. Clearing both fields mimics a process that has
  // not yet built an AccountManager.
  for (name in listOf("instance", "configuredBuilder")) {
    AccountManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
  }
}

/** Starts the SDK in a new process against [server]. */
fun startSdk(server: SignInServer, region: Int = TapTapSdk.REGION_CN) {
  newProcess()
  // Init uses the server's local url, so every request the SDK makes reaches the SignInServer.
  TapTapSdk.init(RuntimeEnvironment.getApplication(), CLIENT_ID, region, server.url)
}

/** Waits for the account refresh and login answers that the SDK runs in the background. */
fun awaitSdkWork() = runBlocking { TapTapSdk.scope.coroutineContext.job.children.toList().joinAll() }

/**
 * Names of up to 100 queued events, oldest first; peek leaves them in the queue.
 */
fun trackedEvents() = TapTapSdk.eventProcessor!!.queue.peek(100).map { it.name }

/** Records each notice that reaches a callback. */
class Notices<T> : TapTapCallback<T> {
  /**
   * A blocking queue lets next() wait up to ten seconds for a notice that is delivered later.
   */
  private val notices = LinkedBlockingQueue<Any>()

  override fun onSuccess(result: T) { notices.add(result as Any) }
  override fun onFail(exception: TapTapException) { notices.add(exception) }
  /**
   * A cancel has no value, so it is recorded as the string cancel, which the tests compare
   * against.
   */
  override fun onCancel() { notices.add("cancel") }

  /** The next notice, once the SDK has finished with it. */
  fun next(): Any? = notices.poll(10, TimeUnit.SECONDS).also { awaitSdkWork() }

  /**
   * Returns what is left without removing it; the tests expect it to be empty once the awaited
   * notice is taken.
   */
  fun rest(): List<Any> = notices.toList()
}
