/*
 * Turns each step of a login or auth into a named Event stamped with the current time and tagged
 * with func_name. It hands each event to TapTapSdk's event processor. Before init that processor
 * is null, so nothing is recorded.
 */
package com.taptap.sdk.login.impl

import com.taptap.sdk.db.data.model.Event
import com.taptap.sdk.initializer.api.TapTapSdk

/**
 * Records the login flow's analytics as events in the SDK's event queue.
 */
object LoginTracker {

  fun trackFuncStart(funcName: String, sessionId: String) = track("func_start", funcName, sessionId, emptyMap())

  fun trackLoginStart(funcName: String, sessionId: String, properties: Map<String, String>) =
    track("login_start", funcName, sessionId, properties)

  fun trackSuccess(funcName: String, sessionId: String, properties: Map<String, String>) =
    track("login_success", funcName, sessionId, properties)

  fun trackCancel(funcName: String, sessionId: String, properties: Map<String, String>) =
    track("login_cancel", funcName, sessionId, properties)

  fun trackFail(funcName: String, sessionId: String, properties: Map<String, String>, code: Int, message: String?) =
    track("login_fail", funcName, sessionId, properties + mapOf("error_code" to code.toString(), "error_msg" to (message ?: "")))

  private fun track(name: String, funcName: String, sessionId: String, properties: Map<String, String>) {
    // func_name is added last, so it replaces any func_name the caller put in properties.
    val event = Event(name, sessionId, HashMap(properties + ("func_name" to funcName)), System.currentTimeMillis())
    TapTapSdk.eventProcessor?.process(event)
  }
}
