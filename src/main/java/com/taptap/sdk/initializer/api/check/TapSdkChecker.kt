/*
 * Answers whether TapTapSdk.init has run to its last step.
 */
package com.taptap.sdk.initializer.api.check

object TapSdkChecker {

  /**
   * Set once the SDK's start has run.
   */
  @Volatile
  internal var initialized = false

  fun checkInitialize() = initialized
}
