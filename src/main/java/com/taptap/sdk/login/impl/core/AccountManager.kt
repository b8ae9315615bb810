package com.taptap.sdk.login.impl.core

import com.taptap.sdk.common.network.throwable.ApiErr
import com.taptap.sdk.common.network.throwable.TapNetworkException
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.impl.repository.LoginRepository
import com.taptap.sdk.login.impl.storage.AccountStorage
import com.taptap.sdk.login.impl.storage.MigrationAccountStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Manages user account information and authentication state.
 * Handles account retrieval, saving, and token refresh operations.
 *
 * Storage is delegated to [MigrationAccountStorage].
 *
 * @param scope Coroutine scope for asynchronous operations
 * @param repository Repository for making network requests
 */
class AccountManager private constructor(
  private val scope: CoroutineScope,
  private val repository: LoginRepository
) {

  /**
   * The storage is the shared MigrationAccountStorage instance, so every AccountManager reads and
   * writes the same account data.
   */
  private val storage: AccountStorage = MigrationAccountStorage.getInstance()

  /**
   * Throws IllegalStateException if applyRepository was never called on the builder.
   */
  private constructor(builder: Builder) : this(
    checkNotNull(builder.scope),
    checkNotNull(builder.repository)
  )

  /**
   * Gets the currently saved user account.
   *
   * @return The saved [TapTapAccount] or null if not logged in
   */
  fun getAccount(): TapTapAccount? = storage.getAccount()

  /**
   * Gets the private account data containing authentication tokens.
   *
   * @return The [PrivateTapSdkAccount] or null if not available
   */
  fun getPrivateTapSdkAccount(): PrivateTapSdkAccount? = storage.getPrivateTapSdkAccount()

  /**
   * Saves the user account information.
   */
  fun saveAccount(account: TapTapAccount) {
    storage.saveAccount(account)
  }

  /**
   * Saves the private account containing authentication tokens.
   */
  fun savePrivateTapSdkAccount(account: PrivateTapSdkAccount) {
    storage.savePrivateTapSdkAccount(account)
  }

  /**
   * Initializes account storage and refreshes token if needed.
   */
  fun initialize() {
    storage.initialize()
    // Storage is initialized first so the refresh can see the stored accounts. The refresh runs in
    // a coroutine, so initialize returns before it finishes.
    refreshToken()
  }

  /**
   * Clears all cached account data.
   */
  fun clearCache() {
    storage.clearCache()
  }

  /**
   * Refreshes the authentication token if a logged-in account exists.
   */
  private fun refreshToken() {
    scope.launch {
      try {
        // A refresh is sent only when both the public and the private account are stored.
        // Otherwise nothing happens.
        if (getAccount() != null && getPrivateTapSdkAccount() != null) {
          val account = repository.loginByToken()
          saveAccount(account.convertAsTapTapAccount())
          savePrivateTapSdkAccount(account)
        }
      } catch (e: Throwable) {
        // An invalid grant means the stored token can no longer be used
        if (e is TapNetworkException && e.err.apiErr == ApiErr.INVALID_GRANT) {
          // Only an invalid grant clears the cache. Any other failure keeps the stored accounts
          // for a later attempt.
          clearCache()
        }
      }
    }
  }

  class Builder(val scope: CoroutineScope) {

    internal var repository: LoginRepository? = null
      private set

    fun applyRepository(loginRepository: LoginRepository): Builder {
      this.repository = loginRepository
      return this
    }
  }

  companion object {

    @Volatile
    private var instance: AccountManager? = null

    @Volatile
    private var configuredBuilder: Builder? = null

    /**
     * If an instance already exists, getInstance returns it and this builder only affects a
     * manager created later, which never happens once an instance is set.
     */
    fun configure(builder: Builder): AccountManager {
      applyBuilder(builder)
      return getInstance()
    }

    fun getInstance() = instance ?: synchronized(this) {
      instance ?: create().also { instance = it }
    }

    private fun applyBuilder(builder: Builder) {
      configuredBuilder = builder
    }

    private fun create(): AccountManager {
      val builder = configuredBuilder
        ?: throw IllegalStateException(
          "AccountManager must be configured before use. " +
            "Call AccountManager.configure() first."
        )
      return AccountManager(builder)
    }
  }
}
