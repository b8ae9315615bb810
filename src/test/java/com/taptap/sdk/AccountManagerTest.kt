/*
 * Checks, under Robolectric and against a stub sign-in server, how AccountManager keeps and
 * refreshes accounts across simulated restarts. storeSignedInAccount signs a test player in
 * through the real code exchange and saves both account forms, as a login does. storedAccount
 * reads them back through a fresh storage, so only what reached the preferences counts. Each later
 * startSdk plays a new start of the SDK against whatever is stored.
 */
package com.taptap.sdk

import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.impl.core.AccountManager
import com.taptap.sdk.login.impl.repository.LoginRepository
import com.taptap.sdk.login.impl.storage.MigrationAccountStorage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.SignInApp
import stubs.SignInServer

@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {

  private val server = SignInServer("Alice")

  @After
  fun stopServer() = server.close()

  /** Signs Alice in through the server and stores her accounts, as a login does. */
  private fun storeSignedInAccount(): PrivateTapSdkAccount {
    startSdk(server)
    val code = SignInApp.authorize(server, CLIENT_ID, "public_profile")
    val account = runBlocking { LoginRepository(server.url, CLIENT_ID).loginByCode(code) }
    storeAccount(account)
    return account
  }

  private fun storeAccount(account: PrivateTapSdkAccount) = AccountManager.getInstance().run {
    saveAccount(account.convertAsTapTapAccount())
    savePrivateTapSdkAccount(account)
  }

  /** What a new storage reads from the app's preferences. */
  private fun storedAccount(): PrivateTapSdkAccount? {
    MigrationAccountStorage.setup(RuntimeEnvironment.getApplication())
    return MigrationAccountStorage.getInstance().apply { initialize() }.getPrivateTapSdkAccount()
  }

  @Test
  fun accountsAreKeptAcrossRestartsUntilCleared() {
    newProcess()
    // Before any start, AccountManager.getInstance is expected to throw IllegalStateException.
    assertTrue(runCatching { AccountManager.getInstance() }.exceptionOrNull() is IllegalStateException)
    val account = storeSignedInAccount()
    assertEquals(account, storedAccount())
    startSdk(server)
    assertEquals(account.convertAsTapTapAccount(), AccountManager.getInstance().getAccount())
    AccountManager.getInstance().clearCache()
    assertNull(AccountManager.getInstance().getAccount())
    assertNull(storedAccount())
  }

  @Test
  fun restartRefreshesTheToken() {
    val account = storeSignedInAccount()
    startSdk(server)
    awaitSdkWork()
    val refreshed = AccountManager.getInstance().getPrivateTapSdkAccount()!!
    // The restart is expected to swap in a new token and keep the profile, both in memory and in
    // the preferences.
    assertNotEquals(account.sdkToken, refreshed.sdkToken)
    assertEquals(account.copy(sdkToken = refreshed.sdkToken), refreshed)
    assertEquals(refreshed.convertAsTapTapAccount(), AccountManager.getInstance().getAccount())
    assertEquals(refreshed, storedAccount())
  }

  @Test
  fun invalidGrantClearsTheAccounts() {
    val account = storeSignedInAccount()
    // A forged token is expected to be refused with invalid_grant, which must clear both accounts.
    storeAccount(account.copy(sdkToken = AccessToken("forged", "key", "mac", "public_profile")))
    startSdk(server)
    awaitSdkWork()
    assertNull(AccountManager.getInstance().getAccount())
    assertNull(storedAccount())
  }

  @Test
  fun otherFailuresKeepTheAccounts() {
    val account = storeSignedInAccount()
    // With the server closed the refresh fails some other way, and the stored account must
    // survive.
    server.close()
    startSdk(server)
    awaitSdkWork()
    assertEquals(account, AccountManager.getInstance().getPrivateTapSdkAccount())
  }

  @Test
  fun nothingStoredSendsNoRequest() {
    startSdk(server)
    awaitSdkWork()
    // With nothing stored, the start must not contact the server at all.
    assertEquals(0, server.requests.get())
  }
}
