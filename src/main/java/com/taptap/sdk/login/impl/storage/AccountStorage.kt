/*
 * Contract for keeping the public account and the private one with its refresh token. initialize
 * loads both, and clearCache drops both.
 */
package com.taptap.sdk.login.impl.storage

import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.TapTapAccount

interface AccountStorage {
  fun initialize()
  fun getAccount(): TapTapAccount?
  fun getPrivateTapSdkAccount(): PrivateTapSdkAccount?
  fun saveAccount(account: TapTapAccount)
  fun savePrivateTapSdkAccount(account: PrivateTapSdkAccount)
  fun clearCache()
}
