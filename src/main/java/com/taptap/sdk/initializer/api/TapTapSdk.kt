/*
 * Wires the login stack together once at start, then forwards the game's login and auth calls to
 * the LoginCoordinator built there. init stores the region and server address that the login
 * activity reads, and opens an IO coroutine scope. It then sets up account storage before
 * AccountManager and creates the event processor that LoginTracker writes to. Only after all that
 * does it mark the SDK as initialised. Until init has run, login and auth do nothing and their
 * callbacks are never called.
 */
package com.taptap.sdk.initializer.api

import android.app.Activity
import android.content.Context
import com.taptap.sdk.db.processor.EventProcessor
import com.taptap.sdk.initializer.api.check.TapSdkChecker
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapFirstPartyLoginOptions
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.LoginTracker
import com.taptap.sdk.login.impl.core.AccountManager
import com.taptap.sdk.login.impl.core.LoginCoordinator
import com.taptap.sdk.login.impl.core.LoginRequestBuilder
import com.taptap.sdk.login.impl.core.LoginResponseHandler
import com.taptap.sdk.login.impl.repository.LoginRepository
import com.taptap.sdk.login.impl.statemachine.state.LoginStateManager
import com.taptap.sdk.login.impl.storage.MigrationAccountStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The SDK's start, and the game's login and auth calls.
 */
object TapTapSdk {
  const val REGION_CN = 0
  const val REGION_GLOBAL = 1

  private const val EVENTS_FILE_NAME = "tapsdk_events"
  private const val EVENT_QUEUE_CAPACITY = 500
  /**
   * 1024 × 1024 = 1,048,576, passed to the event queue as its maxSize.
   */
  private const val EVENTS_MAX_SIZE = 1024L * 1024

  internal var regionType = REGION_CN
    private set
  internal var serverUrl = ""
    private set
  internal var eventProcessor: EventProcessor? = null
    private set
  internal var loginCoordinator: LoginCoordinator? = null
    private set

  /**
   * Where the SDK's account refresh and login answers run.
   */
  internal lateinit var scope: CoroutineScope
    private set

  /**
   * Starts the SDK for the game's [clientId] in [regionType], signing in with the server at [serverUrl].
   */
  fun init(context: Context, clientId: String, regionType: Int, serverUrl: String) {
    val appContext = context.applicationContext
    this.regionType = regionType
    this.serverUrl = serverUrl
    // SupervisorJob keeps one failed child, such as a refresh that throws, from cancelling the
    // scope's other work.
    scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val repository = LoginRepository(serverUrl, clientId)
    // Must come before AccountManager. LoginRepository.loginByToken reads the stored account
    // through MigrationAccountStorage.getInstance, which throws until setup has run.
    MigrationAccountStorage.setup(appContext)
    AccountManager.configure(AccountManager.Builder(scope).applyRepository(repository)).initialize()
    eventProcessor = EventProcessor(EventProcessor.Config(appContext, EVENTS_FILE_NAME, EVENT_QUEUE_CAPACITY, EVENTS_MAX_SIZE))
    loginCoordinator = LoginCoordinator(
      LoginStateManager(),
      LoginRequestBuilder(clientId, regionType),
      LoginTracker,
      LoginResponseHandler(repository),
      scope
    )
    // Set last, so checkInitialize reports true only once every field above is in place.
    TapSdkChecker.initialized = true
  }

  fun login(activity: Activity, scopes: List<String>, options: TapFirstPartyLoginOptions, callback: TapTapCallback<TapTapAccount>) {
    loginCoordinator?.login(activity, scopes, options, callback)
  }

  fun auth(activity: Activity, scopes: List<String>, callback: TapTapCallback<AccessToken>) {
    loginCoordinator?.auth(activity, scopes, callback)
  }
}
