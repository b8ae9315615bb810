/*
 * Makes a fresh random UUID in its 36-character hyphenated text form.
 */
package com.taptap.sdk.kit.internal.extensions

import java.util.UUID

fun generateSessionId(): String = UUID.randomUUID().toString()
