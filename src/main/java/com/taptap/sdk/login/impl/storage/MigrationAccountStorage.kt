/*
 * Serialises each account with Java serialisation and stores it as Base64 text under its own
 * preferences key. It also mirrors each account in a volatile field, which the getters return.
 * initialize must run to load what an earlier process wrote; until then both getters return null.
 * The companion holds one instance, replaced by each setup call, and getInstance throws
 * IllegalStateException before the first setup.
 */
package com.taptap.sdk.login.impl.storage

import android.content.Context
import android.util.Base64
import com.taptap.sdk.login.PrivateTapSdkAccount
import com.taptap.sdk.login.TapTapAccount
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps both accounts in memory and in the app's SharedPreferences.
 */
class MigrationAccountStorage private constructor(context: Context) : AccountStorage {

  private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

  @Volatile
  private var account: TapTapAccount? = null

  @Volatile
  private var privateAccount: PrivateTapSdkAccount? = null

  override fun initialize() {
    account = read(KEY_ACCOUNT)
    privateAccount = read(KEY_PRIVATE_ACCOUNT)
  }

  override fun getAccount() = account

  override fun getPrivateTapSdkAccount() = privateAccount

  override fun saveAccount(account: TapTapAccount) {
    this.account = account
    write(KEY_ACCOUNT, account)
  }

  override fun savePrivateTapSdkAccount(account: PrivateTapSdkAccount) {
    privateAccount = account
    write(KEY_PRIVATE_ACCOUNT, account)
  }

  override fun clearCache() {
    account = null
    privateAccount = null
    // Empties the whole preferences file, both keys at once. apply writes in the background, but
    // the fields are already null by then.
    preferences.edit().clear().apply()
  }

  private fun write(key: String, value: Serializable) {
    // use closes the object stream, which flushes its buffered bytes into the array before
    // toByteArray reads it.
    val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(value) } }
    preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply()
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T> read(key: String): T? = runCatching {
    val bytes = Base64.decode(preferences.getString(key, null) ?: return null, Base64.NO_WRAP)
    ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as T }
  }.getOrNull()

  companion object {
    private const val PREFERENCES_NAME = "tapsdk_login_accounts"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_PRIVATE_ACCOUNT = "private_account"

    @Volatile
    private var instance: MigrationAccountStorage? = null

    /**
     * Called by the SDK's start with the app's context.
     */
    fun setup(context: Context) {
      instance = MigrationAccountStorage(context.applicationContext)
    }

    fun getInstance(): MigrationAccountStorage =
      checkNotNull(instance) { "MigrationAccountStorage is set up by the SDK's start" }
  }
}
