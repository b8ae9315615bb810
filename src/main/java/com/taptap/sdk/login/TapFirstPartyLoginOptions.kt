/*
 * Login options, made only through Builder; neither class holds any setting.
 */
package com.taptap.sdk.login

class TapFirstPartyLoginOptions private constructor() {

  class Builder {
    fun build() = TapFirstPartyLoginOptions()
  }
}
