/*
 * Carries the message of a failed login or auth to the game's callback.
 */
package com.taptap.sdk.kit.internal.exception

class TapTapException(message: String?) : Exception(message)
